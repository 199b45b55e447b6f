// Stand-in for Unity's player class (the host engine): the current activity and the message
// channel from Java to the game's scripts, which here prints and keeps each message.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    /**
     * Unlike Unity, no script receives this; messages are only printed and kept.
     */
    public static void UnitySendMessage(String obj, String method, String msg) {
        System.out.println("UnitySendMessage " + obj + " " + method + " " + msg);
        messages.add(new String[]{obj, method, msg});
    }
}
