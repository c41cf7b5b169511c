/*
 * Tests TextActivity, reached from the editor's text tab, from the shayari list, or opened
 * directly by open() with a message and background bytes. Results travel back through back(),
 * which replays the finished screen's result code and intent into the caller. Checks read rendered
 * pixels, the typeface and shadow of txt_main, the PREF_LAST_FONT and PREF_LAST_BG preferences,
 * and the static AppConstants.adCounter. That counter is reset just before each ad check so that
 * it reflects only that action.
 */
package com.brirafen.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirafen.editor.image.AppConstants;
import com.brirafen.editor.image.FontLoader;
import com.brirafen.editor.image.PrefsHelper;
import com.brirafen.editor.sticker.TextSticker;
import com.write.status.gujarati.edior.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TextActivityTest {

    static TextActivity open(String message) {
        // The 4 x 4 magenta background goes in as PNG bytes under "SelectedBGBitmap", and magenta
        // is what the locked background later shows.
        Bitmap bg = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bg.eraseColor(Color.MAGENTA);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bg.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Ui.start(TextActivity.class, new Intent().putExtra("message", message)
                .putExtra("SelectedBGBitmap", png.toByteArray()));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Ui.idle();
    }

    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    static void back(Activity to, Intent in, Activity from) {
        // from must already have set its result; to receives it as the answer to the request
        // started with in.
        shadowOf(to).receiveResult(in, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static void pick(int color) {
        // Swatches in the latest dialog are found by a tag equal to their colour; the int is boxed
        // to Integer, and findViewWithTag compares with equals.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(color).performClick();
        Ui.idle();
    }

    static void pickLine(Activity list, int i) {
        ((ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, i, i);
        Ui.idle();
    }

    private static TextView main(Activity a) {
        return a.findViewById(R.id.txt_main);
    }

    private static void slide(Activity a, int id, int progress) {
        ((SeekBar) a.findViewById(id)).setProgress(progress);
        Ui.idle();
    }

    private static Typeface font(int i) {
        // Index i maps to the i-th name, in the order the tests expect the screen to list the
        // fonts.
        String[] names = {"DejaVuSans.ttf", "DejaVuSansMono.ttf", "DejaVuSerif.ttf"};
        return FontLoader.loadNamedFont(org.robolectric.RuntimeEnvironment.getApplication(), names[i]);
    }

    private static int pref(Activity a, String key) {
        // Returns -1 when the key has never been stored.
        return PrefsHelper.getIntPref(a, key, -1);
    }

    /** The colours (alpha > 250) the view draws. */
    private static Set<Integer> colors(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        Set<Integer> set = new HashSet<>();
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (Color.alpha(b.getPixel(x, y)) > 250) set.add(b.getPixel(x, y) | 0xFF000000);
        return set;
    }

    /** Text tab -> TextActivity with the background -> Done renders an image, shows the ad -> text sticker. */
    @Test
    public void textTabGivesTextSticker() throws Exception {
        EditorActivity editor = Ui.start(EditorActivity.class, null);
        click(editor, R.id.txt_addText);
        Intent in = started(editor);
        assertTrue(in.hasExtra("SelectedBGBitmap"));
        TextActivity text = Ui.start(TextActivity.class, in);
        // The counter is reset before Done so the wait below counts only this action's ad steps.
        AppConstants.adCounter = 0;
        click(text, R.id.img_done);
        Ui.until(() -> AppConstants.adCounter == 6);
        // After the counter reaches 6, the screen has not yet finished, because the ad is shown
        // before the result is returned.
        assertFalse(text.isFinishing()); // the loaded ad shows first
        Ui.until(text::isFinishing);
        Bitmap image = BitmapFactory.decodeFile(shadowOf(text).getResultIntent().getStringExtra("image"));
        // The rendered image is as wide as the text view.
        assertEquals(main(text).getWidth(), image.getWidth());
        back(editor, in, text);
        ViewGroup save = editor.findViewById(R.id.save_frame);
        assertTrue(save.getChildAt(save.getChildCount() - 1) instanceof TextSticker);
    }

    /** Shayari tab -> list -> a line opens TextActivity with it -> its image -> text sticker. */
    @Test
    public void shayariTabGivesTextSticker() throws Exception {
        EditorActivity editor = Ui.start(EditorActivity.class, null);
        click(editor, R.id.txt_shayari);
        Intent in = started(editor);
        ShayariListActivity list = Ui.start(ShayariListActivity.class, in);
        pickLine(list, 2);
        Intent textIn = started(list);
        // Line index 2 of shayari_lines is what the list must pass on as the message.
        String line = list.getResources().getStringArray(R.array.shayari_lines)[2];
        assertEquals(line, textIn.getStringExtra("message"));
        assertTrue(textIn.getBooleanExtra("IsActivityForResult", false));
        assertTrue(textIn.hasExtra("SelectedBGBitmap"));
        TextActivity text = Ui.start(TextActivity.class, textIn);
        assertEquals(line, main(text).getText().toString());
        click(text, R.id.img_done);
        Ui.until(text::isFinishing);
        back(list, textIn, text);
        // The list finishes on receiving TextActivity's result and relays it to the editor.
        assertTrue(list.isFinishing());
        back(editor, in, list);
        ViewGroup save = editor.findViewById(R.id.save_frame);
        assertTrue(save.getChildAt(save.getChildCount() - 1) instanceof TextSticker);
    }

    /** The message, the background behind the text when locked, the fonts listed and the last restored. */
    @Test
    public void opensWithMessageBackgroundAndLastFont() {
        // Stored before start so that onCreate restores font index 2.
        PrefsHelper.putIntPref(org.robolectric.RuntimeEnvironment.getApplication(), "PREF_LAST_FONT", 2);
        TextActivity t = open("hello");
        assertEquals("hello", main(t).getText().toString());
        assertEquals(font(2), main(t).getTypeface());
        // the three fonts of assets/fonts are listed: the third is the last
        click(t, R.id.img_next_font);
        assertEquals(font(2), main(t).getTypeface());
        View photo = t.findViewById(R.id.frame_photo_bg);
        // The first lock click shows the magenta background behind the text, and the second
        // returns to grey 0xFFCCCCCC.
        click(t, R.id.img_lock_bg);
        assertEquals(Color.MAGENTA, Ui.pixel(photo, 1, 1));
        click(t, R.id.img_lock_bg);
        assertEquals(0xFFCCCCCC, Ui.pixel(photo, 1, 1));
    }

    /** Each tab shows its panel only; the sliders change size, shadow, glow and alpha. */
    @Test
    public void tabsAndSliders() {
        TextActivity t = open("hi");
        int[][] tabs = {{R.id.lin_textsize, R.id.frame_size}, {R.id.lin_textcolor, R.id.frame_textcolor},
                {R.id.lin_textEffect, R.id.frame_effect}, {R.id.lin_textStyle, R.id.frame_text_style}};
        for (int[] tab : tabs) {
            click(t, tab[0]);
            for (int[] other : tabs) {
                // other == tab compares array references, so it is true only for the tab just
                // clicked.
                assertEquals(other == tab, t.findViewById(other[1]).isShown());
                assertEquals(other == tab, t.findViewById(other[0]).isSelected());
            }
        }
        click(t, R.id.lin_textsize);
        assertTrue(t.findViewById(R.id.img_next_bg).isShown());
        assertTrue(t.findViewById(R.id.chk_bg_multicolor).isShown());
        TextView m = main(t);
        slide(t, R.id.slider_text_size, 40);
        // Progress is in sp, so 40 becomes 40 times scaledDensity in pixels; at scaledDensity 1
        // that is 40 px.
        assertEquals(40 * t.getResources().getDisplayMetrics().scaledDensity, m.getTextSize(), 0.01);
        slide(t, R.id.slider_text_shadow, 5);
        slide(t, R.id.slider_text_glow, 7);
        slide(t, R.id.slider_text_alpha, 50);
        // The shadow slider sets both offsets, the glow slider sets the radius, and alpha progress
        // 50 becomes 0.5.
        assertEquals(5, m.getShadowDx(), 0);
        assertEquals(5, m.getShadowDy(), 0);
        assertEquals(7, m.getShadowRadius(), 0);
        assertEquals(0.5f, m.getAlpha(), 0);
    }

    /** Text colours, the multicolour gradient, the shadow colour, the four styles. */
    @Test
    public void coloursGradientShadowAndStyles() {
        TextActivity t = open("WM");
        TextView m = main(t);
        // Size 60 makes the glyphs large enough to yield many gradient pixels.
        slide(t, R.id.slider_text_size, 60);
        click(t, R.id.frame_color_1);
        pick(Color.BLUE);
        click(t, R.id.frame_color_2);
        pick(Color.RED);
        // Without multicolour, only the first colour, blue, is drawn.
        assertEquals(Set.of(Color.BLUE), colors(m));
        click(t, R.id.chk_multicolor);
        Set<Integer> c = colors(m);
        assertTrue(c.size() > 10);
        // Each gradient pixel mixes blue into red, so red plus blue stays within 2 of 255.
        for (int x : c) assertEquals(255, Color.red(x) + Color.blue(x), 2);
        click(t, R.id.frame_shadow_color);
        pick(Color.GREEN);
        assertEquals(Color.GREEN, m.getShadowColor());
        int[][] styles = {{R.id.radio_bold, Typeface.BOLD}, {R.id.radio_italic, Typeface.ITALIC},
                {R.id.radio_bold_italic, Typeface.BOLD_ITALIC}, {R.id.radio_normal, Typeface.NORMAL}};
        for (int[] style : styles) {
            click(t, style[0]);
            assertEquals(style[1], m.getTypeface().getStyle());
        }
    }

    /** Font and background previous/next (remembered) and background colours. */
    @Test
    public void fontBackgroundAndColours() {
        TextActivity t = open("hi");
        View bg = t.findViewById(R.id.img_main_bg);
        click(t, R.id.img_next_font);
        assertEquals(font(1), main(t).getTypeface());
        assertEquals(1, pref(t, "PREF_LAST_FONT"));
        click(t, R.id.img_pre_font);
        assertEquals(font(0), main(t).getTypeface());
        assertEquals(0, pref(t, "PREF_LAST_FONT"));
        click(t, R.id.img_next_bg);
        // Two nexts go from background 0 to 2, and one previous returns to 1, which is green and
        // is remembered.
        click(t, R.id.img_next_bg);
        click(t, R.id.img_pre_bg);
        assertEquals(Color.GREEN, Ui.pixel(bg, 5, 5));
        assertEquals(1, pref(t, "PREF_LAST_BG"));
        click(t, R.id.frame_bg_color_1);
        pick(Color.CYAN);
        int h = bg.getHeight() - 1;
        // A single background colour fills the top and bottom rows alike.
        assertEquals(Color.CYAN, Ui.pixel(bg, 5, 0));
        assertEquals(Color.CYAN, Ui.pixel(bg, 5, h));
        click(t, R.id.chk_bg_multicolor);
        click(t, R.id.frame_bg_color_2);
        pick(Color.RED);
        // With multicolour on, the top row is near the first colour and the bottom near the
        // second, within a total RGB difference of 12.
        Ui.near(Color.CYAN, Ui.pixel(bg, 5, 0));
        Ui.near(Color.RED, Ui.pixel(bg, 5, h));
    }

    /** The shayari button opens the list for the text screen; a picked line becomes the text. */
    @Test
    public void shayariButtonGivesLine() {
        TextActivity t = open("x");
        click(t, R.id.img_shayari);
        Intent in = started(t);
        // The list is told it was opened from the text screen.
        assertTrue(in.getBooleanExtra("IsFromText", false));
        ShayariListActivity list = Ui.start(ShayariListActivity.class, in);
        pickLine(list, 3);
        back(t, in, list);
        assertEquals(t.getResources().getStringArray(R.array.shayari_lines)[3], main(t).getText().toString());
    }

    /** Done with a blank text toasts and stays; cancel and back show the ad, then finish. */
    @Test
    public void doneBlankCancelAndBack() throws Exception {
        TextActivity t = open("x");
        // A single space counts as blank.
        main(t).setText(" ");
        click(t, R.id.img_done);
        assertEquals("Please enter your name", ShadowToast.getTextOfLatestToast());
        assertFalse(t.isFinishing());
        AppConstants.adCounter = 0;
        click(t, R.id.img_cancel);
        // Cancel raises the counter to 6 at once and shows a dialog; the screen finishes only
        // later.
        assertEquals(6, AppConstants.adCounter);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(t.isFinishing());
        Ui.until(t::isFinishing);
        TextActivity t2 = open("x");
        AppConstants.adCounter = 0;
        // Back takes the same ad-then-finish path as cancel.
        t2.onBackPressed();
        assertEquals(6, AppConstants.adCounter);
        assertFalse(t2.isFinishing());
        Ui.until(t2::isFinishing);
    }

    /** Rules: a saved font index past the list keeps the default typeface; next at the last frame stays. */
    @Test
    public void fontPastListAndLastBackground() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Index 9 is past the three fonts; background 1 is the starting frame.
        PrefsHelper.putIntPref(app, "PREF_LAST_FONT", 9);
        PrefsHelper.putIntPref(app, "PREF_LAST_BG", 1);
        TextActivity t = open("x");
        // A plain TextView's typeface is the default the screen falls back to.
        assertEquals(new TextView(t).getTypeface(), main(t).getTypeface());
        click(t, R.id.img_next_bg);
        click(t, R.id.img_next_bg);
        // From 1, the first next reaches 2, the last frame (blue); the second next stays there,
        // and the pref holds 2.
        assertEquals(Color.BLUE, Ui.pixel(t.findViewById(R.id.img_main_bg), 5, 5));
        assertEquals(2, pref(t, "PREF_LAST_BG"));
    }
}
