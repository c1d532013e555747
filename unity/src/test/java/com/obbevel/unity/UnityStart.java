package com.obbevel.unity;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start (see README): runs each call of the calls file named by -Dcalls on the started
 * activity, printing what a call returns; the Unity stand-in prints every message sent to Unity.
 */
public class UnityStart extends UnityCalls {
    @Test
    public void run() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) continue;
            Object answer = call(activity, line);
            if (answer != null) System.out.println(line + " -> " + answer);
        }
    }
}
