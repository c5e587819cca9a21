/*
 * Base camera-scanning activity: onCreate reads display and colour options from the launching
 * Intent and builds a full-screen layout around a preview view, and onResume opens the back
 * camera, sets its display rotation and focus mode, and asks for a single preview frame. Each
 * frame arrives in onPreviewFrame and goes, with the preview size, to a detect thread that is
 * created on the first frame and then reused. restartPreview must be called to request the next
 * one-shot frame. The shared camera field is null between onPause and the next onResume, so every
 * listener and handler checks it before use. Focus is kept in continuous mode where supported,
 * switched to a tap-to-focus mode on touch, and restored three seconds later by focusHandler.
 */
package com.pelrofen.ccrengine.key;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import embedded.assets.ui.resources.ScanMessages;
import embedded.assets.ui.resources.TorchIcons;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

public class ISBaseScanActivityJH extends Activity implements PreviewCallback {
	/**
	 * Set to backCameraId each time onResume opens the camera successfully.
	 */
	public int currentCameraId;
	public final String logTag = "ISCardScanActivity";
	/**
	 * Intent extra keys read in onCreate; each field they fill keeps its default when the extra is
	 * absent.
	 */
	public static final String extraColorMatch = "EXTRA_KEY_COLOR_MATCH";
	public static final String extraColorNormal = "EXTRA_KEY_COLOR_NORMAL";
	public static final String extraTips = "EXTRA_KEY_TIPS";
	public static final String extraTipsFontSize = "EXTRA_KEY_TIPS_FONT_SIZE";
	/**
	 * Overwritten in onCreate from the Intent extra, with true as the default.
	 */
	public boolean allScreen = true;
	public static final String extraOrientation = "EXTRA_KEY_ORIENTATION";
	public static final String extraAppKey = "EXTRA_KEY_APP_KEY";
	public static final String extraDebugMode = "EXTRA_KEY_DEBUG_MODE";
	public static final String extraShowClose = "EXTRA_KEY_SHOW_CLOSE";
	public static final String extraBoolAllScreen = "EXTRA_KEY_BOOL_ALL_SCREEN";
	public static final String extraTipsFontColor = "EXTRA_KEY_TIPS_FONT_COLOR";
	public int tipsFontColor = Color.WHITE;

	public static final String orientationVerticalValue = "ORIENTATION_VERTICAL";
	public static final String orientationHorizontalValue = "ORIENTATION_HORIZONTAL";

	public int cameraCount;

	public int backCameraId;

	public ImageView torchButton;

	/**
	 * Created lazily by the first onPreviewFrame call and stopped in onDestroy.
	 */
	public ISBaseScanActivityJH$DetectThread detectThread;

	public String tipsValue = null;
	public int tipsFontSize;

	/**
	 * Set only through setDetectMode, where mode 0 gives true.
	 */
	public boolean detectMode = false;
	public boolean cameraReady = false;

	/**
	 * Message code that switches the camera back to continuous-picture focus; message code 100
	 * triggers a single autofocus instead.
	 */
	public static final int MSG_RESET_FOCUS = 101;

	public ISBaseScanActivityJH$Preview preview;

	/**
	 * The true default never survives onCreate, which sets this from the orientation extra.
	 */
	public boolean verticalOrientation = true;


	public RelativeLayout root;

	/**
	 * Opaque green in ARGB, the same value onCreate uses as the Intent default.
	 */
	public int colorNormal = 0xff00ff00;

	public int colorMatch = Color.WHITE;

	public Camera camera;

	public boolean secondaryFlag = false;

	/**
	 * Returns null in this class; cropToQuad treats a null corner array as "no crop".
	 */
	public int[] detectCorners(byte[] data, int frameWidth, int frameHeight,
			int afterCutLeft, int afterCutTop, int afterCutRight, int afterCutBottom) {
		return null;
	}

	public int detectFrame(byte[] data, int frameWidth, int frameHeight) {
		return 0;
	}

	public boolean showTorchButton = false;
	public boolean torchOn = false;

	public static final String extraShowExpire = "EXTRA_SHOW_EXPIRE";
	public boolean showExpire = true;
	public boolean showClose = false;
	public boolean tipsAdded = false;

	/**
	 * Adds the tip text, and optionally close and flash icons, to root once; tipsAdded blocks
	 * repeat calls. If either flash icon fails to decode, the method returns before adding any
	 * view and leaves tipsAdded false, so a later call tries again.
	 */
	public void addTips(int mBorderHorizontal2) {
		if (tipsAdded) {
			return;
		}
		TextView tips = new TextView(this);
		tips.setTextSize(13);
		tips.setTextColor(tipsFontColor);
		tips.setText(tipsValue);
		final ImageView closeImageView = new ImageView(this);
		final ImageView flashImageView = new ImageView(this);
		RelativeLayout.LayoutParams iconParams11 = null;
		RelativeLayout.LayoutParams iconParams111 = null;
		// setRotation only exists from Honeycomb on, so older devices always get the unrotated,
		// top-placed layout.
		if (verticalOrientation || Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tips.setGravity(Gravity.CENTER_HORIZONTAL);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			// Puts the tip 32dp above the given border; for example, a border of 400px at density
			// 2 gives a top margin of 400 - 64 = 336px.
			layoutParams.topMargin = (int) (mBorderHorizontal2 - 32 * getResources().getDisplayMetrics().density);
			final float density = getResources().getDisplayMetrics().density;
			if (showClose) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					// inSampleSize 1 decodes the asset at full size; a missing asset throws
					// IOException, which the catch below logs, and then no icon is added.
					final Bitmap icon = BitmapFactory.decodeStream(
							this.getAssets().open("cui_close.png"), null, options);
					closeImageView.setImageBitmap(icon);
					iconParams11 = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					iconParams11.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
					iconParams11.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
					
					iconParams11.leftMargin = (int) (20 * density);
					iconParams11.topMargin = (int) (30 * density);
					iconParams11.width = (int) (30 * density);
					iconParams11.height = (int) (30 * density);
					closeImageView.setFocusableInTouchMode(false);
					closeImageView.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							Log.e("closeImageViewonClick", "onClick");
							// Ends the scan with RESULT_CANCELED so the caller sees the user
							// closed it.
							setResult(RESULT_CANCELED);
							finish();
						}
					});
					BitmapFactory.Options options1 = new BitmapFactory.Options();
					options1.inSampleSize = 1;
					final Bitmap icon1 = BitmapFactory.decodeStream(this.getAssets().open(
							"cui_flash.png"), null, options1);
					final Bitmap icon1_close = BitmapFactory.decodeStream(this.getAssets().open(
							"cui_flash_close.png"), null, options1);
					// Both flash bitmaps are needed because the click handler swaps between them.
					if (icon1 == null) {
						return;
					}
					if (icon1_close == null) {
						return;
					}
					// The torch starts off, so the "off" image is shown first and torchOn must
					// still be false here.
					flashImageView.setImageBitmap(icon1_close);
					iconParams111 = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					iconParams111.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
							RelativeLayout.TRUE);
					iconParams111.addRule(RelativeLayout.CENTER_HORIZONTAL,
							RelativeLayout.TRUE);
					iconParams111.rightMargin = (int) (20 * density);
					iconParams111.bottomMargin = (int) (80 * density);
					iconParams111.width = (int) (60 * density);
					iconParams111.height = (int) (60 * density);
					flashImageView.setFocusableInTouchMode(false);
					flashImageView.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							// torchOn tracks what this button last asked for, not the camera's
							// real flash mode; turnTorchOn and turnTorchOff return quietly when
							// the camera is null or the mode is unsupported.
							if (torchOn) {
								flashImageView.setImageBitmap(icon1_close);
								turnTorchOff(camera);
								torchOn = false;
							} else {
								flashImageView.setImageBitmap(icon1);
								turnTorchOn(camera);
								torchOn = true;
							}

						}
					});
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			root.addView(tips, layoutParams);
		} else {
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			final float density = getResources().getDisplayMetrics().density;
			// The tip view is as wide as the screen and then turned 90 degrees about its centre,
			// so the text runs down the right edge.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					screenWidth, LayoutParams.WRAP_CONTENT);
			// A negative right margin pulls the view's centre to 20dp from the right edge; for
			// example, width 1080 and density 3 give 60 - 540 = -480, so the view spans x
			// 480..1560 and is centred at 1020, 60px from the edge.
			layoutParams.rightMargin = (int) (20 * density) - screenWidth / 2;
			tips.setRotation(90);
			tips.setGravity(Gravity.CENTER);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			if (showClose) {
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					final Bitmap icon = BitmapFactory.decodeStream(
							this.getAssets().open("cui_close.png"), null, options);
					closeImageView.setImageBitmap(icon);
					iconParams11 = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					iconParams11.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
							RelativeLayout.TRUE);
					iconParams11.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
							RelativeLayout.TRUE);
					Log.e("density", density + "");
					Log.e("width", screenWidth + "");
					iconParams11.rightMargin = (int) (20 * density);
					iconParams11.bottomMargin = (int) (30 * density);
					closeImageView.setFocusableInTouchMode(false);
					closeImageView.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							Log.e("closeImageViewonClick", "onClick");
							// Unlike the portrait close button, this one sets no result and
							// delegates to finishActivity.
							finishActivity(ISBaseScanActivityJH.this);
						}
					});
					BitmapFactory.Options options1 = new BitmapFactory.Options();
					options1.inSampleSize = 1;
					final Bitmap icon1 = BitmapFactory.decodeStream(this.getAssets().open(
							"cui_flash.png"), null, options1);
					final Bitmap icon1_close = BitmapFactory.decodeStream(this.getAssets().open(
							"cui_flash_close.png"), null, options1);
					if (icon1 == null) {
						return;
					}
					if (icon1_close == null) {
						return;
					}
					flashImageView.setImageBitmap(icon1_close);
					iconParams111 = new RelativeLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					// In landscape the flash icon sits at the top right, opposite the close icon
					// at the bottom right.
					iconParams111.addRule(RelativeLayout.ALIGN_TOP,
							RelativeLayout.TRUE);
					iconParams111.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
							RelativeLayout.TRUE);
					Log.e("density", density + "");
					Log.e("width", screenWidth + "");
					iconParams111.rightMargin = (int) (20 * density);
					iconParams111.topMargin = (int) (30 * density);
					flashImageView.setFocusableInTouchMode(false);
					flashImageView.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							if (torchOn) {
								flashImageView.setImageBitmap(icon1_close);
								turnTorchOff(camera);
								torchOn = false;
							} else {
								flashImageView.setImageBitmap(icon1);
								turnTorchOn(camera);
								torchOn = true;
							}
						}
					});
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			root.addView(tips, layoutParams);
		}
		// The icon params stay null when showClose is false or an asset failed to load, so only
		// icons that were fully set up are added.
		if (showClose) {
			if (iconParams11 != null)
				root.addView(closeImageView, iconParams11);
			if (iconParams111 != null)
				root.addView(flashImageView, iconParams111);
		}
		tipsAdded = true;
	}

	/**
	 * Switches the flash to torch only if it is not already on and the camera lists torch as
	 * supported; otherwise it changes nothing.
	 */
	public static void turnTorchOn(Camera camera) {
		if (camera == null) {
			return;
		}
		Parameters parameters = camera.getParameters();
		if (parameters == null) {
			return;
		}
		List<String> flashModes = parameters.getSupportedFlashModes();
		if (flashModes == null) {
			return;
		}
		String flashMode = parameters.getFlashMode();
		if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
			if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(parameters);
			}
		}
	}

	/**
	 * Mirrors turnTorchOn: it writes parameters only when the flash is not already off and off is
	 * a supported mode.
	 */
	public static void turnTorchOff(Camera camera) {
		if (camera == null) {
			return;
		}
		Parameters parameters = camera.getParameters();
		if (parameters == null) {
			return;
		}
		List<String> flashModes = parameters.getSupportedFlashModes();
		String flashMode = parameters.getFlashMode();
		if (flashModes == null) {
			return;
		}
		if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
			if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(parameters);
			} else {
				Log.d("turnLightOff", "FLASH_MODE_OFF not supported");
			}
		}
	}

	/**
	 * The camera is already released in onPause, so only the detect thread and the pending
	 * single-autofocus message are cleaned up here.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (detectThread != null) {
			detectThread.stopRun();
		}
		focusHandler.removeMessages(100);
	}

	public void setDetectMode(final int mode) {
		// modeNone is 0, so passing modeNone enables detect mode and any other value disables it.
		detectMode = (mode == 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity is fixed to portrait; horizontal mode is drawn by rotating views rather
		// than the screen.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		int sdkInt = Build.VERSION.SDK_INT;
		// requestWindowFeature must run before setContentView below, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (sdkInt > Build.VERSION_CODES.HONEYCOMB && sdkInt < Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(View.GONE);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			// From KitKat on, sticky immersive mode hides the status and navigation bars and
			// brings them back only briefly after a swipe.
			int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
		}
		String orientation = null;
		Intent intent = getIntent();
		if (intent != null) {
			orientation = intent.getStringExtra(extraOrientation);

			colorMatch = intent.getIntExtra(extraColorMatch,
					0xffffffff);
			colorNormal = intent.getIntExtra(extraColorNormal,
					0xff00ff00);
			tipsValue = intent.getStringExtra(extraTips);
			showExpire = intent.getBooleanExtra(extraShowExpire, true);
			showClose = intent.getBooleanExtra(extraShowClose, false);
			tipsFontSize = intent.getIntExtra(extraTipsFontSize, 18);
			tipsFontColor = intent.getIntExtra(extraTipsFontColor, tipsFontColor);
			allScreen = intent.getBooleanExtra(extraBoolAllScreen, true);
		}
		// Only the exact value ORIENTATION_VERTICAL selects vertical; a missing extra or any other
		// string gives horizontal.
		if (orientation != null && orientation.equals(orientationVerticalValue)) {
			verticalOrientation = true;
		} else {
			verticalOrientation = false;
		}
		// The preview fills root; tips and icons are added later on top of it.
		preview = new ISBaseScanActivityJH$Preview(this, this);
		final float density = getResources().getDisplayMetrics().density;
		root = new RelativeLayout(this);
		root.setBackgroundColor(0xaa666666);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		root.addView(preview, layoutParams);
		setContentView(root);

		cameraCount = Camera.getNumberOfCameras();

		CameraInfo cameraInfo = new Camera.CameraInfo();
		// When several cameras face back, the last index wins; when none does, backCameraId keeps
		// its default of 0.
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				backCameraId = i;
			}
		}

		final String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
		new File(sdcard + "/bcs").mkdir();
		// A tap switches to the tap-to-focus mode and runs one autofocus. With continuous focus, a
		// restore to continuous mode is scheduled three seconds later, and each new tap cancels
		// and restarts that delay. Returning false leaves the event unconsumed.
		preview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (camera != null) {
					try {
						Parameters parameters = camera.getParameters();
						if (!TextUtils.equals(focusMode, parameters.getFocusMode())) {
							parameters.setFocusMode(focusMode);
							camera.setParameters(parameters);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						camera.autoFocus(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (continuousFocus) {
						focusHandler.removeMessages(MSG_RESET_FOCUS);
						focusHandler.sendEmptyMessageDelayed(MSG_RESET_FOCUS, 3000);
					}
				}
				return false;
			}
		});
	}

	public void finishActivity(Activity context) {
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Camera.open throws RuntimeException when the camera is busy or access is denied; the
			// dialog then finishes the activity, and no later step runs.
			camera = Camera.open(backCameraId);
		} catch (RuntimeException e) {
			e.printStackTrace();
			showCameraError();
			return;
		}
		currentCameraId = backCameraId;
		preview.setCamera(camera);
		// configureCamera needs the camera field already set, and it sets focusMode and
		// continuousFocus, which the touch listener and focusHandler read.
		configureCamera();
		try {
			// A one-shot callback delivers a single frame; later frames come only after
			// restartPreview sets the callback again.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On later resumes the preview's surface callbacks are invoked directly with its current
		// holder and view size so the newly opened camera is attached. A single autofocus is also
		// queued 100ms later.
		if (resumed) {
			preview.surfaceCreated(preview.mHolder);
			preview.surfaceChanged(preview.mHolder, 0, preview.mSurfaceView.getWidth(), preview.mSurfaceView.getHeight());
			focusHandler.sendEmptyMessageDelayed(100, 100);
		}
		resumed = true;
		// Only builds the button once per activity (torchButton stays set) and only when the
		// camera lists torch as a supported flash mode.
		if (showTorchButton) {
			if (torchButton == null && camera != null) {
				Parameters parameters = camera.getParameters();
				if (parameters == null) {
					Log.d(logTag, "fail to get camera Parameters");
					return;
				}
				List<String> flashModes = parameters.getSupportedFlashModes();
				if (flashModes != null && flashModes.size() > 0) {
					if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
						RelativeLayout.LayoutParams flashParam = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						flashParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						flashParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						torchButton = new ImageView(this);
						Bitmap bimap = null;
						try {
							bimap = BitmapFactory.decodeByteArray(TorchIcons.torchOff, 0, TorchIcons.torchOff.length);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (bimap == null) {
							Log.d(logTag, "bimap == null");
						} else {
							torchButton.setImageBitmap(bimap);
							root.addView(torchButton, flashParam);
							torchButton.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (camera == null) {
										Log.d(logTag, "fail to open camera");
										return;
									}
									Parameters parameters = camera.getParameters();
									if (parameters == null) {
										Log.d(logTag, "parameters is empty");
										return;
									}
									// The toggle reads the camera's real flash mode, so the icon
									// follows the hardware state rather than a stored flag.
									String mode = parameters.getFlashMode();
									if (Camera.Parameters.FLASH_MODE_TORCH.equals(mode)) {
										try {
											// Autofocus is cancelled before changing flash
											// parameters; failures of either step are logged or
											// ignored so the click never crashes the activity.
											camera.cancelAutoFocus();
										} catch (Exception e) {
										}
										try {
											parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
											camera.setParameters(parameters);
											Bitmap bmp = BitmapFactory.decodeByteArray(TorchIcons.torchOff, 0,
													TorchIcons.torchOff.length);
											getTorchButton(ISBaseScanActivityJH.this).setImageBitmap(bmp);
										} catch (Exception exception) {
											Log.d(logTag, "turn off ", exception);
										}
									} else {
										try {
											camera.cancelAutoFocus();
										} catch (Exception e) {
										}
										try {
											parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
											camera.setParameters(parameters);
											Bitmap bmp = BitmapFactory.decodeByteArray(TorchIcons.torchOn, 0,
													TorchIcons.torchOn.length);
											getTorchButton(ISBaseScanActivityJH.this).setImageBitmap(bmp);
										} catch (Exception exception) {
											Log.d(logTag, "turn on ", exception);
										}
									}
								}
							});
						}
					}
				}
			}
		}
	}

	/**
	 * Non-cancelable, so the only way out is OK, which finishes the activity.
	 */
	public void showCameraError() {
		new AlertDialog.Builder(this).setMessage(ScanMessages.cameraError()).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create().show();
	}

	/**
	 * Uses the back camera's info even though it configures whatever the camera field holds, and
	 * it must run after camera is assigned.
	 */
	public void configureCamera () {

		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo(backCameraId, cameraInfo);
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}

		// Converts sensor mount angle and screen rotation into the preview's display rotation; for
		// example, a sensor at 90 with ROTATION_0 gives (90 - 0 + 360) % 360 = 90, and at
		// ROTATION_90 gives 0.
		int result = (cameraInfo.orientation - degrees + 360) % 360;
	
		try {
			camera.setDisplayOrientation(result);
			Parameters parameters = camera.getParameters();
			// Auto focus is the tap-to-focus mode when supported; otherwise the camera's current
			// mode is kept so the touch listener never sets an unsupported mode.
			focusMode = Camera.Parameters.FOCUS_MODE_AUTO;
			List<String> supportedFocusModes = parameters.getSupportedFocusModes();
			if (!isSupported(focusMode, supportedFocusModes)) {
				focusMode = parameters.getFocusMode();
			}
			// Continuous-picture focus is the resting mode when available, and continuousFocus
			// turns on the three-second restore after taps.
			if (isSupported(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, supportedFocusModes)) {
				continuousFocus = true;
				//continuous
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null list, which the camera API returns when it does not report modes, counts as
	 * unsupported.
	 */
	public boolean isSupported(String value, List<String> supported) {
		return supported != null && supported.indexOf(value) >= 0;
	}

	public String focusMode = null;
	public boolean continuousFocus = false;
	public boolean resumed = false;

	public final int modeNone = 0;
	public final int modeAlt = 1;
	/**
	 * Runs on the thread that created the activity; both message kinds check camera for null
	 * because it may already be released by onPause.
	 */
	public Handler focusHandler = new Handler () {
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				try {
					if (camera != null) {
						camera.autoFocus(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (msg.what == MSG_RESET_FOCUS) {
				// Restores continuous focus after a tap; cancelAutoFocus clears the pending single
				// autofocus so continuous mode can take over.
				if (camera != null) {
					try {
						Camera.Parameters parameters = camera.getParameters();
						parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
						camera.setParameters(parameters);
					} catch (Exception e) {
					}
					try {
						camera.cancelAutoFocus();
					} catch (Exception e) {
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	@Override
    public void onPause () {
        super.onPause();
		if (camera != null) {
			// The field is cleared before release so callbacks and handlers that check camera !=
			// null skip the camera being released. The callback is removed and the preview
			// detached before release() frees the hardware.
			Camera rCamera = camera;
			camera = null;
			try {
				rCamera.setOneShotPreviewCallback(null);
				preview.setCamera(null);
				rCamera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

	/**
	 * Called on the thread that opened the camera; data is one frame in the preview format, sized
	 * by the current preview size.
	 */
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		if (detectThread == null) {
			detectThread = new ISBaseScanActivityJH$DetectThread(this);
			detectThread.start();
		}
		detectThread.addDetect(data, size.width, size.height);
	}

	/**
	 * Requests the next one-shot frame once the current one is processed.
	 */
	public static void restartPreview(ISBaseScanActivityJH activity) {
		activity.restorePreviewCallback();
	}

	private void restorePreviewCallback() {
		if (camera != null || isFinishing()) {
			try {
				camera.setOneShotPreviewCallback(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Converts an NV21 frame to a Bitmap by JPEG round trip at quality 80. A null detectPos
	 * returns the whole frame unrotated. Otherwise it crops the bounding box of four x,y corner
	 * pairs and rotates by rotate plus 90 in vertical mode. Returns null if any step throws.
	 */
	public Bitmap cropToQuad(byte[] data, int frameWidth, int frameHeight, int[] detectPos, int rotate) {
		Bitmap output = null;
		try {
			YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, frameWidth, frameHeight, null);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			yuvimage.compressToJpeg(new Rect(0, 0, frameWidth, frameHeight), 80, baos);
			byte[] rawImage = baos.toByteArray();
			Bitmap bmp = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);
			if (detectPos == null) {
				return bmp;
			}
			Matrix mtx = new Matrix();
			mtx.postRotate(rotate);
			if (verticalOrientation) {
				mtx.postRotate(90);
			}
			// Bounding box of the four detected corner points
			int left = Integer.MAX_VALUE;
			int top = Integer.MAX_VALUE;
			int right = 0;
			int bottom = 0;
			// Corners are stored as x0,y0,x1,y1,...; for example,
			// (10,20),(110,15),(105,90),(12,95) give left 10, top 15, right 110, bottom 95, a 100
			// by 80 crop.
			for (int i = 0; i < 4; i++) {
				if (left > detectPos[i * 2])
					left = detectPos[i * 2];
				if (right < detectPos[i * 2])
					right = detectPos[i * 2];
				if (top > detectPos[i * 2 + 1])
					top = detectPos[i * 2 + 1];
				if (bottom < detectPos[i * 2 + 1])
					bottom = detectPos[i * 2 + 1];

			}
			output = Bitmap.createBitmap(bmp, left, top, right - left, bottom - top, mtx, false);
			// The crop is a new bitmap, so the full-frame bitmap can be freed at once.
			bmp.recycle();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}

	/**
	 * Rotates an NV21-style frame (a full Y plane followed by interleaved chroma pairs at half
	 * resolution) clockwise by 90, 180 or 270 into a new array of the same length. Zero and any
	 * other angle return the input array unchanged.
	 */
	static public byte[] rotateYuv(byte[] yuv, final int width, final int height, final int rotation) {
		if (rotation == 0) {
			return yuv;
		}
		if (rotation % 90 != 0 || rotation < 0 || rotation > 270) {
			return yuv;
		}
		byte[] output;
		try {
			output = new byte[yuv.length];
			final int frameSize = width * height;
			// 90: swap and x flip; 180: x and y flip; 270: swap and y flip, because 270 % 270 is
			// 0.
			boolean swap = (rotation % 180 != 0);
			boolean xflip = (rotation % 270 != 0);
			boolean yflip = (rotation >= 180);

			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int yIn = y * width + x;
					// x & ~1 rounds x down to even, so all four pixels of a 2x2 block read the
					// same chroma pair; that pair is written four times to the same output spot.
					int uIn = frameSize + (y >> 1) * width + (x & ~1);
					int vIn = uIn + 1;

					int wOut = swap ? height : width;
					int hOut = swap ? width : height;
					int iSwapped = swap ? y : x;
					int jSwapped = swap ? x : y;
					// For example, width 4, height 2, rotation 90: output is 2 wide and 4 high,
					// and input pixel (0,0) maps to iOut = 2 - 0 - 1 = 1, jOut = 0, so yOut = 1,
					// the top-right corner.
					int iOut = xflip ? wOut - iSwapped - 1 : iSwapped;
					int jOut = yflip ? hOut - jSwapped - 1 : jSwapped;

					int yOut = jOut * wOut + iOut;
					int uOut = frameSize + (jOut >> 1) * wOut + (iOut & ~1);
					int vOut = uOut + 1;

					output[yOut] = (byte) (0xff & yuv[yIn]);
					output[uOut] = (byte) (0xff & yuv[uIn]);
					output[vOut] = (byte) (0xff & yuv[vIn]);
				}
			}
		} catch (Exception e) {
			// An odd width or height, or a buffer shorter than width * height * 3 / 2, can index
			// out of range; the exception returns the input unrotated.
			return yuv;
		}
		return output;
	}

	/**
	 * Static accessors that return the activity's current field values, including nulls set by
	 * onPause.
	 */
	public static ISBaseScanActivityJH$Preview getPreview(ISBaseScanActivityJH activity) {
		return activity.preview;
	}

	public static int getColorNormal(ISBaseScanActivityJH activity) {
		return activity.colorNormal;
	}

	public static int getColorMatch(ISBaseScanActivityJH activity) {
		return activity.colorMatch;
	}

	public static ImageView getTorchButton(ISBaseScanActivityJH activity) {
		return activity.torchButton;
	}

	public static String getFocusMode(ISBaseScanActivityJH activity) {
		return activity.focusMode;
	}

	public static boolean isContinuousFocus(ISBaseScanActivityJH activity) {
		return activity.continuousFocus;
	}

	public static boolean isShowExpire(ISBaseScanActivityJH activity) {
		return activity.showExpire;
	}

	public static boolean isAllScreen(ISBaseScanActivityJH activity) {
		return activity.allScreen;
	}

	public static boolean isDetectMode(ISBaseScanActivityJH activity) {
		return activity.detectMode;
	}

}
