package com.brirafen.editor.image;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * The path of a file: URI; for any other URI the stream is copied into a cache file, whose
     * path is returned. Null when the stream can't be read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // A file: URI is read in place, without a copy.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Every call writes the same cache file, so a later pick replaces an earlier one's
        // contents.
        File file = new File(context.getCacheDir(), "picked_image");
        // Both streams are closed when the copy ends or fails.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
