package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Stand-in for the VK SDK's request: it is answered by InProcessVKApi for the signed-in user,
 * later on the main thread, as the real one answers after its network call. A lost connection
 * is tried again up to ATTEMPTS times in all, each failed try but the last told to attemptFailed.
 */
public class VKRequest {
    private static final int ATTEMPTS = 3;
    private final String method;
    private final VKParameters parameters;
    private int attemptsUsed;

    public VKRequest(String method, VKParameters parameters) {
        this.method = method;
        this.parameters = parameters;
    }

    public void executeWithListener(final VKRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                JSONObject answer;
                try {
                    VKAccessToken token = VKSdk.getAccessToken();
                    answer = InProcessVKApi.call(method, parameters, token == null ? null : token.userId);
                } catch (Exception e) {
                    if (e instanceof IOException && ++attemptsUsed < ATTEMPTS) {
                        listener.attemptFailed(VKRequest.this, attemptsUsed, ATTEMPTS);
                        executeWithListener(listener);
                    } else {
                        listener.onError(new VKError(e.getMessage()));
                    }
                    return;
                }
                listener.onComplete(new VKResponse(answer));
            }
        });
    }

    public static abstract class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }

        public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
        }
    }
}
