package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK: nothing to set up here, as no Facebook service is reached.
 */
public class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
