/*
 * Static entry points the game calls to pick or take a picture. install must store an activity
 * first, because every request starts AlbumActivity from it. The extras tell AlbumActivity which
 * source to use, whether to crop, and which FunctionConstant name to answer under.
 */
package com.mitanix.best.oversea.api.unity.photo;

import android.app.Activity;
import android.content.Intent;

import com.mitanix.best.oversea.api.unity.FunctionConstant;
import com.mitanix.best.oversea.api.unity.SendMsgUnity;
import com.mitanix.tools.log.XlcwLog;

/**
 * Opens AlbumActivity for the game; the picture's path goes back to Unity through
 * SendMsgUnity.mInstance.
 */
public class XLAndroidUtility {
    private static final String TAG = "XLAndroidUtility";
    /**
     * Only install changes this, and every request starts from the last activity installed.
     */
    private static Activity activity;

    public static void install(Activity activity) {
        XLAndroidUtility.activity = activity;
    }

    public static void setSendMsgUnity(SendMsgUnity sendMsgUnity) {
        // Sets the shared SendMsgUnity instance that other classes reach without a bridge; this
        // class keeps no field of its own for it.
        SendMsgUnity.mInstance = sendMsgUnity;
    }

    private static void startAlbum(int flag, boolean crop, String returnFunctionName) {
        XlcwLog.protectedD(TAG, "startAlbum >> flag:" + flag + " crop:" + crop + " return:" + returnFunctionName);
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra(AlbumActivity.EXTRA_KEY_REQUEST_TYPE, flag);
        intent.putExtra(AlbumActivity.EXTRA_KEY_CROP_IMAGE, crop);
        intent.putExtra(AlbumActivity.EXTRA_KEY_RETURN_FUNCTION_NAME, returnFunctionName);
        activity.startActivity(intent);
    }

    /**
     * @param flag AlbumActivity.REQUEST_TAKE_PICTURE or REQUEST_PICK_PHOTO; the picture is cropped
     */
    public static void SelectAvatar(int flag) {
        startAlbum(flag, true, FunctionConstant.OnSelectAvatar);
    }

    public static void ShowPhoneAlbum(boolean crop) {
        // crop decides the answer name: true replies under OnShowPhoneAlbum, false under
        // OnShowOriginalPhoneAlbum.
        startAlbum(AlbumActivity.REQUEST_PICK_PHOTO, crop,
                crop ? FunctionConstant.OnShowPhoneAlbum : FunctionConstant.OnShowOriginalPhoneAlbum);
    }
}
