/*
 * Implements every IActivityCallback event as a no-op. A plugin can extend it and override only
 * the events it reacts to, and every other event is silently ignored.
 */
package com.mitanix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Empty IActivityCallback; subclasses override the events they need.
 */
public class ActivityCallbackAdapter implements IActivityCallback {
    @Override
    public void dispatchKeyEvent(KeyEvent keyEvent) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * This and onCreate are the only events that receive the Activity, so a subclass that needs
     * the Activity later must keep it from one of them.
     */
    @Override
    public void onAttachBaseContext(Activity activity, Context base) {}

    @Override
    public void onBackPressed() {}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onDestroy() {}

    @Override
    public void onNewIntent(Intent intent) {}

    @Override
    public void onPause() {}

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {}

    @Override
    public void onRestart() {}

    @Override
    public void onResume() {}

    @Override
    public void onSaveInstanceState(Bundle outState) {}

    @Override
    public void onStart() {}

    @Override
    public void onStop() {}

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {}
}
