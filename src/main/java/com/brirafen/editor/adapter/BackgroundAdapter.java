package com.brirafen.editor.adapter;

import android.content.Context;
import android.widget.ImageView;

import library.ui.image.AssetImageLoader;

/**
 * Thumbnails of the background images in assets frame/, one per file name.
 */
public class BackgroundAdapter extends ImageListAdapter<String> {

    public BackgroundAdapter(Context context) {
        super(context);
    }

    @Override
    void showItem(ImageView view, String name) {
        // Decodes from assets on each call; name must be a file inside frame/.
        view.setImageBitmap(AssetImageLoader.loadBitmap(context, name, "frame"));
    }
}
