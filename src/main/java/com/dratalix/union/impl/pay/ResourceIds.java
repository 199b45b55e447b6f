/*
 * Resolves resources by name with Resources.getIdentifier in the app's own package, so no
 * compile-time R fields are needed. An unknown name yields 0. SdkContext.init must run first.
 */
package com.dratalix.union.impl.pay;

import android.content.Context;

import com.dratalix.union.core.SdkContext;

/**
 * The app's resource ids, looked up by name.
 */
public class ResourceIds {

    public static int getLayoutId(String name) {
        return get(name, "layout");
    }

    public static int getId(String name) {
        return get(name, "id");
    }

    private static int get(String name, String type) {
        Context context = SdkContext.getInstance().getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
