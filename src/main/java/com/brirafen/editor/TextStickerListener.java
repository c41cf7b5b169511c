package com.brirafen.editor;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirafen.editor.sticker.TextSticker;

import java.util.ArrayList;

import widget.dialog.simple.SimpleDialog;

/**
 * Listener for one text sticker. It keeps the bitmap and text the sticker was built with, so the
 * bubble chooser can rebuild it.
 */
class TextStickerListener implements TextSticker.TextStickerOperationListener {

    final TextSticker sticker;
    final Bitmap bitmap;
    final String text;

    TextStickerListener(EditorActivity paramEditorActivity, TextSticker sticker, Bitmap bitmap, String text) {
        this.editor = paramEditorActivity;
        this.sticker = sticker;
        this.bitmap = bitmap;
        this.text = text;
    }

    final EditorActivity editor;

    public void onDelete() {
        this.editor.stickers.remove(this.sticker);
        this.editor.saveFrame.removeView(this.sticker);
    }

    public void onEdit(TextSticker paramTextSticker) {
    }

    /**
     * Moves the sticker to the end of the editor's list. An index of -1, for a sticker that is not
     * in the list, would make remove throw.
     */
    public void onMoveToFront(TextSticker paramTextSticker) {
        int i = this.editor.stickers.indexOf(paramTextSticker);
        if (i == this.editor.stickers.size() - 1)
            return;
        ArrayList stick = this.editor.stickers;
        View localObject = ((TextSticker)(stick.remove(i)));
        this.editor.stickers.add(this.editor.stickers.size(), localObject);
    }

    @Override
    public void onBubbleChoice(TextSticker textSticker) {
        ArrayAdapter localObject = new ArrayAdapter(this.editor.getActivity(), android.R.layout.simple_list_item_1);

        localObject.add("Transparent");
        localObject.add("White");
        localObject.add("Black");
        ListView localListView = new ListView(this.editor.getActivity());
        localListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // Converts 8 dp to pixels, rounding to the nearest pixel. Example: density 2.0 gives 8 × 2
        // + 0.5, which is 16 px.
        int px = (int) (8.0F * this.editor.getResources().getDisplayMetrics().density + 0.5F);
        localListView.setPadding(0, px, 0, px);
        localListView.setDividerHeight(0);
        localListView.setAdapter(localObject);
        final SimpleDialog dialog = new SimpleDialog(this.editor.getActivity());
        dialog.setTitle("Select Message Background Color");
        dialog.setView(localListView);

        dialog.setPositiveButton("OK", new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                dialog.dismiss();
            }
        });
        dialog.show();

        // The item listener is set after show; a pick dismisses the dialog and replaces
        // textSticker.
        localListView.setOnItemClickListener(new BubbleChoiceListener(this, dialog, textSticker));
    }

    public void onSelect(TextSticker paramTextSticker) {
        if (this.editor.selectedImageSticker != null)
            this.editor.selectedImageSticker.setInEdit(false);
        // Assumes a text sticker is already selected; if none is, this throws a
        // NullPointerException.
        this.editor.selectedTextSticker.setInEdit(false);

        this.editor.selectedTextSticker = paramTextSticker;
        this.editor.selectedTextSticker.setInEdit(true);
    }

}
