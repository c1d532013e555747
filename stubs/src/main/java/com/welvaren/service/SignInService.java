package com.welvaren.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * Stand-in for the publisher's sign-in server. The first sign-in on a device makes a temporary
 * account (isNewTempUser and is_new_game_user "1"), later ones give the same account ("0"), and
 * a switch makes another. Each answer holds username, suid, timestamp and suidSignStr, the MD5 of
 * username + suid + timestamp + the client key.
 */
public class SignInService {
    public static Bundle signIn(Context context, String clientKey, boolean otherAccount) {
        SharedPreferences account = context.getSharedPreferences("welvaren_account", Context.MODE_PRIVATE);
        String suid = account.getString("suid", null);
        boolean made = suid == null || otherAccount;
        if (made) {
            suid = String.valueOf(100000 + new Random().nextInt(900000000));
            account.edit().putString("suid", suid).apply();
        }
        String username = "temp_" + suid;
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        Bundle answer = new Bundle();
        answer.putString("username", username);
        answer.putString("suid", suid);
        answer.putString("timestamp", timestamp);
        answer.putString("suidSignStr", md5(username + suid + timestamp + clientKey));
        answer.putString("isNewTempUser", made ? "1" : "0");
        answer.putString("is_new_game_user", made ? "1" : "0");
        return answer;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
