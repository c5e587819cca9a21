/*
 * Shows one pager page. It inflates a fixed layout and, once the activity exists, paints the root
 * background from the background object and wires an optional button and click listener. setButton
 * has to be called before onActivityCreated, because the fields are read only there. Any exception
 * during this setup is printed and stops the remaining steps. Every setBackground overload leads
 * to the InputStream one, which decodes the image and closes the stream.
 */
package com.symetor.framework.ui.component.viewpager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbFragment;
import com.symetor.framework.ui.view.CcbOnClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ViewPagerContentFragment extends CcbFragment{

	/**
	 * May hold an Integer raw resource id, a String file path, a File or an InputStream. Any other
	 * type, and null, leaves the background as the layout set it.
	 */
	public Object background;
	
	public CcbOnClickListener ccbOnClickListener; 
	/**
	 * When this is null, the button keeps whatever visibility the layout gives it.
	 */
	public CharSequence textBotton;
	
	public ViewPagerContentFragment() {
		super();
	}
	
	public ViewPagerContentFragment(Object background) {
		super();
		this.background = background;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_pager_content_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		try {
			if (background != null) {
				if (background instanceof Integer) {
					// getView() is non-null here because onCreateView has already returned the
					// inflated layout.
					setBackground(getView(), (int) background);
				} else if (background instanceof String) {
					setBackground(getView(), (String) background);
				} else if (background instanceof File) {
					setBackground(getView(), (File) background);
				} else if (background instanceof InputStream) {
					setBackground(getView(), (InputStream) background);
				}
			}
			
			Button btn_view_pager_content_fragment = (Button) getView().findViewById(R.id.btn_view_pager_content_fragment);
			if (textBotton != null) {
				btn_view_pager_content_fragment.setVisibility(View.VISIBLE);
				btn_view_pager_content_fragment.setText(textBotton);
			}
			
			// Without a button text the whole page is clickable
			if (ccbOnClickListener != null) {
				// With a button text the listener goes on the button alone. Without one it goes on
				// the root layout, so a tap anywhere on the page triggers it.
				if (textBotton != null) {
					btn_view_pager_content_fragment.setOnClickListener(ccbOnClickListener);
				} else {
					getView().findViewById(R.id.view_pager_content_rl_root).setOnClickListener(ccbOnClickListener);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setButton(CharSequence textBotton, CcbOnClickListener ccbOnClickListener) {
		this.textBotton = textBotton;
		this.ccbOnClickListener = ccbOnClickListener;
	}
	
	public void setBackground(View view, int resId) {
    	// The raw resource stream is closed by the InputStream overload after decoding.
    	InputStream is = getResources().openRawResource(resId);
    	setBackground(view, is);
    }

    public void setBackground(View view, String filePath) throws FileNotFoundException {
    	File file = new File(filePath);
    	setBackground(view, file);
    }
    
    public void setBackground(View view, File file) throws FileNotFoundException {
    	// A missing file throws before anything is decoded. When called from onActivityCreated,
    	// the catch there swallows the exception and also skips the button setup.
    	setBackground(view, new FileInputStream(file));
    }
    
    public void setBackground(View view, InputStream inputStream) {
    	BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel and no alpha channel. A 1080x1920 image then takes
        // 4,147,200 bytes, against twice that in ARGB_8888.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
        BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
		view.setBackgroundDrawable(bd);
		try {
			// The stream is closed whatever its source, so an InputStream given as background is
			// used up by its first decode.
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
}
