package com.fennetia.ispend.view;

public class PngFileFilter2 extends PngFileFilter {

	PngFileFilter2(ManagedApplication application) {
	}
}
