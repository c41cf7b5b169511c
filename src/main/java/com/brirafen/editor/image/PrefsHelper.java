/*
 * Reads and writes int settings in one private SharedPreferences file named "editor_prefs".
 */
package com.brirafen.editor.image;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("editor_prefs", Context.MODE_PRIVATE);
    }

    public static void putIntPref(Context context, String key, int value) {
        // apply writes to disk in the background, but a following getIntPref already sees the new
        // value.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getIntPref(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }
}
