package com.pelsarix.best3;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.dratalix.union.impl.pay.ResourceIds;
import com.mitanix.best.oversea.api.unity.GameBridge;
import com.mitanix.best.oversea.api.unity.IGameStrategy;
import com.pelsarix.stubs.StubServers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example session: Unity's part and a player's taps, from the launcher activity to a paid
 * order, against the stand-in servers. Every UnitySendMessage is printed by the Unity stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSessionExample {

    @Test
    public void playOneSession() throws Exception {
        UnityHost.startServers();
        Robolectric.buildActivity(MainActivity.class).setup();

        // Unity's part: the bridge, its strategy, and the SDK's init.
        GameBridge bridge = new GameBridge("xlcw");
        bridge._setStrategy("cn");
        IGameStrategy game = bridge.currentStrategy;
        game._init();

        // The player agrees to the privacy policy; the channel's init dialog reports success.
        Dialog privacy = UnityHost.awaitDialog(null);
        privacy.findViewById(com.mitanix.privacypolicy.R.id.privacy_policy_agree).performClick();
        AlertDialog init = (AlertDialog) UnityHost.awaitDialog(privacy);
        init.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        JSONObject onInit = UnityHost.awaitUnity("OnInit");
        assertEquals(0, onInit.getInt("code"));

        // Register an account, then log in with it.
        game._login();
        Dialog login = UnityHost.awaitDialog(init);
        ((EditText) login.findViewById(ResourceIds.getId("edit_account"))).setText("player1");
        ((EditText) login.findViewById(ResourceIds.getId("edit_password"))).setText("secret1");
        login.findViewById(ResourceIds.getId("btn_reg")).performClick();
        UnityHost.awaitServer("/union/channel/register.do", 1);
        login.findViewById(ResourceIds.getId("btn_login")).performClick();
        JSONObject onLogin = UnityHost.awaitUnity("OnLogin");
        assertEquals(0, onLogin.getInt("code"));

        // Enter the game with a role, then buy an item and pay in the channel's pay dialog.
        game._startGame("{\"serverId\":\"1\",\"serverName\":\"S1\",\"roleId\":\"r1\","
                + "\"roleName\":\"Hero\",\"roleLevel\":\"3\",\"vipLevel\":\"0\"}");
        UnityHost.awaitServer("/union/api/user/roleReport.do", 1);
        game._pay("{\"serverId\":\"1\",\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
                + "\"roleLevel\":\"3\",\"vipLevel\":\"0\",\"goodId\":\"g6\",\"productId\":\"p6\","
                + "\"productNumber\":\"1\",\"productName\":\"Gems\",\"productDesc\":\"60 gems\","
                + "\"price\":6.0,\"version\":\"1\"}");
        Dialog pay = UnityHost.awaitDialog(login);
        pay.findViewById(ResourceIds.getId("btn_pay")).performClick();
        JSONObject onPay = UnityHost.awaitUnity("OnPay");
        assertEquals(0, onPay.getInt("code"));
        StubServers.stop();
    }
}
