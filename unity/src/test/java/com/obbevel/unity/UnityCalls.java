package com.obbevel.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.appevents.AppEventsLogger;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * Unity's part: starts ObbeVelUnityActivity as Android does and calls it by method name as
 * Unity's JNI does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityCalls {
    protected ActivityController<ObbeVelUnityActivity> controller;
    protected ObbeVelUnityActivity activity;

    @Before
    public void startActivity() {
        controller = Robolectric.buildActivity(ObbeVelUnityActivity.class).setup();
        activity = controller.get();
        activity.setAndroidCallbackUnityObjectName("driver");
        UnityPlayer.messages.clear();
        AppEventsLogger.events.clear();
    }

    @After
    public void destroyActivity() {
        if (!activity.isDestroyed()) controller.pause().stop().destroy();
    }

    /**
     * Runs one call, "method|arg|arg" with String and int arguments, then lets the main looper
     * run, answering OK to each activity started for a result (VK's sign-in screen). Returns
     * what the method returned.
     */
    static Object call(Activity activity, String line) throws Exception {
        String[] parts = line.split("\\|", -1);
        for (Method method : activity.getClass().getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(parts[0]) || types.length != parts.length - 1) continue;
            Object[] args = new Object[types.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = types[i] == int.class || types[i] == Integer.class ? Integer.valueOf(parts[i + 1]) : parts[i + 1];
            }
            method.setAccessible(true);
            Object answer = method.invoke(activity, args);
            settle(activity);
            return answer;
        }
        throw new NoSuchMethodException(line);
    }

    /** Lets the main looper run, answering OK to each activity started for a result. */
    static void settle(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowActivity.IntentForResult started; (started = shadow.getNextStartedActivityForResult()) != null; ) {
            shadow.receiveResult(started.intent, Activity.RESULT_OK, started.intent);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The address the latest web dialog loaded. */
    static String page() {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    /** The param of the last message sent to Unity's method, or null when none was. */
    static String sent(String method) {
        for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
            if (UnityPlayer.messages.get(i)[1].equals(method)) return UnityPlayer.messages.get(i)[2];
        }
        return null;
    }
}
