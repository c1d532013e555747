package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Unity's player (the engine is not part of this project): UnitySendMessage prints
 * each message as gameObject.method(param) and keeps it, as {gameObject, method, param}, in
 * messages.
 */
public class UnityPlayer {
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String param) {
        System.out.println(gameObject + "." + method + "(" + param + ")");
        messages.add(new String[] {gameObject, method, param});
    }
}
