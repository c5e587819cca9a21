/*
 * Shows a popup listing strings, optionally paired by index with extra objects of type T, that
 * closes after one row is picked. The base constructor builds the popup; this class then inflates
 * a non-scrolling list into the custom slot. setData stores both lists and attaches a fresh
 * adapter when the string list is non-empty. A row tap passes the listener the row's string and,
 * when extra is set, the element at the same index, and then dismisses. The arrow flag decides
 * whether each row's image is hidden.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;

import java.util.List;

public class CcbPopWindowCustomerKnow<T> extends CcbPopWindow {

	public interface OnAccountSelectListener<T> {
		void onSelect(String string, T t);
	}

	public CcbNoScrollListView showContent;
	public View listContent;
	public List<T> extra;
	public List<String> list;
	public CcbPopWindowCustomerKnow<T>.PopuListAdapter popuListAdapter;
	public OnAccountSelectListener<T> listener;
	public Boolean state = true;
	/**
	 * Hides the base mContext; it is assigned only after the base constructor returns and before
	 * initView below runs.
	 */
	public Activity mContext;

	public CcbPopWindowCustomerKnow(Activity context, String title, Boolean arrowState) {
		super(context, title);
		this.mContext = context;
		state = arrowState;
		// The base initView is private, so this is a separate method; it runs after the base
		// layout exists, so setUserdefinedLayout has a slot to fill.
		initView();
	}

	public void initView() {
		LayoutInflater layoutinflater = LayoutInflater.from(mContext);
		listContent = layoutinflater.inflate(R.layout.ccbpopwindow_customer_know, null);
		showContent = (CcbNoScrollListView) listContent.findViewById(R.id.showContentList);
		showContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				T t = null;
				// extra is optional; when it is set it must be at least as long as list, since the
				// same position indexes both.
				if (extra != null) {
					t = extra.get(position);
				}

				if (listener != null) {
					listener.onSelect(list.get(position), t);
				}

				// The listener runs first, then the popup closes.
				dismiss();

			}
		});
		setUserdefinedLayout(listContent);
	}

	@Override
	public void showPopWindow(View view) {
		super.showPopWindow(view);
	}

	public void setData(List<String> list, List<T> extra) {
		this.list = list;
		this.extra = extra;
		// list must not be null, since its size is read; only a non-empty list creates and
		// attaches a new adapter.
		if (list.size() > 0) {
			if (showContent != null) {
				popuListAdapter = new PopuListAdapter();
				showContent.setAdapter(popuListAdapter);
			}
		}

	}

	public void setOnAccountSelectListener(OnAccountSelectListener<T> listener) {
		this.listener = listener;

	}

	public class PopuListAdapter extends BaseAdapter {

		private PopuListAdapter() {
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Holds the views of the row being bound; it is set again on every getView call.
		 */
		public CcbPopWindowCustomerKnow<T>.Holder holder;

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new Holder();

				LayoutInflater layoutInflater = LayoutInflater.from(mContext);
				convertView = layoutInflater.inflate(R.layout.ccbpop_window_select_acc_list1, null);
				holder.v1 = (CcbTextView) convertView.findViewById(R.id.listContent);
				holder.img1 = (CcbImageView) convertView.findViewById(R.id.listContentImg);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// A false flag hides the image; nothing here shows it again, so with a true flag the
			// image keeps the visibility it has in the layout.
			if (!state) {
				holder.img1.setVisibility(View.GONE);
			}
			holder.v1.setText(list.get(position));
			return convertView;
		}
	}

	public class Holder {
		public TextView v1;
		public ImageView img1;
	}

}
