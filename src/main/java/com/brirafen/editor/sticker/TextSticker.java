/*
 * Draws a sticker whose box size is picked from its content and whose picture is layered as
 * background bitmap, then the base drawing, then centred shadowed text. Both setters store the new
 * value and then call changed(), and fire() turns handle codes into listener calls.
 */
package com.brirafen.editor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A text sticker: the bubble image stretched behind its bitmap, and the text (when not empty) on
 * top. Its extra handle asks the listener for another bubble.
 */
public class TextSticker extends StickerView {

    public interface TextStickerOperationListener {
        void onDelete();

        void onEdit(TextSticker sticker);

        void onMoveToFront(TextSticker sticker);

        void onBubbleChoice(TextSticker sticker);

        void onSelect(TextSticker sticker);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextStickerOperationListener listener;
    private Bitmap background;
    /**
     * Never null, because setText maps null to empty, so the isEmpty checks in size and
     * drawContent cannot throw.
     */
    private String text = "";

    public TextSticker(Context context) {
        super(context, "B");
        textPaint.setTextSize(3 * radius);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setShadowLayer(2, 1, 1, Color.BLACK);
    }

    public void setBackgroundImage(Bitmap background) {
        this.background = background;
        changed();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        changed();
    }

    public void setOperationListener(TextStickerOperationListener listener) {
        this.listener = listener;
    }

    // The box comes from the bitmap, else from the bubble image, else from the text.
    @Override
    float[] size() {
        if (bitmap == null && background != null) {
            return new float[]{background.getWidth(), background.getHeight()};
        }
        if (bitmap == null && !text.isEmpty()) {
            // Width pads the measured text by radius; height is 1.5 times the text size. With
            // radius 10 the size is 30, so the box is 45 high.
            return new float[]{textPaint.measureText(text) + radius, textPaint.getTextSize() * 1.5f};
        }
        return super.size();
    }

    @Override
    void drawContent(Canvas canvas, float w, float h) {
        if (background != null) {
            canvas.drawBitmap(background, null, new RectF(0, 0, w, h), paint);
        }
        super.drawContent(canvas, w, h);
        if (!text.isEmpty()) {
            // Puts the baseline where the ascent-to-descent band is centred: with h 100, ascent
            // -28 and descent 7 it is (100 + 28 - 7) / 2 = 60.5.
            canvas.drawText(text, w / 2, (h - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
        }
    }

    @Override
    void fire(int what) {
        if (listener == null) {
            return;
        } else if (what == DELETE) {
            listener.onDelete();
        } else if (what == EXTRA) {
            listener.onBubbleChoice(this);
        } else {
            // Any code other than DELETE and EXTRA selects the sticker first and then brings it to
            // the front.
            listener.onSelect(this);
            listener.onMoveToFront(this);
        }
    }
}
