package com.pelsarix.best3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.pelsarix.stubs.StubServers;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

/** Test helpers: the stand-in servers, the paused main looper and the messages Unity gets. */
public final class UnityHost {

    private UnityHost() {
    }

    public static void startServers() throws Exception {
        StubServers.start();
        UnityPlayer.messages.clear();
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
