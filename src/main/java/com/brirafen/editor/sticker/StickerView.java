package com.brirafen.editor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shared part of the image and text stickers: a full-size overlay View that draws its content
 * through a matrix (scale and move) and, while in edit, a frame with handles at its corners:
 * delete (top-left, marked X), the subclass's extra action (top-right, if it has one, with the
 * subclass's mark) and resize (bottom-right, marked R). A touch that starts off the content and
 * handles is not consumed.
 */
public abstract class StickerView extends View {
    /**
     * mode holds MOVE, RESIZE, DELETE or EXTRA; fire receives SELECT, DELETE or EXTRA.
     */
    static final int SELECT = 0, DELETE = 1, EXTRA = 2, RESIZE = 3, MOVE = 4;

    final Matrix matrix = new Matrix();
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    final float radius;
    /** The one-character mark of the extra handle. */
    private final String extraMark;
    Bitmap bitmap;
    boolean inEdit, placed;
    int mode;
    float lastX, lastY;

    StickerView(Context context, String extraMark) {
        super(context);
        this.extraMark = extraMark;
        // A 14 dp handle radius. Example: density 3.0 gives 42 px.
        radius = 14 * getResources().getDisplayMetrics().density;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        changed();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /** The content changed: centre it again. */
    void changed() {
        // Clearing placed makes the next box() scale and centre the content afresh, dropping
        // earlier moves and resizes.
        placed = false;
        invalidate();
    }

    /** Width and height of the content before scaling (0 when there is none). */
    float[] size() {
        return bitmap == null ? new float[]{0, 0}
                : new float[]{bitmap.getWidth(), bitmap.getHeight()};
    }

    void drawContent(Canvas canvas, float w, float h) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
    }

    boolean hasExtra() {
        return true;
    }

    /** Tells the listener about SELECT (select and move to front), DELETE or EXTRA. */
    abstract void fire(int what);

    // Unscaled content box; an empty content still gets a small box so it can be deleted.
    private RectF content() {
        float[] s = size();
        // Example: a radius of 28 px gives an empty content a 112 x 112 box.
        return new RectF(0, 0, s[0] > 0 ? s[0] : 4 * radius, s[1] > 0 ? s[1] : 4 * radius);
    }

    /** The content box on the view; centred at about half the view's size the first time. */
    RectF box() {
        RectF r = content();
        // Waits until the view is laid out; before that the matrix is left as it is.
        if (!placed && getWidth() > 0 && getHeight() > 0) {
            // Example: a 200 x 100 bitmap in a 1000 x 800 view gives s = min(2.5, 4) = 2.5, so it
            // shows at 500 x 250 from (250, 275).
            float s = Math.min(getWidth() / 2f / r.width(), getHeight() / 2f / r.height());
            matrix.setScale(s, s);
            matrix.postTranslate((getWidth() - r.width() * s) / 2, (getHeight() - r.height() * s) / 2);
            placed = true;
        }
        // The matrix only ever scales and translates, so the mapped rectangle is the exact content
        // box.
        matrix.mapRect(r);
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // box() comes before drawing so the first draw also places the content.
        RectF b = box(), c = content();
        // save and restore keep the frame and handles out of the matrix, so they stay the same
        // size at any scale.
        canvas.save();
        canvas.concat(matrix);
        drawContent(canvas, c.width(), c.height());
        canvas.restore();
        if (!inEdit) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(Color.WHITE);
        canvas.drawRect(b, paint);
        handle(canvas, b.left, b.top, Color.RED, "X");
        if (hasExtra()) {
            handle(canvas, b.right, b.top, Color.BLUE, extraMark);
        }
        handle(canvas, b.right, b.bottom, Color.rgb(0, 128, 0), "R");
    }

    /** A handle that shows on any background: a dark ring round its colour, and its mark. */
    private void handle(Canvas canvas, float x, float y, int color, String mark) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(x, y, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 5);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(x, y, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(radius);
        paint.setTextAlign(Paint.Align.CENTER);
        // Moving the baseline by half of ascent plus descent centres the mark vertically on the
        // handle.
        canvas.drawText(mark, x, y - (paint.ascent() + paint.descent()) / 2, paint);
    }

    private boolean near(float x, float y, float hx, float hy) {
        // A touch counts when it falls within radius of the handle's centre.
        return Math.hypot(x - hx, y - hy) <= radius;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        RectF b = box();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Out of edit every touch is a move; handles are tested delete, extra, then
                // resize, so where they overlap the first wins.
                mode = !inEdit ? MOVE : near(x, y, b.left, b.top) ? DELETE
                        : hasExtra() && near(x, y, b.right, b.top) ? EXTRA
                        : near(x, y, b.right, b.bottom) ? RESIZE : MOVE;
                // Returning false on the press lets views below take the touch, and the rest of
                // that gesture no longer comes here.
                if (mode == MOVE && !b.contains(x, y)) {
                    return false;
                }
                fire(SELECT);
                // Raises this view above its siblings in the parent.
                bringToFront();
                // Delete and extra act on the press; the moves that follow change nothing, as mode
                // is neither MOVE nor RESIZE.
                if (mode == DELETE || mode == EXTRA) {
                    fire(mode);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // Moves by the change since the last event, which needs lastX and lastY
                    // updated after every event.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == RESIZE) {
                    // scale about the centre by how much farther from it the finger is now; a
                    // point that would make it too small (the centre gives 0) is skipped and the
                    // last point kept, so the next scale is never divided by 0
                    float cx = b.centerX(), cy = b.centerY();
                    // Example: a finger going from 50 px to 75 px from the centre gives f = 1.5.
                    float f = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    if (b.width() * f <= 2 * radius) {
                        return true;
                    }
                    matrix.postScale(f, f, cx, cy);
                }
                invalidate();
                break;

            default:
                break;
        }
        // Also set on the press, so the first move is measured from the point touched.
        lastX = x;
        lastY = y;
        return true;
    }
}
