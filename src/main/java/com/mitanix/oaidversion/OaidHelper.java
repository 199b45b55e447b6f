/*
 * Fetches device identifiers through MdidSdkHelper and hands them to an OaidCallback. getOaid
 * stores the callback in a static field, starts a two-second fallback thread, then calls InitSdk
 * with the shared listener. A result reaches the callback from the listener, from the catch block
 * when InitSdk throws, or from the fallback if neither has cleared invokeMustCallback by then; the
 * catch block and the fallback send an empty OaidBean. init only loads the native library and
 * getOaid does not call it. All state is static, so a second getOaid call replaces the callback
 * and resets the flag for the earlier request too.
 */
package com.mitanix.oaidversion;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.mitanix.tools.log.XlcwLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通过MdidSdkHelper获取OAID
 */
public class OaidHelper {

    static final String TAG = "OaidHelper";

    private static final String SO_LIB_NAME = "secsdk";

    /**
     * True only while the fallback is pending; the fallback clears it in one atomic step before it
     * calls back. The listener does not check it, so callOaid can get an empty bean from the
     * fallback and later the real one.
     */
    private static final AtomicBoolean invokeMustCallback = new AtomicBoolean(false); //OaidCallback回调
    /**
     * Read by the listener and by the fallback thread; each getOaid call overwrites it.
     */
    private static OaidCallback oaidCallback; //接收回调

    private static final boolean isSDKLogOn = true; //SDK日志开关

    private static final IIdentifierListener iIdentifierListener = new IIdentifierListener() {
        @Override
        public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
            XlcwLog.protectedD(TAG, "OnSupport >> isSupport:" + isSupport);
            // Returning here leaves invokeMustCallback set, so the fallback still sends an empty
            // bean once its wait ends.
            if (idSupplier == null) {
                XlcwLog.protectedW(TAG, "onSupport: supplier is null");
                return;
            }
            if (oaidCallback == null) {
                XlcwLog.protectedW(TAG, "onSupport: oaidCallback is null");
                return;
            }
            invokeMustCallback.set(false); //不用再重复回调 startCallbackReissue线程
            oaidCallback.callOaid(new OaidCallback.OaidBean(idSupplier));
        }
    };

    /**
     * Initalize MdidSdkHelper.
     */
    private static void getDeviceIds(Context context) throws Exception, Error {
        // The return code is only logged; no branch throws or calls back, so the result always
        // comes from the listener, the catch in getOaid, or the fallback.
        int result = MdidSdkHelper.InitSdk(context, isSDKLogOn, iIdentifierListener);
        if (result == 1008612) {
            XlcwLog.protectedW(TAG, "InitSdk >> device not supported");
        } else if (result == 1008613) {
            XlcwLog.protectedW(TAG, "InitSdk >> failed to load config file");
        } else if (result == 1008611) {
            XlcwLog.protectedW(TAG, "InitSdk >> manufacturer not supported");
        } else if (result == 1008614) {
            XlcwLog.protectedI(TAG, "InitSdk >> result delay (async)");
        } else if (result == 1008615) {
            XlcwLog.protectedW(TAG, "InitSdk >>  sdk call error");
        } else {
            XlcwLog.protectedW(TAG, "InitSdk >> unknown code: " + result);
        }
    }

    /**
     * 获取OAID
     *
     * @param context
     * @param callback
     */
    public static void getOaid(Context context, OaidCallback callback) {
        oaidCallback = callback;
        try {
            // Started before InitSdk, so a call that throws or a listener that never fires still
            // ends in a callback after about two seconds.
            startCallbackReissue();
            getDeviceIds(context);
        } catch (Exception | Error e) {
            XlcwLog.protectedE(TAG, "getOaid >> getDeviceIds() call error:" + e);
            if (oaidCallback != null) {
                invokeMustCallback.set(false); //避免startCallbackReissue线程中再次回调
                oaidCallback.callOaid(new OaidCallback.OaidBean(null));
            }
        }
    }

    /**
     * 初始化，加载SO库
     *
     * @param context
     */
    public static void init(Context context) {
        try {
            // Error is caught as well because a library that cannot be loaded surfaces as
            // UnsatisfiedLinkError; the failure is only logged.
            System.loadLibrary(SO_LIB_NAME);
        } catch (Exception | Error e) {
            XlcwLog.protectedE(TAG, "System.loadLibrary(\"" + SO_LIB_NAME + "\"); call error:" + e);
        }
    }

    /**
     * 当iIdentifierListener回调OR异常没有执行，那么需要执行一次回调
     */
    private static void startCallbackReissue() {
        // Set before the thread starts, so the thread cannot read a false left over from an
        // earlier request.
        invokeMustCallback.set(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the thread is interrupted, the wait ends early and the check below runs
                    // at once.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                XlcwLog.protectedD(TAG, "startCallbackReissue >> run invokeMustCallback:" + invokeMustCallback);
                // compareAndSet succeeds only while the flag is still true, so once the listener
                // or the catch block has cleared it, this thread sends nothing.
                if (oaidCallback != null && invokeMustCallback.compareAndSet(true, false)) { //仅执行一次
                    oaidCallback.callOaid(new OaidCallback.OaidBean(null));
                }
            }
        }).start();
    }
}
