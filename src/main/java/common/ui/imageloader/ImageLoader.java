package common.ui.imageloader;

import android.content.Context;
import android.widget.ImageView;

import library.ui.image.AssetImageLoader;

/**
 * Shows an image of the assets in an ImageView.
 */
public class ImageLoader {
    private Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    // shows assets/<folder>/<name> in the view
    public void loadImage(String name, ImageView view, String folder) {
        // A missing or undecodable asset gives null, which clears the view's image.
        view.setImageBitmap(AssetImageLoader.loadBitmap(context, name, folder));
    }
}
