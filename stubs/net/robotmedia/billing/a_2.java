/*
 * Stand-in for the billing library's controller under the name the app calls it by, written for
 * this project. Setting up does nothing, and a purchase request buys nothing.
 */
package net.robotmedia.billing;

import android.content.Context;
import android.util.Log;

public final class a_2 extends BillingController {

	/** Called once at start, before the configuration; the stand-in has nothing to set up. */
	public static void b() {
	}

	public static void a(IConfiguration configuration) {
		BillingController.configuration = configuration;
	}

	/** A purchase request: no store is reached, so the item stays unpaid. */
	public static void c(Context context, String itemId) {
		Log.i("billing", "no store: " + itemId + " stays unpaid");
	}
}
