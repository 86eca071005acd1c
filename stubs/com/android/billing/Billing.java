// Stand-in for the app store's in-app billing service: every purchase answers unpaid.
package com.android.billing;

public final class Billing {

    public interface Listener {
        void onResult(boolean paid);
    }

    private static boolean paidForTest;

    private Billing() {
    }

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static void purchase(String sku, Listener listener) {
        listener.onResult(paidForTest);
    }
}
