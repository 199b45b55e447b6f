/*
 * Defines the Activity lifecycle and input events that a plugin receives, each named after the
 * Activity method it mirrors.
 */
package com.mitanix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Activity events that XLSDK dispatches to the plugins.
 */
public interface IActivityCallback {
    void dispatchKeyEvent(KeyEvent keyEvent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Only this call and onCreate carry the Activity; the other events pass just their own
     * arguments.
     */
    void onAttachBaseContext(Activity activity, Context base);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    /**
     * The arrays are those of the permission result, with grantResults index-aligned to
     * permissions.
     */
    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();

    void onWindowFocusChanged(boolean hasFocus);
}
