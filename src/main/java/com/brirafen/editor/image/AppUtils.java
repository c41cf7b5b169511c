/*
 * Static helpers used by the screens: text checks, toasts, network state, sorted asset listings,
 * bitmap conversion and blur, PNG writing to the cache or external storage, media scanning, and
 * passing a saved file to other apps or to the wallpaper. The file helpers report failure by
 * returning null instead of throwing, so callers check the path.
 */
package com.brirafen.editor.image;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class AppUtils {

    public static boolean isNotBlank(String text) {
        // Null, empty and whitespace-only text count as blank; "  a " counts as filled.
        return text != null && text.trim().length() > 0;
    }

    public static boolean isTextViewFilled(TextView view) {
        // A null view counts as not filled.
        return view != null && isNotBlank(view.getText().toString());
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network, which gives false here.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The file names in assets/folder, sorted; empty when the folder can't be read. */
    public static ArrayList<String> listAssets(Context context, String folder) {
        ArrayList<String> names = new ArrayList<>();
        try {
            names.addAll(Arrays.asList(context.getAssets().list(folder)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sorting keeps positions stable across calls, which lets getAssetFileName map a stored
        // position back to the same name.
        Collections.sort(names);
        return names;
    }

    public static ArrayList<String> listFontAssets(Context context) {
        return listAssets(context, "fonts");
    }

    /** The name at position in assets/folder, or "" when there is none. */
    public static String getAssetFileName(Context context, String folder, int position) {
        ArrayList<String> names = listAssets(context, folder);
        // Positions out of range, including negative ones, give "".
        return position >= 0 && position < names.size() ? names.get(position) : "";
    }

    /** Draws the drawable at its bounds' size (at least 1 x 1). */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned, not drawn again.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Rect bounds = drawable.getBounds();
        // Unset bounds are 0 x 0, and createBitmap rejects a zero size, so each side is at least
        // 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(bounds.width(), 1),
                Math.max(bounds.height(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the bounds' top-left corner draws the drawable at the bitmap's origin even
        // when its bounds don't start at 0, 0.
        canvas.translate(-bounds.left, -bounds.top);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A copy of the bitmap scaled by scale and box-blurred over radius pixels, rows then columns.
     */
    public static Bitmap blurBitmap(Bitmap source, float scale, int radius) {
        // Rounded, with a floor of 1: a 1000 x 10 source at scale 0.05 becomes 50 x 1.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // First pass: each of height rows walks width pixels with step 1 and stride width. The
        // second pass swaps these, so each of width columns walks height pixels with step width.
        boxBlur(pixels, width, height, radius, 1, width);
        boxBlur(pixels, height, width, radius, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Averages each of lines lines of length pixels over 2 * radius + 1, clamped at the ends. */
    private static void boxBlur(int[] pixels, int length, int lines, int radius, int step, int stride) {
        int[] line = new int[length];
        // For radius 2, each output pixel averages 5 samples.
        int count = 2 * radius + 1;
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) {
                // The line is copied first because results are written back into pixels in place;
                // reading neighbours from pixels would mix in values that are already blurred.
                line[i] = pixels[l * stride + i * step];
            }
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int k = i - radius; k <= i + radius; k++) {
                    // Indexes past either end reuse the edge pixel, so pixels near a border are
                    // averaged with repeated copies of it.
                    int c = line[Math.min(length - 1, Math.max(0, k))];
                    // The unsigned shift keeps alpha in 0 to 255; a signed shift would go negative
                    // for alpha above 127.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                // Integer division truncates; with radius 0, count is 1 and every pixel stays the
                // same.
                pixels[l * stride + i * step] = (a / count) << 24 | (r / count) << 16
                        | (g / count) << 8 | b / count;
            }
        }
    }

    /** Writes the bitmap as a PNG file; the file's path, or null when it can't be written. */
    public static String writePng(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Saves into Pictures/<app name> on external storage; the path, or null on failure. */
    public static String saveBitmapToSdCard(Context context, Bitmap bitmap) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_PICTURES), context.getApplicationInfo()
                .loadLabel(context.getPackageManager()).toString());
        // The result of mkdirs is not checked; if the folder is missing, writePng fails and null
        // comes back.
        dir.mkdirs();
        // The millisecond timestamp keeps file names distinct, except for two saves in the same
        // millisecond, which write to the same file.
        return writePng(bitmap, new File(dir, "Image_" + System.currentTimeMillis() + ".png"));
    }

    public static void refreshFile(Context context, File file) {
        // Asks the media scanner to index the file so gallery apps list it; no MIME type or
        // callback is given.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    private static Uri fileUri(Context context, String path) {
        // The authority is the package name plus ".provider", and getUriForFile throws
        // IllegalArgumentException when the path is outside the folders that provider exposes.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider",
                new File(path));
    }

    public static void shareImage(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, fileUri(context, path));
        // Lets the receiving app read the content URI for this request.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Share image"));
    }

    public static void setImageAs(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setDataAndType(fileUri(context, path), "image/png");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "Set as"));
    }

    public static void setAsWallpaper(Context context, String path) {
        try {
            // If decoding or setBitmap throws, the catch skips the toast, so the toast appears
            // only after setBitmap returns.
            WallpaperManager.getInstance(context).setBitmap(BitmapFactory.decodeFile(path));
            showToast(context, "Wallpaper set");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
