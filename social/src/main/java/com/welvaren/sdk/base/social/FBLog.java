/*
 * Sends events to App Events through one lazily made instance, making a new logger from the given
 * context for each event; an event with no values is logged with null parameters.
 */
package com.welvaren.sdk.base.social;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;

/**
 * Records the SDK's events as Facebook App Events, the values joined by commas under "values".
 */
public class FBLog {
    private static FBLog mFBLog = null;

    public static synchronized FBLog getInstance() {
        if (mFBLog == null) {
            mFBLog = new FBLog();
        }
        return mFBLog;
    }

    public void sendSocialLog(Context context, String event, String... values) {
        Bundle parameters = null;
        if (values.length > 0) {
            parameters = new Bundle();
            // For example, the values "s1" and "7" become the single string "s1,7".
            parameters.putString("values", TextUtils.join(",", values));
        }
        AppEventsLogger.newLogger(context).logEvent(event, parameters);
    }
}
