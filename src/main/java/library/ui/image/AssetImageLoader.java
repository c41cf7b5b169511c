package library.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class AssetImageLoader {

    /**
     * Decodes assets/folder/name, or returns null when it is missing or not an image.
     */
    public static Bitmap loadBitmap(Context context, String name, String folder) {
        // The stream is closed by try-with-resources on every path, including a decode failure.
        try (InputStream in = context.getAssets().open(folder + "/" + name)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing file, gives null. decodeStream also gives null for
            // data that is not an image.
            return null;
        }
    }
}
