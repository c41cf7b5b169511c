/*
 * Provides a text-styling screen where the user enters or picks a message and sets its font, size,
 * gradient color, shadow, glow, opacity and background, then saves the styled TextView as a PNG
 * whose path is returned to the caller. onCreate runs initViews, which applies the launching
 * Intent extras and wires each control either to the shared clickListener or to its own listener,
 * then sets up a banner and an interstitial ad. The styling state lives in fields (colors, shadow
 * values, font name and index) that the color pickers, sliders and radio buttons read and rewrite,
 * and every change is reapplied directly to mainText. Saving runs in ProcessImageTask, which
 * captures mainText on the UI thread from a background thread, then either finishes or goes
 * through onBackPressed so a ready interstitial is shown first. Whether an ad is shown depends on
 * adFailed, the loaded state of interstitialAd and a counter shared through AppConstants.
 */
package com.brirafen.editor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.ui.imageloader.ImageLoader;
import library.ui.color.ColorPickerDialog;
import com.brirafen.editor.image.AppConstants;
import com.brirafen.editor.image.AppUtils;
import com.brirafen.editor.image.DebugLog;
import com.brirafen.editor.image.FontLoader;
import com.brirafen.editor.image.PrefsHelper;
import com.brirafen.material.CheckBox;
import com.brirafen.material.RadioButton;
import com.brirafen.material.Slider;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import pub.devrel.easypermissions.EasyPermissions;

public class TextActivity extends BaseActivity {
	/**
	 * One listener serves the tabs, color swatches, navigation arrows and action buttons, and it
	 * dispatches on the view id. A new control therefore needs both a case here and a
	 * setOnClickListener call in initViews.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.img_done:
					// Saving is refused for blank text. A non-blank message starts
					// ProcessImageTask, which writes the image and sets the activity result before
					// the screen closes.
					if (AppUtils.isNotBlank(mainText.getText().toString())) {
						new ProcessImageTask().execute();
					} else {
						AppUtils.showToast(getActivity(), "Please enter your name");
					}
					break;
				case R.id.img_cancel:
					// When an ad is ready, the exit goes through onBackPressed, which sets the
					// counter to 5 so that showAdOrExit raises it to 6 and shows the ad. Otherwise
					// the screen closes at once.
					AppConstants.adCounter = 4;
					if (AppUtils.isNetworkAvailable(getActivity()) && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !adFailed) {
						DebugLog.logError("isFailedLoad", "isFailedLoad=" + adFailed);
						onBackPressed();
					} else {
						finish();
					}
					break;

				// Each tab case shows exactly one of the four option panels, hides the background
				// panel and marks only its own tab as selected. A new panel has to be hidden in
				// every case here.
				case R.id.lin_textsize:
					try {
						sizeLayout.setVisibility(View.VISIBLE);
						effectLayout.setVisibility(View.GONE);
						textColorLayout.setVisibility(View.GONE);
						textStyleLayout.setVisibility(View.GONE);
						bgFrameLayout.setVisibility(View.GONE);
						textSizeTab.setSelected(true);
						textStyleTab.setSelected(false);
						textEffectTab.setSelected(false);
						textColorTab.setSelected(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.lin_textcolor:
					try {
						sizeLayout.setVisibility(View.GONE);
						effectLayout.setVisibility(View.GONE);
						textColorLayout.setVisibility(View.VISIBLE);
						textStyleLayout.setVisibility(View.GONE);
						bgFrameLayout.setVisibility(View.GONE);
						textSizeTab.setSelected(false);
						textStyleTab.setSelected(false);
						textEffectTab.setSelected(false);
						textColorTab.setSelected(true);
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case R.id.lin_textEffect:
					try {
						sizeLayout.setVisibility(View.GONE);
						effectLayout.setVisibility(View.VISIBLE);
						textColorLayout.setVisibility(View.GONE);
						textStyleLayout.setVisibility(View.GONE);
						bgFrameLayout.setVisibility(View.GONE);
						textSizeTab.setSelected(false);
						textStyleTab.setSelected(false);
						textEffectTab.setSelected(true);
						textColorTab.setSelected(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.lin_textStyle:
					try {
						sizeLayout.setVisibility(View.GONE);
						effectLayout.setVisibility(View.GONE);
						textColorLayout.setVisibility(View.GONE);
						textStyleLayout.setVisibility(View.VISIBLE);
						bgFrameLayout.setVisibility(View.GONE);
						textSizeTab.setSelected(false);
						textStyleTab.setSelected(true);
						textEffectTab.setSelected(false);
						textColorTab.setSelected(false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// The background tab opens the language chooser rather than a panel. bgFrameLayout
				// is only ever hidden by the tab cases.
				case R.id.lin_bg:
					showLanguageDialog();
					break;
				case R.id.frame_color_1:
					pickTextColor1();
					break;
				case R.id.frame_color_2:
					pickTextColor2();
					break;

				case R.id.frame_shadow_color:
					pickShadowColor();
					break;

				case R.id.frame_bg_color_1:
					pickBgColor1();
					break;
				case R.id.frame_bg_color_2:
					pickBgColor2();
					break;
				// Stepping forward stops at the last asset. At the end the index is clamped to
				// size - 1, which is -1 for an empty list, and nothing is reloaded.
				case R.id.img_next_bg:
					try {
						DebugLog.logError("CurrentBGIndex", "Before =" + bgIndex + " array_bg Size=" + (bgList.size() - 1));
						if (bgIndex < (bgList.size() - 1)) {
							bgIndex += 1;
							DebugLog.logError("CurrentBGIndex", "After =" + bgIndex);
							try {
								// Clearing both the image and the background drawable removes any
								// gradient set by applyMulticolorBg or applySolidBg before the
								// asset frame loads.
								mainBgImage.setImageResource(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								mainBgImage.setBackgroundColor(Color.TRANSPARENT);
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The index is stored before the load, so initViews restores it into
							// bgIndex on the next launch.
							PrefsHelper.putIntPref(getActivity(), "PREF_LAST_BG", bgIndex);
							imageLoader.loadImage(bgList.get(bgIndex), mainBgImage, "frame");
						} else {
							bgIndex = (bgList.size() - 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Stepping back stops at 0. At the start the index is rewritten as 0 and stored
				// again.
				case R.id.img_pre_bg:
					try {
						DebugLog.logError("CurrentBGIndex", "Before =" + bgIndex);
						if (bgIndex > 0) {
							bgIndex -= 1;
							DebugLog.logError("CurrentBGIndex", "After =" + bgIndex);
							try {
								mainBgImage.setImageResource(0);
							} catch (Exception e) {
								e.printStackTrace();
							}
							try {
								mainBgImage.setBackgroundColor(Color.TRANSPARENT);
							} catch (Exception e) {
								e.printStackTrace();
							}
							PrefsHelper.putIntPref(getActivity(), "PREF_LAST_BG", bgIndex);
							imageLoader.loadImage(bgList.get(bgIndex), mainBgImage, "frame");
						} else {
							bgIndex = 0;
							PrefsHelper.putIntPref(getActivity(), "PREF_LAST_BG", bgIndex);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Font stepping works like background stepping, but it also updates fontName,
				// which the style radios and the shadow picker reuse to rebuild the typeface.
				case R.id.img_next_font:
					try {
						DebugLog.logError("CurrentFontIndex", "Before =" + fontIndex + " array_font Size=" + (fontList.size() - 1));
						if (fontIndex < (fontList.size() - 1)) {
							fontIndex += 1;
							DebugLog.logError("CurrentFontIndex", "After =" + fontIndex);
							PrefsHelper.putIntPref(getActivity(), "PREF_LAST_FONT", fontIndex);
							fontName = fontList.get(fontIndex);
							mainText.setTypeface(FontLoader.loadNamedFont(getActivity(), fontList.get(fontIndex)));
							mainText.invalidate();
							// Each successful font change calls showAdOrExit with exitAfterAd
							// false, so it counts toward the ad counter, and a shown ad is
							// followed by a reload instead of finishing. For example, a counter of
							// 11 becomes 12, a multiple of 6, and the ad shows.
							if (AppUtils.isNetworkAvailable(getActivity()) && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !adFailed) {
								DebugLog.logError("isFailedLoad", "isFailedLoad=" + adFailed);
								exitAfterAd = false;
								showAdOrExit();
							}
						} else {
							fontIndex = (fontList.size() - 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.img_pre_font:
					try {
						DebugLog.logError("CurrentFontIndex", "Before =" + fontIndex);
						if (fontIndex > 0) {
							fontIndex -= 1;
							DebugLog.logError("CurrentFontIndex", "After =" + fontIndex);
							PrefsHelper.putIntPref(getActivity(), "PREF_LAST_FONT", fontIndex);
							fontName = fontList.get(fontIndex);
							mainText.setTypeface(FontLoader.loadNamedFont(getActivity(), fontList.get(fontIndex)));
							mainText.invalidate();
							if (AppUtils.isNetworkAvailable(getActivity()) && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !adFailed) {
								DebugLog.logError("isFailedLoad", "isFailedLoad=" + adFailed);
								exitAfterAd = false;
								showAdOrExit();
							}
						} else {
							fontIndex = 0;
							PrefsHelper.putIntPref(getActivity(), "PREF_LAST_FONT", fontIndex);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// The message list opens with request code 36558 and the "IsFromText" flag. Its
				// "MESSAGE" result is applied in onActivityResult.
				case R.id.img_shayari:
					Intent intent = new Intent(getActivity(), ShayariListActivity.class);
					intent.putExtra("IsFromText", true);
					startActivityForResult(intent, 36558);
					break;
				// Flips lockBg and lets updateBackground swap both the lock icon and the photo
				// frame's background.
				case R.id.img_lock_bg:
					lockBg = !lockBg;
					updateBackground();
					break;
			}
		}
	};
	/**
	 * When true, text color changes go through applyMulticolorText. When false, applySolidText
	 * uses only textColorStart.
	 */
	private Boolean multicolorText = false;
	/**
	 * The same switch for the background, choosing between applyMulticolorBg and applySolidBg.
	 */
	private Boolean multicolorBg = false;
	/**
	 * These are the gradient endpoints for the text. textColorStart alone is the solid color, and
	 * it is also the color restored after pickShadowColor resets the paint.
	 */
	private int textColorStart = Color.BLACK;
	private int textColorEnd = Color.RED;
	/**
	 * These are the gradient endpoints for mainBgImage's background drawable.
	 */
	private int bgColorStart = Color.WHITE;
	private int bgColorEnd = Color.YELLOW;
	/**
	 * Holds the last text-size slider progress, which pickShadowColor reapplies after resetting
	 * the paint. It stays 16 until the slider moves.
	 */
	private int textSize = 16;
	/**
	 * Stays empty until a font loads. While it is blank, the style radios use the default family
	 * and pickShadowColor keeps whatever typeface the reset left.
	 */
	private String fontName = "";
	/**
	 * Positions in fontList and bgList, stored under PREF_LAST_FONT and PREF_LAST_BG and read back
	 * in initViews.
	 */
	private int fontIndex = 0;
	private int bgIndex = 0;
	/**
	 * Every call to setShadowLayer in this class passes this color together with shadowRadius and
	 * shadowOffset.
	 */
	private int shadowColor = Color.BLACK;
	/**
	 * Read from the "IsActivityForResult" extra. saveTextImage uses it only to decide whether a
	 * capture without a bitmap sets RESULT_CANCELED.
	 */
	private Boolean returnResult = false;
	private ImageLoader imageLoader;
	/**
	 * Read from "SelectedBGPosition" and passed to updateBackground as a color int when no bitmap
	 * was supplied.
	 */
	private int bgPosition = 0;
	/**
	 * Decoded from the "SelectedBGBitmap" byte array extra, and it takes precedence over
	 * bgPosition.
	 */
	private Bitmap bgBitmap = null;
	/**
	 * Starts false, so the photo frame first shows the photo_bg drawable.
	 */
	private Boolean lockBg = false;
	private FrameLayout photoBgFrame;
	private FrameLayout saveFrame;
	private ImageView mainBgImage, cancelButton, shayariButton, prevFontButton, nextFontButton, prevBgButton, nextBgButton, lockBgImage;
	private TextView mainText;
	private LinearLayout sizeLayout, effectLayout, textColorLayout, textStyleLayout, bgFrameLayout, bgButtonLayout;
	private FrameLayout shadowColorFrame, colorFrame1, colorFrame2, bgColorFrame1, bgColorFrame2;
	private CheckBox multicolorTextCheck, multicolorBgCheck;
	private RadioButton normalRadio, boldRadio, italicRadio, boldItalicRadio;
	private LinearLayout textSizeTab, textColorTab, textEffectTab, textStyleTab;
	private ImageView doneButton;
	private Slider sliderTextSize, sliderTextShadow, sliderTextGlow, sliderTextAlpha;
	/**
	 * The glow slider sets the blur radius and the shadow slider sets the offset, which is used
	 * for both dx and dy.
	 */
	private float shadowRadius = 0, shadowOffset = 0;
	private AdView bannerAd;
	private InterstitialAd interstitialAd;
	/**
	 * adFailed is set by the interstitial listener's onError and cleared on load, display,
	 * impression or dismissal, and every path that shows an ad checks it. exitAfterAd decides
	 * whether a dismissed ad finishes the activity or starts a new load.
	 */
	private Boolean adFailed = false, exitAfterAd = false;
	private ArrayList<String> fontList = new ArrayList<>();
	private ArrayList<String> bgList = new ArrayList<>();
	private ProgressDialog loadingDialog;
	private String tag = TextActivity.class.getSimpleName();

	/**
	 * Picks the end color of the text gradient, updates its swatch and reapplies the text in the
	 * current mode. In solid mode the new end color is stored but is not visible until multicolor
	 * is turned on.
	 */
	private void pickTextColor2() {
		new ColorPickerDialog(this, textColorEnd, new ColorPickerDialog.OnColorSelectedListener() {

			@Override
			public void onColorSelected(int color) {
				try {
					textColorEnd = color;
					colorFrame2.setBackgroundColor(textColorEnd);
					if (multicolorText) {
						applyMulticolorText();
					} else {
						applySolidText();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).show();
	}

	/**
	 * A load starts only when no valid ad is held, so repeated calls while an ad is ready do
	 * nothing. The listener built here is the only place that changes adFailed.
	 */
	private void loadInterstitialAd() {
		try {
			if (!interstitialAd.isAdLoaded() || interstitialAd.isAdInvalidated()) {
				InterstitialAd.InterstitialLoadAdConfig config =
						interstitialAd
								.buildLoadAdConfig()
								.withAdListener(
										new InterstitialAdListener() {
											@Override
											public void onAdClicked(Ad ad) {
												DebugLog.logError("Int ADVT", "onAdClicked()");
											}

											@Override
											public void onAdLoaded(Ad ad) {
												DebugLog.logError(tag, "Interstitial ad is loaded and ready to be displayed!");
												DebugLog.logError("Int ADVT", "onAdLoaded()");
												adFailed = false;
											}

											@Override
											public void onError(Ad ad, AdError adError) {
												// Interstitial ad failed to load
												DebugLog.logError(tag, "Interstitial ad onError." + adError.getErrorMessage());
												adFailed = true;
											}

											@Override
											public void onInterstitialDismissed(Ad ad) {
												DebugLog.logError(tag, "Interstitial ad dismissed.");
												adFailed = false;
												// After a dismissal, the activity either finishes on
												// the exit path set by onBackPressed, or a fresh ad
												// is requested for the next counter hit.
												if (exitAfterAd) {
													finish();
												} else {
													loadInterstitialAd();
												}
											}

											@Override
											public void onInterstitialDisplayed(Ad ad) {
												DebugLog.logError(tag, "Interstitial ad displayed.");
												// showAdOrExit's delayed runnable may already have
												// dismissed this dialog, and the try covers this
												// second dismissal.
												try {
													loadingDialog.dismiss();
												} catch (Exception e) {
													e.printStackTrace();
												}
												adFailed = false;
											}

											@Override
											public void onLoggingImpression(Ad ad) {
												DebugLog.logError("Int ADVT", "onLoggingImpression()");
												adFailed = false;
											}

										})
								.withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
								.build();
				interstitialAd.loadAd(config);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing first means a repeat call does not duplicate the frame paths.
	 */
	private void loadBgList() {
		bgList.clear();
		bgList.addAll(AppUtils.listAssets(getActivity(), "frame"));
	}

	/**
	 * Unlike loadBgList this appends without clearing, so it relies on running once, from
	 * initViews.
	 */
	private void loadFontList() {
		try {
			fontList.addAll(AppUtils.listFontAssets(getActivity()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a three-choice dialog. Every choice needs WRITE_EXTERNAL_STORAGE and otherwise only
	 * requests it, and the third choice also needs a network connection. All three keyboard
	 * activities share request code 36557, whose "MESSAGE" result onActivityResult applies.
	 */
	private void showLanguageDialog() {
		try {
			final Dialog dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_lang_selation);
			LinearLayout txt_Hindi = (LinearLayout) dialog.findViewById(R.id.txt_Hindi);
			LinearLayout txt_English = (LinearLayout) dialog.findViewById(R.id.txt_English);
			LinearLayout txt_eng_hindi = (LinearLayout) dialog.findViewById(R.id.txt_eng_hindi);
			ImageView txt_cancel = (ImageView) dialog.findViewById(R.id.txt_cancel);


			txt_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			txt_Hindi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Intent keyboardIntent = new Intent(getActivity(), HindiKeyboardActivity.class);
						// The current text is passed as "message" only when it is filled and
						// differs, trimmed and ignoring case, from the publish_comment string.
						// This keeps that string from being sent for editing.
						if (AppUtils.isTextViewFilled(mainText) && !mainText.getText().toString().trim().equalsIgnoreCase(TextActivity.this.getString(R.string.publish_comment))) {
							keyboardIntent.putExtra("message", mainText.getText().toString());
						}
						startActivityForResult(keyboardIntent, 36557);
					} else {
						requestStoragePermission();
					}
				}
			});
			txt_English.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						Intent keyboardIntent = new Intent(getActivity(), EnglishKeyboardActivity.class);
						if (AppUtils.isTextViewFilled(mainText) && !mainText.getText().toString().trim().equalsIgnoreCase(TextActivity.this.getString(R.string.publish_comment))) {
							keyboardIntent.putExtra("message", mainText.getText().toString());
						}
						startActivityForResult(keyboardIntent, 36557);
					} else {
						requestStoragePermission();
					}

				}
			});
			txt_eng_hindi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						if (AppUtils.isNetworkAvailable(getActivity())) {
							Intent keyboardIntent = new Intent(getActivity(), HindiKeyboardActivity2.class);
							if (AppUtils.isTextViewFilled(mainText) && !mainText.getText().toString().trim().equalsIgnoreCase(TextActivity.this.getString(R.string.publish_comment))) {
								keyboardIntent.putExtra("message", mainText.getText().toString());
							}
							startActivityForResult(keyboardIntent, 36557);
						} else {
							// Without a connection, the third keyboard is not opened and only a
							// toast explains why.
							AppUtils.showToast(getActivity(), getActivity().getString(R.string.connection_required));
						}
					} else {
						requestStoragePermission();
					}
				}
			});

			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for the permission with request code 1010, and only when it is not already granted.
	 */
	private void requestStoragePermission() {
		try {
			if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				EasyPermissions.requestPermissions(getActivity(), getString(R.string.permission_write),
						1010, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the banner and loads it only when a network is available. The container is filled and
	 * shown on load, and hidden on error or when offline. The interstitial setup at the end sits
	 * inside the same try, so it is reached only if nothing above throws.
	 */
	private void setupBannerAd() {
		try {

			// Instantiate an AdView object.
			bannerAd = new AdView(this, getString(R.string.banner_ad_unit_id_4), AdSize.BANNER_HEIGHT_50);
			// Registers the configured test device id with the ad SDK settings before any load.
			AdSettings.addTestDevice(getString(R.string.test_id));
			// Find the Ad Container
			final LinearLayout adContainer = (LinearLayout) findViewById(R.id.layout);

			if (AppUtils.isNetworkAvailable(getActivity())) {
				try {
					// Request an ad
					AdView.AdViewLoadConfig config =
							bannerAd
									.buildLoadAdConfig()
									.withAdListener(
											new AdListener() {
												@Override
												public void onAdClicked(Ad ad) {
													// Ad clicked callback
													DebugLog.logError(tag, "Banner onAdClicked");
												}

												@Override
												public void onAdLoaded(Ad ad) {
													// Ad loaded callback
													DebugLog.logError(tag, "Banner onAdLoaded");
													try {
														// Removing the old children before adding keeps at
														// most one banner in the container if onAdLoaded
														// fires again.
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
												public void onError(Ad ad, AdError error) {
													// Ad error callback
													DebugLog.logError(tag, "Banner onError: " + error.getErrorMessage());
													try {
														adContainer.setVisibility(View.GONE);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}

												@Override
												public void onLoggingImpression(Ad ad) {
													// Ad impression logged callback
													DebugLog.logError(tag, "Banner onLoggingImpression");
												}
											})
									.build();
					bannerAd.loadAd(config);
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
	 * Destroys any previous interstitial before creating a new one and starting its load.
	 * onDestroy releases the last instance.
	 */
	private void setupInterstitialAd() {
		// Instantiate Interstitial Ad
		try {
			if (interstitialAd != null) {
				interstitialAd.destroy();
				interstitialAd = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		interstitialAd = new InterstitialAd(this, getString(R.string.int_ad_unit_id_3));

		// Start loading ads
		loadInterstitialAd();

	}

	/**
	 * This method runs from doInBackground. It renders the TextView's drawing cache (built on the UI
	 * thread) to temp.png in external storage and returns the path as the "image" extra with
	 * RESULT_OK.
	 */
	private void saveTextImage() {
		try {
			// The drawing cache has to be built on the UI thread, so the capture is wrapped in a
			// FutureTask posted with runOnUiThread. cache.get() then blocks this background thread
			// until the UI thread has run it.
			FutureTask<Bitmap> cache = new FutureTask<Bitmap>(new Callable<Bitmap>() {
				@Override
				public Bitmap call() {
					mainText.setDrawingCacheEnabled(true);
					mainText.buildDrawingCache();
					return mainText.getDrawingCache();
				}
			});
			runOnUiThread(cache);
			Bitmap bmap = cache.get();
			// The PNG is written as temp.png at the root of external storage, replacing any
			// earlier file of that name. PNG is lossless, so the quality value of 100 has no
			// effect.
			File sdCardDirectory = Environment.getExternalStorageDirectory();
			// Create a file for saving an image
			File image = new File(sdCardDirectory, "temp.png");

			try (FileOutputStream fos = new FileOutputStream(image)) {
				bmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}

			DebugLog.logError("filename", "==>" + image.getAbsolutePath());
			// On success the absolute path goes back in the "image" extra. The activity finishes
			// later, from onPostExecute.
			if (AppUtils.isNotBlank(image.getAbsolutePath()) && bmap != null) {
				Intent intent = new Intent();
				intent.putExtra("image", image.getAbsolutePath());
				setResult(Activity.RESULT_OK, intent);
			} else {
				if (returnResult) {
					setResult(Activity.RESULT_CANCELED, new Intent());
				}
			}

			bmap.recycle();
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a failed or interrupted capture, reports RESULT_CANCELED.
			setResult(Activity.RESULT_CANCELED, new Intent());
		}
	}

	/**
	 * Finds every view, applies the launching extras, hooks up the sliders and listeners, and
	 * restores the last font and background index. Without extras it calls finish() but still
	 * completes the setup below.
	 */
	private void initViews() {
		imageLoader = new ImageLoader(getActivity());
		loadingDialog = new ProgressDialog(getActivity());
		loadingDialog.setTitle("Loading Ad");
		loadingDialog.setMessage("Please wait while loading advt.");

		photoBgFrame = (FrameLayout) findViewById(R.id.frame_photo_bg);
		saveFrame = (FrameLayout) findViewById(R.id.frame_main_save);
		mainBgImage = (ImageView) findViewById(R.id.img_main_bg);
		lockBgImage = (ImageView) findViewById(R.id.img_lock_bg);
		shayariButton = (ImageView) findViewById(R.id.img_shayari);
		mainText = (TextView) findViewById(R.id.txt_main);
		// The drawing cache stays off until saveTextImage turns it on for the capture.
		mainText.setDrawingCacheEnabled(false);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			returnResult = extras.getBoolean("IsActivityForResult");
			if (extras.containsKey("message")) {
				String message = extras.getString("message");
				if (AppUtils.isNotBlank(message)) {
					mainText.setText(message);
				}
			}
			// A bitmap extra wins over a position extra. Both feed updateBackground, which shows
			// them only while lockBg is true.
			if (extras.containsKey("SelectedBGBitmap")) {
				byte[] byteImagebitmap = extras.getByteArray("SelectedBGBitmap");
				bgBitmap = BitmapFactory.decodeByteArray(byteImagebitmap, 0, byteImagebitmap.length);
			} else if (extras.containsKey("SelectedBGPosition")) {
				bgPosition = extras.getInt("SelectedBGPosition");
			}
			updateBackground();
		} else {
			finish();
		}
		mainText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showLanguageDialog();
			}
		});
		doneButton = (ImageView) findViewById(R.id.img_done);
		cancelButton = (ImageView) findViewById(R.id.img_cancel);

		sizeLayout = (LinearLayout) findViewById(R.id.frame_size);
		effectLayout = (LinearLayout) findViewById(R.id.frame_effect);
		textColorLayout = (LinearLayout) findViewById(R.id.frame_textcolor);
		textStyleLayout = (LinearLayout) findViewById(R.id.frame_text_style);

		bgFrameLayout = (LinearLayout) findViewById(R.id.frame_bg);
		prevFontButton = (ImageView) findViewById(R.id.img_pre_font);
		nextFontButton = (ImageView) findViewById(R.id.img_next_font);

		prevBgButton = (ImageView) findViewById(R.id.img_pre_bg);
		nextBgButton = (ImageView) findViewById(R.id.img_next_bg);


		shadowColorFrame = (FrameLayout) findViewById(R.id.frame_shadow_color);
		colorFrame1 = (FrameLayout) findViewById(R.id.frame_color_1);
		colorFrame2 = (FrameLayout) findViewById(R.id.frame_color_2);

		colorFrame1.setBackgroundColor(textColorStart);
		colorFrame2.setBackgroundColor(textColorEnd);

		bgColorFrame1 = (FrameLayout) findViewById(R.id.frame_bg_color_1);
		bgColorFrame2 = (FrameLayout) findViewById(R.id.frame_bg_color_2);

		bgColorFrame1.setBackgroundColor(bgColorStart);
		bgColorFrame2.setBackgroundColor(bgColorEnd);

		multicolorTextCheck = (CheckBox) findViewById(R.id.chk_multicolor);
		multicolorBgCheck = (CheckBox) findViewById(R.id.chk_bg_multicolor);
		normalRadio = (RadioButton) findViewById(R.id.radio_normal);
		italicRadio = (RadioButton) findViewById(R.id.radio_italic);
		boldRadio = (RadioButton) findViewById(R.id.radio_bold);
		boldItalicRadio = (RadioButton) findViewById(R.id.radio_bold_italic);

		bgButtonLayout = (LinearLayout) findViewById(R.id.lin_bg);
		textSizeTab = (LinearLayout) findViewById(R.id.lin_textsize);
		textColorTab = (LinearLayout) findViewById(R.id.lin_textcolor);
		textEffectTab = (LinearLayout) findViewById(R.id.lin_textEffect);
		textStyleTab = (LinearLayout) findViewById(R.id.lin_textStyle);

		sliderTextSize = (Slider) findViewById(R.id.slider_text_size);
		sliderTextShadow = (Slider) findViewById(R.id.slider_text_shadow);
		sliderTextGlow = (Slider) findViewById(R.id.slider_text_glow);
		sliderTextAlpha = (Slider) findViewById(R.id.slider_text_alpha);

		try {
			// Setting the slider to its own value and then copying that value into mainText makes
			// the starting text size match the slider.
			sliderTextSize.setValue(sliderTextSize.getValue(), true);
			mainText.setTextSize(sliderTextSize.getValue());
		} catch (Exception e) {
			e.printStackTrace();
		}
		sliderTextSize.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {


			@Override
			public void onPositionChanged(Slider slider, float value, float valueNormalized, int maxValue, int progress) {
				try {
					// The integer progress is applied as a size in scaled pixels and kept in
					// textSize for pickShadowColor.
					textSize = progress;
					mainText.setTextSize(progress);
					mainText.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		sliderTextShadow.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {


			@Override
			public void onPositionChanged(Slider slider, float value, float valueNormalized, int maxValue, int progress) {
				try {
					// The shadow slider drives both the x and y offset, so the shadow moves
					// diagonally. For example, progress 4 moves it 4 px right and 4 px down.
					shadowOffset = progress;
					mainText.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, shadowColor);
					mainText.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		sliderTextGlow.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {


			@Override
			public void onPositionChanged(Slider slider, float value, float valueNormalized, int maxValue, int progress) {
				try {
					// The glow slider sets the blur radius. While it is 0, setShadowLayer removes
					// the shadow layer, so moving the shadow slider alone shows nothing.
					shadowRadius = progress;
					mainText.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, shadowColor);
					mainText.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		try {
			// The alpha slider is seeded from the text's opacity. setAlpha(getAlpha())
			// leaves the current alpha unchanged.
			sliderTextAlpha.setValue(mainText.getAlpha() * sliderTextAlpha.getMax(), false);
			mainText.setAlpha(mainText.getAlpha());
		} catch (Exception e) {
			e.printStackTrace();
		}
		sliderTextAlpha.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {


			@Override
			public void onPositionChanged(Slider slider, float value, float valueNormalized, int maxValue, int progress) {
				try {
					// The slider's normalized value is used directly as opacity. For example, a
					// slider halfway along gives an alpha of 0.5.
					mainText.setAlpha(valueNormalized);
					mainText.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		textSizeTab.setSelected(true);
		bgButtonLayout.setOnClickListener(clickListener);
		textSizeTab.setOnClickListener(clickListener);
		textColorTab.setOnClickListener(clickListener);
		textEffectTab.setOnClickListener(clickListener);
		textStyleTab.setOnClickListener(clickListener);
		doneButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		shayariButton.setOnClickListener(clickListener);
		textColorTab.setOnClickListener(clickListener);
		shadowColorFrame.setOnClickListener(clickListener);
		colorFrame1.setOnClickListener(clickListener);
		colorFrame2.setOnClickListener(clickListener);
		bgColorFrame1.setOnClickListener(clickListener);
		bgColorFrame2.setOnClickListener(clickListener);
		prevFontButton.setOnClickListener(clickListener);
		nextFontButton.setOnClickListener(clickListener);
		prevBgButton.setOnClickListener(clickListener);
		nextBgButton.setOnClickListener(clickListener);
		lockBgImage.setOnClickListener(clickListener);
		loadFontList();
		// If the stored index lies outside fontList, get throws. The catch then leaves the default
		// typeface and an empty fontName.
		try {
			fontIndex = PrefsHelper.getIntPref(getActivity(), "PREF_LAST_FONT", fontIndex);
			fontName = fontList.get(fontIndex);
			mainText.setTypeface(FontLoader.loadNamedFont(getActivity(), fontName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadBgList();
		// Only the index is restored here. A background frame is loaded when the user steps with
		// the arrows.
		bgIndex = PrefsHelper.getIntPref(getActivity(), "PREF_LAST_BG", bgIndex);
		multicolorTextCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				try {
					multicolorText = isChecked;
					if (multicolorText) {
						applyMulticolorText();
					} else {
						applySolidText();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		multicolorBgCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				try {
					multicolorBg = isChecked;
					if (multicolorBg) {
						applyMulticolorBg();
					} else {
						applySolidBg();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Each style radio unchecks the other three by hand and rebuilds the typeface from
		// fontName with its style. With no font name, the default family gets that style.
		normalRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					normalRadio.setChecked(true);
					boldRadio.setChecked(false);
					italicRadio.setChecked(false);
					boldItalicRadio.setChecked(false);
					if (AppUtils.isNotBlank(fontName)) {
						mainText.setTypeface(FontLoader.loadNamedFont(getActivity(), fontName), Typeface.NORMAL);
					} else {
						mainText.setTypeface(null, Typeface.NORMAL);
					}

					mainText.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		boldRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					normalRadio.setChecked(false);
					boldRadio.setChecked(true);
					italicRadio.setChecked(false);
					boldItalicRadio.setChecked(false);
					if (AppUtils.isNotBlank(fontName)) {
						mainText.setTypeface(FontLoader.loadNamedFont(getActivity(), fontName), Typeface.BOLD);
					} else {
						mainText.setTypeface(null, Typeface.BOLD);
					}

					mainText.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		italicRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					normalRadio.setChecked(false);
					boldRadio.setChecked(false);
					italicRadio.setChecked(true);
					boldItalicRadio.setChecked(false);
					if (AppUtils.isNotBlank(fontName)) {
						mainText.setTypeface(FontLoader.loadNamedFont(getActivity(), fontName), Typeface.ITALIC);
					} else {
						mainText.setTypeface(null, Typeface.ITALIC);
					}

					mainText.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		boldItalicRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					normalRadio.setChecked(false);
					boldRadio.setChecked(false);
					italicRadio.setChecked(false);
					boldItalicRadio.setChecked(true);
					if (AppUtils.isNotBlank(fontName)) {
						mainText.setTypeface(FontLoader.loadNamedFont(getActivity(), fontName), Typeface.BOLD_ITALIC);
					} else {
						mainText.setTypeface(null, Typeface.BOLD_ITALIC);
					}
					mainText.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Clears the image, then draws a vertical gradient over saveFrame's height, running from
	 * bgColorStart at the top to bgColorEnd at the bottom and repeating beyond it.
	 */
	private void applyMulticolorBg() {
		try {
			try {
				mainBgImage.setImageResource(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				mainBgImage.setBackgroundColor(Color.TRANSPARENT);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ShapeDrawable shape = new ShapeDrawable(new RectShape());
			shape.getPaint().setShader(new LinearGradient(0, 0, 0, saveFrame.getHeight(),
					bgColorStart, bgColorEnd, Shader.TileMode.REPEAT));
			mainBgImage.setBackgroundDrawable(shape);
			mainBgImage.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Puts a vertical gradient shader on the text paint that spans one text size in pixels and
	 * mirrors beyond it. At a 48 px size, the color runs from start to end over 0 to 48 px and
	 * back to start by 96 px. The shadow is reapplied with the current values.
	 */
	private void applyMulticolorText() {
		try {
			int[] colors = {textColorStart, textColorEnd};
			float[] position = {0, 1};
			LinearGradient linearGradient = new LinearGradient(0, 0, 0, mainText.getTextSize(), colors, position,
					Shader.TileMode.MIRROR);
			mainText.getPaint().setShader(linearGradient);
			mainText.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, shadowColor);
			mainText.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same shader path with both stops at bgColorStart, which gives a uniform color and
	 * replaces any earlier gradient.
	 */
	private void applySolidBg() {
		try {
			try {
				mainBgImage.setImageResource(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				mainBgImage.setBackgroundColor(Color.TRANSPARENT);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ShapeDrawable shape = new ShapeDrawable(new RectShape());
			shape.getPaint().setShader(new LinearGradient(0, 0, 0, saveFrame.getHeight(),
					bgColorStart, bgColorStart, Shader.TileMode.REPEAT));
			mainBgImage.setBackgroundDrawable(shape);
			mainBgImage.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both stops are textColorStart, so the text is one color, and this shader replaces any
	 * gradient left by applyMulticolorText.
	 */
	private void applySolidText() {
		try {
			int[] colors = {textColorStart, textColorStart};
			float[] position = {0, 1};
			LinearGradient linearGradient = new LinearGradient(0, 0, 0, mainText.getTextSize(), colors, position,
					Shader.TileMode.MIRROR);
			mainText.getPaint().setShader(linearGradient);
			mainText.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, shadowColor);
			mainText.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * While the background is locked, photoBgFrame shows the supplied bitmap or, lacking one,
	 * bgPosition as a color. Unlocked, it shows the photo_bg drawable. The lock icon switches
	 * between its visible and hidden states to match.
	 */
	private void updateBackground() {
		if (lockBg) {
			lockBgImage.setImageResource(R.drawable.design_ic_visibility);
			try {
				if (bgBitmap != null) {
					BitmapDrawable b = new BitmapDrawable(getResources(), bgBitmap);
					photoBgFrame.setBackgroundDrawable(b);
				} else {
					photoBgFrame.setBackgroundColor(bgPosition);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			lockBgImage.setImageResource(R.drawable.design_ic_visibility_off);
			photoBgFrame.setBackgroundResource(R.drawable.photo_bg);
		}
	}

	private void pickShadowColor() {
		new ColorPickerDialog(this, shadowColor, new ColorPickerDialog.OnColorSelectedListener() {

			@Override
			public void onColorSelected(int color) {
				try {
					// Resetting the paint clears any text gradient shader, so the size, the solid
					// textColorStart and the font (loaded without a style argument) are set again
					// before the new shadow. Multicolor text then looks solid until a color pick
					// or the checkbox reapplies the gradient.
					mainText.getPaint().reset();
					mainText.setTextSize(textSize);
					mainText.setTextColor(textColorStart);
					if (AppUtils.isNotBlank(fontName)) {
						mainText.setTypeface(FontLoader.loadNamedFont(getActivity(), fontName));
					}
					shadowColor = color;
					shadowColorFrame.setBackgroundColor(shadowColor);
					mainText.setShadowLayer(shadowRadius, shadowOffset, shadowOffset, shadowColor);
					mainText.invalidate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).show();
	}

	/**
	 * Sets the top background color, which both background modes use, so the change shows in
	 * either mode.
	 */
	private void pickBgColor1() {
		new ColorPickerDialog(this, bgColorStart, new ColorPickerDialog.OnColorSelectedListener() {

			@Override
			public void onColorSelected(int color) {
				try {
					bgColorStart = color;
					bgColorFrame1.setBackgroundColor(bgColorStart);
					if (multicolorBg) {
						applyMulticolorBg();
					} else {
						applySolidBg();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).show();
	}

	/**
	 * Sets the bottom background color, which is only visible while multicolorBg is on.
	 */
	private void pickBgColor2() {
		new ColorPickerDialog(this, bgColorEnd, new ColorPickerDialog.OnColorSelectedListener() {

			@Override
			public void onColorSelected(int color) {
				try {
					bgColorEnd = color;
					bgColorFrame2.setBackgroundColor(bgColorEnd);
					if (multicolorBg) {
						applyMulticolorBg();
					} else {
						applySolidBg();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).show();
	}

	/**
	 * While an ad is ready, each call raises AppConstants.adCounter, and the ad is shown only when
	 * the counter reaches a multiple of 6, after a 500 ms loading dialog. For example, 5 becomes 6
	 * and the ad shows, while 6 becomes 7 and nothing happens. With no ready ad, the method
	 * finishes when exitAfterAd is set and otherwise requests a new ad.
	 */
	private void showAdOrExit() {
		try {
			if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !adFailed) {
				// Only every sixth call actually shows the interstitial
				AppConstants.adCounter++;
				if (AppConstants.adCounter % 6 == 0) {
					loadingDialog.setMessage("Please wait while load Advt...");
					loadingDialog.show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							loadingDialog.dismiss();
							interstitialAd.show();
						}
					}, 500L);
				}
			} else {
				if (exitAfterAd) {
					finish();
				} else {
					loadInterstitialAd();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets the start color, which both text modes use, so the change shows in either mode.
	 */
	private void pickTextColor1() {
		new ColorPickerDialog(this, textColorStart, new ColorPickerDialog.OnColorSelectedListener() {

			@Override
			public void onColorSelected(int color) {
				try {
					textColorStart = color;
					colorFrame1.setBackgroundColor(textColorStart);
					if (multicolorText) {
						applyMulticolorText();
					} else {
						applySolidText();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).show();
	}

	/**
	 * Both request codes read the same "MESSAGE" extra and replace the text only when it is not
	 * blank. A cancelled result, a null Intent or a missing extra leaves the text unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			switch (requestCode) {
				case 36557:
					try {
						if (resultCode == RESULT_OK) {
							if (data == null) {
								return;
							}
							if (data.getExtras().containsKey("MESSAGE")) {
								String message = data.getStringExtra("MESSAGE");
								DebugLog.logError("message", "sticker_path : " + message);
								if (AppUtils.isNotBlank(message)) {
									mainText.setText(message);
								}

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 36558:
					try {
						if (resultCode == RESULT_OK) {
							if (data == null) {
								return;
							}
							if (data.getExtras().containsKey("MESSAGE")) {
								String message = data.getStringExtra("MESSAGE");
								DebugLog.logError("message", "sticker_path : " + message);
								if (AppUtils.isNotBlank(message)) {
									mainText.setText(message);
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With a ready ad, the counter is forced to 5 so that showAdOrExit raises it to 6 and always
	 * shows the ad, and exitAfterAd makes the dismissal finish the activity. Offline or without an
	 * ad, the activity finishes at once.
	 */
	@Override
	public void onBackPressed() {
		if (AppUtils.isNetworkAvailable(getActivity()) && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !adFailed) {
			DebugLog.logError("isFailedLoad", "isFailedLoad=" + adFailed);
			exitAfterAd = true;
			AppConstants.adCounter = 5;
			showAdOrExit();
		} else {
			finish();
		}
	}

	/**
	 * initViews runs before setupBannerAd, so the views and loadingDialog already exist when the
	 * ad listeners and click handlers first use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		initViews();
		setupBannerAd();
		trackScreen(getLocalClassName(), null);
	}

	/**
	 * Both ad objects are destroyed before the superclass teardown.
	 */
	@Override
	protected void onDestroy() {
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

	/**
	 * This task saves the text image off the UI thread. loadingHelper brackets the work: run() in
	 * onPreExecute, dismiss() when it ends or is cancelled.
	 */
	private class ProcessImageTask extends AsyncTask<Integer, Void, String> {

		/**
		 * Always returns an empty string. The outcome of the save is reported only through
		 * setResult inside saveTextImage.
		 */
		@Override
		protected String doInBackground(Integer... arg0) {
			DebugLog.logError("ProcessImageTask", "doInBackground=" + false);
			saveTextImage();
			return "";
		}

		@Override
		protected void onCancelled(String s) {
			super.onCancelled(s);
			DebugLog.logError("ProcessImageTask", "onCancelled arg");
			try {
				loadingHelper.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			DebugLog.logError("ProcessImageTask", "onPostExecute=" + result);
			// When an ad is ready, onBackPressed shows it and finishes on dismissal.
			if (AppUtils.isNetworkAvailable(getActivity()) && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !adFailed) {
				DebugLog.logError("isFailedLoad", "isFailedLoad=" + adFailed);
				onBackPressed();
			} else {
				finish();
			}
			try {
				loadingHelper.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			DebugLog.logError("ProcessImageTask", "onCancelled");
			try {
				loadingHelper.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingHelper.run();
			DebugLog.logError("ProcessImageTask", "onPreExecute");
		}
	}
}
