package com.fennetia.ispend.view;

public class ZipFileFilter extends com.fennetia.ispend.view.ZipFileFilter {

	ZipFileFilter(ManagedApplication application) {
	}
}
