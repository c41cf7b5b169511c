/*
 * Handles what a text sticker reports to the editor: delete, move to front, selection and bubble
 * choice. It keeps the bitmap and text the sticker was built with, so the bubble chooser can
 * rebuild the same sticker with another background through BubbleChoiceListener.
 */
package com.brirafen.editor;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirafen.editor.sticker.TextSticker;

import widget.dialog.simple.SimpleDialog;

class TextStickerListener implements TextSticker.TextStickerOperationListener {

    final TextSticker sticker;
    final Bitmap bitmap;
    final String text;

    TextStickerListener(EditorActivity editor, TextSticker sticker, Bitmap bitmap, String text) {
        this.editor = editor;
        this.sticker = sticker;
        this.bitmap = bitmap;
        this.text = text;
    }

    final EditorActivity editor;

    public void onDelete() {
        this.editor.stickers.remove(this.sticker);
        this.editor.saveFrame.removeView(this.sticker);
    }

    public void onEdit(TextSticker textSticker) {
    }

    public void onMoveToFront(TextSticker textSticker) {
        // Reorders only editor.stickers. For [a, b, c], moving a gives [b, c, a]; the last sticker
        // returns early.
        int i = this.editor.stickers.indexOf(textSticker);
        if (i == this.editor.stickers.size() - 1)
            return;
        View oldSticker = this.editor.stickers.remove(i);
        this.editor.stickers.add(this.editor.stickers.size(), oldSticker);
    }

    @Override
    public void onBubbleChoice(TextSticker textSticker) {
        // Rows Transparent, White and Black sit at positions 0, 1 and 2. BubbleChoiceListener maps
        // these to bubble_0, bubble_1 and bubble_2.
        ArrayAdapter<String> bubbleNames = new ArrayAdapter<>(this.editor.getActivity(), android.R.layout.simple_list_item_1);

        bubbleNames.add("Transparent");
        bubbleNames.add("White");
        bubbleNames.add("Black");
        ListView bubbleList = new ListView(this.editor.getActivity());
        bubbleList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // Converts 8 dp to pixels with rounding: at density 2.0, 8 × 2 + 0.5 = 16.5 truncates to
        // 16.
        int px = (int) (8.0F * this.editor.getResources().getDisplayMetrics().density + 0.5F);
        bubbleList.setPadding(0, px, 0, px);
        bubbleList.setDividerHeight(0);
        bubbleList.setAdapter(bubbleNames);
        final SimpleDialog dialog = new SimpleDialog(this.editor.getActivity());
        dialog.setTitle("Select Message Background Color");
        dialog.setView(bubbleList);

        dialog.setPositiveButton("OK", new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

        bubbleList.setOnItemClickListener(new BubbleChoiceListener(this, dialog, textSticker));
    }

    /**
     * Clears edit state on both current selections, then puts this sticker in edit.
     */
    public void onSelect(TextSticker textSticker) {
        if (this.editor.selectedImageSticker != null)
            this.editor.selectedImageSticker.setInEdit(false);
        this.editor.selectedTextSticker.setInEdit(false);

        this.editor.selectedTextSticker = textSticker;
        this.editor.selectedTextSticker.setInEdit(true);
    }

}
