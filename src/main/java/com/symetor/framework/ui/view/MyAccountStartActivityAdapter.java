/*
 * Turns a list of StartIntentDetails into menu rows, each with an optional icon, a title and an
 * optional underline; tapping a row's tool area opens the activity that the entry names. getView
 * inflates a row only when no recycled view is passed in, and it keeps a Holder in the view's tag.
 * Each bind writes the current position into that holder, so the click listener, which is attached
 * once, reads the entry for whatever position the row now shows. The list is held by reference,
 * and setList only replaces that reference.
 */
package com.symetor.framework.ui.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.widget.CcbImageView;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.framework.ui.widget.CcbTextView;

import java.util.ArrayList;

/**
 * 启动Activity的基础数据的适配
 */

public class MyAccountStartActivityAdapter extends BaseAdapter {
	public ArrayList<StartIntentDetails> menuList = null;
	public Context mContext;
	/**
	 * Shared field that every getView call overwrites; it points at the holder of the row being
	 * bound right now and means nothing outside that call.
	 */
	public Holder holder = null;
	public MyAccountStartActivityAdapter(ArrayList<StartIntentDetails> list, Context context) {
		menuList = list;
		mContext = context;
	}

	/**
	 * 设置调用方传递过来的数据列表
	 * @param list
	 */
    public void setList(ArrayList<StartIntentDetails> list) {
        menuList = list;
    }

	@Override
	public int getCount() {
		// menuList must be non-null by the time the list view asks for a count; the constructor
		// and setList store whatever they are given.
		return menuList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids move when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.my_account_start_intent_item,
					null);
			holder.icon = (CcbImageView) convertView.findViewById(R.id.img_menu);
			holder.title = (CcbTextView) convertView
					.findViewById(R.id.tv_menu_title);
			holder.line = (CcbImageView) convertView.findViewById(R.id.img_showline);

			CcbLinearLayout tool  = (CcbLinearLayout) convertView.findViewById(R.id.tool);
			// The holder field changes with every getView call, so the listener captures this
			// row's own holder in a final local.
			final Holder rowHolder = holder;
			// Attached only when the row is first inflated; a click looks up the entry by the
			// position last bound to the row.
			tool.setOnClickListener(new CcbOnClickListener() {
				@Override
				public void ccbOnClick(View v) {
					StartIntentDetails startIntentDetails = menuList.get(rowHolder.position);
					// An entry with no activity class makes the click do nothing; a null bundle
					// just means the intent carries no extras.
					if (startIntentDetails.getActivityClass() != null) {
						Intent intent = new Intent(mContext,startIntentDetails.getActivityClass());
						if (startIntentDetails.getBundle() != null) {
							intent.putExtras(startIntentDetails.getBundle());
						}
						mContext.startActivity(intent);
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
    	
    	final StartIntentDetails details = menuList.get(position);
    	// Must be updated on every bind, recycled or not, or a reused row would launch the entry
    	// it showed before.
    	holder.position = position;
    	
    	// 图标
		if (-1 == details.getDescriptionId()) {
			// A description id of -1 means the entry has no icon, so the icon slot collapses.
			holder.icon.setVisibility(View.GONE);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			holder.icon.setImageResource(details.getDescriptionId());
		}

		// 下划线
		if (details.getShowLine()) {
			// Both branches set visibility because a recycled row keeps the state left by its
			// previous entry.
			holder.line.setVisibility(View.VISIBLE);
		} else {
			holder.line.setVisibility(View.GONE);
		}
    	
    	holder.title.setText( details.getTitle());
		return convertView;
	}

	public class Holder {
		public CcbImageView  icon;
		public CcbTextView  title;
		public CcbImageView line;
		public int position;
	}

}
