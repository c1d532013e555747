package com.vk.sdk.api.model;

import org.json.JSONObject;

/**
 * Stand-in for the VK SDK's user model, read from a VK API user object.
 */
public class VKApiUser {
    public final int id;
    public final String first_name;
    public final String last_name;
    public final String photo_100;

    public VKApiUser(JSONObject from) {
        id = from.optInt("id");
        first_name = from.optString("first_name");
        last_name = from.optString("last_name");
        photo_100 = from.optString("photo_100");
    }
}
