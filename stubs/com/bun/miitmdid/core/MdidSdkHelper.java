// Stand-in for the MSA OAID SDK's entry point: a device id service whose OAID, VAID and AAID are
// name-based UUIDs derived from the device's ANDROID_ID (the AAID also from the package name),
// handed to the listener on a background thread.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {
    /** The result arrives later, through the listener. */
    public static final int INIT_INFO_RESULT_DELAY = 1008614;

    public static int InitSdk(final Context context, final boolean log, final IIdentifierListener listener) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String pkg = context.getPackageName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean supported = androidId != null && !androidId.isEmpty();
                IdSupplier supplier = new IdSupplier() {
                    public boolean isSupported() {
                        return supported;
                    }

                    public String getOAID() {
                        return derive("oaid:" + androidId);
                    }

                    public String getVAID() {
                        return derive("vaid:" + androidId);
                    }

                    public String getAAID() {
                        return derive("aaid:" + androidId + ":" + pkg);
                    }

                    private String derive(String seed) {
                        return supported ? UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString() : null;
                    }
                };
                if (log) {
                    Log.d("MdidSdkHelper", "OnSupport " + supported + " oaid=" + supplier.getOAID());
                }
                listener.OnSupport(supported, supplier);
            }
        }).start();
        // Always returns this delay code, even without ANDROID_ID, unlike the MSA SDK, which can
        // return error codes such as an unsupported device or maker.
        return INIT_INFO_RESULT_DELAY;
    }
}
