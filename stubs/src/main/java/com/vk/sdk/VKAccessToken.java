package com.vk.sdk;

/**
 * Stand-in for the VK SDK's access token: the signed-in VK user.
 */
public class VKAccessToken {
    public final String userId;

    VKAccessToken(String userId) {
        this.userId = userId;
    }
}
