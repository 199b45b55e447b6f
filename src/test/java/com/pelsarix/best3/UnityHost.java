/*
 * Drives the app under Robolectric through its start-up, init and login flows, and resets
 * process-wide state between tests. launch starts StubServers, clears the messages Unity got and
 * brings MainActivity up; startInit, initGame and registerAndLogin each build on the one before,
 * waiting at each step for the next dialog, server request or Unity callback. All waiting goes
 * through waitFor, which idles the paused main looper between polls so that work posted from
 * background threads can run. finish must run after each test: it tears down the activity and the
 * servers, then resets singletons and static fields by reflection so the next launch starts clean.
 * The static game controller is the state shared by launch and finish.
 */
package com.pelsarix.best3;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.dratalix.union.channel.InnerChannelSdk;
import com.dratalix.union.core.SdkContext;
import com.dratalix.union.impl.pay.ResourceIds;
import com.dratalix.union.net.HostManager;
import com.dratalix.union.open.AppForegroundManager;
import com.dratalix.union.settings.AppConfig;
import com.mitanix.analytics.XlcwAnalytics;
import com.mitanix.best.NicePlayStrategy;
import com.mitanix.best.UnityPlayProxy;
import com.mitanix.best.oversea.api.unity.SendMsgUnity;
import com.mitanix.sdk.PluginFactory;
import com.mitanix.sdk.XLSDK;
import com.mitanix.sdk.channel.SQUnionGameSdk;
import com.mitanix.sdk.data.GameRoleInfo;
import com.mitanix.sdk.data.InitAllConfigInfo;
import com.mitanix.sdk.data.ReportBillingInfo;
import com.mitanix.sdk.plugin.XLAnalyticsPlugin;
import com.mitanix.sdk.plugin.XLPayPlugin;
import com.mitanix.sdk.plugin.XLPushPlugin;
import com.mitanix.sdk.plugin.XLSharePlugin;
import com.mitanix.sdk.plugin.XLUserPlugin;
import com.mitanix.best.oversea.api.unity.GameBridge;
import com.mitanix.best.oversea.api.unity.IGameStrategy;

import com.pelsarix.stubs.StubServers;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Test helpers: the stand-in servers, the paused main looper and the messages Unity gets. */
public final class UnityHost {

    private UnityHost() {
    }

    /**
     * Set by launch; finish drives it through pause, stop and destroy and then nulls it, so a
     * second finish skips the activity and only resets the rest.
     */
    static ActivityController<MainActivity> game;
    /**
     * Role JSON with the same server and role fields as PAY; serverId "1" is in
     * StubServers.SERVER_IDS but has no entry in WELFARE_QUOTA.
     */
    static final String ROLE = "{\"serverId\":\"1\",\"serverName\":\"S1\",\"roleId\":\"r1\","
            + "\"roleName\":\"Hero\",\"roleLevel\":\"3\",\"vipLevel\":\"0\"}";
    /**
     * The ROLE fields plus product fields; price 6.0 is a JSON number, while every other value is
     * a string.
     */
    static final String PAY = "{\"serverId\":\"1\",\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
            + "\"roleLevel\":\"3\",\"vipLevel\":\"0\",\"goodId\":\"g6\",\"productId\":\"p6\",\"productNumber\":\"1\","
            + "\"productName\":\"Gems\",\"productDesc\":\"60 gems\",\"price\":6.0,\"version\":\"1\"}";

    /**
     * StubServers.start returns at once when the servers are already running, so the messages are
     * cleared either way, and awaitUnity cannot match a message left from an earlier test.
     */
    public static void startServers() throws Exception {
        StubServers.start();
        UnityPlayer.messages.clear();
    }

    /** Starts the servers and the launcher activity, as the app starts; returns the activity. */
    public static MainActivity launch() throws Exception {
        startServers();
        // setup() runs create, start, postCreate, resume and visible in order, so the activity is
        // resumed and showing when it is returned.
        game = Robolectric.buildActivity(MainActivity.class).setup();
        return game.get();
    }

    /** Destroys the launcher activity (its union listener goes with it) and stops the servers. */
    public static void finish() throws Exception {
        if (game != null) {
            game.pause().stop().destroy();
            game = null;
        }
        StubServers.stop();
        // A new process starts in the foreground; the kept manager saw this activity pause last.
        Field foreground = AppForegroundManager.class.getDeclaredField("foreground");
        foreground.setAccessible(true);
        foreground.setBoolean(AppForegroundManager.getInstance(), true);
        // FileProvider keeps each authority's roots, made from this test's data folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The eagerly made singletons get a new one's values (the app's start sets theirs again).
        for (Object kept : new Object[]{SdkContext.getInstance(), XlcwAnalytics.getInstance()}) {
            // Needs a no-argument constructor; without one, getDeclaredConstructor throws
            // NoSuchMethodException and finish fails.
            Constructor<?> make = kept.getClass().getDeclaredConstructor();
            make.setAccessible(true);
            Object fresh = make.newInstance();
            // Only non-static, non-final fields are copied, so the kept object stays the same
            // instance that other code holds, while its values become a new instance's; static
            // fields of these two classes, the instance included, are left as they are.
            for (Field f : kept.getClass().getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(kept, f.get(fresh));
                }
            }
        }
        for (Class<?> c : KEPT_STATE) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Only static, non-final reference fields other than String are nulled;
                // primitives, Strings and final fields keep their values.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive() && f.getType() != String.class) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /**
     * The classes whose static objects (lazy singletons, Unity's handles, loaded settings) are
     * dropped after each test, as a new process would start without them.
     */
    private static final Class<?>[] KEPT_STATE = {XLSDK.class, PluginFactory.class, NicePlayStrategy.class,
            UnityPlayProxy.class, InitAllConfigInfo.class, ReportBillingInfo.class, GameRoleInfo.class,
            XLUserPlugin.class, XLPayPlugin.class, XLAnalyticsPlugin.class, XLPushPlugin.class, XLSharePlugin.class,
            SQUnionGameSdk.class, SendMsgUnity.class, InnerChannelSdk.class, HostManager.class, AppConfig.class,
            UnityPlayer.class};

    /** Unity's bridge after launch: the strategy and GameUtility as the game gets them. */
    public static GameBridge bridge() {
        // Makes a new bridge on each call; callers reach the strategy through its currentStrategy
        // field, as startInit does.
        GameBridge bridge = new GameBridge("xlcw");
        bridge._setStrategy("cn");
        return bridge;
    }

    /** The player agrees to the privacy policy shown at the start; returns its closed dialog. */
    public static Dialog agreePrivacy() throws Exception {
        // Passing null accepts any showing dialog, so this expects the privacy dialog to be the
        // newest one when it is called.
        Dialog privacy = awaitDialog(null);
        privacy.findViewById(com.mitanix.privacypolicy.R.id.privacy_policy_agree).performClick();
        return privacy;
    }

    /** Launch, Unity's _init, privacy agreed, the union's server init: returns the channel's init dialog. */
    public static AlertDialog startInit() throws Exception {
        launch();
        // The order is launch, then _init, then the privacy click. The channel's init dialog is
        // whichever dialog shows after the privacy dialog, so the privacy dialog is passed as
        // previous.
        bridge().currentStrategy._init();
        // Throws ClassCastException if the next dialog is not an AlertDialog.
        return (AlertDialog) awaitDialog(agreePrivacy());
    }

    /** startInit, then the channel's init succeeds: returns the strategy after OnInit 0. */
    public static IGameStrategy initGame() throws Exception {
        // Clicking the positive button makes the channel's init succeed; any OnInit code other
        // than 0 fails the test with an AssertionError.
        startInit().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        if (awaitUnity("OnInit").getInt("code") != 0) {
            throw new AssertionError("OnInit failed");
        }
        // Returns NicePlayStrategy's instance, not the bridge's currentStrategy.
        return NicePlayStrategy.getInstance();
    }

    /** Registers the account in the channel's login dialog, logs in with it; returns OnLogin. */
    public static JSONObject registerAndLogin(IGameStrategy strategy, String account, String password) throws Exception {
        // Taken before _login so that awaitDialog waits for a new dialog instead of returning one
        // that is already showing.
        Dialog before = ShadowDialog.getLatestDialog();
        strategy._login();
        Dialog login = awaitDialog(before);
        fillLogin(login, account, password);
        // Counts the register requests already recorded, which persist while the servers run, so
        // the wait below ends only on this click's request; with 2 earlier registrations it waits
        // for 3.
        int registered = StubServers.received("/union/channel/register.do").size();
        login.findViewById(ResourceIds.getId("btn_reg")).performClick();
        awaitServer("/union/channel/register.do", registered + 1);
        // Login is clicked only after StubServers has received the register request.
        login.findViewById(ResourceIds.getId("btn_login")).performClick();
        // Returns the first kept OnLogin message, whatever its result; callers check its code.
        return awaitUnity("OnLogin");
    }

    public static void fillLogin(Dialog login, String account, String password) {
        ((EditText) login.findViewById(ResourceIds.getId("edit_account"))).setText(account);
        ((EditText) login.findViewById(ResourceIds.getId("edit_password"))).setText(password);
    }

    /** Idles the main looper, letting background work land, until the condition holds (10 s at most). */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        // The deadline is 10000 ms from the first call.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs whatever has been posted to the paused main looper since the last
            // poll; without it, callbacks posted from background threads would never run.
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            // A value counts when it is neither null nor Boolean.FALSE, so a Callable<Boolean>
            // acts as a plain condition while other types return their value; awaitServer relies
            // on this by returning null until enough bodies have arrived.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            // The deadline is checked after the condition, so a condition that holds on the last
            // poll still succeeds; the worst case is about 10 s plus one idle and one poll.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // The 20 ms pause gives background threads time to progress between idles.
            Thread.sleep(20);
        }
    }

    /** The first message Unity got for this callback (e.g. "OnInit") that is still kept, removed. */
    public static JSONObject awaitUnity(final String method) throws Exception {
        return waitFor(() -> {
            // Locks the list while iterating and removing, since messages may be added from other
            // threads meanwhile.
            synchronized (UnityPlayer.messages) {
                for (String[] m : UnityPlayer.messages) {
                    // m[2] holds the message's JSON text; an entry that is not JSON throws
                    // JSONException, which waitFor passes on, so the wait fails.
                    JSONObject json = new JSONObject(m[2]);
                    if (method.equals(json.optString("method"))) {
                        // Removing inside the loop works only because the method returns at once.
                        // The consumed message cannot match a later call, so awaiting OnInit twice
                        // needs two messages.
                        UnityPlayer.messages.remove(m);
                        return json;
                    }
                }
            }
            return null;
        });
    }

    /** How many messages for this callback Unity got that are still kept. */
    public static int count(String method) throws Exception {
        int n = 0;
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                // Counts without removing, unlike awaitUnity.
                n += method.equals(new JSONObject(m[2]).optString("method")) ? 1 : 0;
            }
        }
        return n;
    }

    /** Lets background work and the main looper run for a while. */
    public static void settle() throws Exception {
        // 15 rounds of idle plus 20 ms give at least about 300 ms, with no condition to end early.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The JSON bodies a server path got whose field has this value. */
    public static List<JSONObject> bodies(String path, String key, String value) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        // Every body is parsed as JSON, so a path that received form text throws JSONException. A
        // missing key gives "" from optString, which matches only value "".
        for (String body : StubServers.received(path)) {
            JSONObject jo = new JSONObject(body);
            if (value.equals(jo.optString(key))) {
                out.add(jo);
            }
        }
        return out;
    }

    /** The first of those bodies, once one arrived. */
    public static JSONObject awaitBody(String path, String key, String value) throws Exception {
        // findFirst gives the earliest recorded matching body; orElse(null) keeps waitFor polling
        // until one arrives.
        return waitFor(() -> bodies(path, key, value).stream().findFirst().orElse(null));
    }

    /** The bodies a server path got, once at least `count` arrived. */
    public static List<String> awaitServer(final String path, final int count) throws Exception {
        return waitFor(() -> {
            List<String> got = StubServers.received(path);
            // Returns all bodies received so far, which may be more than count.
            return got.size() >= count ? got : null;
        });
    }

    /** The newest dialog on screen, once one other than `previous` shows. */
    public static Dialog awaitDialog(final Dialog previous) throws Exception {
        return waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Compares by identity with previous; the isShowing check keeps the wait going while
            // the newest dialog is dismissed.
            return d != null && d != previous && d.isShowing() ? d : null;
        });
    }
}
