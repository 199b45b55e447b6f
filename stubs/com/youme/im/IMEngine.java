// Stand-in for the YouMe voice/IM SDK engine: keeps whether it was initialised.
package com.youme.im;

import android.content.Context;

public class IMEngine {
    private static volatile boolean initialized;

    public static void init(Context context) {
        initialized = true;
        System.out.println("IMEngine init " + context.getPackageName());
    }

    public static boolean IsInit() {
        return initialized;
    }

    public static void IM_Uninit() {
        initialized = false;
        System.out.println("IMEngine IM_Uninit");
    }
}
