/*
 * Adds a mirror toggle and a listener to the shared sticker view. Handle taps arrive through fire:
 * the extra handle flips the drawing horizontally in place, while delete and select go to the
 * listener. With no listener set, only flipping works.
 */
package com.brirafen.editor.sticker;

import android.content.Context;
import android.graphics.Canvas;

/** An image sticker; its extra handle, shown when flipView is set, mirrors the image. */
public class ImageSticker extends StickerView {

    public interface ImageStickerListener {
        void onDelete();

        void onEdit(ImageSticker sticker);

        void onSelect(ImageSticker sticker);

        void onMoveToFront(ImageSticker sticker);
    }

    private ImageStickerListener listener;
    private boolean flipView;
    boolean flipped;

    public ImageSticker(Context context) {
        // "F" is the mark drawn on the extra handle.
        super(context, "F");
    }

    public void setFlipView(Boolean flipView) {
        // A null Boolean counts as false, which hides the extra handle.
        this.flipView = Boolean.TRUE.equals(flipView);
        invalidate();
    }

    public void setOperationListener(ImageStickerListener listener) {
        this.listener = listener;
    }

    @Override
    boolean hasExtra() {
        return flipView;
    }

    @Override
    void drawContent(Canvas canvas, float w, float h) {
        if (flipped) {
            // Mirrors about the content's centre, so the flipped image stays in the same box.
            canvas.scale(-1, 1, w / 2, h / 2);
        }
        super.drawContent(canvas, w, h);
    }

    @Override
    void fire(int what) {
        if (what == EXTRA) {
            flipped = !flipped;
            invalidate();
        } else if (listener == null) {
            return;
        } else if (what == DELETE) {
            listener.onDelete();
        } else {
            // Each accepted touch down fires SELECT before DELETE or EXTRA, so a delete tap also
            // selects this sticker and brings it to the front first.
            listener.onSelect(this);
            listener.onMoveToFront(this);
        }
    }
}
