package com.fennetia.ispend.view;

import android.content.Context;

import net.robotmedia.billing.BillingController;

/**
 * Billing configuration handed over at start. This build holds no public key, so no purchase can
 * be verified.
 */
public class DefaultPublicKeyProvider implements BillingController.IConfiguration {

	final Context context;

	public DefaultPublicKeyProvider(Context context) {
		this.context = context;
	}

	public String getPublicKey() {
		return null;
	}
}
