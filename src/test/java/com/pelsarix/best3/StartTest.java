/*
 * Tests that the launcher activity's callbacks reach the SDK and Unity through UnityPlayProxy. An
 * activity callback registered on XLSDK records the lifecycle calls in order, the union SDK's
 * foreground state follows pause and resume, and configuration, memory and permission events come
 * back as Unity replies. The permission test covers both request codes: the active-permission code
 * goes to PermissionCallback, and the other code goes to PermissionUtil. tearDown finishes the
 * host after each test.
 */
package com.pelsarix.best3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.dratalix.union.open.AppForegroundManager;
import com.mitanix.sdk.ActivityCallbackAdapter;
import com.mitanix.sdk.XLApplication;
import com.mitanix.sdk.XLSDK;
import com.mitanix.util.PermissionUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The start: the launcher activity hands its lifecycle to UnityPlayProxy, which reaches the SDK and Unity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() throws Exception {
        UnityHost.finish();
    }

    @Test
    public void appStartAndLifecycleReachTheSdkCallbacksAndTheUnionSdk() throws Exception {
        UnityHost.initGame();
        // The application class Robolectric created from the manifest must be XLApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof XLApplication);
        final List<String> calls = new ArrayList<>();
        // The adapter overrides only the four callbacks under test and appends their names in
        // arrival order.
        XLSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onResume() {
                calls.add("resume");
            }

            @Override
            public void onNewIntent(Intent intent) {
                calls.add("newIntent");
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                calls.add("result " + requestCode);
            }
        });
        UnityHost.game.pause();
        // Pausing the only activity must leave the union SDK seeing the app as in the background.
        assertFalse(AppForegroundManager.getInstance().isAppForeground());
        UnityHost.game.resume().newIntent(new Intent());
        assertTrue(AppForegroundManager.getInstance().isAppForeground());
        // The request code 7 is passed through unchanged, so the recorded entry reads "result 7".
        UnityHost.game.get().onActivityResult(7, Activity.RESULT_OK, null);
        // The order is the exact order of the calls above, with no extra or missing callbacks.
        assertEquals("[pause, resume, newIntent, result 7]", calls.toString());
    }

    @Test
    public void rotationReachesUnityOnceWithoutRestartingTheActivity() throws Exception {
        UnityHost.initGame();
        MainActivity activity = UnityHost.game.get();
        // A copy of the current configuration, so only orientation and size change.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        landscape.screenWidthDp = 800;
        landscape.screenHeightDp = 400;
        UnityHost.game.configurationChange(landscape);
        // The controller keeps the same instance, which means the change is delivered to the
        // running activity instead of recreating it.
        assertSame(activity, UnityHost.game.get());
        JSONObject reply = UnityHost.awaitUnity("OnConfigurationChanged");
        assertEquals(0, reply.getInt("code"));
        float density = activity.getResources().getDisplayMetrics().density;
        // The width is reported in pixels: 800 dp × density, rounded by adding 0.5 and truncating,
        // so a density of 2.0 gives 1600.
        assertEquals((int) (800 * density + 0.5f), new JSONObject(reply.getString("data")).getInt("screen_width"));
        UnityHost.settle();
        // The one reply was taken by awaitUnity, so a zero count after settle means only one was
        // sent.
        assertEquals(0, UnityHost.count("OnConfigurationChanged"));
    }

    @Test
    public void memoryWarningsReachUnity() throws Exception {
        UnityHost.initGame();
        UnityHost.game.get().onLowMemory();
        assertEquals(0, UnityHost.awaitUnity("OnLowMemory").getInt("code"));
        // 15 is Android's TRIM_MEMORY_RUNNING_CRITICAL, and it comes back in the reply data as the
        // string "15".
        UnityHost.game.get().onTrimMemory(15);
        JSONObject trim = UnityHost.awaitUnity("OnTrimMemory");
        assertEquals("15", new JSONObject(trim.getString("data")).getString("level"));
    }

    @Test
    public void permissionResultsBeforeTheChannelsInitReachPermissionCallbackAndPermissionUtil() throws Exception {
        MainActivity activity = UnityHost.launch();
        // Clearing the log limits the exception check below to these permission calls.
        ShadowLog.clear();
        String[] camera = {"android.permission.CAMERA"};
        activity.onRequestPermissionsResult(PermissionUtil.REQUEST_CODE_ACTIVE, camera,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(0, UnityHost.awaitUnity("OnActivePermissions").getInt("code"));
        activity.onRequestPermissionsResult(PermissionUtil.REQUEST_CODE_ACTIVE, camera,
                new int[]{PackageManager.PERMISSION_DENIED});
        // The same code with a denial gives OnActivePermissions code 1, as PermissionCallback maps
        // it.
        assertEquals(1, UnityHost.awaitUnity("OnActivePermissions").getInt("code"));
        // PermissionCallback returns early for this code, so this reply comes from PermissionUtil
        // as OnRequestPermission.
        activity.onRequestPermissionsResult(PermissionUtil.REQUEST_CODE_PERMISSION, camera,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, UnityHost.awaitUnity("OnRequestPermission").getInt("code"));
        // Any logged message that mentions an exception fails the test and is shown in the failure
        // message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("Exception"));
        }
    }
}
