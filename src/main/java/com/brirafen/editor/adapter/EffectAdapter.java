/*
 * Fills each thumbnail from the effect's drawable resource id, using ImageListAdapter's shared
 * square cell.
 */
package com.brirafen.editor.adapter;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows the drawable of each effect.
 */
public class EffectAdapter extends ImageListAdapter<EffectItem> {

    public EffectAdapter(Context context) {
        super(context);
    }

    @Override
    void showItem(ImageView view, EffectItem item) {
        view.setImageResource(item.resId);
    }
}
