/*
 * Drives EditorActivity's sticker tabs and touch handling in Robolectric. A tab click starts an
 * activity for result, and the test hands back an intent whose "image" extra is a PNG path; the
 * editor then adds a sticker as the last child of save_frame. State is read from rendered pixels:
 * box() predicts where content lands and edit() looks for the red handle beside it. Touches go
 * either to layout_frame_pic, which routes them to stickers, or straight to a sticker view.
 */
package com.brirafen.editor;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirafen.editor.sticker.ImageSticker;
import com.brirafen.editor.sticker.TextSticker;
import com.write.status.gujarati.edior.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import widget.dialog.simple.SimpleDialog;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

    /** Stickers tab, the list's pick comes back as an image sticker in edit with its flip handle. */
    @Test
    public void stickerListPickBecomesImageSticker() {
        EditorActivity e = Ui.start(EditorActivity.class, null);
        e.findViewById(R.id.txt_tattoos).performClick();
        Intent in = shadowOf(e).getNextStartedActivityForResult().intent;
        assertEquals(StickerListActivity.class.getName(), in.getComponent().getClassName());
        StickerListActivity list = Ui.start(StickerListActivity.class, in);
        // The grid is the root view set in the list activity's content frame.
        AdapterView<?> grid = (AdapterView<?>) child(list.findViewById(android.R.id.content), 0);
        assertEquals(3, grid.getCount());
        // Position 1 with id 1 picks the second entry, the cyan square; the first argument is the
        // clicked view and may be null here.
        grid.performItemClick(null, 1, 1); // square.png, cyan
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // Delivers the list's result to the editor under the intent it started, as the host would.
        shadowOf(e).receiveResult(in, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        Ui.idle();
        ViewGroup f = e.findViewById(R.id.save_frame);
        View s = child(f, -1);
        assertTrue(s instanceof ImageSticker);
        // Treats the picked image as 64 x 64 content to predict its box.
        RectF b = box(s, 64, 64);
        assertEquals(Color.CYAN, Ui.pixel(s, (int) b.centerX(), (int) b.centerY()));
        assertTrue(edit(s, b));
        // The flip handle is drawn 7 px past the box's right edge on its top row, in blue.
        assertEquals(Color.BLUE, Ui.pixel(s, (int) b.right + 7, (int) b.top));
    }

    /** Select and front, drag, deselect on the picture, bubble pick, flip, delete. */
    @Test
    public void selectMoveBubbleFlipDelete() throws Exception {
        EditorActivity e = Ui.start(EditorActivity.class, null);
        Bitmap ab = Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888);
        // The 40 x 10 bitmap is magenta with its left half (x 0 to 20) yellow, so a point in the
        // left quarter turns from yellow to magenta when the sticker is mirrored.
        ab.eraseColor(Color.MAGENTA);
        Canvas c = new Canvas(ab);
        c.clipRect(0, 0, 20, 10);
        c.drawColor(Color.YELLOW);
        feed(e, R.id.txt_tattoos, png(ab));
        Bitmap tb = Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888);
        // The default Paint is opaque black, so only the top 10 x 10 of the 10 x 20 text image is
        // drawn and the bottom half stays transparent.
        new Canvas(tb).drawRect(0, 0, 10, 10, new android.graphics.Paint());
        feed(e, R.id.txt_addText, png(tb));
        ViewGroup f = e.findViewById(R.id.save_frame), pic = e.findViewById(R.id.layout_frame_pic);
        // The two stickers sit at indices 1 and 2 in the order they were fed.
        View a = child(f, 1), t = child(f, 2);
        assertTrue(t instanceof TextSticker);
        RectF ba = box(a, 40, 10), bt = box(t, 10, 20);
        // The sticker added later takes the edit, so the first one is shown without handles.
        assertFalse(edit(a, ba));
        // A point in the transparent bottom half reads 0, meaning no bubble colour is behind the
        // text yet.
        assertEquals(0, Ui.pixel(t, (int) bt.centerX(), (int) (bt.bottom - 10)));
        // a point of a only: selects it, brings it to the front; then a drag of 30 down
        float x = ba.left + 10, y = ba.centerY();
        assertTrue(touch(pic, ACTION_DOWN, x, y));
        touch(pic, ACTION_MOVE, x, y + 30);
        touch(pic, ACTION_UP, x, y + 30);
        // Moves the expected box by the 30 px drag so the handle checks look in the right place.
        ba.offset(0, 30);
        assertTrue(edit(a, ba));
        assertFalse(edit(t, bt));
        assertEquals(a, child(f, -1));
        assertEquals(Color.YELLOW, Ui.pixel(a, (int) x, (int) (y + 30)));
        // Fifteen pixels above the old centre is now outside the moved content and reads
        // transparent.
        assertEquals(0, Ui.pixel(a, (int) x, (int) y - 15));
        // the empty picture deselects all
        assertFalse(touch(pic, ACTION_DOWN, 5, 5));
        assertFalse(edit(a, ba));
        // t selected, then its bubble handle; White rebuilds it on bubble_1
        touch(pic, ACTION_DOWN, bt.centerX(), bt.top + 5);
        touch(pic, ACTION_UP, bt.centerX(), bt.top + 5);
        assertTrue(edit(t, bt));
        assertFalse(edit(a, ba));
        assertEquals(t, child(f, -1));
        // A down on t's top-right handle alone opens the bubble dialog.
        touch(pic, ACTION_DOWN, bt.right, bt.top);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof SimpleDialog && d.isShowing());
        // The ListView is nested two levels under the dialog's content frame.
        ListView l = (ListView) child(child(d.findViewById(android.R.id.content), 0), 0);
        assertEquals("[Transparent, White, Black]", "[" + l.getAdapter().getItem(0) + ", "
                + l.getAdapter().getItem(1) + ", " + l.getAdapter().getItem(2) + "]");
        l.performItemClick(null, 1, 1);
        Ui.idle();
        assertFalse(d.isShowing());
        // The bubble pick removes t and adds a rebuilt sticker at the end, keeping the same box.
        assertEquals(-1, f.indexOfChild(t));
        View t2 = child(f, -1);
        assertTrue(t2 instanceof TextSticker && edit(t2, bt));
        assertEquals(Color.WHITE, Ui.pixel(t2, (int) bt.centerX(), (int) (bt.bottom - 10)));
        // flip mirrors a; the delete handle removes it
        touch(pic, ACTION_DOWN, x, y + 30);
        touch(pic, ACTION_UP, x, y + 30);
        // Top right is the flip handle; the down and up together mirror the content.
        touch(pic, ACTION_DOWN, ba.right, ba.top);
        touch(pic, ACTION_UP, ba.right, ba.top);
        assertEquals(Color.MAGENTA, Ui.pixel(a, (int) x, (int) (y + 30)));
        // The top-left handle deletes on the down event.
        touch(pic, ACTION_DOWN, ba.left, ba.top);
        assertEquals(-1, f.indexOfChild(a));
        // The frame's first child and t2 remain.
        assertEquals(2, f.getChildCount());
    }

    /** A new sticker takes the edit; a handle is not consumed off edit; resize, skipping the centre. */
    @Test
    public void touchRules() throws Exception {
        EditorActivity e = Ui.start(EditorActivity.class, null);
        Bitmap bmp = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.CYAN);
        feed(e, R.id.txt_tattoos, png(bmp));
        feed(e, R.id.txt_tattoos, png(bmp));
        ViewGroup f = e.findViewById(R.id.save_frame);
        // Both 10 x 10 stickers share one box, because box() depends only on view size and content
        // size.
        View s = child(f, -2), s2 = child(f, -1);
        RectF b = box(s, 10, 10);
        assertTrue(edit(s2, b) && !edit(s, b));
        float hx = b.right + 8, hy = b.bottom + 8;
        // A sticker out of edit does not consume a touch on its handle area, so it returns false
        // and the event can reach other views.
        assertFalse(touch(s, ACTION_DOWN, hx, hy));
        // the resize handle, through the centre (skipped) and out: it grows
        assertTrue(touch(s2, ACTION_DOWN, hx, hy));
        // A move to the exact centre is skipped rather than applied as a resize.
        touch(s2, ACTION_MOVE, b.centerX(), b.centerY());
        touch(s2, ACTION_MOVE, hx + 30, hy + 30);
        // After growing, 10 px right of the old box is inside the cyan content.
        assertEquals(Color.CYAN, Ui.pixel(s2, (int) b.right + 10, (int) b.centerY()));
    }

    private static View child(View group, int i) {
        ViewGroup g = (ViewGroup) group;
        // A negative index counts from the end: -1 is the last (topmost) child and -2 the one
        // before it.
        return g.getChildAt(i < 0 ? g.getChildCount() + i : i);
    }

    private static void feed(EditorActivity e, int tab, Intent data) {
        e.findViewById(tab).performClick();
        // Answers whichever activity the tab started with RESULT_OK and the given data, then runs
        // what the result posted.
        shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, data);
        Ui.idle();
    }

    private static Intent png(Bitmap b) throws Exception {
        // The image travels as a path to a PNG in the cache folder, under the "image" extra.
        return new Intent().putExtra("image", Ui.png(b).getPath());
    }

    /** The sticker's box on first placement, for content w x h. */
    private static RectF box(View v, float w, float h) {
        // The content is scaled to fit half the view's width and half its height, then centred.
        // With a 200 x 100 view and 40 x 10 content, s = min(2.5, 5) = 2.5, giving 100 x 25, so
        // the box is (50, 37.5, 150, 62.5).
        float s = Math.min(v.getWidth() / 2f / w, v.getHeight() / 2f / h);
        float l = (v.getWidth() - w * s) / 2, t = (v.getHeight() - h * s) / 2;
        return new RectF(l, t, v.getWidth() - l, v.getHeight() - t);
    }

    /** In edit: the red delete handle shows at the box's top left (beside its mark). */
    private static boolean edit(View s, RectF b) {
        return Ui.pixel(s, (int) b.left - 7, (int) b.top) == Color.RED;
    }

    private static boolean touch(View v, int action, float x, float y) {
        // Coordinates are in v's own frame, and down and event times are 0; the return value is
        // whether the view consumed the event.
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
