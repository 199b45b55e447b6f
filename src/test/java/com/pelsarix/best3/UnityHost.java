package com.pelsarix.best3;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.dratalix.union.channel.InnerChannelSdk;
import com.dratalix.union.impl.pay.ResourceIds;
import com.dratalix.union.net.HostManager;
import com.dratalix.union.open.AppForegroundManager;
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

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helpers: the stand-in servers, the paused main looper and the messages Unity gets. */
public final class UnityHost {

    private UnityHost() {
    }

    static ActivityController<MainActivity> game;

    public static void startServers() throws Exception {
        StubServers.start();
        UnityPlayer.messages.clear();
    }

    /** Starts the servers and the launcher activity, as the app starts; returns the activity. */
    public static MainActivity launch() throws Exception {
        startServers();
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
        for (Class<?> c : SINGLETONS) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c && Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** The lazily made singletons, dropped after each test as a new process would start without them. */
    private static final Class<?>[] SINGLETONS = {XLSDK.class, PluginFactory.class, NicePlayStrategy.class,
            UnityPlayProxy.class, InitAllConfigInfo.class, ReportBillingInfo.class, GameRoleInfo.class,
            XLUserPlugin.class, XLPayPlugin.class, XLAnalyticsPlugin.class, XLPushPlugin.class, XLSharePlugin.class,
            SQUnionGameSdk.class, SendMsgUnity.class, InnerChannelSdk.class, HostManager.class};

    /** Launch, Unity's bridge and _init, privacy agreed: returns the channel's init dialog. */
    public static AlertDialog startInit() throws Exception {
        launch();
        GameBridge bridge = new GameBridge("xlcw");
        bridge._setStrategy("cn");
        bridge.currentStrategy._init();
        Dialog privacy = awaitDialog(null);
        privacy.findViewById(com.mitanix.privacypolicy.R.id.privacy_policy_agree).performClick();
        return (AlertDialog) awaitDialog(privacy);
    }

    /** startInit, then the channel's init succeeds: returns the strategy after OnInit 0. */
    public static IGameStrategy initGame() throws Exception {
        startInit().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        if (awaitUnity("OnInit").getInt("code") != 0) {
            throw new AssertionError("OnInit failed");
        }
        return NicePlayStrategy.getInstance();
    }

    /** Registers the account in the channel's login dialog, logs in with it; returns OnLogin. */
    public static JSONObject registerAndLogin(IGameStrategy strategy, String account, String password) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        strategy._login();
        Dialog login = awaitDialog(before);
        fillLogin(login, account, password);
        int registered = StubServers.received("/union/channel/register.do").size();
        login.findViewById(ResourceIds.getId("btn_reg")).performClick();
        awaitServer("/union/channel/register.do", registered + 1);
        login.findViewById(ResourceIds.getId("btn_login")).performClick();
        return awaitUnity("OnLogin");
    }

    public static void fillLogin(Dialog login, String account, String password) {
        ((EditText) login.findViewById(ResourceIds.getId("edit_account"))).setText(account);
        ((EditText) login.findViewById(ResourceIds.getId("edit_password"))).setText(password);
    }

    /** Idles the main looper, letting background work land, until the condition holds (10 s at most). */
    public static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The first message Unity got for this callback (e.g. "OnInit") that is still kept, removed. */
    public static JSONObject awaitUnity(final String method) throws Exception {
        return waitFor(() -> {
            synchronized (UnityPlayer.messages) {
                for (String[] m : UnityPlayer.messages) {
                    JSONObject json = new JSONObject(m[2]);
                    if (method.equals(json.optString("method"))) {
                        UnityPlayer.messages.remove(m);
                        return json;
                    }
                }
            }
            return null;
        });
    }

    /** The bodies a server path got, once at least `count` arrived. */
    public static List<String> awaitServer(final String path, final int count) throws Exception {
        return waitFor(() -> {
            List<String> got = StubServers.received(path);
            return got.size() >= count ? got : null;
        });
    }

    /** The newest dialog on screen, once one other than `previous` shows. */
    public static Dialog awaitDialog(final Dialog previous) throws Exception {
        return waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != previous && d.isShowing() ? d : null;
        });
    }
}
