/*
 * Builds an AlertDialog whose view is a four-column grid of twelve colour views, so three rows; a
 * click on a view closes the dialog and passes that view's colour to the listener. The dialog is
 * created before the views because their click handlers dismiss it.
 */
package library.ui.color;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridLayout;

/**
 * A dialog with a grid of fixed colour swatches; a tap on one reports its colour and closes the
 * dialog. Each swatch carries its colour as its tag.
 */
public class ColorPickerDialog {
    private static final int[] COLORS = {Color.BLACK, Color.WHITE, Color.GRAY, Color.RED,
            0xFFFF8800, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, 0xFF8800FF,
            Color.MAGENTA, 0xFF8B4513};
    private final AlertDialog dialog;

    public ColorPickerDialog(Context context, int initialColor,
                             final OnColorSelectedListener listener) {
        // 48 dp in pixels: at density 2 each swatch is 96 px square, with 24 px grid padding and
        // 12 px margins.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        grid.setPadding(size / 4, size / 4, size / 4, size / 4);
        grid.setBackgroundColor(Color.LTGRAY);
        dialog = new AlertDialog.Builder(context).setTitle("Pick a colour").setView(grid)
                .setNegativeButton("Cancel", null).create();

        for (final int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            // The tag is the boxed int colour, so findViewWithTag(Color.BLUE) finds the blue
            // swatch by equality.
            swatch.setTag(color);
            swatch.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismissing first means the dialog is already closed when the listener runs.
                    dialog.dismiss();
                    listener.onColorSelected(color);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            grid.addView(swatch, params);
        }
    }

    public void show() {
        dialog.show();
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
