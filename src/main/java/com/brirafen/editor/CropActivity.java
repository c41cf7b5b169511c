/*
 * Shows a decoded photo and, on Done, cuts the largest square centred in it, writes that square as
 * a PNG in the cache directory and returns the file's path. The result is set only when the write
 * succeeds, so any failure ends the screen as cancelled.
 */
package com.brirafen.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.brirafen.editor.image.AppUtils;
import com.write.status.gujarati.edior.free.R;

import java.io.File;

/**
 * Shows the photo at extra "Imagepath". Done saves its largest centred square and returns that
 * file's path as "imageUri"; Cancel and back return RESULT_CANCELED.
 */
public class CropActivity extends BaseActivity {
    private Bitmap photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        trackScreen(getLocalClassName(), null);

        // With a missing or unreadable path decodeFile gives null, and the Done tap then throws
        // inside saveSquare's try, so the screen closes without a result.
        photo = BitmapFactory.decodeFile(getIntent().getStringExtra("Imagepath"));
        ((ImageView) findViewById(R.id.crop_image)).setImageBitmap(photo);

        findViewById(R.id.crop_done).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                saveSquare();
            }
        });
        findViewById(R.id.crop_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void saveSquare() {
        try {
            // For a 400 x 300 photo, side is 300 and the square starts at (50, 0).
            int w = photo.getWidth(), h = photo.getHeight(), side = Math.min(w, h);
            Bitmap square = Bitmap.createBitmap(photo, (w - side) / 2, (h - side) / 2, side, side);
            String path = AppUtils.writePng(square, new File(getCacheDir(), "crop.png"));
            if (path != null) {
                setResult(RESULT_OK, new Intent().putExtra("imageUri", path));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on every path; when no result was set the caller receives RESULT_CANCELED.
        finish();
    }
}
