/*
 * Drives the editor screen under Robolectric: each test starts the activity, clicks tabs and
 * dialog options, feeds activity results back through the shadow activity, and checks pixels of
 * the main background image or the saved file. The helpers at the end chain repeated steps:
 * opening the picture dialog, answering the gallery chooser, running the crop screen with Done and
 * waiting for the save dialog. FileProvider's root cache and AppConstants.adCounter outlive a
 * test, so the @Before clears the cache and the ad checks zero the counter.
 */
package com.brirafen.editor;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;

import com.brirafen.editor.image.AppConstants;
import com.facebook.ads.AdView;
import com.write.status.gujarati.edior.free.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {

    /** FileProvider caches its roots statically, but each test gets new storage folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reads the private static map by reflection and empties it, so the next URI lookup builds
        // roots for this test's folders instead of the previous test's.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void opensWithFrameZeroTheListsAndAds() {
        EditorActivity editor = Ui.start(EditorActivity.class, null);
        // Item views are counted inside the list's first child, the same step the row helper
        // takes.
        ViewGroup frames = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.listView_bg)).getChildAt(0);
        ViewGroup effects = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.listView_effect)).getChildAt(0);
        assertEquals(3, frames.getChildCount());
        assertEquals(3, effects.getChildCount());
        // Frame zero is the one shown at start, and it is expected to paint red.
        assertEquals(Color.RED, Ui.pixel(editor.findViewById(R.id.img_main_bg), 10, 10));
        assertTrue(((LinearLayout) editor.findViewById(R.id.layout)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void backgroundTabFrameTapShowsThatFrame() {
        EditorActivity e = Ui.start(EditorActivity.class, null);
        e.findViewById(R.id.txt_bg).performClick();
        assertEquals(View.VISIBLE, e.findViewById(R.id.frame_bg).getVisibility());
        // The second frame, index 1, replaces the background with green.
        row(e, R.id.listView_bg).getChildAt(1).performClick();
        assertEquals(Color.GREEN, Ui.pixel(e.findViewById(R.id.img_main_bg), 10, 10));
    }

    @Test
    public void colourPickFillsAndMulticolourGivesAGradient() throws Exception {
        EditorActivity e = Ui.start(EditorActivity.class, null);
        View bg = e.findViewById(R.id.img_main_bg);
        int h = bg.getHeight() - 1;
        e.findViewById(R.id.frame_bg_color_choice).performClick();
        assertEquals(View.VISIBLE, e.findViewById(R.id.frame_bgcolor).getVisibility());
        e.findViewById(R.id.frame_bg_color_1).performClick();
        // Swatches carry their colour as tag, as ColorPickerDialog sets them, so the blue one is
        // found by its boxed colour value.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(Color.BLUE).performClick();
        assertEquals(Color.BLUE, Ui.pixel(bg, 5, 0));
        assertEquals(Color.BLUE, Ui.pixel(bg, 5, h));
        // Multicolour turns the fill into a top-to-bottom gradient from the picked blue to yellow.
        e.findViewById(R.id.chk_bg_multicolor).performClick();
        Ui.near(Color.BLUE, Ui.pixel(bg, 5, 0));
        Ui.near(Color.YELLOW, Ui.pixel(bg, 5, h));
        // the gradient is also the bitmap that the blur works on
        ((SeekBar) e.findViewById(R.id.slider_blur)).setProgress(1);
        Ui.until(() -> ((ImageView) bg).getDrawable() != null);
        Ui.near(Color.BLUE, shown(e).getPixel(5, 0));
        Ui.near(Color.YELLOW, shown(e).getPixel(5, h));
    }

    @Test
    public void blurSliderBlursTheBackgroundAndZeroRestoresIt() throws Exception {
        EditorActivity e = Ui.start(EditorActivity.class, null);
        // Kept by reference: the later == and != checks prove the blur makes a new bitmap and
        // progress zero puts back this same object.
        Bitmap opening = shown(e);
        e.findViewById(R.id.txt_blur).performClick();
        assertEquals(View.VISIBLE, e.findViewById(R.id.frame_blur).getVisibility());
        SeekBar slider = e.findViewById(R.id.slider_blur);
        slider.setProgress(3);
        Ui.until(() -> shown(e) != opening);
        assertEquals(opening.getWidth(), shown(e).getWidth());
        assertEquals(Color.RED, shown(e).getPixel(5, 5));
        slider.setProgress(0);
        Ui.until(() -> shown(e) == opening);
        // on a photo with an edge the blur mixes the two sides
        Ui.grantStorage();
        // The photo's red left half meets blue at x = 10, so x = 9 lies on the edge and changes
        // colour, while x = 0 is far enough away to stay red.
        gallery(e, Ui.png(Ui.two(Color.RED, Color.BLUE)));
        crop(e);
        slider.setProgress(3);
        Ui.until(() -> shown(e).getPixel(9, 5) != Color.RED);
        assertEquals(Color.RED, shown(e).getPixel(0, 5));
        assertNotEquals(Color.BLUE, shown(e).getPixel(9, 5));
    }

    @Test
    public void photoFromGalleryOrCameraIsCroppedIntoTheBackground() throws Exception {
        EditorActivity e = Ui.start(EditorActivity.class, null);
        ShadowActivity s = shadowOf(e);
        // Registers an activity that answers ACTION_IMAGE_CAPTURE in the default category, so the
        // camera option finds something to start.
        ComponentName cam = new ComponentName("cam", "cam.Camera");
        ShadowPackageManager pm = shadowOf(e.getPackageManager());
        pm.addActivityIfNotPresent(cam);
        IntentFilter f = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(cam, f);
        pick(e, R.id.txt_gallery);
        pick(e, R.id.txt_camera);
        // Without storage permission the two picks leave only a permission request in the started
        // queue; neither the chooser nor the camera was launched.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, s.getNextStartedActivity().getAction());
        assertNull(s.getNextStartedActivity());
        assertEquals("android.permission.WRITE_EXTERNAL_STORAGE",
                s.getLastRequestedPermission().requestedPermissions[0]);
        Ui.grantStorage();
        gallery(e, Ui.png(Ui.two(Color.RED, Color.BLUE)));
        crop(e);
        // Done with the crop untouched keeps the full 20 by 20 photo, so the red and blue halves
        // still meet between x = 9 and x = 10.
        Bitmap b = shown(e);
        assertEquals(20, b.getWidth());
        assertEquals(20, b.getHeight());
        assertEquals(Color.RED, b.getPixel(9, 0));
        assertEquals(Color.BLUE, b.getPixel(10, 19));

        pick(e, R.id.txt_camera);
        Intent shot = s.getNextStartedActivityForResult().intent;
        // Plays the camera's part by writing a PNG to the Uri the editor put in EXTRA_OUTPUT, then
        // returns RESULT_OK with no data, so the editor must read the image from that Uri.
        try (OutputStream out = e.getContentResolver().openOutputStream(
                shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Ui.two(Color.GREEN, Color.BLACK).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        s.receiveResult(shot, RESULT_OK, null);
        crop(e);
        assertEquals(Color.GREEN, shown(e).getPixel(9, 0));
        assertEquals(Color.BLACK, shown(e).getPixel(10, 19));
    }

    @Test
    public void saveWritesScansAndOffersShareSetAsWallpaperThenTheAd() throws Exception {
        Ui.grantStorage();
        EditorActivity e = Ui.start(EditorActivity.class, null);
        // The tattoos screen's result names an all-green PNG by path in the image extra; the
        // editor turns it into the sticker checked below.
        e.findViewById(R.id.txt_tattoos).performClick();
        shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivityForResult().intent, RESULT_OK,
                new Intent().putExtra("image", Ui.png(Ui.two(Color.GREEN, Color.GREEN)).getPath()));
        Ui.idle();
        Dialog d = save(e);
        String path = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        Bitmap saved = BitmapFactory.decodeFile(path);
        int w = saved.getWidth(), h = saved.getHeight();
        assertEquals(Color.RED, saved.getPixel(5, 5));
        // the sticker is saved, without its edit frame and handles (flip handle at the top right)
        assertEquals(Color.GREEN, saved.getPixel(w / 2, h / 2));
        // For an 800 by 400 save the scale is min(10, 10) = 10, so the probe is (600, 98), two
        // pixels above a point 200 right and 100 up from the centre, where only background red may
        // show.
        float scale = Math.min(w / 80f, h / 40f);
        assertEquals(Color.RED, saved.getPixel((int) (w / 2 + 20 * scale), (int) (h / 2 - 10 * scale) - 2));
        assertNotNull(((ImageView) d.findViewById(R.id.image_final)).getDrawable());
        ShadowActivity s = shadowOf(e);
        d.findViewById(R.id.txt_share).performClick();
        assertFalse(d.isShowing());
        assertEquals(Intent.ACTION_SEND, chosen(s));
        d.findViewById(R.id.txt_setas).performClick();
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(s));
        // The counter is static and shared with other tests, so it is zeroed to make the count of
        // 6 after set-wallpaper and close exact.
        AppConstants.adCounter = 0;
        d.findViewById(R.id.txt_setwall).performClick();
        assertNotNull(shadowOf(WallpaperManager.getInstance(e)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        d.findViewById(R.id.img_cancel).performClick();
        assertEquals(6, AppConstants.adCounter);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof ProgressDialog && ad.isShowing());
        // 600 ms of main-looper time is enough for the progress dialog shown on close to go away.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(ad.isShowing());
    }

    @Test
    public void effectsTabShowsTheEffectList() {
        EditorActivity e = Ui.start(EditorActivity.class, null);
        e.findViewById(R.id.txt_filter).performClick();
        assertEquals(View.VISIBLE, e.findViewById(R.id.frame_effect).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.frame_bg).getVisibility());
        assertEquals(3, row(e, R.id.listView_effect).getChildCount());
    }

    @Test
    public void backShowsTheAdThenTheExitDialog() {
        EditorActivity e = Ui.start(EditorActivity.class, null);
        // Back first shows a progress dialog; only after 600 ms of looper time does the exit alert
        // appear, and its positive button finishes the activity.
        e.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Dialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(exit instanceof ProgressDialog);
        ((android.app.AlertDialog) exit).getButton(Dialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertTrue(e.isFinishing());
    }

    @Test
    public void missingPhotoAdCounterAndCropCancel() throws Exception {
        Ui.grantStorage();
        EditorActivity e = Ui.start(EditorActivity.class, null);
        // A file that does not exist gives the not-in-memory-card toast and starts no crop screen.
        gallery(e, new File("/none.png"));
        assertEquals(e.getString(R.string.Picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(e).getNextStartedActivityForResult());
        Dialog d = save(e);
        AppConstants.adCounter = 0;
        // Only the sixth set-wallpaper click opens a new dialog: for i = 1 to 5 the result dialog
        // stays the latest, and at i = 6 it does not.
        for (int i = 1; i <= 6; i++) {
            d.findViewById(R.id.txt_setwall).performClick();
            assertEquals(i == 6, ShadowDialog.getLatestDialog() != d);
        }
        String photo = Ui.png(Ui.two(Color.RED, Color.BLUE)).getPath();
        for (int i = 0; i < 2; i++) {
            CropActivity c = Ui.start(CropActivity.class, new Intent().putExtra("Imagepath", photo));
            // The crop screen's cancel button and the back key each finish it with
            // RESULT_CANCELED.
            if (i == 0) c.findViewById(R.id.crop_cancel).performClick(); else c.onBackPressed();
            assertTrue(c.isFinishing());
            assertEquals(RESULT_CANCELED, shadowOf(c).getResultCode());
        }
    }

    private static ViewGroup row(EditorActivity e, int id) {
        // Item views live in the list's first child, so this returns that inner row.
        return (ViewGroup) ((ViewGroup) e.findViewById(id)).getChildAt(0);
    }

    private static Bitmap shown(EditorActivity e) {
        return ((BitmapDrawable) ((ImageView) e.findViewById(R.id.img_main_bg)).getDrawable()).getBitmap();
    }

    private static void pick(EditorActivity e, int id) {
        e.findViewById(R.id.txt_pic).performClick();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** Picks the file in the gallery chooser. */
    private static void gallery(EditorActivity e, File f) {
        pick(e, R.id.txt_gallery);
        Intent chooser = shadowOf(e).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Answers the chooser as a picker would, with the file as a file: Uri in the result data.
        shadowOf(e).receiveResult(chooser, RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** Runs the crop screen the editor started, presses Done and hands its result back. */
    private static void crop(EditorActivity e) {
        Intent in = shadowOf(e).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), in.getComponent().getClassName());
        CropActivity c = Ui.start(CropActivity.class, in);
        c.findViewById(R.id.crop_done).performClick();
        // Hands the crop screen's own result code and intent back to the editor, as the system
        // would on finish.
        shadowOf(e).receiveResult(in, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    private static Dialog save(EditorActivity e) throws Exception {
        e.findViewById(R.id.img_save).performClick();
        // The success toast marks the end of saving; the latest dialog after it is the result
        // dialog.
        Ui.until(() -> "Image Saved Successfully".equals(ShadowToast.getTextOfLatestToast()));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d;
    }

    private static String chosen(ShadowActivity s) {
        Intent chooser = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Consumes the next started activity, checks it is a chooser and returns the action of the
        // intent it wraps.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction();
    }
}
