/*
 * Puts plain text on the system clipboard, replacing whatever was there; label is the clip's
 * description, not its content.
 */
package com.mitanix.tools.data;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板工具类
 */
public class ClipBoardUtils {

    public static void setPrimaryClip(Context context, String label, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(label, text));
    }
}
