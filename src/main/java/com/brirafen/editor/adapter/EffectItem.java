/*
 * A name paired with the drawable resource id shown in the effect list.
 */
package com.brirafen.editor.adapter;

public class EffectItem {
    public final String name;
    public final int resId;

    public EffectItem(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }
}
