package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vk.sdk.api.InProcessVKApi;

/**
 * Stand-in for the VK SDK's sign-in. login starts the sign-in screen for a result, with the
 * VK data file's user in the extra user_id; the screen's OK answer carries that user back, and
 * onActivityResult keeps it as the access token, saved on the device like the real token.
 */
public class VKSdk {
    public static final int VK_SDK_REQUEST_CODE = 0xf228;
    private static SharedPreferences preferences;
    private static VKAccessToken token;

    public static void initialize(Context context) {
        preferences = context.getSharedPreferences("vk_sdk", Context.MODE_PRIVATE);
        String userId = preferences.getString("user_id", null);
        token = userId == null ? null : new VKAccessToken(userId);
    }

    public static VKAccessToken getAccessToken() {
        return token;
    }

    public static void login(Activity activity, String... scope) {
        Intent intent = new Intent("com.vk.sdk.LOGIN")
                .putExtra("scope", scope)
                .putExtra("user_id", InProcessVKApi.userId());
        activity.startActivityForResult(intent, VK_SDK_REQUEST_CODE);
    }

    /** True when this was VK's sign-in and it ended with a user signed in. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != VK_SDK_REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return false;
        }
        token = new VKAccessToken(data.getStringExtra("user_id"));
        preferences.edit().putString("user_id", token.userId).apply();
        return true;
    }
}
