/*
 * Schedules local notifications from a JSON array: each entry becomes an alarm whose broadcast
 * carries the entry's index, title and content to EventReceiver.
 */
package com.obbevel.push;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local push: schedules one notification for each {"title", "content", "delay"} (delay in
 * seconds) of a JSON array; EventReceiver posts it when it is due.
 */
public class EventManager {
    private static EventManager mEventManager = null;

    public static EventManager getInstance() {
        if (mEventManager == null) {
            mEventManager = new EventManager();
        }
        return mEventManager;
    }

    public void InitEvent(Activity activity, String param) {
        try {
            JSONArray events = new JSONArray(param);
            AlarmManager alarms = activity.getSystemService(AlarmManager.class);
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                // Index i is both the ID extra and the request code, so a later call replaces the
                // alarms at the same indices, with FLAG_UPDATE_CURRENT refreshing their extras,
                // while alarms at higher indices left by a longer earlier array stay set.
                Intent intent = new Intent(activity, EventReceiver.class)
                        .putExtra(EventReceiver.ID, i)
                        .putExtra(EventReceiver.TITLE, event.getString("title"))
                        .putExtra(EventReceiver.CONTENT, event.getString("content"));
                // delay is seconds from now, for example 3600 makes the alarm due one hour after
                // this call; RTC_WAKEUP lets it wake the device.
                alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + event.getLong("delay") * 1000,
                        PendingIntent.getBroadcast(activity, i, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
        } catch (JSONException e) {
            // A malformed entry stops the loop there: entries before it stay scheduled and entries
            // after it are not.
            Log.e("EventManager", "local push param is not a JSON array of {title, content, delay}: " + param, e);
        }
    }
}
