/*
 * Applies a bubble background picked from the chooser list. It closes the dialog, loads the
 * matching drawable into the editor's bubbleBitmap, and then swaps the text sticker for a new one
 * built from the listener's original bitmap and text.
 */
package com.brirafen.editor;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

import com.brirafen.editor.sticker.TextSticker;
import com.write.status.gujarati.edior.free.R;

import widget.dialog.simple.SimpleDialog;

class BubbleChoiceListener implements AdapterView.OnItemClickListener {
    final TextStickerListener listener;
    final SimpleDialog dialog;
    final TextSticker sticker;

    BubbleChoiceListener(TextStickerListener listener, SimpleDialog dialog, TextSticker sticker) {
        this.listener = listener;
        this.dialog = dialog;
        this.sticker = sticker;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();

        // The rows are Transparent, White and Black, in that order. Position 1 loads bubble_1 and
        // position 2 loads bubble_2. Position 0, or any other value, falls back to bubble_0.
        if (position == 1) {
            listener.editor.bubbleBitmap = BitmapFactory
                    .decodeResource(listener.editor.getResources(),
                            R.drawable.bubble_1);
        } else if (position == 2) {
            listener.editor.bubbleBitmap = BitmapFactory
                    .decodeResource(listener.editor.getResources(),
                            R.drawable.bubble_2);
        } else {
            listener.editor.bubbleBitmap = BitmapFactory
                    .decodeResource(listener.editor.getResources(),
                            R.drawable.bubble_0);
        }

        // The old sticker leaves both the stickers list and saveFrame before its replacement is
        // added. The new sticker therefore ends up last in stickers and is the selected one.
        listener.editor.stickers.remove(sticker);
        listener.editor.saveFrame.removeView(sticker);
        EditorActivity.addTextStickerTo(listener.editor, listener.bitmap, listener.editor.bubbleBitmap, listener.text);

    }
}
