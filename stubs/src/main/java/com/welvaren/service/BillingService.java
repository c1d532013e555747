package com.welvaren.service;

/**
 * Stand-in for the publisher's billing service: every purchase is answered unpaid. Only a test's
 * own call to setPaying makes it pay.
 */
public class BillingService {
    private static boolean paying;

    public static void setPaying(boolean pays) {
        paying = pays;
    }

    /** True when the purchase of sku, carrying payload, was paid. */
    public static boolean purchase(String sku, String payload) {
        return paying;
    }
}
