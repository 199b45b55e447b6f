/*
 * Robolectric tests that launch the game through UnityHost, drive the SDK singletons and the Unity
 * bridge's strategy, and check two things: the replies sent to Unity, read with
 * UnityHost.awaitUnity and count, and the request bodies StubServers recorded. The SDK state lives
 * in process-wide singletons, so tearDown finishes the host after every test. Private plugin
 * fields and the SDK parameter map are read and changed by reflection. Asynchronous work is waited
 * for with waitFor, awaitServer and awaitDialog, and settle runs before any assertion that
 * something did not happen.
 */
package com.pelsarix.best3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.dratalix.union.core.SdkContext;
import com.mitanix.best.oversea.api.unity.GameBridge;
import com.mitanix.best.oversea.api.unity.IGameStrategy;
import com.mitanix.best.oversea.api.unity.photo.AlbumActivity;
import com.mitanix.sdk.PayParams;
import com.mitanix.sdk.SDKParams;
import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.channel.SQUnionGameAnalytics;
import com.mitanix.sdk.channel.SQUnionGamePay;
import com.mitanix.sdk.channel.SQUnionGameUser;
import com.mitanix.sdk.data.InitAllConfigInfo;
import com.mitanix.sdk.impl.SimpleDefaultPush;
import com.mitanix.sdk.plugin.XLAnalyticsPlugin;
import com.mitanix.sdk.plugin.XLPayPlugin;
import com.mitanix.sdk.plugin.XLPushPlugin;
import com.mitanix.sdk.plugin.XLUserPlugin;
import com.mitanix.tools.info.AppPackageInfo;
import com.mitanix.util.GsWelfareUtil;
import com.mitanix.util.ResourceReplaceUtil;
import com.pelsarix.stubs.StubServers;
import com.ralrovia.photoalbum.SelectPictureActivity;
import com.ralrovia.photoalbum.SelectPictureCallback;
import com.syvibex.screenshot.pixelcopy.PixelCopier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The plugin framework, the config info, the channel plugins and the Unity bridge. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    /**
     * URL prefix of StubServers, used to build config URLs and to check URLs the SDK derives from
     * them.
     */
    private static final String BASE = StubServers.BASE;

    @After
    public void tearDown() throws Exception {
        // Runs after every test, so each launched game is finished through UnityHost before the
        // next test launches another.
        UnityHost.finish();
    }

    @Test
    public void appStartLoadsTheSdkParamsAndTheProxyListener() throws Exception {
        MainActivity game = UnityHost.launch();
        // The strategy's channel id "2001" is the one loaded at start; the initHost test sends the
        // same value back.
        assertEquals("2001", UnityHost.bridge().currentStrategy._getCCHId());
        // The manifest's proxy listener (SQApplication) got onProxyCreate: the union SDK holds the app.
        assertSame(game.getApplication(), SdkContext.getInstance().getContext());
    }

    @Test
    public void onCreateMakesTheChannelPluginsAndTheFallbacks() throws Exception {
        UnityHost.launch();
        // field reads the private plugin references, showing which implementation each plugin
        // singleton chose during onCreate.
        assertTrue(field(XLUserPlugin.getInstance(), "userPlugin") instanceof SQUnionGameUser);
        assertTrue(field(XLPayPlugin.getInstance(), "payPlugin") instanceof SQUnionGamePay);
        assertTrue(field(XLAnalyticsPlugin.getInstance(), "analyticsPlugin") instanceof SQUnionGameAnalytics);
        // Push is the fallback the test name refers to: the default implementation, not a channel
        // class.
        assertTrue(field(XLPushPlugin.getInstance(), "pushPlugin") instanceof SimpleDefaultPush);
        // The user plugin started the channel: its privacy dialog is up.
        assertNotNull(UnityHost.awaitDialog(null));
        // The toast count is taken just before the second init, so the +1 below belongs to that
        // call alone, whatever toasts were shown earlier.
        int toasts = ShadowToast.shownToastCount();
        XLPushPlugin.getInstance().init(XLSDK.getInstance().getApplication(), "tag");
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void configHostIsCutOutOfAConfigUrlWithOnePathSegment() throws Exception {
        UnityHost.launch();
        // ConfigUrl is BASE + "/Config". Cutting its one path segment leaves exactly BASE, which
        // is what getConfigHost must return.
        sdkParam("ConfigUrl", BASE + "/Config");
        assertEquals(BASE, XLSDK.getInstance().getConfigHost());
    }

    @Test
    public void initLoadsTheConfigForTheGetters() throws Exception {
        IGameStrategy s = UnityHost.initGame();
        // The first body posted to /config/init is JSON whose appid "1001" comes from the SDK
        // parameters. The gateway getter then returns the URL from the config reply.
        JSONObject sent = new JSONObject(StubServers.received("/config/init").get(0));
        assertEquals("1001", sent.getString("appid"));
        assertEquals(BASE + "/gateway", s._getGateWayUrl());
    }

    @Test
    public void onInitOnceWhenTheConfigComesFirst() throws Exception {
        UnityHost.launch();
        IGameStrategy s = UnityHost.bridge().currentStrategy;
        s._init();
        // Waiting for the config state alone is not enough for OnInit: the channel has not been
        // initialised yet.
        UnityHost.waitFor(() -> InitAllConfigInfo.getInstance().isInitConfigState());
        // settle lets queued work run, so the zero count is checked after any early OnInit could
        // have been posted, not before.
        UnityHost.settle();
        assertEquals(0, UnityHost.count("OnInit"));
        initChannel();
        // Only now are both the config and the channel ready, and exactly one OnInit must follow.
        assertOnInitOnce();
    }

    @Test
    public void onInitOnceWhenTheChannelComesFirst() throws Exception {
        UnityHost.launch();
        IGameStrategy s = UnityHost.bridge().currentStrategy;
        initChannel();
        // The channel's init is detected through the analytics plugin's init state. The config has
        // not been requested, so no OnInit may appear yet.
        UnityHost.waitFor(() -> XLAnalyticsPlugin.getInstance().getInitState());
        UnityHost.settle();
        assertEquals(0, UnityHost.count("OnInit"));
        s._init();
        assertOnInitOnce();
    }

    @Test
    public void initHostRepliesWithTheHostData() throws Exception {
        IGameStrategy s = UnityHost.initGame();
        // The cchid passed in comes back unchanged in the reply's data, which is itself a JSON
        // string inside the reply.
        s._initHost("{\"cchid\":\"2001\"}");
        JSONObject reply = UnityHost.awaitUnity("OnInitHost");
        assertEquals(0, reply.getInt("code"));
        JSONObject data = new JSONObject(reply.getString("data"));
        assertEquals("2001", data.getString("cchid"));
    }

    @Test
    public void initConfigOpeInfoRepliesWithTheOpeData() throws Exception {
        IGameStrategy s = UnityHost.initGame();
        // The ope reply combines the config's appid with the channel id "squnion".
        s._initConfigOpeInfo();
        JSONObject reply = UnityHost.awaitUnity("OnConfigOpeInfo");
        assertEquals(0, reply.getInt("code"));
        JSONObject data = new JSONObject(reply.getString("data"));
        assertEquals("1001", data.getString("appid"));
        assertEquals("squnion", data.getString("channel_id"));
    }

    /** 4.99 × 100 is 498.99997 in float: the order asks for 499 fen. */
    @Test
    public void payOrderAmountIsThePriceInFenRounded() throws Exception {
        // PAY's price "6.0" becomes "4.99", and the first body posted to /order/generate must
        // carry the rounded 499.
        UnityHost.initGame()._pay(UnityHost.PAY.replace("6.0", "4.99"));
        assertEquals("499", new JSONObject(UnityHost.awaitServer("/order/generate", 1).get(0)).getString("amount"));
    }

    @Test
    public void callOrderInfoReportsEachOrderOnceAtTheMappedPrice() throws Exception {
        IGameStrategy s = UnityHost.initGame();
        // Cleared so that purchaseEvents counts only the events this test causes.
        AppLog.events.clear();
        // Empty, blank or malformed order info is skipped.
        s._callOrderInfo("");
        s._callOrderInfo(" ");
        s._callOrderInfo("{cpOrderId");
        // 600 fen is 6 yuan. One platform reports "6", and the mapped platform gets the mapped
        // price "1", which purchaseEvents also checks as currency_amount.
        s._callOrderInfo(order("CP1", "600"));
        List<JSONObject> cp1 = awaitPurchases("CP1", 2);
        assertEquals("6", price(cp1, "ShenQi"));
        assertEquals("1", price(cp1, "TouTiao"));
        assertEquals(1, purchaseEvents());
        // The behavior report for CP1 is awaited before the repeats are sent, so the later counts
        // compare against a finished first order.
        UnityHost.awaitServer("/behavior", 1);
        // The same order again reports nothing; an unmapped price (1 yuan) reports only the order.
        s._callOrderInfo(order("CP1", "600"));
        s._callOrderInfo(order("CP2", "100"));
        // CP2's 100 fen has no mapped price, so only one report, priced "1", is expected.
        List<JSONObject> cp2 = awaitPurchases("CP2", 1);
        // settle gives a duplicate CP1 report time to arrive, so the size checks below would catch
        // it.
        UnityHost.settle();
        assertEquals(2, purchases("CP1").size());
        assertEquals(1, purchases("CP2").size());
        assertEquals("1", price(cp2, "ShenQi"));
        assertEquals(1, purchaseEvents());
        assertEquals(1, UnityHost.bodies("/behavior", "event", "purchase").size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumRequestsReplyWithThePickedFileOrItsSquareCrop() throws Exception {
        MainActivity game = UnityHost.launch();
        GameBridge bridge = UnityHost.bridge();
        // External storage is marked mounted before any album request runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picked = image(game, "picked.jpg");

        // The _selectAvatar intent is taken and checked at once, because getNextStartedActivity
        // returns started intents in order.
        bridge.gameUtility._selectAvatar(AlbumActivity.REQUEST_PICK_PHOTO);
        assertAlbum(shadowOf(game).getNextStartedActivity(), AlbumActivity.REQUEST_PICK_PHOTO, true, "OnSelectAvatar");
        bridge.gameUtility._showPhoneAlbum();
        Intent crop = shadowOf(game).getNextStartedActivity();
        assertAlbum(crop, AlbumActivity.REQUEST_PICK_PHOTO, true, "OnShowPhoneAlbum");
        bridge.gameUtility._showOriginalPhoneAlbum();
        Intent original = shadowOf(game).getNextStartedActivity();
        assertAlbum(original, AlbumActivity.REQUEST_PICK_PHOTO, false, "OnShowOriginalPhoneAlbum");

        // Original: the reply carries the path of a copy of the picked file; cropped: its square.
        for (Intent request : new Intent[]{original, crop}) {
            // setup creates and resumes the album, which immediately starts a GET_CONTENT picker
            // for a result.
            Activity album = Robolectric.buildActivity(AlbumActivity.class, request).setup().get();
            Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            // The picker answers with a file Uri of the 640×480 test image.
            shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            File reply = reply(request.getStringExtra(AlbumActivity.EXTRA_KEY_RETURN_FUNCTION_NAME));
            // The cropped request must reply with a 400×400 square, and the original request with
            // a byte-identical copy.
            if (request == crop) {
                assertSquare400(reply);
            } else {
                assertSameFile(picked, reply);
            }
            assertTrue(album.isFinishing());
        }

        // The avatar from the camera: permission given, the camera writes the photo, the crop replies.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        bridge.gameUtility._selectAvatar(AlbumActivity.REQUEST_TAKE_PICTURE);
        Intent camera = shadowOf(game).getNextStartedActivity();
        assertAlbum(camera, AlbumActivity.REQUEST_TAKE_PICTURE, true, "OnSelectAvatar");
        ActivityController<AlbumActivity> cameraAlbum = Robolectric.buildActivity(AlbumActivity.class, camera).setup();
        Intent capture = shadowOf(cameraAlbum.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture is expected in temp_photo.jpg under the album's external files dir, so the
        // picked image is copied there before the result arrives.
        File photo = new File(cameraAlbum.get().getExternalFilesDir(null), "temp_photo.jpg");
        Files.copy(picked.toPath(), photo.toPath());
        // The album is recreated while the camera is in front; the photo still reaches the crop.
        cameraAlbum.recreate();
        shadowOf(cameraAlbum.get()).callOnActivityResult(AlbumActivity.REQUEST_TAKE_PICTURE, Activity.RESULT_OK, null);
        assertSquare400(reply("OnSelectAvatar"));

        // Backing out of the picker is a failure.
        Activity cancelled = Robolectric.buildActivity(AlbumActivity.class, original).setup().get();
        // A cancelled pick replies code 1 to the request's function name and finishes the album.
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, UnityHost.awaitUnity("OnShowOriginalPhoneAlbum").getInt("code"));
        assertTrue(cancelled.isFinishing());
    }

    /** The crop's square, scaled down to the 400×400 that AlbumActivity asks for. */
    private static void assertSquare400(File cropped) {
        // decodeFile returns null when the file cannot be decoded, so a missing crop fails here
        // with a NullPointerException before the size checks.
        Bitmap bitmap = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(400, bitmap.getWidth());
        assertEquals(400, bitmap.getHeight());
    }

    @Test
    public void whiteListedTokenAsksTheClientToDropItsResources() throws Exception {
        MainActivity game = UnityHost.launch();
        UnityHost.bridge();
        // These parameters say the channel switches to squnion_one for resource version 20.0.0.
        sdkParam("RESOURCE_ONE_VERSION", "20.0.0");
        sdkParam("RESOURCE_ONE_CHANNEL", "squnion_one");
        // A record of resource version 2.x is not resource 20.x: the majors compared are "2" and "20".
        File record = new File(AppPackageInfo.getAppExternalFilesDirPath(), "AppVersionRecord.txt");
        // A record of "2.9.0" has major "2", not "20", so init must keep the channel "squnion".
        Files.write(record.toPath(), "2.9.0\n".getBytes());
        ResourceReplaceUtil.init(game.getApplication());
        assertEquals("squnion", XLSDK.getInstance().getCurrChannel());
        ResourceReplaceUtil.checkUserWhiteList(game, token(0));
        // Of the two tokens, only the one with version_user_flag 1 gets a reply, and its data
        // carries version_user_error "1".
        ResourceReplaceUtil.checkUserWhiteList(game, token(1));
        JSONObject reply = UnityHost.awaitUnity("OnSendSdkInfoToClient");
        assertEquals(0, reply.getInt("code"));
        assertEquals("1", new JSONObject(reply.getString("data")).getString("version_user_error"));
        // Once the client reports the resources gone, no more notices; the record now matches.
        ResourceReplaceUtil.completeDelResRecord(game);
        ResourceReplaceUtil.checkUserWhiteList(game, token(1));
        UnityHost.settle();
        assertEquals(0, UnityHost.count("OnSendSdkInfoToClient"));
        ResourceReplaceUtil.init(game.getApplication());
        assertEquals("squnion_one", XLSDK.getInstance().getCurrChannel());
    }

    @Test
    public void pixelCopierSavesTheFrameAsJpeg() throws Exception {
        MainActivity game = UnityHost.launch();
        // A texture-backed Surface gives the copier a real surface to read pixels from.
        final Surface surface = new Surface(new SurfaceTexture(false));
        // Unity's view with a live surface (Robolectric's SurfaceView has none).
        SurfaceView view = new SurfaceView(game) {
            @Override
            public SurfaceHolder getHolder() {
                // The proxy answers any SurfaceHolder call with that surface, which is what
                // getSurface has to return.
                return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                        new Class<?>[]{SurfaceHolder.class}, (p, m, a) -> surface);
            }
        };
        game.setContentView(view);
        // Idling the main looper runs the pending work from setContentView before the capture
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        File jpeg = new File(game.getCacheDir(), "frame.jpg");
        PixelCopier.captureAndSave(view, 0.5f, jpeg.getAbsolutePath());
        // Logged once written.
        UnityHost.waitFor(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UWA_AAR_PixelCopier")) {
                if (item.msg.equals("Image Saved to: " + jpeg.getAbsolutePath())) {
                    return true;
                }
            }
            return false;
        });
        assertTrue(jpeg.length() > 0);

        // A path in a missing folder is logged on the copier's thread, which then ends.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler is swapped to catch any exception thrown on the copier's thread.
        // finally restores it so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            PixelCopier.captureAndSave(view, 0.5f, new File(game.getCacheDir(), "missing/frame.jpg").getPath());
            // Waiting ends on either outcome, a crash or the logged save error, and the assertion
            // below then requires that no crash happened.
            UnityHost.waitFor(() -> crashes.size() > 0 || ShadowLog.getLogsForTag("UWA_AAR_PixelCopier").stream()
                    .anyMatch(item -> item.msg.startsWith("Image Save Error")));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertTrue(crashes.isEmpty());
    }

    @Test
    public void selectPictureCompletesWithTheSavedPictureOrFails() throws Exception {
        MainActivity game = UnityHost.launch();
        final List<String> results = new ArrayList<>();
        // Results are appended in order, so indexes 0, 1 and 2 match the three requests below.
        SelectPictureCallback callback = new SelectPictureCallback() {
            @Override
            public void complete(String path) {
                results.add(path);
            }

            @Override
            public void fail() {
                results.add("fail");
            }
        };
        SelectPictureActivity select = selectPicture(game, callback, image(game, "album.jpg"));
        select.findViewById(com.ralrovia.photoalbum.R.id.select_picture_confirm).performClick();
        assertEquals(1, results.size());
        // Confirming must hand back a non-empty .jpg file path and finish the activity.
        assertTrue(results.get(0).endsWith(".jpg") && new File(results.get(0)).length() > 0);
        assertTrue(select.isFinishing());

        select = selectPicture(game, callback, image(game, "album2.jpg"));
        select.findViewById(com.ralrovia.photoalbum.R.id.select_picture_cancel).performClick();
        assertEquals("fail", results.get(1));
        assertTrue(select.isFinishing());

        // Backing out of the picker fails the request too.
        SelectPictureActivity.showSelectPicture(game, callback);
        // The activity is built from the intent showSelectPicture started, so it carries whatever
        // the callback registration put into it.
        select = Robolectric.buildActivity(SelectPictureActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(select).receiveResult(shadowOf(select).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("fail", results.get(2));
        assertTrue(select.isFinishing());
    }

    @Test
    public void gsWelfareAppliesOnWelfareServersOnly() throws Exception {
        MainActivity game = UnityHost.launch();
        IGameStrategy s = UnityHost.bridge().currentStrategy;
        s._init();
        UnityHost.waitFor(() -> InitAllConfigInfo.getInstance().isInitConfigState());
        // Channel GS01 is set after the config has loaded, before any welfare request.
        XLSDK.getInstance().setChannel("GS01");
        // Unlimited quota: applied at once.
        assertTrue(GsWelfareUtil.requestGsWelfare(game, pay("901")));
        assertEquals("901", new JSONObject(UnityHost.awaitServer("/welfare/apply", 1).get(0)).getString("server_id"));
        // Limited quota: a dialog shows the quota; confirming applies.
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(GsWelfareUtil.requestGsWelfare(game, pay("902")));
        AlertDialog dialog = (AlertDialog) UnityHost.awaitDialog(before);
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("100"));
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The apply for 902 is posted only after the positive button is clicked, as the second
        // /welfare/apply body.
        assertEquals("902", new JSONObject(UnityHost.awaitServer("/welfare/apply", 2).get(1)).getString("server_id"));
        // Not a welfare server: the pay goes on, nothing applied.
        assertFalse(GsWelfareUtil.requestGsWelfare(game, pay("1")));
        // All three calls asked for welfare info, but only two of them applied.
        assertEquals(3, StubServers.received("/welfare/info").size());
        assertEquals(2, StubServers.received("/welfare/apply").size());
    }

    /** The player agrees to the privacy policy and the channel's init dialog reports success. */
    private static void initChannel() throws Exception {
        ((AlertDialog) UnityHost.awaitDialog(UnityHost.agreePrivacy())).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * awaitUnity takes the OnInit message it returns, so a zero count after settle means no second
     * OnInit was sent.
     */
    private static void assertOnInitOnce() throws Exception {
        JSONObject onInit = UnityHost.awaitUnity("OnInit");
        assertEquals(0, onInit.getInt("code"));
        JSONObject config = new JSONObject(onInit.getString("data"));
        assertEquals("1001", config.getString("appid"));
        assertEquals("1", config.getString("r_mz_pj"));
        UnityHost.settle();
        assertEquals(0, UnityHost.count("OnInit"));
    }

    /**
     * getDeclaredField only searches the owner's own class, so the field must be declared there
     * and not in a superclass.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Adds a key to the SDK parameters read from developer_config.properties. */
    @SuppressWarnings("unchecked")
    private static void sdkParam(String key, String value) throws Exception {
        // Reaches the private developInfo and then its params map. put adds a key or replaces an
        // existing one for the rest of the test.
        SDKParams params = (SDKParams) field(XLSDK.getInstance(), "developInfo");
        ((Map<String, String>) field(params, "params")).put(key, value);
    }

    /**
     * Builds the order info JSON, with the price in fen as a string; for example, order("CP1",
     * "600") is a 6-yuan order.
     */
    private static String order(String id, String fen) {
        return "{\"cpOrderId\":\"" + id + "\",\"produceId\":\"p6\",\"produceName\":\"Gems\","
                + "\"goodsNumber\":\"1\",\"price\":\"" + fen + "\"}";
    }

    private static List<JSONObject> awaitPurchases(String orderId, int n) throws Exception {
        // waitFor keeps polling while the lambda returns null. It returns the list once at least n
        // reports for the order exist.
        return UnityHost.waitFor(() -> purchases(orderId).size() >= n ? purchases(orderId) : null);
    }

    /** The purchase reports at the data URL for this order. */
    private static List<JSONObject> purchases(String orderId) throws Exception {
        // Filters the JSON bodies StubServers received at /data to those whose order_id equals the
        // id.
        return UnityHost.bodies("/data", "order_id", orderId);
    }

    /**
     * Returns the first report's price for the platform, or null, so a missing report shows up as
     * null in assertEquals.
     */
    private static String price(List<JSONObject> reports, String platform) {
        for (JSONObject jo : reports) {
            if (platform.equals(jo.optString("platform"))) {
                return jo.optString("price");
            }
        }
        return null;
    }

    private static int purchaseEvents() throws Exception {
        int n = 0;
        // Iterates a snapshot array of the events. Each event is [name, json], and every purchase
        // must carry currency_amount 1.
        for (String[] e : AppLog.events.toArray(new String[0][])) {
            if ("purchase".equals(e[0])) {
                assertEquals(1, new JSONObject(e[1]).getInt("currency_amount"));
                n++;
            }
        }
        return n;
    }

    private static File image(Activity activity, String name) throws Exception {
        // A 640×480 JPEG at quality 90 in the cache dir. It is not square, so a 400×400 crop can
        // be told apart from the original.
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void assertAlbum(Intent intent, int requestType, boolean crop, String reply) {
        assertEquals(AlbumActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(requestType, intent.getIntExtra(AlbumActivity.EXTRA_KEY_REQUEST_TYPE, -1));
        // The default is the opposite of the expected value, so a missing extra fails, as the -1
        // request-type default does.
        assertEquals(crop, intent.getBooleanExtra(AlbumActivity.EXTRA_KEY_CROP_IMAGE, !crop));
        assertEquals(reply, intent.getStringExtra(AlbumActivity.EXTRA_KEY_RETURN_FUNCTION_NAME));
    }

    /** The path in Unity's reply for this callback, code 0. */
    private static File reply(String method) throws Exception {
        // The reply must have code 0, and its data, a JSON string, holds the path.
        JSONObject reply = UnityHost.awaitUnity(method);
        assertEquals(0, reply.getInt("code"));
        return new File(new JSONObject(reply.getString("data")).getString("path"));
    }

    private static void assertSameFile(File expected, File actual) throws Exception {
        // The files must match byte for byte; a re-encoded copy would fail.
        assertTrue(Arrays.equals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(actual.toPath())));
    }

    private static String token(int versionUserFlag) {
        // extraData is itself a JSON string: token(1) gives
        // {"extraData":"{\"version_user_flag\":1}"}.
        return "{\"extraData\":\"{\\\"version_user_flag\\\":" + versionUserFlag + "}\"}";
    }

    /** Opens SelectPictureActivity as showSelectPicture does and picks the image in its album. */
    private static SelectPictureActivity selectPicture(Activity game, SelectPictureCallback callback, File image) {
        SelectPictureActivity.showSelectPicture(game, callback);
        SelectPictureActivity select = Robolectric.buildActivity(SelectPictureActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        // The activity has already started its picker for a result during setup; answering it with
        // the image leaves the confirm and cancel buttons to the caller.
        Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        return select;
    }

    private static PayParams pay(String serverId) {
        // A 30-yuan, single-item purchase by role r1. Only the server id changes between the
        // welfare cases.
        PayParams p = new PayParams();
        p.setRoleId("r1");
        p.setServerId(serverId);
        p.setGoodId("g30");
        p.setProductName("Gems");
        p.setBuyNum(1);
        p.setPrice(30f);
        return p;
    }
}
