/*
 * Runs the collage editor screen: a background image view under a frame of movable text and image
 * stickers, with panels for frames, colour fills, blur and effects. Every tool button goes through
 * one click listener. It either shows one panel or launches the picker, camera, crop, text,
 * shayari or sticker screen, and those results return in onActivityResult to replace bgBitmap or
 * add stickers to saveFrame and the stickers list. bgBitmap is the shared source that colour fills
 * write, blur reads and text screens receive. Saving draws saveFrame from a background task and
 * then offers share, set-as and wallpaper actions. Interstitial ads are gated by a shared counter
 * and the exitOnBack flag.
 */
package com.brirafen.editor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources.NotFoundException;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import library.ui.color.ColorPickerDialog;
import library.ui.image.AssetImageLoader;

import com.brirafen.editor.adapter.BackgroundAdapter;
import com.brirafen.editor.adapter.EffectAdapter;
import com.brirafen.editor.adapter.EffectItem;
import com.brirafen.editor.sticker.ImageSticker;
import com.brirafen.editor.sticker.ImageSticker.ImageStickerListener;
import com.brirafen.editor.sticker.TextSticker;
import com.brirafen.editor.image.AlertDialogHelper;
import com.brirafen.editor.image.AppConstants;
import com.brirafen.editor.image.AppUtils;
import com.brirafen.editor.image.DebugLog;
import com.brirafen.editor.image.FileUtils;
import com.brirafen.material.CheckBox;
import com.brirafen.material.Slider;
import com.brirafen.material.Slider.OnPositionChangeListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.write.status.gujarati.edior.free.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;

import pub.devrel.easypermissions.EasyPermissions;
import views.HorizontalListView;

/**
 * Acts as the EasyPermissions callback receiver. Both callbacks only log, so a grant never resumes
 * the action that asked for it; the user must repeat that action.
 */
public class EditorActivity extends PhotoActivity implements Marker,
        EasyPermissions.PermissionCallbacks {
    /**
     * Holds every sticker view and is drawn whole by saveCollage. It is package-private so the
     * sticker listener classes can remove stickers from it. It is assigned in onCreate after
     * initViews.
     */
    FrameLayout saveFrame;
    private LinearLayout tattoosButton;
    private LinearLayout addTextButton;
    private LinearLayout filterButton;
    private LinearLayout picButton;
    private LinearLayout cropButton, bgButton, bgColorButton, shayariButton,blurButton;
    private FrameLayout picFrame;
    private ImageView mainBg;
    private FrameLayout bgColor1Frame, bgColor2Frame;
    private ImageView saveImage;
    /**
     * Holds the path of the last successful save. It stays empty until SaveImageTask returns a
     * non-blank path, and the saved-image dialog's actions read it.
     */
    private String savedPath = "";
    private FrameLayout effectFrame;
    private HorizontalListView effectList;
    private EffectAdapter effectAdapter;
    private ArrayList<EffectItem> effects = new ArrayList<>();
    private LinearLayout bgFrame;
    private HorizontalListView bgList;
    private BackgroundAdapter bgAdapter;
    private LinearLayout bgColorFrame;
    private CheckBox multiColorCheck;
    private ImageView bgColorChoice;
    private ArrayList<String> frames = new ArrayList<>();
    /**
     * The two ends of the colour fill. Solid mode uses bgColor1 alone. Gradient mode runs from
     * bgColor1 at the top to bgColor2 at the bottom.
     */
    private int bgColor1 = Color.GRAY, bgColor2 = Color.YELLOW;
    private int bgPosition = 0;
    /**
     * The current background as a bitmap, set to frame 0 on opening and then by a frame pick, a
     * crop result or a colour fill.
     * BlurTask blurs this bitmap and text and shayari screens receive it; while it is null they
     * get bgPosition instead.
     */
    private Bitmap bgBitmap = null;
    /**
     * Holds the dialog of the most recent BlurTask. A new run dismisses it before replacing it.
     */
    ProgressDialog processDialog;
    private FrameLayout blurFrame;
    /**
     * The latest blur run, which is cancelled and replaced on each slider move.
     */
    private BlurTask blurTask;
    private Slider blurSlider;
    /**
     * The source image for cropping, set from a gallery pick or a camera capture. openCrop refuses
     * to run unless this file exists.
     */
    private File photoFile;
    private String cameraPhotoPath;
    /**
     * The FileProvider URI that the camera app writes the full-size capture into.
     */
    Uri photoUri;
    /**
     * Dispatches by view id. The panel cases keep at most one of effectFrame, bgFrame,
     * bgColorFrame and blurFrame visible and mark the matching button selected. Save, crop and the
     * two colour swatches leave the panels as they are.
     */
    public OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(final View v) {

            switch (v.getId()) {
                case R.id.img_save:
                    // Clears edit state before the task starts, so no sticker is in edit when
                    // saveFrame is drawn into the saved bitmap.
                    deselectAll();
                    new SaveImageTask().execute();
                    break;
                // Hides every panel, then offers camera or gallery. Both choices need
                // WRITE_EXTERNAL_STORAGE. Without it they only request the permission, and since
                // the grant callback just logs, the user has to tap again.
                case R.id.txt_pic:
                    filterButton.setSelected(false);
                    bgButton.setSelected(false);
                    bgColorButton.setSelected(false);
                    blurButton.setSelected(false);
                    effectFrame.setVisibility(View.GONE);
                    bgFrame.setVisibility(View.GONE);
                    bgColorFrame.setVisibility(View.GONE);
                    blurFrame.setVisibility(View.GONE);

                    try {
                        final Dialog dialog1 = new Dialog(getActivity());
                        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

                        dialog1.setContentView(R.layout.dialog_image_selation);
                        LinearLayout img_camera = (LinearLayout) dialog1
                                .findViewById(R.id.txt_camera);
                        LinearLayout img_gallery = (LinearLayout) dialog1
                                .findViewById(R.id.txt_gallery);
                        ImageView img_cancel = (ImageView) dialog1
                                .findViewById(R.id.txt_cancel);

                        img_cancel.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                            }
                        });
                        img_camera.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v1) {

                                dialog1.dismiss();

                                if (EasyPermissions.hasPermissions(getActivity(),
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    openCamera();
                                } else {
                                    requestStoragePermission();
                                }

                            }
                        });

                        img_gallery.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v1) {
                                dialog1.dismiss();

                                if (EasyPermissions.hasPermissions(getActivity(),
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    pickImage();
                                } else {
                                    requestStoragePermission();
                                }

                            }
                        });

                        dialog1.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.txt_filter:
                    blurButton.setSelected(false);
                    filterButton.setSelected(true);
                    bgButton.setSelected(false);
                    bgColorButton.setSelected(false);
                    effectFrame.setVisibility(View.VISIBLE);
                    bgFrame.setVisibility(View.GONE);
                    bgColorFrame.setVisibility(View.GONE);
                    blurFrame.setVisibility(View.GONE);
                    break;
                case R.id.txt_bg:
                    blurButton.setSelected(false);
                    filterButton.setSelected(false);
                    bgButton.setSelected(true);
                    bgColorButton.setSelected(false);
                    effectFrame.setVisibility(View.GONE);
                    bgFrame.setVisibility(View.VISIBLE);
                    bgColorFrame.setVisibility(View.GONE);
                    blurFrame.setVisibility(View.GONE);
                    break;
                // Hides every panel and selects no button. The colour panel itself opens from
                // frame_bg_color_choice below.
                case R.id.txt_bgColor:
                    blurButton.setSelected(false);
                    filterButton.setSelected(false);
                    bgButton.setSelected(false);
                    bgColorButton.setSelected(false);
                    effectFrame.setVisibility(View.GONE);
                    bgFrame.setVisibility(View.GONE);
                    bgColorFrame.setVisibility(View.GONE);
                    blurFrame.setVisibility(View.GONE);
                    break;
                case R.id.txt_blur:
                    blurButton.setSelected(true);
                    filterButton.setSelected(false);
                    bgButton.setSelected(false);
                    bgColorButton.setSelected(false);
                    effectFrame.setVisibility(View.GONE);
                    bgFrame.setVisibility(View.GONE);
                    bgColorFrame.setVisibility(View.GONE);
                    blurFrame.setVisibility(View.VISIBLE);
                    break;
                case R.id.txt_addText:
                    blurButton.setSelected(false);
                    filterButton.setSelected(false);
                    bgButton.setSelected(false);
                    bgColorButton.setSelected(false);
                    effectFrame.setVisibility(View.GONE);
                    bgFrame.setVisibility(View.GONE);
                    bgColorFrame.setVisibility(View.GONE);
                    blurFrame.setVisibility(View.GONE);
                    openText();
                    break;
                // Shows the colour panel but marks bgButton as selected, not bgColorButton.
                case R.id.frame_bg_color_choice:
                    blurButton.setSelected(false);
                    filterButton.setSelected(false);
                    bgButton.setSelected(true);
                    bgColorButton.setSelected(false);
                    effectFrame.setVisibility(View.GONE);
                    bgFrame.setVisibility(View.GONE);
                    bgColorFrame.setVisibility(View.VISIBLE);
                    blurFrame.setVisibility(View.GONE);
                    break;
                case R.id.txt_shayari:
                    blurButton.setSelected(false);
                    filterButton.setSelected(false);
                    bgButton.setSelected(false);
                    bgColorButton.setSelected(false);
                    effectFrame.setVisibility(View.GONE);
                    bgFrame.setVisibility(View.GONE);
                    bgColorFrame.setVisibility(View.GONE);
                    blurFrame.setVisibility(View.GONE);
                    openShayari();
                    break;
                case R.id.txt_tattoos:
                    blurButton.setSelected(false);
                    filterButton.setSelected(false);
                    bgButton.setSelected(false);
                    bgColorButton.setSelected(false);
                    effectFrame.setVisibility(View.GONE);
                    bgFrame.setVisibility(View.GONE);
                    bgColorFrame.setVisibility(View.GONE);
                    blurFrame.setVisibility(View.GONE);
                    openStickers();
                    break;
                // Crop uses the current photoFile and does not change panel visibility.
                case R.id.txt_crop:
                    openCrop();
                    break;
                case R.id.frame_bg_color_1:
                    pickBgColor1();
                    break;
                case R.id.frame_bg_color_2:
                    pickBgColor2();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Chooses the fill mode used by the colour swatches and the checkbox: true means gradient,
     * false means solid.
     */
    private Boolean multiColor = false;
    private AlertDialogHelper exitDialog = new AlertDialogHelper();

    /**
     * Previews the file at savedPath with share, set-as and wallpaper actions. The dialog ignores
     * back and outside touches, so one of its four controls must close it. Each action dismisses
     * it first. Share, set-as and wallpaper then act only while the storage permission is held.
     */
    private void showSavedImageDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_saved_image_layout);

            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);

            final ImageView img = (ImageView) dialog
                    .findViewById(R.id.image_final);
            final ImageView img_cancel = (ImageView) dialog
                    .findViewById(R.id.img_cancel);
            final File file = new File(savedPath);
            // If the file is missing, the preview stays empty but the actions still use savedPath.
            if (file.exists()) {
                img.setImageBitmap(BitmapFactory.decodeFile(file
                        .getAbsolutePath()));
            }

            TextView txt_share = (TextView) dialog.findViewById(R.id.txt_share);
            TextView txt_setas = (TextView) dialog.findViewById(R.id.txt_setas);
            TextView txt_setwall = (TextView) dialog
                    .findViewById(R.id.txt_setwall);
            img_cancel.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v1) {
                    dialog.dismiss();
                    // Presetting 5 makes the increment in showInterstitialAd reach 6, so a loaded
                    // ad shows at once. Setting exitOnBack to false means dismissing that ad
                    // reloads another instead of asking to exit.
                    AppConstants.adCounter = 5;
                    exitOnBack = false;
                    showInterstitialAd();
                }
            });

            txt_share.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v1) {
                    dialog.dismiss();
                    if (EasyPermissions.hasPermissions(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AppUtils.shareImage(getActivity(), savedPath);
                    }
                }
            });

            txt_setas.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (EasyPermissions.hasPermissions(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AppUtils.setImageAs(getActivity(), savedPath);
                    }
                }
            });

            txt_setwall.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (EasyPermissions.hasPermissions(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AppUtils.setAsWallpaper(getActivity(), savedPath);
                        exitOnBack = false;
                        showInterstitialAd();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates an empty JPEG in the app's external pictures directory and records its path in
     * cameraPhotoPath. createTempFile inserts a unique number after the IMG_ timestamp prefix, so
     * two captures in the same second still get separate files. Throws IOException if the file
     * cannot be created.
     */
    private File createCameraFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = File.createTempFile(imageFileName, ".jpg", storageDir);
        cameraPhotoPath = file.getAbsolutePath();

        return file;
    }

    /**
     * Opens a picker seeded with bgColor1. On a choice it recolours the swatch and redraws the
     * fill in the current mode; any failure is printed and the old fill stays.
     */
    private void pickBgColor1() {
        ColorPickerDialog colorDialog = new ColorPickerDialog(EditorActivity.this,
                bgColor1, new ColorPickerDialog.OnColorSelectedListener() {

            @Override
            public void onColorSelected(int color) {
                try {
                    bgColor1 = color;
                    bgColor1Frame.setBackgroundColor(bgColor1);
                    if (multiColor) {
                        applyGradientBg();
                    } else {
                        applySolidBg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        colorDialog.show();
    }

    /**
     * Works like pickBgColor1 but for bgColor2. In solid mode, applySolidBg reads only bgColor1,
     * so picking this colour changes only the swatch until gradient mode is switched on.
     */
    private void pickBgColor2() {
        ColorPickerDialog colorDialog = new ColorPickerDialog(EditorActivity.this,
                bgColor2, new ColorPickerDialog.OnColorSelectedListener() {

            @Override
            public void onColorSelected(int color) {
                try {
                    bgColor2 = color;
                    bgColor2Frame.setBackgroundColor(bgColor2);
                    if (multiColor) {
                        applyGradientBg();
                    } else {
                        applySolidBg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        colorDialog.show();
    }

    /**
     * Either shows the interstitial or handles its absence. With no ad ready (null, not loaded,
     * invalidated or last load failed), it finishes the activity when called from back press and
     * otherwise starts a fresh load. With an ad ready, the counter decides. For example, at 5 the
     * increment gives 6 and 6 % 6 == 0, so the ad shows; at 7 it gives 8 and nothing is shown.
     */
    private void showInterstitialAd() {
        try {
            if (interstitialAd == null || !interstitialAd.isAdLoaded()
                    || interstitialAd.isAdInvalidated() || adFailed) {
                if (exitOnBack) {
                    finish();
                } else {
                    loadInterstitialAd();
                }
            } else {
                // the ad is only shown on every sixth call
                AppConstants.adCounter++;
                if (AppConstants.adCounter % 6 == 0) {
                    // The progress dialog stays up for 500 ms before the ad shows.
                    // onInterstitialDisplayed dismisses it as well.
                    adProgressDialog.setMessage("Please wait while load Advt...");
                    adProgressDialog.show();

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            adProgressDialog.dismiss();
                            interstitialAd.show();
                        }
                    }, 500);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads into the current interstitialAd unless it already holds a valid ad. It runs at setup,
     * after a dismissal when not exiting, and when showInterstitialAd finds no ad ready.
     */
    private void loadInterstitialAd() {
        try {
            if (interstitialAd.isAdLoaded()
                    && !interstitialAd.isAdInvalidated()) {
                return;
            }

            InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd
                    .buildLoadAdConfig()
                    .withAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial ad displayed callback
                            DebugLog.logError(tag,
                                    "Interstitial ad displayed.");
                            try {
                                adProgressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            adFailed = false;
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Interstitial dismissed callback
                            DebugLog.logError(tag,
                                    "Interstitial ad dismissed.");
                            adFailed = false;
                            // When the ad was shown from back press, dismissing it opens the exit
                            // confirmation rather than closing straight away. Any other dismissal
                            // preloads the next ad.
                            if (exitOnBack) {
                                exitDialog.showFinishDialog(getActivity(),
                                        "Exit", "Are you sure want to quit?");
                            } else {
                                loadInterstitialAd();
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback
                            DebugLog.logError(tag,
                                    "Interstitial ad onError."
                                            + adError.getErrorMessage());
                            // Only onError sets adFailed. Loading, display, impression and
                            // dismissal clear it. onBackPressed and showInterstitialAd read it to
                            // decide whether an ad can be shown.
                            adFailed = true;
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Interstitial ad is loaded and ready to be
                            // displayed
                            DebugLog.logError(tag,
                                    "Interstitial ad is loaded and ready to be displayed!");
                            DebugLog.logError("Int ADVT", "onAdLoaded()");
                            adFailed = false;
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                            DebugLog.logError("Int ADVT", "onAdClicked()");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                            DebugLog.logError("Int ADVT",
                                    "onLoggingImpression()");
                            adFailed = false;
                        }
                    })
                    .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                    .build();

            // Load the interstitial ad
            interstitialAd.loadAd(loadAdConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a text sticker over bubbleBitmap and gives it a TextStickerListener holding bmp and
     * text, so a bubble change can rebuild the same sticker. It then adds the sticker full size to
     * saveFrame, appends it to stickers and makes it the only sticker in edit. A null bmp leaves
     * the sticker without a bitmap.
     */
    private void addTextSticker(Bitmap bmp, Bitmap bubbleBitmap, String text) {
        final TextSticker sticker = new TextSticker(this);

        if (bmp != null) {
            sticker.setBitmap(bmp);
        }

        sticker.setBackgroundImage(bubbleBitmap);
        sticker.setText(text);
        sticker.setOperationListener(new TextStickerListener(this, sticker, bmp, text));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        saveFrame.addView(sticker, params);
        stickers.add(sticker);
        selectTextSticker(sticker);
    }

    /**
     * The image-sticker version of addTextSticker, with the same add-append-select steps. flipView
     * is set before the bitmap, and the listener is defined inline.
     */
    private void addImageSticker(Bitmap bmp, Boolean flipView) {
        final ImageSticker sticker = new ImageSticker(this);
        sticker.setFlipView(flipView);
        if (bmp != null) {
            sticker.setBitmap(bmp);
        }
        sticker.setOperationListener(new ImageStickerListener() {

            @Override
            public void onDelete() {
                // Keeps stickers and the children of saveFrame in step; both removals are needed.
                stickers.remove(sticker);
                saveFrame.removeView(sticker);
            }

            @Override
            public void onEdit(ImageSticker sticker) {
            }

            @Override
            public void onSelect(ImageSticker sticker) {
                if (selectedTextSticker != null) {
                    selectedTextSticker.setInEdit(false);
                }

                selectedImageSticker.setInEdit(false);

                selectedImageSticker = sticker;
                selectedImageSticker.setInEdit(true);
            }

            @Override
            public void onMoveToFront(ImageSticker sticker) {
                // Reorders only the stickers list; the child order inside saveFrame is untouched.
                // For [a, b, c], moving a gives [b, c, a], and moving c returns at once.
                int currentIndex = stickers.indexOf(sticker);

                if (currentIndex == stickers.size() - 1) {
                    return;
                }

                View oldSticker = stickers.remove(currentIndex);

                stickers.add(stickers.size(), oldSticker);
            }
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        saveFrame.addView(sticker, params);
        stickers.add(sticker);
        selectImageSticker(sticker);
    }

    // Lets the bubble chooser re-add a text sticker with another background.
    static void addTextStickerTo(EditorActivity activity, Bitmap bmp, Bitmap bubbleBitmap, String text) {
        activity.addTextSticker(bmp, bubbleBitmap, text);
    }

    /**
     * Clears edit state on both current selections before switching, so at most one sticker of
     * either kind is in edit at a time. The other kind's reference is kept with its edit state
     * off.
     */
    private void selectTextSticker(TextSticker sticker) {
        if (selectedImageSticker != null) {
            selectedImageSticker.setInEdit(false);
        }

        if (selectedTextSticker != null) {
            selectedTextSticker.setInEdit(false);
        }

        selectedTextSticker = sticker;
        selectedTextSticker.setInEdit(true);
    }

    /**
     * Mirrors selectTextSticker, with the image sticker becoming the one in edit.
     */
    private void selectImageSticker(ImageSticker sticker) {
        if (selectedImageSticker != null) {
            selectedImageSticker.setInEdit(false);
        }

        if (selectedTextSticker != null) {
            selectedTextSticker.setInEdit(false);
        }

        selectedImageSticker = sticker;
        selectedImageSticker.setInEdit(true);
    }

    /**
     * Package-private so TextStickerListener can read and switch the selection.
     */
    ImageSticker selectedImageSticker;
    TextSticker selectedTextSticker;

    /**
     * Created in initViews, so no sticker may be added before that runs.
     */
    ArrayList<View> stickers;
    /**
     * Holds the last bubble background used. addBubbleSticker and BubbleChoiceListener each write
     * it before building a text sticker.
     */
    Bitmap bubbleBitmap = null;

    /**
     * Turns an image file returned by the text or shayari screen into a text sticker with the
     * bubble_0 background. A missing file only logs. A file that fails to decode still adds a
     * sticker, without a bitmap.
     */
    private void addBubbleSticker(String path, String text) {
        try {
            File imgFile = new File(path);
            if (imgFile.exists()) {
                Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                if (bmp == null)
                    DebugLog.logError("bmp", "Null");

                bubbleBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.bubble_0);
                addTextSticker(bmp, bubbleBitmap, text);
            } else {
                DebugLog.logError("imgFile.exists()", "=" + imgFile.exists());
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.logError("Exception", "xxxxxxxxxxxxxxxxxxxxxxxx");
        }
    }

    /**
     * Created first in initViews. showInterstitialAd and onInterstitialDisplayed use it.
     */
    private ProgressDialog adProgressDialog;

    /**
     * Loads the frame asset for a list position, or returns null when AppUtils finds no name for
     * it.
     */
    private Bitmap getFrame(int position) {
        String imgName = AppUtils.getAssetFileName(getActivity(), "frame",
                position);
        if (AppUtils.isNotBlank(imgName)) {
            return AssetImageLoader.loadBitmap(getActivity(),
                    imgName, "frame");
        } else {
            return null;
        }
    }

    private void loadFrames() {
        try {
            // Clearing first keeps a repeated call from duplicating entries. bgAdapter must
            // already exist.
            frames.clear();

            frames.addAll(AppUtils.listAssets(getActivity(), "frame"));
            bgAdapter.setItems(frames);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one EffectItem per entry of the effect array, named by its index as a string. An entry
     * that is not a resource gets -1 from getResourceId. Items are appended without clearing
     * effects, so a second call would list every effect twice.
     */
    private void loadEffects() {
        try {
            TypedArray arr = getActivity().getResources()
                    .obtainTypedArray(R.array.array_effect_imgs);
            int id;
            for (int i = 0; i < arr.length(); i++) {
                id = arr.getResourceId(i, -1);
                EffectItem item = new EffectItem("" + i, id);
                effects.add(item);
            }
            effectAdapter.setItems(effects);
        } catch (NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current background to the shayari list: bgBitmap as PNG bytes under
     * SelectedBGBitmap when it is set, otherwise bgPosition. It shares OPEN_EDIT_SHAYARI with
     * openText, so both results are handled in the same branch.
     */
    private void openShayari() {
        Intent in = new Intent(getActivity(),
                ShayariListActivity.class);

        if (bgBitmap != null) {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            // PNG is lossless and ignores the quality value. The bytes travel inside the Intent,
            // whose extras count against the binder transaction size limit.
            bgBitmap.compress(CompressFormat.PNG, 100, bs);
            in.putExtra("SelectedBGBitmap", bs.toByteArray());
        } else {
            in.putExtra("SelectedBGPosition", bgPosition);
        }

        // Only this launcher sets IsFromText, and it sets it to false.
        in.putExtra("IsFromText", false);

        startActivityForResult(in, OPEN_EDIT_SHAYARI);
    }

    /**
     * Request codes matched in onActivityResult. Each launcher uses one of these; text and shayari
     * share OPEN_EDIT_SHAYARI.
     */
    private static final int OPEN_IMAGE_PICKER = 36551, CAMERA_REQUEST = 36552;
    private static final int OPEN_EDIT_STICKERS = 36554;
    private static final int OPEN_EDIT_SHAYARI = 36555,
            OPEN_EDIT_CROP = 36556;
    private static final int REQUEST_PERMISSION_FOR_WRITE_EXTERNAL_STORAGE = 1010;

    /**
     * Launches the sticker list with an empty bundle. The chosen file path comes back under the
     * image extra.
     */
    private void openStickers() {
        try {
            Intent in = new Intent(getActivity(),
                    StickerListActivity.class);
            in.putExtras(new Bundle());
            startActivityForResult(in, OPEN_EDIT_STICKERS);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hands off the background the same way openShayari does, but without the IsFromText extra.
     */
    private void openText() {
        Intent in = new Intent(getActivity(), TextActivity.class);
        if (bgBitmap != null) {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            bgBitmap.compress(CompressFormat.PNG, 100, bs);
            in.putExtra("SelectedBGBitmap", bs.toByteArray());
        } else {
            in.putExtra("SelectedBGPosition", bgPosition);
        }

        startActivityForResult(in, OPEN_EDIT_SHAYARI);
    }

    /**
     * Passes photoFile's absolute path under Imagepath, and the result returns as OPEN_EDIT_CROP.
     * Without an existing photoFile it only shows a toast.
     */
    private void openCrop() {
        if (photoFile != null && photoFile.exists()) {

            Intent in = new Intent(getActivity(),
                    CropActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("Imagepath", photoFile.getAbsolutePath());
            // Add the bundle to the intent
            in.putExtras(bundle);

            startActivityForResult(in, OPEN_EDIT_CROP);
        } else {
            AppUtils.showToast(getActivity(),
                    getString(R.string.Picture_not_exist_in_memory_card));
        }
    }

    private void openCamera() {
        PhotoActivity activity = (PhotoActivity) getActivity();
        Intent pictureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // A null from resolveActivity means no installed app can take the picture, so only a toast
        // is shown.
        if (pictureIntent.resolveActivity(getActivity().getPackageManager()) == null) {
            AppUtils.showToast(getActivity(),
                    "This Application do not have Camera Application");
        } else {
            // create a temp file for output
            File photoFile = null;

            try {
                photoFile = createCameraFile();
                cameraPhotoPath = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }

            // continue only if the file was successfully created
            if (photoFile != null) {
                // The authority must be the package name plus .provider, matching a provider
                // declared for this app, or getUriForFile throws.
                photoUri = FileProvider
                        .getUriForFile(getActivity(),
                                getActivity().getApplicationContext()
                                        .getPackageName() + ".provider",
                                photoFile);

                // Grants read and write on the URI to every activity that can handle the capture
                // intent, since the user may pick any of them and it must write the image there.
                List<ResolveInfo> resInfoList = getActivity()
                        .getPackageManager().queryIntentActivities(
                                pictureIntent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getActivity().grantUriPermission(packageName, photoUri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // Stores the path and URI on the PhotoActivity so handleCameraResult can find the
                // file later. The returned Intent is not used to locate the image.
                activity.setCapturedUri(photoUri);
                activity.setPhotoPath(cameraPhotoPath);
                pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        activity.getCapturedUri());
                pictureIntent
                        .putExtra("android.intent.extra.screenOrientation", 1);

                startActivityForResult(pictureIntent, CAMERA_REQUEST);
            }
        }
    }

    /**
     * Asks for storage permission only when it is not already held, with a rationale string. The
     * answer comes back through onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        try {
            if (!EasyPermissions.hasPermissions(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                EasyPermissions
                        .requestPermissions(
                                getActivity(),
                                getString(R.string.permission_write),
                                REQUEST_PERMISSION_FOR_WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the banner and loads it only when a network is available. The container is hidden
     * when there is no network or the load fails. On success, the container's children are
     * replaced by the banner. The interstitial is set up afterwards either way.
     */
    private void setupBannerAd() {
        try {
            bannerAd = new AdView(this,
                    getString(R.string.banner_ad_unit_id_1),
                    AdSize.BANNER_HEIGHT_50);
            AdSettings.addTestDevice(getString(R.string.test_id));

            final LinearLayout adContainer = (LinearLayout) findViewById(R.id.layout);

            if (AppUtils.isNetworkAvailable(getActivity())) {
                try {
                    AdView.AdViewLoadConfig loadAdConfig = bannerAd
                            .buildLoadAdConfig()
                            .withAdListener(new AdListener() {

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    DebugLog.logError(tag, "Banner onError: "
                                            + adError.getErrorMessage());
                                    try {
                                        adContainer.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    DebugLog.logError(tag,
                                            "Banner onLoggingImpression");
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    DebugLog.logError(tag, "Banner onAdLoaded");
                                    try {
                                        adContainer.removeAllViews();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        adContainer.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        adContainer.addView(bannerAd);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    DebugLog.logError(tag,
                                            "Banner onAdClicked");
                                }
                            }).build();
                    bannerAd.loadAd(loadAdConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }

            setupInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Destroys any previous interstitial before creating a new one and starting its load, so only
     * one instance is live.
     */
    private void setupInterstitialAd() {
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        interstitialAd = new InterstitialAd(this,
                getString(R.string.int_ad_unit_id_1));
        loadInterstitialAd();

    }

    /**
     * Turns off edit state on both current selections but keeps the references.
     */
    private void deselectAll() {
        try {
            if (selectedImageSticker != null)
                selectedImageSticker.setInEdit(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (selectedTextSticker != null)
                selectedTextSticker.setInEdit(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds and wires every control, and the order matters. adProgressDialog is made before any ad
     * code can use it. bgAdapter and effectAdapter exist before loadFrames and loadEffects fill
     * them. stickers is created before any sticker can be added. Frame 0 then becomes both the
     * shown image and bgBitmap.
     */
    private void initViews() {
        adProgressDialog = new ProgressDialog(getActivity());
        adProgressDialog.setTitle("Loading Ad");
        adProgressDialog.setMessage("Please wait while loading advt.");

        tattoosButton = (LinearLayout) findViewById(R.id.txt_tattoos);
        addTextButton = (LinearLayout) findViewById(R.id.txt_addText);
        filterButton = (LinearLayout) findViewById(R.id.txt_filter);
        picButton = (LinearLayout) findViewById(R.id.txt_pic);
        cropButton = (LinearLayout) findViewById(R.id.txt_crop);
        bgButton = (LinearLayout) findViewById(R.id.txt_bg);
        bgColorButton = (LinearLayout) findViewById(R.id.txt_bgColor);
        shayariButton = (LinearLayout) findViewById(R.id.txt_shayari);
        blurButton = (LinearLayout) findViewById(R.id.txt_blur);

        mainBg = (ImageView) findViewById(R.id.img_main_bg);

        bgColorFrame = (LinearLayout) findViewById(R.id.frame_bgcolor);
        bgColor1Frame = (FrameLayout) findViewById(R.id.frame_bg_color_1);
        bgColor2Frame = (FrameLayout) findViewById(R.id.frame_bg_color_2);

        bgColor1Frame.setBackgroundColor(bgColor1);
        bgColor2Frame.setBackgroundColor(bgColor2);

        multiColorCheck = (CheckBox) findViewById(R.id.chk_bg_multicolor);

        saveImage = (ImageView) findViewById(R.id.img_save);

        effectFrame = (FrameLayout) findViewById(R.id.frame_effect);

        bgFrame = (LinearLayout) findViewById(R.id.frame_bg);

        bgColorChoice = (ImageView) findViewById(R.id.frame_bg_color_choice);

        // blur
        blurFrame = (FrameLayout) findViewById(R.id.frame_blur);
        blurSlider = (Slider) findViewById(R.id.slider_blur);

        tattoosButton.setOnClickListener(clickListener);
        addTextButton.setOnClickListener(clickListener);
        filterButton.setOnClickListener(clickListener);
        picButton.setOnClickListener(clickListener);
        cropButton.setOnClickListener(clickListener);
        bgButton.setOnClickListener(clickListener);
        bgColorButton.setOnClickListener(clickListener);
        shayariButton.setOnClickListener(clickListener);
        blurButton.setOnClickListener(clickListener);
        saveImage.setOnClickListener(clickListener);
        bgColor1Frame.setOnClickListener(clickListener);
        bgColor2Frame.setOnClickListener(clickListener);
        bgColorChoice.setOnClickListener(clickListener);

        multiColorCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                try {
                    // Switching the box redraws the fill at once in the new mode with the current
                    // colours.
                    multiColor = isChecked;
                    if (multiColor) {
                        applyGradientBg();
                    } else {
                        applySolidBg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        bgList = (HorizontalListView) findViewById(R.id.listView_bg);
        bgAdapter = new BackgroundAdapter(getActivity());
        bgList.setAdapter(bgAdapter);
        loadFrames();

        bgList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, final long id) {
                try {
                    deselectAll();
                    // Picking a frame replaces bgBitmap with that frame. mainBg changes only when
                    // a frame was actually loaded.
                    bgBitmap = getFrame(position);
                    if (bgBitmap != null) {
                        mainBg.setImageBitmap(bgBitmap);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        effectList = (HorizontalListView) findViewById(R.id.listView_effect);
        effectAdapter = new EffectAdapter(getActivity());
        effectList.setAdapter(effectAdapter);
        loadEffects();

        stickers = new ArrayList<>();

        try {
            String imgName = AppUtils.getAssetFileName(getActivity(),
                    "frame", 0);
            if (AppUtils.isNotBlank(imgName)) {
                Bitmap sample = AssetImageLoader.loadBitmap(getActivity(),
                        imgName, "frame");
                mainBg.setImageBitmap(sample);
                bgBitmap = sample;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        blurSlider.setOnPositionChangeListener(new OnPositionChangeListener() {

            @Override
            public void onPositionChanged(Slider slider, float value, float valueNormalized,
                                          int maxValue, int progress) {
                try {
                    // Each move cancels the running blur and starts a new one with the slider's
                    // integer progress, passed as a string. The cancelled task's onCancelled
                    // dismisses its own dialog.
                    if (blurTask != null) {
                        blurTask.cancel(true);
                        blurTask = null;
                    }
                    blurTask = new BlurTask();
                    blurTask.execute("" + progress);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears the image so the background drawable shows through, then paints a vertical gradient
     * from bgColor1 at the top to bgColor2 at the bottom. The drawable is turned into bgBitmap via
     * AppUtils. The gradient and bounds use mainBg's current size, which is zero before the view
     * has been laid out.
     */
    private void applyGradientBg() {
        try {
            mainBg.setImageResource(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            try {
                mainBg.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            final ShapeDrawable shaper = new ShapeDrawable(new RectShape());
            shaper.getPaint().setShader(
                    new LinearGradient(0, 0, 0, mainBg.getHeight(), bgColor1,
                            bgColor2, TileMode.REPEAT));
            mainBg.setBackgroundDrawable(shaper);
            shaper.setBounds(0, 0, mainBg.getWidth(), mainBg.getHeight());
            mainBg.invalidate();

            bgBitmap = AppUtils.drawableToBitmap(shaper);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Follows the same steps as applyGradientBg, but both gradient ends are bgColor1, which yields
     * a single flat colour.
     */
    private void applySolidBg() {
        try {
            mainBg.setImageResource(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            try {
                mainBg.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e2) {
                e2.printStackTrace();
            }

            final ShapeDrawable shaper = new ShapeDrawable(new RectShape());
            shaper.getPaint().setShader(
                    new LinearGradient(0, 0, 0, mainBg.getHeight(), bgColor1,
                            bgColor1, TileMode.REPEAT));
            mainBg.setBackgroundDrawable(shaper);
            shaper.setBounds(0, 0, mainBg.getWidth(), mainBg.getHeight());
            mainBg.invalidate();
            bgBitmap = AppUtils.drawableToBitmap(shaper);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        DebugLog.logInfo("EasyPermissions", "onPermissionsDenied:"
                + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        DebugLog.logInfo("EasyPermissions", "onPermissionsGranted:"
                + requestCode + ":" + perms.size());
    }

    /**
     * Ignores data and reads the path stored by openCamera. When a path exists, it sets photoFile
     * and goes straight to crop.
     */
    public void handleCameraResult(Intent data) {
        String mPhotoPath = ((PhotoActivity)getActivity()).getPhotoPath();
        if (mPhotoPath != null) {
            photoFile = new File(mPhotoPath);
            openCrop();
        }
    }

    /**
     * Opens a gallery chooser for images. The picked URI returns as OPEN_IMAGE_PICKER.
     */
    public void pickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI );
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), OPEN_IMAGE_PICKER);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Draws saveFrame, meaning the background and all stickers, into an ARGB_8888 bitmap of its
     * current size and saves it. It returns null on any failure, including a frame with zero size.
     * It runs from a background thread, which waits while the UI thread draws.
     */
    public String saveCollage() {
        try {
            final Bitmap bitmap = Bitmap.createBitmap(saveFrame.getWidth(),
                    saveFrame.getHeight(), Bitmap.Config.ARGB_8888);

            final Canvas c = new Canvas(bitmap);
            // View drawing must happen on the UI thread. The FutureTask runs there, and get()
            // blocks this background thread until drawing ends, rethrowing any draw failure so it
            // reaches the null return.
            FutureTask<Void> draw = new FutureTask<Void>(new Runnable() {
                @Override
                public void run() {
                    saveFrame.draw(c);
                }
            }, null);
            runOnUiThread(draw);
            draw.get();
            return AppUtils.saveBitmapToSdCard(getActivity(), bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Routes each returned screen by request code. Picker and camera results end in openCrop. The
     * crop result replaces bgBitmap and the shown image. The sticker result adds an image sticker.
     * Text and shayari results add a bubble text sticker. Each branch has its own try, so a bad
     * result is printed and ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        DebugLog.logError("requestCode=" + requestCode, "resultCode="
                + resultCode);

        try {
            switch (requestCode) {
                case OPEN_IMAGE_PICKER:
                    try {
                        if (resultCode == Activity.RESULT_OK) {
                            if (intent != null) {
                                if (intent.getData() != null) {

                                    Uri tmp_fileUri = intent.getData();
                                    DebugLog.logError(tag, "tmp_fileUri : " + tmp_fileUri.getPath());

                                    // The content URI is converted to a file path, which becomes
                                    // the crop source.
                                    String path = FileUtils.getPathFromUri(getActivity(),
                                            tmp_fileUri);

                                    photoFile = new File(path);
                                    DebugLog.logError(tag, "fileUri : " + photoFile.getAbsolutePath());

                                    openCrop();

                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;


                case CAMERA_REQUEST:
                    try {
                        if (resultCode == Activity.RESULT_OK) {
                            handleCameraResult(intent);
                        } else if (resultCode == Activity.RESULT_CANCELED) {

                        } else {
                            AppUtils.showToast(getApplicationContext(),
                                    getString(R.string.failed_capture_image));
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case OPEN_EDIT_CROP:
                    try {
                        if (resultCode == Activity.RESULT_OK) {
                            if (intent != null) {
                                // The crop screen returns a file path as a string under imageUri.
                                if (intent.getExtras().containsKey("imageUri")) {
                                    String image_path = (String) intent.getExtras().get("imageUri");
                                    DebugLog.logError(tag, "image_path : " + image_path);
                                    try {
                                        File imgFile = new File(image_path);
                                        if (imgFile.exists()) {
                                            Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                                            if (bmp == null) {
                                                DebugLog.logError("bmp", "Null");
                                            } else {
                                                try {

                                                    // Replacing bgBitmap means later blurs and text or
                                                    // shayari hand-offs start from the cropped picture.
                                                    bgBitmap = bmp;
                                                    mainBg.setImageBitmap(bgBitmap);


                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }

                                        } else {
                                            DebugLog.logError("imgFile.exists()", "=" + imgFile.exists());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        DebugLog.logError("Exception", "xxxxxxxxxx");
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case OPEN_EDIT_STICKERS:
                    try {
                        if (resultCode == Activity.RESULT_OK) {
                            if (intent != null) {
                                if (intent.getExtras().containsKey("image")) {
                                    String image_path = (String) intent.getExtras().get("image");
                                    DebugLog.logError(tag, "sticker_path : " +image_path);
                                    try {
                                        File imgFile = new File(image_path);
                                        if (imgFile.exists()) {
                                            Bitmap bmp = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                                            if (bmp == null) {
                                                DebugLog.logError("bmp", "Null");
                                            }
                                            // Stickers from this screen are created with flipView
                                            // true. addImageSticker is still called when decoding
                                            // gives null, and then skips setBitmap.
                                            addImageSticker(bmp, true);

                                        } else {
                                            DebugLog.logError("imgFile.exists()",
                                                    "=" + imgFile.exists());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        DebugLog.logError("Exception", "xxxxxxxxxxxxxxxxxxxxxxxx");
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case OPEN_EDIT_SHAYARI:
                    try {
                        if (resultCode == Activity.RESULT_OK) {
                            if (intent != null) {
                                if (intent.getExtras().containsKey("image")) {
                                    String image_path = (String) intent.getExtras().get("image");
                                    DebugLog.logError(tag, "sticker_path : " +image_path);
                                    // The text passed is empty; the returned image carries the
                                    // content.
                                    addBubbleSticker(image_path, "");
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private InterstitialAd interstitialAd;
    private Boolean adFailed = false;
    /**
     * Set only by onBackPressed and cleared by the saved-image actions. It decides between
     * finishing, the exit dialog and reloading.
     */
    private Boolean exitOnBack = false;

    /**
     * With a network and a ready ad, it presets exitOnBack and a counter of 5, so
     * showInterstitialAd shows the ad at once and its dismissal opens the exit dialog. Otherwise
     * the exit dialog shows directly.
     */
    @Override
    public void onBackPressed() {
        if (AppUtils.isNetworkAvailable(getActivity())
                && interstitialAd.isAdLoaded()
                && !interstitialAd.isAdInvalidated() && !adFailed) {
            DebugLog.logError("isFailedLoad", "isFailedLoad=" + adFailed);
            exitOnBack = true;
            AppConstants.adCounter = 5;
            showInterstitialAd();
        } else {
            exitDialog.showFinishDialog(getActivity(), "Exit",
                    "Are you sure want to quit?");
        }
    }

    private AdView bannerAd;
    private final String tag = EditorActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editor);
        initViews();
        picFrame = (FrameLayout) findViewById(R.id.layout_frame_pic);
        // saveFrame is looked up after initViews, which does not use it. setupBannerAd also starts
        // the interstitial load.
        saveFrame = (FrameLayout) findViewById(R.id.save_frame);
        setupBannerAd();

        trackScreen(getLocalClassName(), null);

        // Clears sticker edit state on touch down and up. Returning false leaves the event to the
        // frame's normal handling.
        picFrame.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getActionMasked();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        deselectAll();
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {

        // Both ad objects are destroyed before super.onDestroy, each in its own try so one failure
        // does not skip the other.
        try {
            if (bannerAd != null) {
                bannerAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to EasyPermissions, which reports them through onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, getActivity());

    }

    /**
     * Runs saveCollage off the UI thread between the loading start and hideLoading. A blank result
     * means failure: no toast or dialog, and savedPath is unchanged.
     */
    private class SaveImageTask extends AsyncTask<Integer, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingHelper.run();
            DebugLog.logError("ProcessImageTask", "onPreExecute");
        }

        @Override
        protected String doInBackground(Integer... args) {
            DebugLog.logError("ProcessImageTask", "doInBackground=" + false);
            return saveCollage();
        }

        @Override
        protected void onPostExecute(String mPath) {
            DebugLog.logError("ProcessImageTask", "onPostExecute=" + mPath);
            if (AppUtils.isNotBlank(mPath)) {
                savedPath = mPath;
                File imgFile = new File(mPath);

                AppUtils.refreshFile(getActivity(), imgFile);
                AppUtils.showToast(
                        getActivity(),
                        "Image Saved Successfully");

                showSavedImageDialog();
            }

            loadingHelper.hideLoading();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            DebugLog.logError("ProcessImageTask", "onCancelled");
            loadingHelper.hideLoading();
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            DebugLog.logError("ProcessImageTask", "onCancelled arg");
            loadingHelper.hideLoading();
        }
    }

    /**
     * Blurs bgBitmap through AppUtils.blurBitmap using the slider value, and shows the result only
     * in mainBg. bgBitmap is never replaced by the result, so each run starts from the unblurred
     * source. Going from 10 to 5 gives the source at level 5, not 5 on top of 10. A value of 0
     * shows bgBitmap itself.
     */
    private class BlurTask extends AsyncTask<String, String, Bitmap> {
        // this run's own dialog; processDialog may already hold a later run's
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismisses any dialog left by an earlier run before creating a new one, so cancelled
            // runs do not stack dialogs on screen.
            if (processDialog != null) {
                processDialog.dismiss();
                processDialog = null;
            }

            processDialog = dialog = new ProgressDialog(getActivity());
            processDialog.setMessage("processing...");
            processDialog.setIndeterminate(false);

            processDialog.setCancelable(false);
            processDialog.show();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            // The value arrives as a string and is parsed back to an int.
            int progress = Integer.parseInt(params[0]);
            Bitmap bmp = bgBitmap;
            if (bmp != null && progress != 0) {
                bmp = AppUtils.blurBitmap(bmp, 1.0f, progress);
            }
            return bmp;
        }

        @Override
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
            dialog.dismiss();
        }

        @Override
        protected void onPostExecute(Bitmap resBmp) {
            super.onPostExecute(resBmp);
            // A null result means there was no background to show. Both branches dismiss this
            // run's dialog.
            if (resBmp != null) {
                dialog.dismiss();
                mainBg.setImageBitmap(resBmp);
                mainBg.invalidate();
            } else {
                dialog.dismiss();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dialog.dismiss();
        }
    }
}
