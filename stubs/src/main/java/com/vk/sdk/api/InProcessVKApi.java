package com.vk.sdk.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for VK's servers: a small in-process VK API over the JSON data file named by the
 * system property vk.data:
 * {"user": {"id": ...}, "friends": [{"id", "first_name", "last_name", "photo_100", "app"}],
 *  "groups": {"group id": [member ids]}}, where "app" tells whether that friend has the app.
 * It answers groups.isMember, groups.join, apps.getFriendsList and apps.sendRequest from the
 * data, keeping joins in memory; anything else, or a call without a signed-in user, fails.
 * dropConnections makes the next calls fail as lost connections, which VKRequest tries again.
 */
public class InProcessVKApi {
    private static JSONObject data;
    private static int droppedConnections;

    /** For tests only: the next count calls fail as lost connections. */
    public static synchronized void dropConnections(int count) {
        droppedConnections = count;
    }

    private static synchronized JSONObject data() {
        if (data == null) {
            try {
                data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("vk.data"))),
                        StandardCharsets.UTF_8));
            } catch (IOException | JSONException | NullPointerException e) {
                throw new IllegalStateException("no VK data file in the system property vk.data", e);
            }
        }
        return data;
    }

    /** The VK user of this device, who signs in. */
    public static String userId() {
        return data().optJSONObject("user").optString("id");
    }

    static synchronized JSONObject call(String method, VKParameters parameters, String userId) throws JSONException, IOException {
        if (droppedConnections > 0) {
            droppedConnections--;
            throw new IOException("connection lost");
        }
        if (userId == null) {
            throw new IllegalStateException("user authorization failed: no access token");
        }
        Object response;
        switch (method) {
            case "groups.isMember":
                response = indexOf(members(parameters), String.valueOf(parameters.get("user_id"))) < 0 ? 0 : 1;
                break;
            case "groups.join":
                JSONArray members = members(parameters);
                if (indexOf(members, userId) < 0) {
                    members.put(userId);
                }
                response = 1;
                break;
            case "apps.getFriendsList":
                boolean withApp = "request".equals(parameters.get("type"));
                JSONArray items = new JSONArray();
                JSONArray friends = data().getJSONArray("friends");
                for (int i = 0; i < friends.length(); i++) {
                    if (friends.getJSONObject(i).optBoolean("app") == withApp) {
                        items.put(friends.getJSONObject(i));
                    }
                }
                response = new JSONObject().put("count", items.length()).put("items", items);
                break;
            case "apps.sendRequest":
                if (indexOf(data().getJSONArray("friends"), String.valueOf(parameters.get("user_id"))) < 0) {
                    throw new IllegalArgumentException("user " + parameters.get("user_id") + " is not a friend");
                }
                response = 1;
                break;
            default:
                throw new IllegalArgumentException("unknown method " + method);
        }
        return new JSONObject().put("response", response);
    }

    private static JSONArray members(VKParameters parameters) throws JSONException {
        return data().getJSONObject("groups").getJSONArray(String.valueOf(parameters.get("group_id")));
    }

    /** Where id stands in entries, given as ids or as objects with an "id". */
    private static int indexOf(JSONArray entries, String id) {
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (String.valueOf(entry == null ? entries.opt(i) : entry.opt("id")).equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
