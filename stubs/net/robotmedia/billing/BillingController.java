/*
 * Stand-in for the in-app billing library, written for this project (no billing service is
 * reached). It always answers unpaid: nothing here records a purchase. A test that needs the
 * paid state replaces isPurchased from test code.
 */
package net.robotmedia.billing;

import android.content.Context;

public class BillingController {

	/** The configuration the app hands over at start. */
	public interface IConfiguration {
		String getPublicKey();
	}

	static IConfiguration configuration;

	public static boolean isPurchased(Context context, String itemId) {
		return false;
	}
}
