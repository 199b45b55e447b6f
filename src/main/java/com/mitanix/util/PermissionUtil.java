/*
 * Maps a method name supplied by the game to one Android permission through the parallel arrays
 * METHODS and PERMISSIONS, then checks or requests that permission. It answers through
 * XLSDK.onResult with a small JSON result. requestPermission runs in two steps: a dialog
 * explaining the permission, then the system request, whose answer the host activity must forward
 * to onRequestPermissionsResult. activePermission instead asks at once for every dangerous
 * manifest permission still missing.
 */
package com.mitanix.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mitanix.best.ParamsConfig;
import com.mitanix.sdk.XLCode;
import com.mitanix.sdk.XLSDK;
import com.mitanix.tools.log.XlcwLog;
import com.pelsarix.best3.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态权限: check and request one permission named by the game ({"method":"CAMERA"}), and ask
 * for all the manifest's dangerous permissions. Results go out through XLSDK.onResult as
 * {"method":"CAMERA","granted":true}.
 */
public class PermissionUtil {
    private static final String TAG = "PermissionUtil";

    /**
     * The request codes keep the two flows apart. onRequestPermissionsResult answers only
     * REQUEST_CODE_PERMISSION and ignores replies to REQUEST_CODE_ACTIVE.
     */
    public static final int REQUEST_CODE_PERMISSION = 17201;
    public static final int REQUEST_CODE_ACTIVE = 17202;

    /**
     * Index i names the same permission here, in PERMISSIONS and in the dialog text arrays of
     * requestPermission. Adding one means extending all four arrays in the same order.
     */
    private static final String[] METHODS = {ParamsConfig.METHOD_CAMERA, ParamsConfig.METHOD_RECORD_AUDIO,
            ParamsConfig.METHOD_READ_EXTERNAL_STORAGE};
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Holds the method of the request the user last confirmed, read when the system answer
     * arrives. Only one pending request is tracked, so a later confirmation overwrites it.
     */
    private static String requestMethod = "";

    private static int indexOf(String json) {
        try {
            // The comparison ignores case, and a missing method key yields an empty string.
            String method = new JSONObject(json).optString("method");
            for (int i = 0; i < METHODS.length; i++) {
                if (METHODS[i].equalsIgnoreCase(method)) {
                    return i;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Malformed JSON and unknown names both end here with -1.
        XlcwLog.protectedW(TAG, "unknown permission >> " + json);
        return -1;
    }

    private static String result(String method, boolean granted) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("method", method);
            jo.put("granted", granted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static void checkPermission(Activity activity, String json) {
        int i = indexOf(json);
        // An unknown method reports granted as false with an empty method name, rather than
        // failing.
        boolean granted = i >= 0 && ContextCompat.checkSelfPermission(activity, PERMISSIONS[i]) == PackageManager.PERMISSION_GRANTED;
        String msg = result(i >= 0 ? METHODS[i] : "", granted);
        XlcwLog.protectedD(TAG, "checkPermission >> " + msg);
        XLSDK.getInstance().onResult(XLCode.CODE_CHECK_PERMISSIONS_CALLBACK, msg);
    }

    /**
     * Explains the permission in a dialog, then asks the system; the answer comes back through
     * onRequestPermissionsResult.
     */
    public static void requestPermission(final Activity activity, String json) {
        final int i = indexOf(json);
        if (i < 0) {
            // For an unknown method, failure is reported at once with an empty method name.
            XLSDK.getInstance().onResult(XLCode.CODE_REQUEST_PERMISSIONS_FAIL, result("", false));
            return;
        }
        // If the permission is already granted, success is reported without a dialog or a system
        // prompt.
        if (ContextCompat.checkSelfPermission(activity, PERMISSIONS[i]) == PackageManager.PERMISSION_GRANTED) {
            XLSDK.getInstance().onResult(XLCode.CODE_REQUEST_PERMISSIONS_SUCCESS, result(METHODS[i], true));
            return;
        }
        final int[] titles = {R.string.dialog_permission_camera_title, R.string.dialog_permission_microphone_title,
                R.string.dialog_permission_readstorage_title};
        final int[] descs = {R.string.dialog_permission_camera_desc, R.string.dialog_permission_microphone_desc,
                R.string.dialog_permission_readstorage_desc};
        // The dialog must be created on the UI thread, so this method may be called from any
        // thread; its result arrives later.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(titles[i])
                        .setMessage(descs[i])
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stored before the system prompt so that
                                // onRequestPermissionsResult can name the method in its result.
                                requestMethod = METHODS[i];
                                ActivityCompat.requestPermissions(activity, new String[]{PERMISSIONS[i]}, REQUEST_CODE_PERMISSION);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining the explanation reports failure without ever asking
                                // the system.
                                XLSDK.getInstance().onResult(XLCode.CODE_REQUEST_PERMISSIONS_FAIL, result(METHODS[i], false));
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Must be called from the host activity's onRequestPermissionsResult. An empty grantResults,
     * which the system gives when the request is interrupted, counts as denied. Only the first
     * result is read, since one permission is asked.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return;
        }
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        XlcwLog.protectedD(TAG, "onRequestPermissionsResult >> method:" + requestMethod + " granted:" + granted);
        XLSDK.getInstance().onResult(granted ? XLCode.CODE_REQUEST_PERMISSIONS_SUCCESS
                : XLCode.CODE_REQUEST_PERMISSIONS_FAIL, result(requestMethod, granted));
    }

    /**
     * Asks for the manifest's dangerous permissions not yet granted; reports success at once when
     * none is missing, else PermissionCallback reports the answer.
     */
    public static void activePermission(final Activity activity, String id) {
        final List<String> missing = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        // requestedPermissions stays null when the manifest declares none or the package lookup
        // fails. The loop then sees an empty array and success is reported.
        String[] requested = null;
        try {
            requested = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        for (String permission : requested == null ? new String[0] : requested) {
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                // PROTECTION_MASK_BASE strips the flag bits so the base level can be compared.
                // Only dangerous permissions are granted at runtime, so only those are collected.
                if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS
                        && ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Permission names the device does not define are logged and skipped.
                XlcwLog.protectedW(TAG, "activePermission >> unknown permission:" + permission);
            }
        }
        XlcwLog.protectedD(TAG, "activePermission >> id:" + id + " missing:" + missing);
        if (missing.isEmpty()) {
            // With nothing missing, success is reported with an empty message and no prompt is
            // shown.
            XLSDK.getInstance().onResult(XLCode.CODE_OnActivePermissions_SUCCESS, "");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE_ACTIVE);
            }
        });
    }

    /**
     * Opens this app's page in system settings. FLAG_ACTIVITY_NEW_TASK starts it in a new task,
     * and nothing reports back when the user returns.
     */
    public static void jumpToAppSettingsPage(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
