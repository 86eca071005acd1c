// Stand-in for the app store's in-app billing service: every purchase answers unpaid.
package com.android.billing;

public final class Billing {

    private static boolean paid;

    public static void setPaidForTest(boolean paid) {
        Billing.paid = paid;
    }

    public static boolean purchase() {
        return paid;
    }
}
