package com.brirafen.editor.image;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {
    // the font of that name in assets/fonts
    public static Typeface loadNamedFont(Context context, String name) {
        // name is relative to fonts/, as listFontAssets returns it.
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
    }
}
