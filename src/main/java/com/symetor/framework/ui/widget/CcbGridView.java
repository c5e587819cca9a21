/*
 * Replaces a GridView's item click handling so that every installed listener is a
 * CcbOnItemClickListener. A plain listener is kept in mOnClickListener and called through a
 * CcbOnItemClickListener wrapper. The wrapper is built with either its default constructor or a
 * caller-given click time.
 */
package com.symetor.framework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.symetor.framework.ui.view.CcbOnItemClickListener;

public class CcbGridView extends GridView{

	public OnItemClickListener mOnClickListener;

	public CcbGridView(Context context) {
		super(context);
	}

	public CcbGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CcbGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setOnItemClickListener(OnItemClickListener listener) {
		// -1 selects the wrapper's default constructor.
		setOnItemClickListener(listener,-1L);
	}

	public void setOnItemClickListener(OnItemClickListener listener,long controlClickTime){
		// A listener that is already a CcbOnItemClickListener is installed as-is, and
		// mOnClickListener is left untouched.
		if(listener instanceof CcbOnItemClickListener){
			super.setOnItemClickListener(listener);
		}else{
			mOnClickListener = listener;
			super.setOnItemClickListener(getDefaultCcbOnItemClickListener(controlClickTime));
		}
	}

	private CcbOnItemClickListener getDefaultCcbOnItemClickListener(long controlClickTime) {
		// -1 表示使用默认的点击间隔
		if(-1L == controlClickTime){
			return new CcbOnItemClickListener() {
				@Override
				public void ccbOnItemClick(AdapterView<?> parent, View view,int position, long id) {
					// The wrapper reads mOnClickListener at click time, so it forwards clicks to
					// the most recently stored plain listener.
					if (mOnClickListener == null) {
						return;
					}
					mOnClickListener.onItemClick(parent, view, position, id);
				}
			};
		}else{
			return new CcbOnItemClickListener(controlClickTime) {
				@Override
				public void ccbOnItemClick(AdapterView<?> parent, View view,int position, long id) {
					if (mOnClickListener == null) {
						return;
					}
					mOnClickListener.onItemClick(parent, view, position, id);
				}
			};
		}
	}

}
