/*
 * Drives the game-side tool calls of the bridge (permissions, picture compression, device and
 * notch info, photo and camera QR scans, clipboard and photo saving) and the analytics and
 * behavior reports, under Robolectric with native graphics. Each test starts the host through
 * UnityHost and calls a method of the bridge's current strategy or its gameUtility. It then waits
 * for the JSON message the game receives, or for a request body that StubServers recorded.
 * Messages carry a numeric code, 0 on success and 1 on failure in these tests, and a data field
 * that is itself a JSON string. Helpers build real QR images and PNG files, so the decoding and
 * compression paths work on actual pixels.
 */
package com.pelsarix.best3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mitanix.analytics.XlcwAnalytics;
import com.mitanix.best.oversea.api.unity.GameBridge;
import com.mitanix.best.oversea.api.unity.IGameStrategy;
import com.mitanix.scancode.api.ScanActivity;
import com.mitanix.sdk.XLSDK;
import com.mitanix.util.Md5Encrypt;
import com.pelsarix.stubs.StubServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The maker's tool library and modules, each through the calls the program makes. Native
 * graphics give the QR codes and JPEGs real pixels and bytes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsTest {

    /**
     * Resource id of the agree button in the privacy-policy layout; the tests use its absence from
     * a dialog to tell that the privacy prompt is not what is showing.
     */
    private static final int AGREE = com.mitanix.privacypolicy.R.id.privacy_policy_agree;

    /**
     * Robolectric's application for the current test; granted permissions, system services,
     * broadcasts and external files all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // The lock is a static switch of StubServers, so it is cleared after every test, whether
        // or not the test set it, to keep it out of the next test.
        StubServers.setDeviceLock(false);
        UnityHost.finish();
    }

    /**
     * Replies to the game put their payload in data as a JSON string, not a nested object, so it
     * is parsed a second time here; a missing data key throws JSONException and fails the test.
     */
    private static JSONObject data(JSONObject message) throws Exception {
        return new JSONObject(message.getString("data"));
    }

    /**
     * Renders text as a 240 by 240 QR code with ZXing and turns the module matrix into an opaque
     * black and white bitmap that a decoder can read back.
     */
    private static Bitmap qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[240 * 240];
        for (int i = 0; i < pixels.length; i++) {
            // Pixels are row-major: index i is column i % 240 and row i / 240, so i = 481 is the
            // point (1, 2).
            pixels[i] = matrix.get(i % 240, i / 240) ? Color.BLACK : Color.WHITE;
        }
        return Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888);
    }

    /**
     * Writes the bitmap as a lossless PNG into the app's external files directory under the given
     * name, replacing any file of that name, and returns the file so tests can pass its path on.
     */
    private File png(Bitmap bitmap, String name) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The system's answer to the activity's permission request, delivered as Android delivers it. */
    private static void answer(Activity activity, ShadowActivity.PermissionsRequest request, int... results) {
        // The two extras hold the permission names and their results in the same order, so
        // results[k] answers requestedPermissions[k].
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Calls Activity's hidden dispatchActivityResult with the request-permissions prefix as
        // the who string, the path by which Android hands a permission answer to
        // onRequestPermissionsResult, so the activity's own handler runs.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"), ClassParameter.from(int.class, request.requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, data),
                ClassParameter.from(String.class, "permission"));
    }

    /** The ScanActivity that CodeScanner started, created as the system would. */
    private ScanActivity startedScan() {
        // Takes the next intent started on the application, which must name ScanActivity; setup
        // then takes the activity built from that intent through create, start and resume.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
    }

    @Test
    public void privacyAgreedAtTheFirstStartIsRememberedAtTheNextStart() throws Exception {
        // startInit returns the channel's init dialog, which must not be the privacy prompt; a
        // second MainActivity then starts, and the next dialog it shows must lack the agree button
        // too, so the consent from the first start is kept.
        Dialog init = UnityHost.startInit();
        assertNull(init.findViewById(AGREE));

        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            assertNull(UnityHost.awaitDialog(init).findViewById(AGREE));
        } finally {
            // The second activity is taken down in finally, so it does not stay resumed when the
            // assertion fails.
            again.pause().stop().destroy();
        }
    }

    @Test
    public void checkPermissionAnswersWhetherItIsGranted() throws Exception {
        UnityHost.launch();
        IGameStrategy game = UnityHost.bridge().currentStrategy;
        // The check replies at once with code 0 whether or not the permission is held; only the
        // granted flag changes after the shadow grants RECORD_AUDIO.
        game._checkPermission("{\"method\":\"RECORD_AUDIO\"}");
        JSONObject denied = UnityHost.awaitUnity("OnCheckPermission");
        assertEquals(0, denied.getInt("code"));
        assertEquals("RECORD_AUDIO", data(denied).getString("method"));
        assertFalse(data(denied).getBoolean("granted"));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        game._checkPermission("{\"method\":\"RECORD_AUDIO\"}");
        assertTrue(data(UnityHost.awaitUnity("OnCheckPermission")).getBoolean("granted"));
    }

    @Test
    public void requestPermissionExplainsThenReportsTheSystemAnswer() throws Exception {
        MainActivity activity = UnityHost.launch();
        IGameStrategy game = UnityHost.bridge().currentStrategy;
        // For each permission the request first shows an explaining dialog, whose positive button
        // leads to the system request answered through answer; RECORD_AUDIO is granted and must
        // reply code 0, READ_EXTERNAL_STORAGE is denied and must reply code 1.
        Dialog before = ShadowDialog.getLatestDialog();
        for (String method : new String[]{"RECORD_AUDIO", "READ_EXTERNAL_STORAGE"}) {
            boolean grant = method.equals("RECORD_AUDIO");
            // The previous request is kept so the wait below can tell a new request object from
            // the old one by identity.
            ShadowActivity.PermissionsRequest last = shadowOf(activity).getLastRequestedPermission();
            game._requestPermission("{\"method\":\"" + method + "\"}");
            // before moves forward to each new dialog, so the next round and the final check
            // compare against the latest one.
            before = UnityHost.awaitDialog(before);
            ((AlertDialog) before).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowActivity.PermissionsRequest request = UnityHost.waitFor(() ->
                    shadowOf(activity).getLastRequestedPermission() != last ? shadowOf(activity).getLastRequestedPermission() : null);
            assertEquals("[android.permission." + method + "]", Arrays.toString(request.requestedPermissions));
            if (grant) {
                // The grant is recorded on the shadow before the answer is sent, so any check made
                // while the reply is built also sees the permission as held.
                shadowOf(app).grantPermissions(request.requestedPermissions);
            }
            answer(activity, request, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            JSONObject reply = UnityHost.awaitUnity("OnRequestPermission");
            assertEquals(grant ? 0 : 1, reply.getInt("code"));
            assertEquals(method, data(reply).getString("method"));
            assertEquals(grant, data(reply).getBoolean("granted"));
        }
        // Already granted: answered at once, with no dialog.
        game._requestPermission("{\"method\":\"RECORD_AUDIO\"}");
        assertEquals(0, UnityHost.awaitUnity("OnRequestPermission").getInt("code"));
        // The latest dialog is still the one from the last round, so no new explaining dialog
        // appeared.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void activePermissionsAsksForTheMissingOnesAndReportsTheAnswer() throws Exception {
        MainActivity activity = UnityHost.launch();
        IGameStrategy game = UnityHost.bridge().currentStrategy;
        // CAMERA and RECORD_AUDIO are registered as dangerous so the package manager reports them
        // and _activePermissions has something to ask for.
        for (String dangerous : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            PermissionInfo info = new PermissionInfo();
            info.name = dangerous;
            info.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
            shadowOf(app.getPackageManager()).addPermissionInfo(info);
        }
        game._activePermissions("{}");
        ShadowActivity.PermissionsRequest refused = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(refused.requestedPermissions).contains(Manifest.permission.CAMERA));
        // A new int array is all 0, which is PERMISSION_GRANTED; setting only the first result to
        // denied makes one refusal, enough for reply code 1.
        int[] results = new int[refused.requestedPermissions.length];
        results[0] = PackageManager.PERMISSION_DENIED;
        answer(activity, refused, results);
        assertEquals(1, UnityHost.awaitUnity("OnActivePermissions").getInt("code"));

        game._activePermissions("{}");
        ShadowActivity.PermissionsRequest granted = shadowOf(activity).getLastRequestedPermission();
        assertTrue(granted != refused);
        shadowOf(app).grantPermissions(granted.requestedPermissions);
        // All zeros again, that is every permission granted, so the reply must be code 0.
        answer(activity, granted, new int[granted.requestedPermissions.length]);
        assertEquals(0, UnityHost.awaitUnity("OnActivePermissions").getInt("code"));

        // With everything held, the third call replies 0 without a new request, so the last
        // request seen is still the granted one.
        game._activePermissions("{}");
        assertEquals(0, UnityHost.awaitUnity("OnActivePermissions").getInt("code"));
        assertSame(granted, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void compressPicWritesAFileWithinTheAskedSizeAndBytes() throws Exception {
        UnityHost.launch();
        // An 800 by 600 picture with red and green gradients and seeded random blue, so the
        // encoded sizes are the same each run while the noise still costs bytes to compress.
        int[] pixels = new int[800 * 600];
        Random random = new Random(3);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.rgb(i % 800 / 4, i / 800 / 3, random.nextInt(256));
        }
        File picture = png(Bitmap.createBitmap(pixels, 800, 600, Bitmap.Config.ARGB_8888), "big.png");
        // The expected 200 by 150 follows from fitting 800 by 600 inside 200 by 200 with the ratio
        // kept: 800 × 0.25 = 200 and 600 × 0.25 = 150; the file must also stay within 6000 bytes.
        UnityHost.bridge().gameUtility._compressPic(new JSONObject().put("pic_path", picture.getPath()).put("max_width", 200)
                .put("max_height", 200).put("max_quality", 90).put("max_file_size", 6000).toString());
        JSONObject reply = UnityHost.awaitUnity("OnCompressPic");
        assertEquals(0, reply.getInt("code"));
        File out = new File(data(reply).getString("compress_pic_path"));
        assertTrue(out.length() > 0 && out.length() <= 6000);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size, without allocating the pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), bounds);
        assertEquals(200, bounds.outWidth);
        assertEquals(150, bounds.outHeight);
    }

    @Test
    public void deviceInfoCarriesTheDeviceIdAndTheMemoryInThousands() throws Exception {
        UnityHost.launch();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The memory figures are in bytes and the device info reports them divided by 1000:
        // 4,000,000,000 becomes 4,000,000 and 1,500,000,000 becomes 1,500,000.
        memory.totalMem = 4_000_000_000L;
        memory.availMem = 1_500_000_000L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        GameBridge bridge = UnityHost.bridge();
        JSONObject info = new JSONObject(bridge.gameUtility._getDeviceInfo());
        assertEquals(bridge.currentStrategy._getDeviceId(), info.getString("DeviceId"));
        assertEquals(4_000_000, info.getLong("MemoryTotal"));
        assertEquals(1_500_000, info.getLong("MemoryFree"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void notchInfoGivesTheStatusBarHeightInPixelsOfTheScreen() throws Exception {
        UnityHost.launch();
        JSONObject notch = new JSONObject(UnityHost.bridge().gameUtility._getNotchInfo());
        // xhdpi is density 2, so 48 pixels are a status bar of 24 dp.
        assertEquals(48, notch.getInt("status_bar_height"));
    }

    @Test
    public void scanPhotoReadsTheQrCodeOfThePickedImage() throws Exception {
        UnityHost.launch();
        // _scanPhoto starts ScanActivity, which asks for a picture through ACTION_PICK; the result
        // hands back a file URI of a QR image, and the decoded text must reach the game as result
        // before the scan activity finishes.
        UnityHost.bridge().gameUtility._scanPhoto();
        ScanActivity scan = startedScan();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File image = png(qrCode("PHOTO-4711"), "qr.png");
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        JSONObject reply = UnityHost.awaitUnity("OnScanPhoto");
        assertEquals(0, reply.getInt("code"));
        assertEquals("PHOTO-4711", data(reply).getString("result"));
        assertTrue(scan.isFinishing());
    }

    @Test
    public void anUncaughtCrashReachesTheGameAsOnUploadCrash() throws Exception {
        UnityHost.launch();
        UnityHost.bridge();
        // The exception is left uncaught on its own thread; join waits until that thread has
        // ended, so the uncaught-exception handler has already run when the reply is awaited.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker crashed");
        });
        worker.start();
        worker.join();
        JSONObject crash = UnityHost.awaitUnity("OnUploadCrash");
        assertEquals(0, crash.getInt("code"));
        assertTrue(data(crash).getString("crash_log").contains("IllegalStateException: worker crashed"));
    }

    @Test
    public void sdkStepsAndTheAnalyticsStartReachTheDataUrl() throws Exception {
        IGameStrategy game = UnityHost.initGame();
        // initGame brings the analytics start report to /data; its fields carry the device id, the
        // game, channel and area settings, and a screen width above zero.
        JSONObject start = UnityHost.awaitBody("/data", "type", "start");
        assertEquals(game._getDeviceId(), start.getString("uuid"));
        assertEquals("1001", start.getString("game_id"));
        assertEquals("squnion", start.getString("channel"));
        assertEquals("2001", start.getString("cch_id"));
        assertEquals("cn", start.getString("area"));
        assertTrue(start.getInt("screen_width") > 0);
        // Event 10020 is reported during the SDK steps, and asking for the login notice adds event
        // 10130.
        UnityHost.awaitBody("/data", "event_code", "10020");
        game._getLoginNotice();
        assertEquals("event", UnityHost.awaitBody("/data", "event_code", "10130").getString("type"));
    }

    @Test
    public void enteringTheGameReachesTheBehaviorUrlSigned() throws Exception {
        IGameStrategy game = UnityHost.initGame();
        game._startGame(UnityHost.ROLE);
        JSONObject behavior = UnityHost.awaitBody("/behavior", "event", "enter_game");
        assertEquals("best3-access", behavior.getString("access_id"));
        assertEquals("1", behavior.getString("plat_type"));
        assertEquals(game._getDeviceId(), behavior.getString("uuid"));
        // Every field is read as a string so the map matches the string form the signature is
        // computed over.
        Map<String, String> fields = new HashMap<>();
        for (Iterator<String> keys = behavior.keys(); keys.hasNext(); ) {
            String key = keys.next();
            fields.put(key, behavior.getString(key));
        }
        // sign is taken out before recomputing, since it covers every other field but not itself;
        // createSign with the behavior secret must give the same value.
        String sign = fields.remove("sign");
        assertEquals(Md5Encrypt.createSign(fields, StubServers.BEHAVIOR_SECRET), sign);
    }

    /** The analytics' init asks the device id service for the OAID, which its reports then carry. */
    @Test
    public void selfSdkGameEventReachesTheDataUrlWithTheDeviceOaid() throws Exception {
        UnityHost.launch();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        AtomicReference<String> deviceOaid = new AtomicReference<>();
        // The device id service's callback gives the OAID the test expects; the analytics gets its
        // own copy through init.
        MdidSdkHelper.InitSdk(app, false, (supported, ids) -> deviceOaid.set(ids.getOAID()));
        XLSDK sdk = XLSDK.getInstance();
        XlcwAnalytics.getInstance().init(app, sdk.getXLDataUrl(), sdk.getGameId(), sdk.getXLDataArea(),
                sdk.getCurrChannel(), sdk.getCCHID(), "1.0.0", false);
        // The event is sent only once the analytics holds the same OAID as the callback, so the
        // report cannot carry a value from before init finished.
        UnityHost.waitFor(() -> deviceOaid.get() != null && deviceOaid.get().equals(XlcwAnalytics.getInstance().getOaid()));
        // With isSelfSDK set the event is reported to /data as a game_event that keeps its own
        // fields, such as level.
        UnityHost.bridge().currentStrategy._gameEvent("{\"isSelfSDK\":true,\"event_name\":\"level_up\",\"level\":7}");
        JSONObject event = UnityHost.awaitBody("/data", "event_name", "level_up");
        assertEquals("game_event", event.getString("type"));
        assertEquals(7, event.getInt("level"));
        assertEquals("1001", event.getString("game_id"));
        assertEquals(deviceOaid.get(), event.getString("oaid"));
    }

    @Test
    public void savePhotoPutsTheImageInTheCameraFolder() throws Exception {
        UnityHost.launch();
        // Public storage must read as mounted for the photo to be written there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picture = png(qrCode("photo"), "photo.png");
        UnityHost.bridge().gameUtility._savePhoto(picture.getPath());
        // The copy keeps the file name and goes under DCIM/Camera.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/photo.png");
        // The test waits for the file rather than expecting it to exist as soon as the call
        // returns.
        UnityHost.waitFor(saved::exists);
        assertEquals(240, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        // The gallery learns of the file through a media scanner broadcast whose data is the saved
        // file's URI; any one matching broadcast passes.
        boolean scanned = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(intent.getAction())
                    && Uri.fromFile(saved).equals(intent.getData());
        }
        assertTrue(scanned);
    }

    @Test
    public void copyAndClipboardWritesReachTheClipboard() throws Exception {
        UnityHost.launch();
        GameBridge bridge = UnityHost.bridge();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // All three write paths replace the primary clip, so each read checks the latest text at
        // item 0.
        bridge.gameUtility._doCopy("invite-42");
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        bridge.gameUtility._writeClipBoard("room 7");
        assertEquals("room 7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        bridge.currentStrategy._writeClipBoard("server S1");
        assertEquals("server S1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void scanQrCodeUploadsTheCodeAndReportsTheLogin() throws Exception {
        IGameStrategy game = UnityHost.initGame();
        // The scan upload carries the login token, so an account must be logged in first.
        assertEquals(0, UnityHost.registerAndLogin(game, "scanner", "secret").getInt("code"));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        JSONObject reply = scanQrCodeWithTheCamera(qrCode("LOGIN-0042"));
        assertEquals(0, reply.getInt("code"));
        assertEquals("刷码登录成功", reply.getString("data"));
        // The first /qrcode body is the upload of the decoded code, with a token containing
        // openid.
        JSONObject upload = new JSONObject(StubServers.received("/qrcode").get(0));
        assertEquals("LOGIN-0042", upload.getString("code"));
        assertTrue(upload.getString("token").contains("openid"));
        // A picture with no QR code uploads an empty code, which the server refuses.
        reply = scanQrCodeWithTheCamera(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888));
        assertTrue(reply.getString("data").startsWith("刷码登录失败"));
    }

    /** _scanQRCode, the camera takes this picture; returns Unity's OnScanQRCodeLogin. */
    private JSONObject scanQrCodeWithTheCamera(Bitmap picture) throws Exception {
        // Each call starts a fresh ScanActivity; the capture intent names an output URI, the
        // picture is written there as PNG, and an OK result with no data intent tells the activity
        // to read it.
        UnityHost.bridge().gameUtility._scanQRCode();
        ScanActivity scan = startedScan();
        Intent capture = shadowOf(scan).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = scan.getContentResolver().openOutputStream(output)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(scan).receiveResult(capture, Activity.RESULT_OK, null);
        return UnityHost.awaitUnity("OnScanQRCodeLogin");
    }

    @Test
    public void deviceLockOnShowsADialogThatCannotBeDismissed() throws Exception {
        // Set before init, the lock is already in place when the heartbeat is answered.
        StubServers.setDeviceLock(true);
        IGameStrategy game = UnityHost.initGame();
        Dialog before = ShadowDialog.getLatestDialog();
        game._roleHeartBeat(UnityHost.ROLE);
        Dialog lock = UnityHost.awaitDialog(before);
        // Not cancelable means back presses and outside taps do not close it, while the positive
        // button is still there.
        assertFalse(shadowOf(lock).isCancelable());
        assertNotNull(((AlertDialog) lock).getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
