/*
 * Plays one full session through UnityHost: launch and _init with the privacy and channel dialogs,
 * then account registration and login, entering the game with a role, and paying in the channel's
 * pay dialog. Each step waits for its outcome, a Unity reply, a server request or a new dialog,
 * before the next one starts.
 */
package com.pelsarix.best3;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.dratalix.union.impl.pay.ResourceIds;
import com.mitanix.best.oversea.api.unity.IGameStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The example session: Unity's part and a player's taps, from the launcher activity to a paid
 * order, against the stand-in servers. Every UnitySendMessage is printed by the Unity stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSessionExample {

    @Test
    public void playOneSession() throws Exception {
        // The launcher activity, Unity's bridge and _init; the player agrees to the privacy policy
        // and the channel's init dialog reports success: OnInit 0.
        IGameStrategy game = UnityHost.initGame();

        // Register an account in the channel's login dialog, then log in with it: OnLogin 0.
        assertEquals(0, UnityHost.registerAndLogin(game, "player1", "secret1").getInt("code"));

        // Enter the game with a role, then buy an item and pay in the channel's pay dialog: OnPay 0.
        game._startGame(UnityHost.ROLE);
        // The role report has to reach the server before paying, so the pay starts from a fully
        // entered game.
        UnityHost.awaitServer("/union/api/user/roleReport.do", 1);
        // The dialog showing now is remembered so that awaitDialog returns the pay dialog opened
        // by _pay, not this one.
        Dialog login = ShadowDialog.getLatestDialog();
        game._pay(UnityHost.PAY);
        UnityHost.awaitDialog(login).findViewById(ResourceIds.getId("btn_pay")).performClick();
        assertEquals(0, UnityHost.awaitUnity("OnPay").getInt("code"));
        // Finished inside the test because this class has no tearDown.
        UnityHost.finish();
    }
}
