/*
 * Callback for a VK group join; Welvaren.joinVKGroup passes it on to VKInvite.
 */
package com.welvaren.net;

public interface SsjjHaiWaiListener {
    void onCallback(int state, String lastUrl, SsjjHaiWaiParams params);
}
