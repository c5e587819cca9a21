/*
 * Runs a camera preview for scanning: a guide rectangle is drawn over the live image and preview
 * frames are handed to a background detector. onCreate reads display options from the intent and
 * builds a PreviewView, which holds a SurfaceView and an OverlayView. onResume opens the back
 * camera and registers a one-shot preview callback. Each delivered frame goes to DetectThread
 * through a one-slot queue; the thread calls the detectQuad and checkResult hooks, maps any
 * corners into portrait coordinates, updates the overlay and then asks for the next frame, so
 * frames are pulled one at a time. onPause releases the camera and sets the shared camera field to
 * null, which the callbacks check before use.
 */
package com.pelrofen.ccrengine.key;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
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
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import internal.helper.assets.common.ErrorMessages;
import internal.helper.assets.common.FlashIcons;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class ISBaseScanActivity extends Activity implements Camera.PreviewCallback {

	public final String logTag = "ISCardScanActivity";
	/**
	 * Names of intent extras; onCreate reads the colors, tips text and font settings,
	 * close-button, expiry, full-screen and orientation options stored under these keys.
	 */
	public static final String KEY_COLOR_MATCH = ("EXTRA_KEY_COLOR_MATCH");
	public static final String KEY_COLOR_NORMAL = ("EXTRA_KEY_COLOR_NORMAL");
	public static final String KEY_TIPS = ("EXTRA_KEY_TIPS");
	public static final String KEY_TIPS_FONT_SIZE = "EXTRA_KEY_TIPS_FONT_SIZE";
	public static final String KEY_ORIENTATION = ("EXTRA_KEY_ORIENTATION");
	public static final String KEY_APP_KEY = ("EXTRA_KEY_APP_KEY");
	public static final String KEY_DEBUG_MODE = ("EXTRA_KEY_DEBUG_MODE");
	public static final String KEY_SHOW_CLOSE = ("EXTRA_KEY_SHOW_CLOSE");
	public static final String KEY_ALL_SCREEN = "EXTRA_KEY_BOOL_ALL_SCREEN";
	public static final String KEY_TIPS_FONT_COLOR = ("EXTRA_KEY_TIPS_FONT_COLOR");

	/**
	 * The only KEY_ORIENTATION value compared in onCreate is VERTICAL_ORIENTATION_VALUE; any other
	 * value, or none, selects horizontal mode.
	 */
	public static final String VERTICAL_ORIENTATION_VALUE = "ORIENTATION_VERTICAL";
	public static final String HORIZONTAL_ORIENTATION_VALUE = "ORIENTATION_HORIZONTAL";
	public static final String KEY_SHOW_EXPIRE = ("EXTRA_SHOW_EXPIRE");
	/**
	 * Message code for focusHandler that switches the camera back to continuous-picture focus some
	 * time after a tap-to-focus; the handler also treats the code 100 as a one-shot autofocus
	 * request.
	 */
	public static final int FOCUS_MESSAGE = 101;


	/**
	 * Shared with the touch listener, focusHandler, the flash buttons and requestPreviewFrame;
	 * onPause sets it to null before releasing, so every user checks it for null first.
	 */
	public Camera camera;
	public int cameraCount;
	public int openedCameraId;
	/**
	 * Index of the last back-facing camera found in onCreate; it stays 0 when no back-facing
	 * camera is reported, and onResume opens this index.
	 */
	public int backCameraId;
	/**
	 * Stroke color of the corner brackets when the detected border is matched; normalColor is used
	 * otherwise.
	 */
	public int matchColor;
	public int normalColor;
	public ImageView flashButton;
	public RelativeLayout rootLayout;
	/**
	 * Created lazily by the first onPreviewFrame call and stopped in onDestroy.
	 */
	public DetectThread detectThread;
	public PreviewView previewView;
	public int tipsFontSize;
	/**
	 * When true the SurfaceView fills the PreviewView; when false it is letterboxed to the preview
	 * aspect ratio in onLayout.
	 */
	public boolean allScreen = true;
	public int tipsFontColor = Color.WHITE;//Color.WHITE
	public String tipsText = null;
	public boolean sampleVisible = false;
	public boolean debugMode = false;
	/**
	 * Overwritten in onCreate from the intent, so this initial value has no effect once onCreate
	 * runs.
	 */
	public boolean verticalMode = true;
	/**
	 * Only while this is true does onResume add the top-right torch toggle built from the
	 * FlashIcons images.
	 */
	public boolean torchEnabled = false;
	/**
	 * Guard that lets addTipsView add its views once, even though each size change of the overlay
	 * calls it.
	 */
	public boolean tipsAdded = false;
	public boolean showExpire;
	public boolean showClose = false;
	/**
	 * Tracks the torch state for the close-mode flash toggle in addTipsView; it is not read back
	 * from the camera.
	 */
	public boolean torchOn = false;
	public final int stateIdle = 0;
	public final int stateBusy = 1;
	/**
	 * False until the first onResume completes and again after surfaceDestroyed; on later resumes
	 * it tells onResume that the surface already exists and must be bound by hand.
	 */
	public boolean surfaceReady = false;
	/**
	 * The focus mode reapplied when the preview is tapped; setupCameraParams sets it to auto focus
	 * if supported, or else to the camera's current mode.
	 */
	public String focusMode = null;
	/**
	 * Set when continuous-picture focus is supported; a tap then schedules the return to that mode
	 * three seconds later.
	 */
	public boolean continuousFocus = false;

	public boolean pendingRestart = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The activity is locked to portrait; horizontal mode only rotates the tips text and the
		// guide proportions, not the window.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			View decorView = getWindow().getDecorView();
			// Before KitKat this sets a raw flag value on the decor view; from KitKat on,
			// immersive sticky mode hides both the status and navigation bars.
			decorView.setSystemUiVisibility(8);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);


		String oriantation = null;
		Intent intent = getIntent();
		if (intent != null) {
			oriantation = intent.getStringExtra(KEY_ORIENTATION);
			// Defaults when the extras are missing: white for matched, green for normal, font size
			// 18, expiry shown, close button hidden and full-screen preview.
			matchColor = intent.getIntExtra(KEY_COLOR_MATCH, Color.WHITE);
			normalColor = intent.getIntExtra(KEY_COLOR_NORMAL, Color.GREEN);
			tipsText = intent.getStringExtra(KEY_TIPS);
			showExpire = intent.getBooleanExtra(KEY_SHOW_EXPIRE, true);
			showClose = intent.getBooleanExtra(KEY_SHOW_CLOSE, false);
			tipsFontSize = intent.getIntExtra(KEY_TIPS_FONT_SIZE, 18);//字体大小
			tipsFontColor = intent.getIntExtra(KEY_TIPS_FONT_COLOR, tipsFontColor);
			allScreen = intent.getBooleanExtra(KEY_ALL_SCREEN, true);
		}

		// A null or unrecognized orientation extra falls through to horizontal mode.
		if (oriantation != null && oriantation.equals(VERTICAL_ORIENTATION_VALUE)) {
			verticalMode = true;
		} else {
			verticalMode = false;
		}


		// PreviewView is the only child of rootLayout at first; addTipsView later adds the tips
		// text and buttons on top of it.
		this.previewView = new PreviewView(this);
		float density = getResources().getDisplayMetrics().density;

		final RelativeLayout.LayoutParams previewLay = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout = new RelativeLayout(this);
		rootLayout.setBackgroundColor(0xaa666666);
		rootLayout.addView(this.previewView, previewLay);

		setContentView(rootLayout);

		cameraCount = Camera.getNumberOfCameras();
		CameraInfo cameraInfo = new CameraInfo();
		// Every camera is checked and the last back-facing index wins; for example, with cameras 0
		// and 2 both back-facing, backCameraId ends as 2.
		for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
			Camera.getCameraInfo(camIdx, cameraInfo);
			if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
				backCameraId = camIdx;
			}
		}

		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		// A folder named bcs is created under external storage; the boolean result of mkdir is
		// ignored, so an existing folder or a failure changes nothing here.
		File debugFolder = new File(path + "/bcs");
		debugFolder.mkdir();

		this.previewView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Taps before the camera is open, or after onPause, are ignored.
				if (camera == null) return false;
				try {
					Parameters params = camera.getParameters();
					// Continuous focus may be active, so the tap first switches back to focusMode
					// before autoFocus is called; parameters are written only when the mode
					// differs.
					if (!TextUtils.equals(focusMode, params.getFocusMode())) {
						params.setFocusMode(focusMode);
						camera.setParameters(params);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					camera.autoFocus(null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Each tap removes any pending FOCUS_MESSAGE and re-posts it, so the switch back
				// to continuous focus happens three seconds after the last tap.
				if (continuousFocus) {
					focusHandler.removeMessages(FOCUS_MESSAGE);
					focusHandler.sendEmptyMessageDelayed(FOCUS_MESSAGE, 3000);
				}

				// Returning false leaves the touch unconsumed, so no further events of that
				// gesture are delivered to this listener.
				return false;
			}
		});
	}

	/**
	 *
	 * @Description 添加预览文字以及指示灯
	 */
	public void addTipsView(int tipsViewTopPadding) {

		// Called from OverlayView.onSizeChanged with the top of the guide rectangle; the guard
		// keeps repeated size changes from adding duplicate views.
		if (tipsAdded) return;

		// 提示语
		TextView tips = new TextView(this);

		RelativeLayout.LayoutParams previewLay;
		tips.setTextSize(13);
		tips.setTextColor(tipsFontColor);//设置字体颜色
		tips.setText(tipsText);//设置提示信息

		ImageView closeImageView = new ImageView(this);
		ImageView flashImageView = new ImageView(this);

		RelativeLayout.LayoutParams closeLay = null;
		RelativeLayout.LayoutParams flashLay = null;

		// Horizontal layout is used only when not in vertical mode and View rotation is available
		// (Honeycomb or later); otherwise the tips sit centered above the guide.
		if ((verticalMode == false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{

			final int monitorWidth = getResources().getDisplayMetrics().widthPixels;
			float density = getResources().getDisplayMetrics().density;
			previewLay = new RelativeLayout.LayoutParams(monitorWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The text view is as wide as the screen and is rotated about its center, so a
			// negative right margin of 20dp minus half the width moves the rotated text to the
			// right edge; with density 2 and width 1080 the margin is 40 − 540 = −500.
			previewLay.rightMargin = (int) (20.0f * density) - monitorWidth / 2;

			tips.setRotation(90);

			tips.setGravity(Gravity.CENTER);


			previewLay.addRule(RelativeLayout.CENTER_VERTICAL, -1);
			previewLay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

			// The close and flash buttons exist only when showClose is set; without it just the
			// tips text is added.
			if (showClose) {//show close button
				try {

					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 1;
					Bitmap tmpBitmap = BitmapFactory.decodeStream(getAssets().open("cui_close.png"), null, opts);
					closeImageView.setImageBitmap(tmpBitmap);

					closeLay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					closeLay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
					closeLay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
					Log.e("density", "" + density);
					Log.e("width", "" + monitorWidth);
					closeLay.rightMargin = (int) (20.0f * density);
					closeLay.bottomMargin = (int) (30.0f * density);
					closeImageView.setFocusableInTouchMode(false);
					closeImageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Log.e("closeImageViewonClick", "onClick");
							// In horizontal mode the close button only calls the onScanFinished
							// hook, which is empty in this class.
							onScanFinished(ISBaseScanActivity.this);
						}
					});

					// 指示灯
					final BitmapFactory.Options opts1 = new BitmapFactory.Options();
					opts1.inSampleSize = 1;
					Bitmap tmpFlashBitmap = BitmapFactory.decodeStream(getAssets().open("cui_flash.png"), null, opts1);
					final Bitmap tmpFlashCloseBitmap = BitmapFactory.decodeStream(getAssets().open("cui_flash_close.png"), null, opts1);

					// If either flash image fails to decode, the method returns before anything is
					// added, tipsAdded stays false, and the next size change tries again.
					if (tmpFlashBitmap == null) {
						return;
					}
					if (tmpFlashCloseBitmap == null) {
						return;
					}

					// The flash button starts with the off image, matching torchOn being false.
					flashImageView.setImageBitmap(tmpFlashCloseBitmap);

					//设置指示灯位置
					flashLay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					flashLay.addRule(RelativeLayout.ALIGN_TOP, -1);
					flashLay.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
					Log.e("density", "" + density);
					Log.e("width", "" + monitorWidth);
					flashLay.rightMargin = (int) (20.0f * density);
					flashLay.topMargin = (int) (30.0f * density);
					flashImageView.setFocusableInTouchMode(false);

					flashImageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Each tap swaps the icon and turns the torch off or on; turnOnTorch
							// and turnOffTorch do nothing if the camera is null or lacks the mode.
							if (torchOn) {
								flashImageView.setImageBitmap(tmpFlashCloseBitmap);
								turnOffTorch(camera);
								torchOn = false;
							} else {
								flashImageView.setImageBitmap(tmpFlashBitmap);
								turnOnTorch(camera);
								torchOn = true;
							}

						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} else
		{
			previewLay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tips.setGravity(Gravity.CENTER_HORIZONTAL);
			previewLay.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

			// Puts the tips 32dp above the guide rectangle; for a rectangle top at 660px and
			// density 3 the margin is 660 − 96 = 564.
			previewLay.topMargin = (int) (tipsViewTopPadding - 32.0f * getResources().getDisplayMetrics().density);

			float density = getResources().getDisplayMetrics().density;


			if (showClose)//show close button
			{
				try {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 1;
					Bitmap tmpBitmap = BitmapFactory.decodeStream(getAssets().open("cui_close.png"), null, opts);
					closeImageView.setImageBitmap(tmpBitmap);

					closeLay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					closeLay.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
					closeLay.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
					closeLay.leftMargin = (int) (20.0f * density);
					closeLay.topMargin = (int) (30.0f * density);
					closeLay.width = (int) (30.0f * density);
					closeLay.height = (int) (30.0f * density);
					closeImageView.setFocusableInTouchMode(false);
					closeImageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Log.e("closeImageViewonClick", "onClick");
							// In vertical mode the close button ends the activity with
							// RESULT_CANCELED.
							setResult(RESULT_CANCELED);
							finish();
						}
					});

					// 指示灯
					final BitmapFactory.Options opts1 = new BitmapFactory.Options();
					opts1.inSampleSize = 1;
					Bitmap tmpFlashBitmap = BitmapFactory.decodeStream(getAssets().open("cui_flash.png"), null, opts1);
					final Bitmap tmpFlashCloseBitmap = BitmapFactory.decodeStream(getAssets().open("cui_flash_close.png"), null, opts1);

					if (tmpFlashBitmap == null) {
						return;
					}
					if (tmpFlashCloseBitmap == null) {
						return;
					}

					flashImageView.setImageBitmap(tmpFlashCloseBitmap);

					// 设置指示灯
					flashLay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					// The vertical flash button is a 60dp square centered horizontally, 80dp above
					// the bottom.
					flashLay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
					flashLay.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

					flashLay.rightMargin = (int) (20.0f * density);
					flashLay.bottomMargin = (int) (80.0f * density);
					flashLay.width = (int) (60.0f * density);
					flashLay.height = (int) (60.0f * density);

					flashImageView.setFocusableInTouchMode(false);
					flashImageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (torchOn) {
								flashImageView.setImageBitmap(tmpFlashCloseBitmap);
								turnOffTorch(camera);
								torchOn = false;
							} else {
								flashImageView.setImageBitmap(tmpFlashBitmap);
								turnOnTorch(camera);
								torchOn = true;
							}

						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// The tips text always goes in; the button views are added only when their layout params
		// were built, which requires both images to decode.
		rootLayout.addView(tips, previewLay);//参数：控件对象，控件(TextView或ImageView)对象的位置信息
		if (showClose) {
			if (closeLay != null) {
				rootLayout.addView(closeImageView, closeLay);
			}
			if (flashLay != null) {
				rootLayout.addView(flashImageView, flashLay);
			}
		}
		tipsAdded = true;
	}

	/**
	 * @param mCamera
	 * @Description 打开指示灯
	 */
	public static void turnOnTorch(Camera mCamera) {

		// Torch is enabled only when the camera reports torch support and is not already in torch
		// mode; in every other case this returns without changing parameters.
		if (mCamera == null) {
			return;
		}
		final Parameters parameters = mCamera.getParameters();
		if (parameters == null) {
			return;
		}
		final List<String> flashModes = parameters.getSupportedFlashModes();
		if (flashModes == null) {
			return;
		}
		final String flashMode = parameters.getFlashMode();
		if (!Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
			if (flashModes.contains(Parameters.FLASH_MODE_TORCH)) {
				parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
				mCamera.setParameters(parameters);
			}
		}
	}

	/**
	 * @param mCamera
	 * @Description 关闭指示灯
	 */
	public static void turnOffTorch(Camera mCamera) {
		if (mCamera == null) {
			return;
		}
		final Parameters parameters = mCamera.getParameters();
		if (parameters == null) {
			return;
		}
		final List<String> flashModes = parameters.getSupportedFlashModes();
		// A camera that lists no flash modes is left untouched; one that lacks the off mode is
		// only logged.
		final String flashMode = parameters.getFlashMode();
		if (flashModes == null) {
			return;
		}
		if (!Parameters.FLASH_MODE_OFF.equals(flashMode)) {
			if (flashModes.contains(Parameters.FLASH_MODE_OFF)) {
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(parameters);
			} else {
				Log.d("turnLightOff", "FLASH_MODE_OFF not supported");
			}
		}
	}

	// Overridden by subclasses to return the four corner points of the detected card; the base finds nothing.
	public int[] detectQuad(byte[] dat, int width, int hegiht, int left, int top, int right, int bottom) {

		return null;
	}



	@Override
	public void onDestroy() {
		super.onDestroy();

		if (detectThread != null) {
			detectThread.stopThread();
		}
		focusHandler.removeMessages(100);
	}

	/**
	 * Hook run by DetectThread after each frame; a positive value ends the detection loop, and
	 * this base version always returns 0 so scanning continues.
	 */
	public int checkResult(byte[] dat, int width, int height) {

		return 0;
	}

	/**
	 * Only View.VISIBLE turns on the sample text; INVISIBLE and GONE both hide it.
	 */
	public void setSampleVisible(int visibility) {
		sampleVisible = visibility == View.VISIBLE;
	}

	@Override
	public void onResume() {
		super.onResume();

		try {

			// Camera.open throws RuntimeException when the camera is busy or unavailable; the
			// error dialog is shown and the rest of the resume setup is skipped.
			camera = Camera.open(backCameraId);
		} catch (RuntimeException e) {
			e.printStackTrace();
			showErrorDialog();
			return;
		}
		openedCameraId = backCameraId;

		previewView.setCamera(camera);
		// Must run after camera is assigned, because it sets the display orientation and focus
		// mode on that instance.
		setupCameraParams();

		try {
			// Registers for a single frame; frames arrive only after startPreview runs in
			// surfaceChanged, and each following frame is requested by DetectThread.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On the first resume the surface callbacks arrive on their own; on later resumes with the
		// surface still alive, they are called by hand to bind the new camera and start preview,
		// and an autofocus (message 100) is queued 100ms later.
		if (surfaceReady) {
			previewView.surfaceCreated(previewView.holder);
			previewView.surfaceChanged(previewView.holder, 0, previewView.surfaceView.getWidth(), previewView.surfaceView.getHeight());
			focusHandler.sendEmptyMessageDelayed(100, 100);
		}

		surfaceReady = true;

		// Adds the FlashIcons-based torch toggle once, only when torchEnabled is set and the
		// camera supports torch mode.
		if (torchEnabled && flashButton == null && camera != null) {
			Camera.Parameters params = camera.getParameters();


			if (params == null) {
				Log.d(logTag, "fail to get camera Parameters");
			} else {
				List<String> flashModes = params.getSupportedFlashModes();
				if (flashModes != null && flashModes.size() > 0) {
					if (flashModes.contains(Parameters.FLASH_MODE_TORCH)) {
						android.widget.RelativeLayout.LayoutParams flashParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						flashParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
						flashParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
						flashButton = new ImageView(this);
						Bitmap bimap = null;
						try {
							bimap = BitmapFactory.decodeByteArray(FlashIcons.OFF, 0, FlashIcons.OFF.length);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (bimap == null) {
							Log.d(logTag, "bimap == null");
						} else {
							flashButton.setImageBitmap(bimap);
							rootLayout.addView(flashButton, flashParam);
							flashButton.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (camera == null) {
										Log.d(logTag, "fail to open camera");
										return;
									}
									Camera.Parameters params = camera.getParameters();
									if (params == null) {
										Log.d(logTag, "parameters is empty");
									} else {
										String flashMode = params.getFlashMode();
										// Any running autofocus is cancelled before the flash mode
										// is changed; failures in either step are caught so the
										// button stays usable.
										if (Parameters.FLASH_MODE_TORCH.equals(flashMode)) {// is on
											try {
												camera.cancelAutoFocus();
											} catch (Exception e) {

											}
											try {
												params.setFlashMode(Parameters.FLASH_MODE_OFF);
												camera.setParameters(params);
												Bitmap bmp = BitmapFactory.decodeByteArray(FlashIcons.OFF, 0, FlashIcons.OFF.length);
												getFlashButton(ISBaseScanActivity.this).setImageBitmap(bmp);
											} catch (Exception e) {
												Log.d(logTag, "turn off ", e);
											}
										} else {// is off
											try {
												camera.cancelAutoFocus();
											} catch (Exception e) {

											}
											try {
												params.setFlashMode(Parameters.FLASH_MODE_TORCH);
												camera.setParameters(params);
												Bitmap bmp = BitmapFactory.decodeByteArray(FlashIcons.ON, 0, FlashIcons.ON.length);
												getFlashButton(ISBaseScanActivity.this).setImageBitmap(bmp);
											} catch (Exception e) {
												Log.d(logTag, "turn on ", e);
											}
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
	 * Not cancelable, so the only way out is OK, which finishes the activity.
	 */
	public void showErrorDialog() {
		new AlertDialog.Builder(this)
				.setMessage(ErrorMessages.cameraError())
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
						finish();
					}
				})
				.create().show();

	}

	public void setupCameraParams() {
		CameraInfo cameraInfo = new CameraInfo();
		Camera.getCameraInfo(backCameraId, cameraInfo);
		// The display rotation is turned into degrees so the preview can be rotated to match the
		// screen.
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
		// Adding 360 before the modulo keeps the result non-negative; a back camera mounted at 90°
		// on a screen at rotation 0 gives (90 − 0 + 360) % 360 = 90.
		int result = (cameraInfo.orientation - degrees + 360) % 360;

		try {
			camera.setDisplayOrientation(result);

			Parameters params = camera.getParameters();
			// focusMode is the mode restored on taps; auto focus is preferred and the current mode
			// is the fallback.
			focusMode = Parameters.FOCUS_MODE_AUTO;
			List<String> focusModes = params.getSupportedFocusModes();
			if (!containsMode(focusMode, focusModes)) {
				focusMode = params.getFocusMode();
			}
			// Continuous-picture focus becomes the running mode when supported, while focusMode
			// still holds the tap mode.
			if (containsMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, focusModes)) {
				continuousFocus = true;
				params.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(params);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null list counts as not containing the mode.
	 */
	public boolean containsMode(String mode, List<String> list) {
		return list != null && list.indexOf(mode) >= 0;
	}

	@Override
	public void onPause() {
		super.onPause();

		if (camera == null) {
			return;
		}
		// The field is cleared before release so the handler, touch listener and
		// requestPreviewFrame see null and don't touch a released camera.
		Camera cameraToClose = camera;
		camera = null;
		try {
			cameraToClose.setOneShotPreviewCallback(null);
			previewView.setCamera(null);
			cameraToClose.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPreviewFrame(byte[] dat, Camera c) {

		// The size is read from the camera that delivered the frame, so the detector always gets
		// that frame's real dimensions.
		final Size sz = c.getParameters().getPreviewSize();
		if (detectThread == null) {
			detectThread = new DetectThread();
			detectThread.start();
		}
		// DetectThread uses a one-slot queue, so a new frame is offered only after the thread has
		// taken the previous one and asked for another.
		detectThread.offerFrame(dat, sz.width, sz.height);

	}

	public static void requestNextFrame(ISBaseScanActivity cardScanActivity) {
		cardScanActivity.requestPreviewFrame();
	}

	private void requestPreviewFrame() {
		// No frame is requested after onPause has cleared camera or while the activity is
		// finishing, which lets the detect loop idle.
		if (camera != null && !isFinishing()) {
			try {
				camera.setOneShotPreviewCallback(ISBaseScanActivity.this);// request next frame
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Converts an NV21 preview frame to a bitmap and, when corner points are given,
	 * crops it to their bounding box and rotates it.
	 */
	public Bitmap createCardBitmap(byte[] preview, int width, int height, int[] pos, int rotate) {
		try {
			// NV21 data is compressed to JPEG at quality 80 and decoded back to get a Bitmap.
			YuvImage yuvImage = new YuvImage(preview, ImageFormat.NV21, width, height, null);
			ByteArrayOutputStream jpegStream = new ByteArrayOutputStream();
			yuvImage.compressToJpeg(new Rect(0, 0, width, height), 80, jpegStream);
			Bitmap frameBitmap = BitmapFactory.decodeByteArray(jpegStream.toByteArray(), 0, jpegStream.size());
			if (pos == null) {
				return frameBitmap;
			}

			Matrix rotateMatrix = new Matrix();
			rotateMatrix.postRotate(rotate);
			if (verticalMode) {
				rotateMatrix.postRotate(90);
			}

			// Builds the bounding box of the four (x, y) pairs; for {10,20, 110,25, 105,80, 12,78}
			// it is x 10–110, y 20–80, a 100×60 crop.
			int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = 0, maxY = 0;
			for (int i = 0; i < 4; i++) {
				if (minX > pos[i * 2]) {
					minX = pos[i * 2];
				}
				if (maxX < pos[i * 2]) {
					maxX = pos[i * 2];
				}
				if (minY > pos[i * 2 + 1]) {
					minY = pos[i * 2 + 1];
				}
				if (maxY < pos[i * 2 + 1]) {
					maxY = pos[i * 2 + 1];
				}
			}

			// The crop is rotated by rotate degrees, plus 90 more in vertical mode, and the
			// full-frame bitmap is recycled afterward.
			Bitmap cardBitmap = Bitmap.createBitmap(frameBitmap, minX, minY, maxX - minX, maxY - minY, rotateMatrix, false);
			frameBitmap.recycle();
			return cardBitmap;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a box that reaches past the bitmap, yields null.
			return null;
		}
	}

	/**
	 * Consumer of preview frames: it runs the detection hooks and drives the next frame request,
	 * so it paces the whole scan loop.
	 */
	public class DetectThread extends Thread {
		/**
		 * Capacity one; add throws if a frame is still waiting, which the one-shot request scheme
		 * avoids in normal flow.
		 */
		public ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<byte[]>(1);
		public int frameWidth;
		public int frameHeight;
		public int matchCount = 0;

		public void stopThread() {
			// A one-byte array is the stop signal; width −1 leaves the stored frame size
			// unchanged.
			offerFrame(new byte[1], -1, -1);
		}

		@SuppressWarnings("deprecation")
		@Override
		public void run() {
			byte[] dat = null;
			float sampleLeft = -1, sampleTop = -1, sampleRight = -1, sampleBottom = -1;
			try {
				while (true) {
					dat = frameQueue.take();
					// The stop signal ends the loop; preview frames are always longer than one
					// byte.
					if (dat.length == 1) {
						break;
					}

					// Frames from one specific device model are turned by 180 degrees before
					// detection.
					if ("Nexus 5X".equals(Build.MODEL)) {
						dat = rotateYuv(dat, frameWidth, frameHeight, 180);
					}

					// The guide rectangle is computed once, on the first frame, in portrait terms:
					// the landscape frame's height is the portrait width and its width the
					// portrait height.
					if (sampleLeft < 0) {
						int vw = frameHeight;
						int vh = frameWidth;

						if (verticalMode) {
							sampleLeft = vw * 0.05f;
							sampleRight = vw - sampleLeft;
							// Matches OverlayView.updateScanRect; for a 1280×720 frame, vw = 720,
							// left = 36, right = 684, top = (1280 − 648 × 0.618) / 2 ≈ 439.8 and
							// bottom ≈ 840.2.
							sampleTop = (vh - (vw - sampleLeft - sampleLeft) * 0.618f) / 2;
							sampleBottom = vh - sampleTop;
						} else {
							sampleLeft = vw * 0.125f;
							sampleRight = vw - sampleLeft;
							// Horizontal mode uses 12.5% side margins and divides by 0.618, giving
							// a taller rectangle.
							sampleTop = (vh - (vw - sampleLeft - sampleLeft) / 0.618f) / 2;
							sampleBottom = vh - sampleTop;
						}
					}

					long st = System.currentTimeMillis();
					// The portrait rectangle is turned into landscape frame coordinates (frame x =
					// portrait y, frame y = frameHeight − portrait x); the example above becomes
					// left 439, top 36, right 840, bottom 684.
					int[] out = detectQuad(dat, frameWidth, frameHeight, (int) sampleTop, (int) (frameHeight - sampleRight), (int) sampleBottom, (int) (frameHeight - sampleLeft));
					if (out != null) {

						// Maps each corner from frame coordinates back to portrait: portrait x =
						// frameHeight − frame y and portrait y = frame x.
						for (int i = 0; i < 4; i++) {
							int tmp = out[i * 2 + 0];
							out[i * 2 + 0] = frameHeight - out[i * 2 + 1];
							out[i * 2 + 1] = tmp;
						}


						boolean matched = isBorderMatched((int) sampleLeft, (int) sampleTop, (int) sampleRight, (int) sampleBottom, out);

						previewView.updateBorder(out, matched);
					} else {
						previewView.updateBorder(null, false);
					}
					// checkResult sees the frame after any rotation; a positive value ends the
					// thread without asking for another frame.
					if (checkResult(dat, frameWidth, frameHeight) > 0) {
						break;
					}

					// Asks for the next frame only after this one is fully handled.
					requestNextFrame(ISBaseScanActivity.this);
				}// while end
			} catch (Exception e) {
				e.printStackTrace();

			}

		}// run end

		public boolean isBorderMatched(int sampleLeft, int sampleTop, int sampleRight, int sampleBottom, int[] out) {
			boolean matched;

			// Corners count as matched when both coordinates are within 120 pixels of the guide
			// corner in portrait frame coordinates.
			int dif = 120;
			int matchedPointCnt = 0;

			// Expects the corners in order right-top, right-bottom, left-bottom, left-top at
			// indices 0–7.
			if (Math.abs(sampleLeft - out[6]) < dif && Math.abs(sampleTop - out[7]) < dif)//left top
			{
				matchedPointCnt++;
			}
			if (Math.abs(sampleRight - out[0]) < dif && Math.abs(sampleTop - out[1]) < dif)//right top
			{
				matchedPointCnt++;
			}
			if (Math.abs(sampleRight - out[2]) < dif && Math.abs(sampleBottom - out[3]) < dif)//right bottom
			{
				matchedPointCnt++;
			}
			if (Math.abs(sampleLeft - out[4]) < dif && Math.abs(sampleBottom - out[5]) < dif)//left bottom
			{
				matchedPointCnt++;
			}

			Log.e(logTag, "inside " + Arrays.toString(out) + " <>" + sampleLeft + ", " + sampleTop + ", " + sampleRight + ", " + sampleBottom + "           " + matchedPointCnt);
			// At least three of four corners must be close; matchCount resets to zero on any miss,
			// and since it is at least 1 after the increment, three or more close corners return
			// true.
			if (matchedPointCnt > 2) {
				matchCount++;
				if (matchCount >= 1) {
					matched = true;
				} else {
					matched = false;
				}

			} else {
				matched = false;
				matchCount = 0;
			}
			return matched;
		}

		public void offerFrame(byte[] dat, int w, int h) {
			// A positive width updates the stored frame size; the stop signal passes −1 so the
			// size is kept.
			if (w > 0) {
				frameWidth = w;
				frameHeight = h;
			}
			frameQueue.add(dat);
		}

	}

	/**
	 * Rotates an NV21 image by 0, 90, 180 or 270 degrees; any other angle returns the input
	 * unchanged.
	 */
	public static byte[] rotateYuv(byte[] input, final int width, final int height, final int rotation) {
		byte[] output = input;

		if (rotation == 0) {
			return input;
		}
		if (rotation % 90 != 0 || rotation < 0 || rotation > 270) {
			return input;
		}

		try {

			output = new byte[input.length];
			final int frameSize = width * height;

			// 90 swaps axes and flips x; 180 flips both; 270 swaps axes and flips y.
			final boolean swap = rotation % 180 != 0;
			final boolean xflip = rotation % 270 != 0;
			final boolean yflip = rotation >= 180;


			for (int j = 0; j < height; j++) {
				for (int i = 0; i < width; i++) {
					final int yIn = j * width + i;

					// Chroma is stored after the luma plane as interleaved byte pairs, one pair
					// per 2×2 block, so the pair index comes from row j/2 and even column i.
					final int uIn = frameSize + (j >> 1) * width + (i & ~1);
					final int vIn = uIn + 1;

					final int wOut = swap ? height : width;
					final int hOut = swap ? width : height;
					final int iSwapped = swap ? j : i;
					final int jSwapped = swap ? i : j;
					final int iOut = xflip ? wOut - iSwapped - 1 : iSwapped;
					final int jOut = yflip ? hOut - jSwapped - 1 : jSwapped;

					final int yOut = jOut * wOut + iOut;


					// The output pair uses the rotated width; for 180° on a 4×2 frame, pixel (0,0)
					// maps to (3,1), luma index 1×4 + 3 = 7.
					final int uOut = frameSize + (jOut >> 1) * wOut + (iOut & ~1);
					final int vOut = uOut + 1;

					output[yOut] = (byte) (0xff & input[yIn]);
					output[uOut] = (byte) (0xff & input[uIn]);
					output[vOut] = (byte) (0xff & input[vIn]);
				}
			}
		} catch (Exception e) {
			// If the input is shorter than the indexes require, the original array is returned
			// unchanged.
			output = input;
		}
		return output;
	}



	/**
	 * Draws the dimmed mask outside the guide rectangle, optional sample text, the debug quad and
	 * the corner brackets; its rectangle matches the one DetectThread uses.
	 */
	public class OverlayView extends View {
		public Path clipPath = new Path();
		public RectF rect = new RectF();
		public float radius = 1;
		public int paddingPx = 9;
		public Paint paint = new Paint();
		/**
		 * Bracket arm length and stroke width; updateScanRect resets them to 30dp and 6dp,
		 * overriding the constructor's 8dp width.
		 */
		public float len = 100;
		public float width = 6;
		public int previewWidth;
		public int previewHeight;

		public OverlayView(Context context) {
			super(context);

			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			float density = getResources().getDisplayMetrics().density;

			radius = 1.f * density;
			paddingPx = (int) (9.f * density);
			paint.setTextSize(16f * density);
			// Drawing is forced into a software layer, so the clipPath with Region.Op.DIFFERENCE
			// in onDraw is rendered by the software canvas.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}

			textPaint = new Paint();
			textPaint.setColor(0xcceeeeee);
			textPaint.setAntiAlias(true);
			sampleTextSize = 30 * density;
			sampleTextMargin = 20 * density;

			len = 30 * density;
			width = 8 * density;
		}

		public String labelText;
		public int[] borderPoints;
		public boolean matched;
		public Paint textPaint;
		public float sampleTextSize;
		public float sampleTextMargin;

		public void updateBorder(int[] out, boolean matched) {
			borderPoints = out;
			this.matched = matched;
			// postInvalidate lets DetectThread call this from its own thread.
			postInvalidate();
		}

		public void setPreviewSize(int w, int h) {
			previewWidth = w;
			previewHeight = h;
		}

		@Override
		public void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);


			updateScanRect();


			// The guide rectangle's top is passed on, so the tips text can be placed just above
			// it.
			addTipsView((int) rect.top);
		}

		public void updateScanRect() {

			float left, top, right, bottom;

			float density = getResources().getDisplayMetrics().density;

			len = 30 * density;
			width = 6 * density;

			// For a 1080×1920 view in vertical mode: left 54, right 1026, top = (1920 − 972 ×
			// 0.618) / 2 ≈ 659.7, bottom ≈ 1260.3.
			if (verticalMode) {
				left = getWidth() * 0.05f;
				right = getWidth() - left;
				top = (getHeight() - (getWidth() - left - left) * 0.618f) / 2;
				bottom = getHeight() - top;
			} else {
				left = getWidth() * 0.125f;
				right = getWidth() - left;
				top = (getHeight() - (getWidth() - left - left) / 0.618f) / 2;
				bottom = getHeight() - top;
			}

			clipPath.reset();
			rect.set(left, top, right, bottom);
			// clipPath is rebuilt from rect each time, so onDraw masks exactly the current guide
			// area.
			clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
		}

		public void drawSampleText(Canvas canvas, float w, float h, Paint textPaint, float textSize) {

			// Text is centered horizontally; the baseline is 35/54 of the height, so for h = 600
			// it sits at about 388.9, and the second line h/6 lower at about 488.9.
			float padding = w / 2;

			float vertical = h * 35 / 54;


			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaint.setTextSize(textSize);
			// Alpha 96 out of 255 keeps the sample text faint.
			textPaint.setAlpha(96);

			String text = " 1234  5678 9012  3456";

			canvas.drawText(text, padding, vertical, textPaint);

			if (showExpire) {

				vertical += h / 6;
				text = "      08/08";
				textPaint.setTextSize(0.8f * textSize);
				canvas.drawText(text, padding, vertical, textPaint);
			}

		}

		@Override
		public void onDraw(Canvas canvas) {
			float branchLen = len;
			float lineWidth = width;
			canvas.save();
			// Clipping with DIFFERENCE limits drawColor to the area outside the rounded rectangle,
			// leaving the guide area clear.
			canvas.clipPath(clipPath, Region.Op.DIFFERENCE);

			canvas.drawColor(0xaa000000);

			canvas.restore();

			if (sampleVisible) {
				canvas.save();
				if (verticalMode) {
					canvas.translate(rect.left, rect.top);
					drawSampleText(canvas, rect.width(), rect.height(), textPaint, sampleTextSize * 4f / 5f);
				} else {
					// In horizontal mode the origin moves to the top-right corner and rotates 90°,
					// so the text runs down the rectangle with width and height swapped.
					canvas.translate(rect.right, rect.top);
					canvas.rotate(90, 0, 0);
					drawSampleText(canvas, rect.height(), rect.width(), textPaint, sampleTextSize);
				}
				canvas.restore();
			}


			if (debugMode && borderPoints != null) {
				paint.setStrokeWidth(3);
				paint.setColor(0xff0000ff);
				float backHeightPercent = 1;
				// Border points are in portrait frame pixels, whose x range is the preview height,
				// so r scales them to the view width; a 720-high preview on a 1080-wide view gives
				// r = 1.5.
				float r = (float) getWidth() / previewHeight;

				canvas.drawLine(borderPoints[0] * r, borderPoints[1] * backHeightPercent * r, borderPoints[2] * r, borderPoints[3] * backHeightPercent * r, paint);
				canvas.drawLine(borderPoints[2] * r, borderPoints[3] * backHeightPercent * r, borderPoints[4] * r, borderPoints[5] * backHeightPercent * r, paint);
				canvas.drawLine(borderPoints[4] * r, borderPoints[5] * backHeightPercent * r, borderPoints[6] * r, borderPoints[7] * backHeightPercent * r, paint);
				canvas.drawLine(borderPoints[6] * r, borderPoints[7] * backHeightPercent * r, borderPoints[0] * r, borderPoints[1] * backHeightPercent * r, paint);
			}

			{

				if (matched) {
					paint.setColor(getMatchColor(ISBaseScanActivity.this));
				} else {
					paint.setColor(getNormalColor(ISBaseScanActivity.this));
				}
				paint.setStrokeWidth(lineWidth);
				// Each corner gets a horizontal and a vertical arm; half the stroke width is
				// offset so the strokes stay inside the rectangle.
				canvas.drawLine(rect.left, rect.top + lineWidth / 2, rect.left + branchLen + lineWidth / 2, rect.top + lineWidth / 2, paint);
				canvas.drawLine(rect.left + lineWidth / 2, rect.top + lineWidth / 2, rect.left + lineWidth / 2, rect.top + branchLen + lineWidth / 2, paint);
				canvas.drawLine(rect.right - branchLen - lineWidth / 2, rect.top + lineWidth / 2, rect.right, rect.top + lineWidth / 2, paint);
				canvas.drawLine(rect.right - lineWidth / 2, rect.top + lineWidth / 2, rect.right - lineWidth / 2, rect.top + branchLen + lineWidth / 2, paint);
				canvas.drawLine(rect.right - branchLen - lineWidth / 2, rect.bottom - lineWidth / 2, rect.right, rect.bottom - lineWidth / 2, paint);
				canvas.drawLine(rect.right - lineWidth / 2, rect.bottom - branchLen - lineWidth / 2, rect.right - lineWidth / 2, rect.bottom - lineWidth / 2, paint);
				canvas.drawLine(rect.left, rect.bottom - lineWidth / 2, rect.left + branchLen + lineWidth / 2, rect.bottom - lineWidth / 2, paint);
				canvas.drawLine(rect.left + lineWidth / 2, rect.bottom - branchLen - lineWidth / 2, rect.left + lineWidth / 2, rect.bottom - lineWidth / 2, paint);
			}

			if (debugMode) {

				paint.setColor(0xffffffff);
				paint.setStrokeWidth(1);
				String txt = "preview：" + previewWidth + "," + previewHeight;

				canvas.drawText(txt, 100, 50, paint);
			}
		}
	}

	/**
	 * Static accessors used by the inner views to read activity state.
	 */
	public static boolean isAllScreen(ISBaseScanActivity cardScanActivity) {
		return cardScanActivity.allScreen;
	}

	public static boolean isSampleVisible(ISBaseScanActivity cardScanActivity) {
		return cardScanActivity.sampleVisible;
	}

	public static PreviewView getPreviewView(ISBaseScanActivity cardScanActivity) {
		return cardScanActivity.previewView;
	}

	public static int getNormalColor(ISBaseScanActivity cardScanActivity) {
		return cardScanActivity.normalColor;
	}

	public static int getMatchColor(ISBaseScanActivity cardScanActivity) {
		return cardScanActivity.matchColor;
	}

	public static ImageView getFlashButton(ISBaseScanActivity cardScanActivity) {
		return cardScanActivity.flashButton;
	}

	/**
	 * Created during activity construction on the main thread, so messages run on the UI thread.
	 */
	public Handler focusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Code 100 requests one autofocus and is posted from onResume when the surface was
				// already ready.
				case 100:
					try {
						if (camera != null) {
							camera.autoFocus(null);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					break;
				// Sent three seconds after a tap; continuous-picture focus is set again and the
				// tap autofocus cancelled, each step failing silently.
				case FOCUS_MESSAGE:
					if (camera != null) {
						try {
							Parameters params = camera.getParameters();
							params.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
							camera.setParameters(params);
						} catch (Exception e) {
						}
						try {
							camera.cancelAutoFocus();
						} catch (Exception e) {
						}
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	public static boolean isShowExpire(ISBaseScanActivity cardScanActivity) {
		return cardScanActivity.showExpire;
	}

	public static boolean isContinuousFocus(ISBaseScanActivity cardScanActivity) {
		return cardScanActivity.continuousFocus;
	}

	public static String getFocusMode(ISBaseScanActivity cardScanActivity) {
		return cardScanActivity.focusMode;
	}

	/**
	 * Hook called by the horizontal-mode close button; empty here.
	 */
	public void onScanFinished(Activity cardScanActivity) {
	}

	/**
	 * Holds the SurfaceView as child 0 and the overlay as child 1, picks the preview size, and
	 * lays both children out with the same bounds.
	 */
	public class PreviewView extends ViewGroup implements SurfaceHolder.Callback {
		public Camera camera;
		public OverlayView overlay;
		public SurfaceView surfaceView;
		public List<Camera.Size> supportedSizes;
		public SurfaceHolder holder;
		public Camera.Size previewSize;

		public PreviewView(Context context) {
			super(context);
			surfaceView = new SurfaceView(context);
			addView(surfaceView);

			overlay = new OverlayView(context);

			addView(overlay);

			holder = surfaceView.getHolder();
			holder.addCallback(this);


		}

		/**
		 * Stores the camera's supported preview sizes and asks for a new layout, so onMeasure can
		 * choose a preview size.
		 */
		public void setCamera(Camera c) {
			camera = c;
			if (camera != null) {
				try {
					Parameters param = camera.getParameters();
					supportedSizes = param.getSupportedPreviewSizes();
					requestLayout();//adjust the layout size
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {


			final int w = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
			final int h = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);

			setMeasuredDimension(w, h);

			Log.e(logTag, "xxxx onMesaure " + w + " " + h);

			if (supportedSizes != null) {
				// The target height is the view width when it is above 720 and at most 1080,
				// otherwise 720; a 1080-wide view asks for 1080.
				previewSize = chooseSize(supportedSizes, h, w, w > 720 && w <= 1080 ? w : 720);
			}
		}

		@Override
		public void onLayout(boolean changed, int l, int t, int r, int b) {
			if (changed && getChildCount() > 0) {
				final View child = getChildAt(0);

				final int width = r - l;
				final int height = b - t;

				int previewWidth = width;
				int previewHeight = height;

				// In full-screen mode the view's own size is used as the aspect ratio, so the
				// child fills it; otherwise the preview size with width and height swapped for
				// portrait is used.
				if (isAllScreen(ISBaseScanActivity.this) == false && previewSize != null) {
					previewWidth = previewSize.height;
					previewHeight = previewSize.width;
				}

				// Center the child SurfaceView within the parent.
				if (width * previewHeight > height * previewWidth) {
					// Example for the letterbox case: a 1080×2160 view with a 1920×1080 preview
					// takes the else branch, giving a 1920-tall child placed at y 120 to 2040.
					final int scaledChildWidth = previewWidth * height / previewHeight;
					child.layout((width - scaledChildWidth) / 2, 0, (width + scaledChildWidth) / 2, height);
					// The overlay gets the same bounds as the surface so the guide rectangle lines
					// up with the preview image.
					overlay.layout((width - scaledChildWidth) / 2, 0, (width + scaledChildWidth) / 2, height);
				} else {
					final int scaledChildHeight = previewHeight * width / previewWidth;
					child.layout(0, (height - scaledChildHeight) / 2, width, (height + scaledChildHeight) / 2);
					overlay.layout(0, (height - scaledChildHeight) / 2, width, (height + scaledChildHeight) / 2);
				}

			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {

			try {
				if (camera != null) {
					// Binds the preview surface; a failure shows the error dialog.
					camera.setPreviewDisplay(holder);
				}

			} catch (Exception exception) {
				showErrorDialog();
				Log.e(logTag, "IOException caused by setPreviewDisplay()", exception);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (camera != null) {
				try {
					camera.stopPreview();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Tells onResume that the surface must be created again before it can be bound by
			// hand.
			surfaceReady = false;
		}

		/**
		 * Picks the preview size whose height is closest to minW, first among sizes with an aspect
		 * ratio near 16:9, then among all sizes.
		 */
		private Size chooseSize(List<Size> supportedSizes, int h, int w, int minW) {
			// Preview sizes are landscape while the view is portrait, so compare against height / width.
			double targetRatio = (double) h / w;
			if (supportedSizes == null) return null;

			Size optimalSize = null;
			double minDiff = Double.MAX_VALUE;

			// Try to find an size match aspect ratio and size
			for (Size size : supportedSizes) {
				double ratio = (double) size.width / size.height;
				// Only sizes within 0.2 of the target ratio take part in the first pass, and among
				// those only ratios within 0.02 of 1.77.
				if (Math.abs(ratio - targetRatio) > 0.2) continue;
				if (Math.abs(size.height - minW) < minDiff && Math.abs(ratio - 1.77f) < 0.02) {
					optimalSize = size;
					minDiff = Math.abs(size.height - minW);
				}
			}

			// Cannot find the one match the aspect ratio, ignore the requirement
			if (optimalSize == null) {
				// Fallback: closest height to minW regardless of ratio; an empty list yields null.
				minDiff = Double.MAX_VALUE;
				for (Size size : supportedSizes) {
					if (Math.abs(size.height - minW) < minDiff) {
						optimalSize = size;
						minDiff = Math.abs(size.height - minW);
					}
				}
			}
			return optimalSize;
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
			Log.e(logTag, "xxxx surfaceChanged " + w + ", " + h);
			if (camera != null) {
				try {
					Parameters param = camera.getParameters();
					// Relies on onMeasure having already set previewSize from the supported sizes.
					param.setPreviewSize(previewSize.width, previewSize.height);
					param.setPreviewFormat(ImageFormat.NV21);
					requestLayout();//adjust the layout size
					overlay.setPreviewSize(previewSize.width, previewSize.height);

					List<Camera.Size> psizes = param.getSupportedPictureSizes();
					int dif = Integer.MAX_VALUE;
					Size sz = null;

					for (Size s : psizes) {

						// The picture size closest to 4,000,000 pixels wins; 2048×1536 (diff
						// 854,272) beats 2592×1944 (diff 1,038,848).
						int tmp = Math.abs(s.width * s.height - 4000000);
						if (tmp < dif) {
							dif = tmp;
							sz = s;
						}
					}

					if (sz != null) {
						param.setPictureSize(sz.width, sz.height);
						System.out.println("xxxxxxxxxxx setPictureSize " + sz.width + "," + sz.height);
					}

					camera.setParameters(param);

					if (debugMode) {
						Log.e(logTag, "xxx  " + param.flatten());
					}

					// Starting preview lets the one-shot callback from onResume deliver its first
					// frame.
					camera.startPreview();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Forwards DetectThread results to the overlay for redrawing.
		 */
		public void updateBorder(int[] out, boolean matched) {
			overlay.updateBorder(out, matched);
		}
	}
}
