/*
 * Lists the sorted file names under assets sticker/ in an auto-fitting grid of 96 dp cells, each
 * decoded from its asset when the cell is shown. Tapping a cell loads that asset again, writes it
 * as sticker.png in the cache directory and returns the path. The screen finishes even when
 * loading or writing fails, leaving RESULT_CANCELED.
 */
package com.brirafen.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brirafen.editor.image.AppUtils;

import java.io.File;
import java.util.ArrayList;

import library.ui.image.AssetImageLoader;

/** Shows the images of assets sticker/; a pick writes it to a file and returns its path as "image". */
public class StickerListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        trackScreen(getLocalClassName(), null);

        final ArrayList<String> names = AppUtils.listAssets(this, "sticker");
        // 96 dp in pixels; at density 2.0 this is 192.
        final int size = (int) (96 * getResources().getDisplayMetrics().density);
        GridView grid = new GridView(this);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(size);
        // Resource id 0 is never used because getView is overridden and builds a new ImageView for
        // every cell; convertView is not reused.
        grid.setAdapter(new ArrayAdapter<String>(this, 0, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = new ImageView(getContext());
                image.setLayoutParams(new GridView.LayoutParams(size, size));
                image.setImageBitmap(AssetImageLoader.loadBitmap(getContext(), names.get(position), "sticker"));
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Bitmap bmp = AssetImageLoader.loadBitmap(getActivity(), names.get(position), "sticker");
                    // Every pick writes to the same cache file, so the path returned by one pick
                    // is overwritten by the next.
                    String path = AppUtils.writePng(bmp, new File(getCacheDir(), "sticker.png"));
                    if (path != null) {
                        setResult(RESULT_OK, new Intent().putExtra("image", path));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs on every path; without a result set, the caller receives RESULT_CANCELED.
                finish();
            }
        });
        setContentView(grid);
    }
}
