/*
 * Adds a back button and a torch toggle on top of the base bank card scanner screen, and drives
 * the torch through the scanner's camera. loadCamera reads the camera out of the card scanner's
 * private mCamera field on every resume and stores it in camera. The turn-on and turn-off methods
 * change that camera's flash mode and keep torchOn and the button icon in step. Pausing calls
 * turnOffTorch, so each return to the screen starts with the flag cleared and the off icon shown.
 */
package com.brivono.ocrlib.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensetime.bankcard.BankCardActivity;
import com.sensetime.card.CardScanner;
import com.brivono.ocrlib.util.DensityUtil;

import ocr.scan.base.util.ImageAssets;
import ocr.scan.base.util.LogUtil;

import java.lang.reflect.Field;

public class ScanBankCardActivity extends BankCardActivity{

	public String tag = ScanBankCardActivity.class.getSimpleName();

	/**
	 * 页面上下文
	 */
	public Context context;

	public ImageView backButton;
	
	public ImageView flashlightButton;
	
	public Camera camera = null;
	/**
	 * Records what the button last asked for, not the hardware state: turnOnTorch sets it even
	 * when camera is null.
	 */
	public boolean torchOn = false;

	@Override
	@SuppressLint("InlinedApi")
	public void onCreate(Bundle savedInstanceState) {
		LogUtil.log(Log.INFO, tag, "onCreate");
		super.onCreate(savedInstanceState);
		
		//设置activity的上下文
		context = this;
		
		// The views are added directly to the window's decor view, so they draw over the layout
		// the base activity built in super.onCreate.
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
				if(isTorchOn(ScanBankCardActivity.this)){
					turnOffTorch(ScanBankCardActivity.this);
				}else{
					turnOnTorch(ScanBankCardActivity.this);
				}
			}
		});
		// One converted size serves as width, height and bottom margin, so the button sits one
		// button-height above the bottom edge, centred horizontally.
		int flashlightWidth=DensityUtil.dip2px(getApplicationContext(), 40);
		FrameLayout.LayoutParams flashlightParams = new FrameLayout.LayoutParams(flashlightWidth, flashlightWidth);
		flashlightParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
		
		flashlightParams.bottomMargin = flashlightWidth;
		mainLayout.addView(flashlightButton, flashlightParams);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The camera reference is read again after every super.onResume, so the torch methods use
		// whatever camera the scanner holds at that point.
		loadCamera();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears torchOn, resets the icon and asks the camera to leave torch mode whenever the
		// screen leaves the foreground.
		turnOffTorch();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.log(Log.INFO, tag, "onDestroy");
		// Logging is released only after the final onDestroy message has been written.
		LogUtil.release();
	}

	// Reads the scanner's private camera through reflection
	private void loadCamera(){
		Field mField = null;
		try {
			// getDeclaredField looks only at fields declared on CardScanner itself; if none is
			// found the stack trace is printed and mField stays null.
			mField = CardScanner.class.getDeclaredField("mCamera");
			mField.setAccessible(true);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		try {
			// Reads the field from the instance returned by getCardScanner; an access or argument
			// error is printed and camera keeps its previous value.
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
	public static boolean isTorchOn(ScanBankCardActivity mActivity){
		return mActivity.torchOn;
	}
	
	public static void turnOnTorch(ScanBankCardActivity mActivity){
		mActivity.turnOnTorch();
	}

	/**
	 * The flag and icon change first; the camera parameters are read, set to torch mode and
	 * written back only when a camera has been loaded.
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
	
	public static void turnOffTorch(ScanBankCardActivity mActivity){
		mActivity.turnOffTorch();
	}
	
	/**
	 * This method has no null check. Any exception from reading or writing the parameters,
	 * including one caused by a null camera, is printed and ignored after the flag and icon are
	 * already reset.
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
