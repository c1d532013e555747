package com.vk.sdk.api;

/**
 * Stand-in for the VK SDK's error.
 */
public class VKError {
    public final String errorMessage;

    VKError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "VKError: " + errorMessage;
    }
}
