/*
 * Shows a list of strings in a drop-down popup under an anchor view, with a half-transparent black
 * layer laid over the activity while it is open. The caller fills the list with setData,
 * optionally pairs each entry with a hidden value in extra, and registers a listener.
 * showPopWindow then adds the layer, tints the system bar and opens the popup. Picking a row
 * reports the row's text and its extra value to the listener and dismisses the popup. Dismissal
 * removes the layer 200 ms later and restores the system bar colour.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.app.CcbActivity;
import com.symetor.framework.app.CcbApplication;

import java.util.ArrayList;

public class CcbDatePopWindowSelector {
	public Activity mContext;
	public CcbListView showContent;// 内容区域
	public View contentView;// 总视图
	public PopupWindow popWindow;
	public OnAccountSelectListener listener;
	public CcbFrameLayout flBackground;
	public ArrayList<String> list;
	/**
	 * When this is null or empty, clicks report an empty string as the extra value instead of
	 * indexing into it.
	 */
	public ArrayList<Object> extra;// 不可见属性，当前值个数应该与list中的个数相同，用于区分list中的相应项

	public CcbDatePopWindowSelector(Activity mContext) {
		this.mContext = mContext;
		initView();
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		contentView = inflater.inflate(R.layout.ccb_date_popwindow_selector, null);
		showContent = contentView.findViewById(R.id.listView);

		// Rows are located by adapter position, so list and extra must be in the same order. The
		// popup is dismissed after the listener returns, even when no listener is set.
		showContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object selectedExtra = "";
				if (extra != null && extra.size() > 0) {
					selectedExtra = extra.get(position);
				}
				if (listener != null) {
					listener.onSelect(list.get(position), selectedExtra);
				}
				dismiss();
			}
		});

	}

	/**
	 * Each call creates a new full-screen layer and overwrites flBackground, so flBackground
	 * always refers to the most recently added layer.
	 */
	private void addMasking() {
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		flBackground = new CcbFrameLayout(mContext);
		flBackground.setBackgroundColor(CcbApplication.getInstance().getResources().getColor(R.color.black));
		flBackground.setAlpha(0.5f);
		flBackground.setLayoutParams(frameParams);
		mContext.getWindow().addContentView(flBackground, frameParams);
	}

	/**
	 * mContext must be a CcbActivity, because the cast on the next line throws otherwise.
	 */
	public void showPopWindow(View view) {
		addMasking();
		((CcbActivity) mContext).setSystemBar(mContext, mContext.getResources().getColor(R.color.transparent));

		popWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A fully transparent background drawable is set so that the PopupWindow draws only the
		// inflated content.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popWindow.setBackgroundDrawable(dw);
		popWindow.setAnimationStyle(R.style.AnimBottom);
		// The width is a fixed 288 pixels, not density-scaled, and it replaces the WRAP_CONTENT
		// given to the constructor.
		popWindow.setWidth(288);
		int loc[] = new int[2];
		view.getLocationInWindow(loc);
		popWindow.showAsDropDown(view, 0, 0);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// The layer is captured at dismiss time. If another showPopWindow has added a
				// newer layer by the time the 200 ms delay ends, only the old layer is removed and
				// the system bar is left alone. Otherwise hideLayer also restores the bar colour.
				final CcbFrameLayout layer = flBackground;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (layer == flBackground) {
							hideLayer();
						} else if (layer.getParent() != null) {
							((ViewGroup) layer.getParent()).removeView(layer);
						}
					}
				}, 200);
			}
		});
	}

	public void dismiss() {
		// Nulling popWindow makes repeated calls harmless. The platform dismiss also fires the
		// OnDismissListener set in showPopWindow.
		if (popWindow != null) {
			popWindow.dismiss();
			popWindow = null;
		}
	}

	/**
	 * Expects flBackground to still be attached to a parent.
	 */
	public void hideLayer() {
		((ViewGroup) flBackground.getParent()).removeView(flBackground);
		((CcbActivity) mContext).setSystemBar(mContext, mContext.getResources().getColor(R.color.colorblue));
	}

	public interface OnAccountSelectListener {
		void onSelect(String name, Object extra);
	}

	public void setData(ArrayList<String> list, ArrayList<Object> extra) {
		this.list = list;
		this.extra = extra;
		// An empty list installs no adapter, so any previously set adapter keeps showing. A null
		// list throws here.
		if (list.size() > 0 && showContent != null) {
			PopuListAdapter popuListAdapter = new PopuListAdapter();
			showContent.setAdapter(popuListAdapter);
		}
	}

	public void setOnAccountSelectListener(OnAccountSelectListener listener) {
		this.listener = listener;
	}

	public class PopuListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows carry their Holder in the view tag, so findViewById runs only when a
			// row is first inflated.
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.ccb_date_popwindow_selector_item, null);
				holder.v1 = convertView.findViewById(R.id.content);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.v1.setText(list.get(position));

			return convertView;
		}

	}

	public class Holder {
		public CcbTextView v1;
	}

}
