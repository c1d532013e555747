package com.vk.sdk.api;

import java.util.HashMap;

/**
 * Stand-in for the VK SDK's request parameters.
 */
public class VKParameters extends HashMap<String, Object> {
    /** Takes name, value, name, value, ... */
    public static VKParameters from(Object... nameValues) {
        VKParameters parameters = new VKParameters();
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            parameters.put(String.valueOf(nameValues[i]), nameValues[i + 1]);
        }
        return parameters;
    }
}
