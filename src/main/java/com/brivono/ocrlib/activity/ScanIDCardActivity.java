/*
 * Adds the same back and torch controls to the ID card scanner screen and decides which detected
 * card side ends the scan. On each detection, the side requested in ScanConfig.idCardSide is
 * compared with the side found. A match builds a result intent with the card and optional JPEG
 * images, sets result code 1 and finishes. A mismatch shows a toast asking the user to flip the
 * card and resumes scanning. The camera is read from the scanner's private field in onCreate and
 * again in every onResume, and the torch methods switch its flash mode while keeping torchOn and
 * the button icon in step.
 */
package com.brivono.ocrlib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sensetime.card.Card;
import com.sensetime.card.CardScanner;
import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardActivity;
import com.brivono.ocrlib.util.DensityUtil;

import ocr.scan.base.config.ScanConfig;
import ocr.scan.base.util.ImageAssets;
import ocr.scan.base.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

public class ScanIDCardActivity extends IDCardActivity{

	public String tag = ScanIDCardActivity.class.getSimpleName();

	/**
	 * 页面上下文
	 */
	public Context context;
	
	public ImageView backButton;
	
	public ImageView flashlightButton;
	
	public Camera camera = null;
	/**
	 * Records what the button last asked for; turnOnTorch sets it true even when no camera was
	 * found.
	 */
	public boolean torchOn = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.log(Log.INFO, tag, "onCreate");
		super.onCreate(savedInstanceState);
		
		//设置activity的上下文
		context = this;
        // The camera is first read right after super.onCreate and before the views are built, then
        // read again in each onResume.
        loadCamera();
		
		// The views go straight onto the window's decor view, drawing over the layout the base
		// activity set up.
		FrameLayout mainLayout = (FrameLayout) getWindow().getDecorView();
		// 1.添加返回键
		backButton = new ImageView(context);
		backButton.setImageDrawable(ImageAssets.instance.getDrawable("scan_back.png"));
		int width = DensityUtil.dip2px(getApplicationContext(), 50);
		int pading = DensityUtil.dip2px(getApplicationContext(), 20);
		backButton.setPadding(pading, pading, 0, 0);
		RelativeLayout.LayoutParams mBackParams = new RelativeLayout.LayoutParams(width, width);
		mBackParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mBackParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mainLayout.addView(backButton, mBackParams);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		flashlightButton = new ImageView(context);
		flashlightButton.setImageDrawable(ImageAssets.instance.getDrawable("flashlight_off.png"));
		flashlightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(isTorchOn(ScanIDCardActivity.this)){
					turnOffTorch(ScanIDCardActivity.this);
				}else{
					turnOnTorch(ScanIDCardActivity.this);
				}
			}
		});
		// One converted size is used for width, height and bottom margin, so the button sits one
		// button-height above the bottom edge.
		int flashlightWidth=DensityUtil.dip2px(getApplicationContext(), 40);
		FrameLayout.LayoutParams flashlightParams = new FrameLayout.LayoutParams(flashlightWidth, flashlightWidth);
		flashlightParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		
		flashlightParams.bottomMargin = flashlightWidth;
		mainLayout.addView(flashlightButton, flashlightParams);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reading the camera after super.onResume keeps the torch methods on whatever camera
		// the scanner currently holds.
		loadCamera();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the foreground clears torchOn, resets the icon and asks the camera to leave
		// torch mode.
		turnOffTorch();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.log(Log.INFO, tag, "onDestroy");
		// Logging is released only after the last message has been logged.
		LogUtil.release();
	}
	
	@Override
	public void onCardDetected(Card card, Bitmap cardBitmap, Bitmap rectifiedBitmap, Bitmap faceBitmap) {
		// 1: the front side is wanted, 2: the back side is wanted
		if(ScanConfig.idCardSide==1){
			// Scanning is paused before the side is checked; a mismatch resumes it, while a match
			// finishes the activity.
			pauseScanning();
			IDCard idCard = (IDCard) card;
			IDCard.Side side = idCard.getSide();
			if (side == IDCard.Side.FRONT) { // 检测到正面
	
				LogUtil.log(Log.INFO, "IDCard", idCard.getFrontalInfo());
			
				Intent data = new Intent();
		
					// Each image is added only when the launching intent set the matching boolean
					// extra to true. It is compressed at ScanConfig.jpegQuality and stored under
					// the same key as the request flag.
					if (this.getIntent() != null && this.getIntent().getBooleanExtra("com.sensetime.card.image", false)) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						cardBitmap.compress(Bitmap.CompressFormat.JPEG,ScanConfig.jpegQuality,
								baos);
						data.putExtra("com.sensetime.card.image",baos.toByteArray());
						try {
							baos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (this.getIntent() != null && this.getIntent().getBooleanExtra("com.sensetime.card.rectifiedImage", false)) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						rectifiedBitmap.compress(Bitmap.CompressFormat.JPEG, ScanConfig.jpegQuality, baos);
						data.putExtra("com.sensetime.card.rectifiedImage", baos.toByteArray());
						try {
							baos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				
				// For example, a front side scanned with both image flags set returns three extras
				// (image, rectifiedImage, scanResult) with result code 1.
				data.putExtra("com.sensetime.card.scanResult", idCard);
				setResult(1, data);
				this.finish();
			} else if (side == IDCard.Side.BACK) { // 检测到反面
				LogUtil.log(Log.INFO, "IDCard", idCard.getFrontalInfo());
				// The toast is posted through runOnUiThread so it is shown on the UI thread; the
				// dip2px value of -200 moves it up from the screen centre.
				runOnUiThread(new Runnable() {
					@Override
					public void run(){
							Toast mToast = Toast.makeText(getApplicationContext(), "请将身份证翻到正面", Toast.LENGTH_SHORT);
							mToast.setGravity(Gravity.CENTER, 0, DensityUtil.dip2px(getApplicationContext(), -200));
							mToast.show();
						}
					});
					// Scanning continues so the user can present the front side.
					resumeScanning();
			}
		}else if(ScanConfig.idCardSide==2){
			pauseScanning();
			IDCard idCard = (IDCard) card;
			IDCard.Side side = idCard.getSide();
			if (side == IDCard.Side.FRONT) { // 检测到正面
				LogUtil.log(Log.INFO, "IDCard", idCard.getFrontalInfo());
				runOnUiThread(new Runnable() {
					@Override
					public void run(){
							Toast mToast = Toast.makeText(getApplicationContext(), "请将身份证翻到反面", Toast.LENGTH_SHORT);
							mToast.setGravity(Gravity.CENTER, 0, DensityUtil.dip2px(getApplicationContext(), -200));
							mToast.show();
						}
					});

					resumeScanning();
			} else if (side == IDCard.Side.BACK) { // 检测到反面
	
				LogUtil.log(Log.INFO, "IDCard", idCard.getFrontalInfo());
			
				Intent data = new Intent();
		
					// Same optional image extras, keys and quality as in the front-side branch.
					if (this.getIntent() != null && this.getIntent().getBooleanExtra("com.sensetime.card.image", false)) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						cardBitmap.compress(Bitmap.CompressFormat.JPEG,ScanConfig.jpegQuality,
								baos);
						data.putExtra("com.sensetime.card.image",baos.toByteArray());
						try {
							baos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (this.getIntent() != null && this.getIntent().getBooleanExtra("com.sensetime.card.rectifiedImage", false)) {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						rectifiedBitmap.compress(Bitmap.CompressFormat.JPEG, ScanConfig.jpegQuality, baos);
						data.putExtra("com.sensetime.card.rectifiedImage", baos.toByteArray());
						try {
							baos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				
				// Same result shape as the front-side case: result code 1 with the card under the
				// scanResult key.
				data.putExtra("com.sensetime.card.scanResult", idCard);
				setResult(1, data);
				this.finish();
			}
		}

	}

	// Reads the scanner's private camera through reflection
	private void loadCamera(){
		Field mField = null;
		try {
			// Only fields declared on CardScanner itself are found; a missing field prints the
			// stack trace and leaves mField null.
			mField = CardScanner.class.getDeclaredField("mCamera");
			mField.setAccessible(true);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		try {
			// An access or argument error is printed and camera keeps its previous value.
			camera = (Camera) mField.get(getCardScanner());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Static wrappers that forward to the given activity's torchOn flag and private torch methods.
	 */
	public static boolean isTorchOn(ScanIDCardActivity mActivity){
		return mActivity.torchOn;
	}
	
	public static void turnOnTorch(ScanIDCardActivity mActivity){
		mActivity.turnOnTorch();
	}

	/**
	 * The flag and icon change first; torch mode is written to the camera only when one has been
	 * loaded.
	 */
	private void turnOnTorch() {
		torchOn = true;
		flashlightButton.setImageDrawable(ImageAssets.instance.getDrawable("flashlight_on.png"));
		if (camera != null) {
			Camera.Parameters mCameraParams = camera.getParameters();
			mCameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(mCameraParams);
		}
	}
	
	public static void turnOffTorch(ScanIDCardActivity mActivity){
		mActivity.turnOffTorch();
	}
	
	/**
	 * This method has no null check. Any exception from the parameter calls, including one caused
	 * by a null camera, is printed and ignored after the flag and icon are already reset.
	 */
	private void turnOffTorch() {
		torchOn = false;
        flashlightButton.setImageDrawable(ImageAssets.instance.getDrawable("flashlight_off.png"));
		try{
			Camera.Parameters mCameraParams = camera.getParameters();
			mCameraParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(mCameraParams);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
}
