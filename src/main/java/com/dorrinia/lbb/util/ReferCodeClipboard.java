package com.dorrinia.lbb.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * The refer code a player copied (from an invite) before opening the game. Android 10+ lets only the
 * focused app read the clipboard, so it is read when the game window gains focus and kept for JS.
 */
public final class ReferCodeClipboard {
    /**
     * volatile, so a read on another thread sees the latest write.
     */
    private static volatile String referCode = "";

    private ReferCodeClipboard() {
    }

    /** Reads the clipboard's text and keeps it as the refer code when there is any. */
    public static String readReferCode(Context context) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
            CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
            // Blank text keeps the earlier code. Only the first clip item is read, and it is
            // trimmed.
            if (text != null && text.toString().trim().length() > 0) {
                referCode = text.toString().trim();
            }
        } catch (Exception e) {
            // On any failure the code kept so far is returned.
            e.printStackTrace();
        }
        return referCode;
    }

    /** The kept refer code, "" when none was read. */
    public static String readReferCode() {
        return referCode;
    }
}
