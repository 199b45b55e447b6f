/*
 * Runs the game's launcher activity on top of Unity's player activity and forwards every
 * lifecycle, intent, result, permission, configuration, focus, key and memory callback to the
 * UnityPlayProxy singleton. Each override lets Unity's own handling run first and then hands the
 * same arguments, plus this activity, to the proxy. Nothing is stored here, so the proxy is the
 * only place that reacts to these events. Key events are the one exception to this order.
 */
package com.pelsarix.best3;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mitanix.best.UnityPlayProxy;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's launcher activity: Unity's activity, handing each of its callbacks to UnityPlayProxy.
 */
public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The proxy gets both this activity and the raw base context, after super has attached it,
        // so getBaseContext is already valid inside the call.
        UnityPlayProxy.getInstance().onAttachBaseContext(this, base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayProxy.getInstance().onCreate(this, savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        UnityPlayProxy.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UnityPlayProxy.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UnityPlayProxy.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UnityPlayProxy.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UnityPlayProxy.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UnityPlayProxy.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UnityPlayProxy.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All activity results pass through unfiltered; the proxy receives request codes of every
        // caller, not only the SDK's.
        UnityPlayProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers for any request code reach the proxy. The permission tests show the
        // SDK's active-permission code ending up as OnActivePermissions.
        UnityPlayProxy.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnityPlayProxy.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UnityPlayProxy.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The proxy sees the key before Unity does, and its return value is dropped. Whether the
        // event counts as handled is decided only by super.
        UnityPlayProxy.getInstance().dispatchKeyEvent(this, event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Memory callbacks pass no activity to the proxy, unlike the lifecycle calls above.
        UnityPlayProxy.getInstance().onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        UnityPlayProxy.getInstance().onTrimMemory(level);
    }
}
