/*
 * Stand-in for the in-app billing library, written for this project (no billing service is
 * reached). It always answers unpaid: nothing here records a purchase. Purchases are read from
 * the private preferences "billing", which only tests write.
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
		return context.getSharedPreferences("billing", Context.MODE_PRIVATE).getBoolean(itemId, false);
	}
}
