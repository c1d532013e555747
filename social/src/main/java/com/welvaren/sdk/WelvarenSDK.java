package com.welvaren.sdk;

public class WelvarenSDK {
    /** Set while a VK sign-in runs for a VK call that waits on it. */
    public static boolean mVKLoginForInvite = false;
}
