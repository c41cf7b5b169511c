/*
 * Thin wrappers over android.util.Log at error and info levels, using the caller's tag.
 */
package com.brirafen.editor.image;

import android.util.Log;

public class DebugLog {
    public static void logError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }
}
