package com.fennetia.ispend;

import android.content.Context;

import net.robotmedia.billing.BillingController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test code only: makes the billing stand-in answer that the ad-free item is paid. */
@Implements(BillingController.class)
public class PaidBilling {
    @Implementation
    public static boolean isPurchased(Context context, String itemId) {
        return true;
    }
}
