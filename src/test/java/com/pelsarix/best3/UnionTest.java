/*
 * Exercises the union SDK path that the game strategy calls: init, register and login, token
 * verify, logout and switch, pay, role start with socket authentication, a pushed kick, exit and
 * inner-channel calls. Each test starts from UnityHost.initGame and drives the channel dialogs by
 * clicking views looked up through ResourceIds. It then waits for Unity messages, request bodies
 * recorded by StubServers, or log lines. Shared singletons such as SdkContext, GameRoleInfo and
 * SocketManager are read directly to check the state each step leaves behind.
 */
package com.pelsarix.best3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.bytedance.applog.AppLog;
import com.dratalix.union.channel.InnerChannelSdk;
import com.dratalix.union.core.SdkContext;
import com.dratalix.union.impl.pay.ResourceIds;
import com.dratalix.union.net.HostManager;
import com.dratalix.union.net.SocketManager;
import com.mitanix.best.oversea.api.unity.IGameStrategy;
import com.mitanix.sdk.data.GameRoleInfo;
import com.pelsarix.stubs.StubServers;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The union SDK core, driven as Unity drives the strategy and as a player taps the
 * inner channel's dialogs, against the stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public class UnionTest {

    @After
    public void tearDown() throws Exception {
        UnityHost.finish();
    }

    @Test
    public void initSuccessSendsOnInit0AfterTheServerInit() throws Exception {
        IGameStrategy game = UnityHost.initGame();
        // A single sdkInit body shows init ran once and names appId 3001; function type 3 must
        // then be supported.
        List<String> sdkInit = StubServers.received("/union/api/user/sdkInit.do");
        assertEquals(1, sdkInit.size());
        assertTrue(sdkInit.get(0).contains("appId=3001"));
        assertTrue(game._checkFuncSupport(3));
    }

    @Test
    public void initFailureFromTheChannelDialogSendsOnInit1() throws Exception {
        // The negative button of the channel's init dialog fails init; the game gets code 1 with
        // A190 as data.
        UnityHost.startInit().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        JSONObject onInit = UnityHost.awaitUnity("OnInit");
        assertEquals(1, onInit.getInt("code"));
        assertEquals("A190", onInit.getString("data"));
    }

    @Test
    public void registerThenLoginSendsOnLogin0WithTheUnionToken() throws Exception {
        IGameStrategy game = UnityHost.initGame();
        JSONObject onLogin = UnityHost.registerAndLogin(game, "player1", "secret1");
        assertEquals(0, onLogin.getInt("code"));
        // The login data holds token as a JSON string, parsed again for sdk_appId and the union
        // token; the same string is stored on GameRoleInfo as the channel token.
        JSONObject data = new JSONObject(onLogin.getString("data"));
        JSONObject token = new JSONObject(data.getString("token"));
        assertEquals("3001", token.getString("sdk_appId"));
        assertEquals(SdkContext.getInstance().getLoginResult().getToken(), token.getString("token"));
        assertEquals("player1", SdkContext.getInstance().getLoginResult().getChannelUserId());
        assertEquals(data.getString("token"), GameRoleInfo.getInstance().getChannelSdkToken());
    }

    @Test
    public void wrongPasswordAndTheFailButtonSendOnLogin1() throws Exception {
        IGameStrategy game = UnityHost.initGame();
        Dialog before = ShadowDialog.getLatestDialog();
        game._login();
        Dialog login = UnityHost.awaitDialog(before);
        UnityHost.fillLogin(login, "player2", "secret2");
        login.findViewById(ResourceIds.getId("btn_reg")).performClick();
        // The first click registers; waiting for the register request keeps the wrong-password
        // login from racing it.
        UnityHost.awaitServer("/union/channel/register.do", 1);
        UnityHost.fillLogin(login, "player2", "wrong");
        login.findViewById(ResourceIds.getId("btn_login")).performClick();
        JSONObject wrong = UnityHost.awaitUnity("OnLogin");
        assertEquals(1, wrong.getInt("code"));
        assertEquals("登陆失败", new JSONObject(wrong.getString("data")).getString("msg"));
        // A failed login leaves the dialog open for another try.
        assertTrue(login.isShowing());

        // The fail button gives up: it sends another code 1 and closes the dialog.
        login.findViewById(ResourceIds.getId("btn_login_fail")).performClick();
        assertEquals(1, UnityHost.awaitUnity("OnLogin").getInt("code"));
        UnityHost.waitFor(() -> !login.isShowing());
    }

    @Test
    public void againOnLoginReplaysTheStoredLoginOrFailsBeforeAny() throws Exception {
        IGameStrategy game = UnityHost.initGame();
        // Before any login the replay answers code 1 with No login data; after one it resends the
        // same data string the first OnLogin carried.
        game._againOnLogin();
        JSONObject before = UnityHost.awaitUnity("OnLogin");
        assertEquals(1, before.getInt("code"));
        assertEquals("No login data", new JSONObject(before.getString("data")).getString("msg"));

        JSONObject onLogin = UnityHost.registerAndLogin(game, "player3", "secret3");
        game._againOnLogin();
        JSONObject again = UnityHost.awaitUnity("OnLogin");
        assertEquals(0, again.getInt("code"));
        assertEquals(onLogin.getString("data"), again.getString("data"));
    }

    @Test
    public void tokenVerifyKeepsTheIdsAndTracksRegisterOnceAndEachLogin() throws Exception {
        IGameStrategy game = UnityHost.initGame();
        AppLog.events.clear();
        String verified = "{\"isSuccess\":true,\"isNewAccount\":true,\"sdkid\":\"sdk9\",\"token\":\"tk9\","
                + "\"openid\":\"open9\",\"accId\":\"acc9\"}";
        // The same verified reply is given twice: the register event must be tracked once in
        // AppLog.events, while a login reaches /behavior for each call.
        game._tokenVerify(verified);
        game._tokenVerify(verified);
        assertEquals("sdk9", GameRoleInfo.getInstance().getChannelSdkId());
        assertEquals("open9", GameRoleInfo.getInstance().getPlatformOpenId());

        int registers = 0;
        synchronized (AppLog.events) {
            for (String[] e : AppLog.events) {
                registers += "register".equals(e[0]) ? 1 : 0;
            }
        }
        assertEquals(1, registers);
        // Waits until at least the expected counts arrive, then checks exact counts, so any extra
        // report fails the test.
        UnityHost.waitFor(() -> UnityHost.bodies("/behavior", "event", "login").size() >= 2 && UnityHost.bodies("/behavior", "event", "register").size() >= 1);
        assertEquals(1, UnityHost.bodies("/behavior", "event", "register").size());
        assertEquals(2, UnityHost.bodies("/behavior", "event", "login").size());
    }

    @Test
    public void logoutSendsOnLogoutAndForgetsTheUser() throws Exception {
        IGameStrategy game = UnityHost.initGame();
        UnityHost.registerAndLogin(game, "player4", "secret4");
        game._logout();
        assertEquals(0, UnityHost.awaitUnity("OnLogout").getInt("code"));
        // Logout leaves no login result behind.
        assertNull(SdkContext.getInstance().getLoginResult());
    }

    /**
     * _switchUser is a logout in this program (SQUnionGameSdk.switchAccount); the channel's
     * switch-mode login dialog is what reports the new account.
     */
    @Test
    public void switchModeLoginSendsOnSwitchAccount() throws Exception {
        IGameStrategy game = UnityHost.initGame();
        UnityHost.registerAndLogin(game, "player5", "secret5");
        game._switchUser();
        assertEquals(0, UnityHost.awaitUnity("OnLogout").getInt("code"));

        Dialog before = ShadowDialog.getLatestDialog();
        // switchLogin opens the channel's login dialog in switch mode, which hides the register
        // button; a login there reports OnSwitchAccount.
        InnerChannelSdk.getInstance().switchLogin();
        Dialog login = UnityHost.awaitDialog(before);
        assertEquals(View.GONE, login.findViewById(ResourceIds.getId("btn_reg")).getVisibility());
        UnityHost.fillLogin(login, "player5", "secret5");
        login.findViewById(ResourceIds.getId("btn_login")).performClick();
        assertEquals(0, UnityHost.awaitUnity("OnSwitchAccount").getInt("code"));
        assertEquals("player5", SdkContext.getInstance().getLoginResult().getChannelUserId());
    }

    @Test
    public void payInTheChannelDialogSendsOnPay0() throws Exception {
        IGameStrategy game = UnityHost.initGame();
        UnityHost.registerAndLogin(game, "player6", "secret6");
        Dialog pay = openPay(game);
        pay.findViewById(ResourceIds.getId("btn_pay")).performClick();
        // The tap closes the dialog, so one order is placed.
        UnityHost.waitFor(() -> !pay.isShowing());
        assertEquals(0, UnityHost.awaitUnity("OnPay").getInt("code"));
        assertEquals(1, StubServers.received("/union/channel/order.do").size());
        // userId=100001 appears in the order body here, as it does in the role report and the
        // socket auth.
        assertTrue(StubServers.received("/union/api/order/placeOrder.do").get(0).contains("userId=100001"));
        // The recharge request is awaited rather than read at once, as it may arrive after OnPay.
        UnityHost.awaitServer("/union/channel/recharge.do", 1);
    }

    @Test
    public void payFailAndCancelSendOnPay1() throws Exception {
        IGameStrategy game = UnityHost.initGame();
        UnityHost.registerAndLogin(game, "player7", "secret7");
        Dialog fail = openPay(game);
        fail.findViewById(ResourceIds.getId("btn_pay_fail")).performClick();
        assertEquals(1, UnityHost.awaitUnity("OnPay").getInt("code"));
        UnityHost.waitFor(() -> !fail.isShowing());

        Dialog cancel = openPay(game);
        cancel.findViewById(ResourceIds.getId("btn_pay_cancel")).performClick();
        assertEquals(1, UnityHost.awaitUnity("OnPay").getInt("code"));
        // Neither fail nor cancel places a channel order.
        assertTrue(StubServers.received("/union/channel/order.do").isEmpty());
    }

    @Test
    public void startGameReportsTheRoleAndAuthenticatesTheSocket() throws Exception {
        IGameStrategy game = UnityHost.initGame();
        UnityHost.registerAndLogin(game, "player8", "secret8");
        // A decimal amount is kept as its whole part.
        game._startGame(UnityHost.ROLE.replace("}", ",\"roleTotalAmount\":\"648.5\"}"));
        assertEquals(648, GameRoleInfo.getInstance().getRoleTotalAmount());
        String report = UnityHost.awaitServer("/union/api/user/roleReport.do", 1).get(0);
        assertTrue(report.contains("opType=1"));
        assertTrue(report.contains("userId=100001"));
        assertTrue(report.contains("roleId=r1"));
        // Recorded socket frames are kept under ws:; the first is the auth command 10000, whose
        // data names the user.
        String auth = UnityHost.awaitServer("ws:", 1).get(0);
        JSONObject cmd = new JSONObject(auth);
        assertEquals("10000", cmd.getString("cmd"));
        assertEquals("100001", new JSONObject(cmd.getString("data")).getString("userId"));
        // The socket counts as authenticated only once its private flag is set.
        UnityHost.waitFor(UnionTest::socketAuthenticated);
    }

    @Test
    public void pushedKickShowsTheDialogThenLogsOut() throws Exception {
        IGameStrategy game = UnityHost.initGame();
        // The kick is pushed only after the socket is authenticated, and pushKick must report one
        // receiver; the login survives until the dialog's button is pressed, which logs out and
        // drops authentication.
        UnityHost.registerAndLogin(game, "player9", "secret9");
        game._startGame(UnityHost.ROLE);
        UnityHost.waitFor(UnionTest::socketAuthenticated);
        Dialog before = ShadowDialog.getLatestDialog();
        assertEquals(1, StubServers.pushKick("logged in elsewhere"));
        AlertDialog kick = (AlertDialog) UnityHost.awaitDialog(before);
        assertEquals("logged in elsewhere", shadowOf(kick).getMessage().toString());
        assertNotNull(SdkContext.getInstance().getLoginResult());
        kick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, UnityHost.awaitUnity("OnLogout").getInt("code"));
        assertNull(SdkContext.getInstance().getLoginResult());
        assertFalse(socketAuthenticated());
    }

    @Test
    public void exitDialogCancelledIsAFailedExit() throws Exception {
        IGameStrategy game = UnityHost.initGame();
        Dialog before = ShadowDialog.getLatestDialog();
        // _exitDialog returns true and shows the exit dialog; its negative button makes the SDK
        // log Exit Failed.
        assertTrue(game._exitDialog());
        AlertDialog exit = (AlertDialog) UnityHost.awaitDialog(before);
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        UnityHost.waitFor(() -> logged("SQUnionGameSdk", "Exit Failed"));
    }

    @Test
    public void callFunctionReachesTheInnerChannel() throws Exception {
        // Only the log line shows the call reached the inner channel.
        UnityHost.initGame()._callFunction(7);
        assertTrue(logged("SQUnionSDK", "callFunction type:7"));
    }

    /** An API URL that answers 404: the order fails, and the union logs the HTTP status. */
    @Test
    public void payAgainstAMissingApiSendsOnPay1AndLogsTheHttpStatus() throws Exception {
        IGameStrategy game = UnityHost.initGame();
        UnityHost.registerAndLogin(game, "player10", "secret10");
        // Pointing the API host at a path the server does not serve makes the order request get
        // 404.
        HostManager.getInstance().setApiUrl(StubServers.BASE + "/union/gone");
        game._pay(UnityHost.PAY);
        assertEquals(1, UnityHost.awaitUnity("OnPay").getInt("code"));
        assertTrue(logged("SQUnionGameSdk", "Pay Failed msg : 网络请求失败(httpCode:404)"));
    }

    /**
     * Returns the pay dialog that _pay opens for the test payment; comparing with the latest
     * dialog before the call makes sure a new one is returned.
     */
    private static Dialog openPay(IGameStrategy game) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        game._pay(UnityHost.PAY);
        return UnityHost.awaitDialog(before);
    }

    /**
     * Reads SocketManager's private authenticated flag by reflection; a renamed field throws
     * NoSuchFieldException and fails the caller.
     */
    private static boolean socketAuthenticated() throws Exception {
        Field f = SocketManager.class.getDeclaredField("authenticated");
        f.setAccessible(true);
        return f.getBoolean(SocketManager.getInstance());
    }

    /**
     * Scans only the lines logged under tag and matches by substring, so a message with added text
     * still counts.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
