package com.vk.sdk.api;

import org.json.JSONObject;

/**
 * Stand-in for the VK SDK's response: the API's answer, {"response": ...}.
 */
public class VKResponse {
    public final JSONObject json;

    VKResponse(JSONObject json) {
        this.json = json;
    }
}
