// Stand-in for Unity's player (com.unity3d.player), which only the Unity engine ships. It holds the
// activity that Unity runs in and takes the messages that the Java side sends to Unity's scripts:
// each one is printed as a line and kept for the host example and the tests to read.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent so far, as "object.method: text". */
    public static final List<String> messages = new ArrayList<String>();

    public static void UnitySendMessage(String object, String method, String text) {
        String line = object + "." + method + ": " + text;
        System.out.println(line);
        synchronized (messages) {
            messages.add(line);
        }
    }
}
