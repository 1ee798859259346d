package com.fennetia.ispend.view;

import android.content.Context;

/**
 * Configuration handed to the billing library.
 */
public class BillingKeyProvider extends DefaultPublicKeyProvider {
	public BillingKeyProvider(Context context) {
		super(context);
	}
}
