package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Stand-in for Facebook's App Events: each event is printed and kept in events as its name
 * followed by " key=value" for each parameter, keys in order.
 */
public class AppEventsLogger {
    public static final List<String> events = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
        new AppEventsLogger().logEvent("fb_mobile_activate_app");
    }

    public void logEvent(String eventName) {
        logEvent(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder event = new StringBuilder(eventName);
        if (parameters != null) {
            for (String key : new TreeSet<>(parameters.keySet())) {
                event.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        System.out.println("AppEvent " + event);
        events.add(event.toString());
    }
}
