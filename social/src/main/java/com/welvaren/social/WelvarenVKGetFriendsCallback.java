/*
 * Two-outcome callback: success hands over a JSONArray of friends, while failure hands over an
 * error string.
 */
package com.welvaren.social;

import org.json.JSONArray;

public interface WelvarenVKGetFriendsCallback {
    void onGetFriendsSuccess(JSONArray jsonArrayFriends);

    void onFail(String errorinfo);
}
