/*
 * A popup list selector built on CcbPopWindow: it shows a list of strings, highlights one row, and
 * reports the chosen string with a matching extra object to a listener. getView inflates the list
 * layout once and caches it in listContent, and getListData turns the string list into one-key
 * maps that the adapter reads. A row click stores the position, sets isSelect and dismisses the
 * popup; the dismiss listener installed by showPopWindowSelector then calls onSelect or onCancel.
 * selectId is written both here and by the adapter's setSelectedPosition, and it is the index the
 * dismiss callback reads.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.util.IViewable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义控件 带选择的封装
 */
public class CcbPopWindowSelector extends CcbPopWindow implements IViewable{
	/**
	 * list holds the row labels; extra, when not null, is read at the same index, so it needs an
	 * entry for every row that can be picked.
	 */
	public ArrayList<String> list;
	public ArrayList<? extends Object> extra;

	public PopupListAdapter popupListAdapter;
	public ListView showContent;
	public View listContent;

	public Activity mContext;

	public CcbPopWindowSelector(Activity context, String tag) {
		super(context, tag);
		mContext = context;
	}

	public static final String TEXT_VIEW_ITEM = "text_view_item";
	/**
	 * selectedposition is what getSelectedposition reports and what a newly built adapter
	 * highlights; selectId is the index the dismiss callback reads.
	 */
	public int selectedposition = 0;
	public int selectId = 0;
	public Context context;

	public boolean isSelect;

	/**
	 * list must not be null, since its size is read first.
	 */
	public void setData(ArrayList<String> list,
						ArrayList<? extends Object> extra) {
		this.list = list;
		this.extra=extra;
		// The adapter is rebuilt here only once getView has set showContent and the list has rows;
		// before that, getView builds it from the stored list, and an empty list keeps the current
		// adapter.
		if (list.size() > 0 && null != showContent) {
			popupListAdapter = new PopupListAdapter(getListData(), context);
			showContent.setAdapter(popupListAdapter);
			// New data always resets the highlight and selectId to row 0.
			popupListAdapter.setSelectedPosition(0);
		}
	}

	/**
	 * Each label becomes a map whose only key is "text_view_item", the key the adapter's getView
	 * reads; a null or empty list yields an empty list, not null.
	 */
	public List<Map<String, String>> getListData(){
		List<Map<String, String>> lst = new ArrayList<Map<String, String>>();
		if (list!=null && list.size() > 0) {
			for (String str : list) {
				String TEXT_VIEW_ITEM = "text_view_item";
				HashMap<String, String> m = new HashMap<String, String>();
				m.put(TEXT_VIEW_ITEM, str);
				lst.add(m);
			}
		}
		return lst;
	}

	/**
	 * This shows the popup without the dismiss listener that showPopWindowSelector installs, so no
	 * select or cancel callback fires from it.
	 */
	@Override
	@Deprecated
	public void showPopWindow(View parent) {
		super.showPopWindow(parent);
	}

	public OnCancelListener cancelListener;

	public void showPopWindowSelector(View parent) {
		super.showPopWindow(parent);

		// getView inflates and caches the content if that has not happened yet; with no rows no
		// dismiss listener is set.
		if (null != getView(mContext) && getListData().size() > 0) {
			popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					hideLayer();
					// isSelect is true only after a row click; clearing it first makes the next
					// dismissal count as a cancel unless another row is clicked.
					if (isSelect) {
						isSelect = false;
						if (listener != null) {
							// With no extra list the listener receives an empty string as the
							// extra.
							Object extraData="";
							if (extra!=null){
								extraData=CcbPopWindowSelector.this.extra
										.get(selectId);
							}
							listener.onSelect(CcbPopWindowSelector.this.list
											.get(selectId), extraData);
						}
					} else {
						if (cancelListener != null) {
							cancelListener.onCancel();
						}
					}
				}
			});

		}
	}

	@Override
	public void hideLayer(){
		super.hideLayer();
	}

	/**
	 * Moves both indexes without calling the listener; notifyDataSetInvalidated makes the list
	 * rebind its rows so the highlight color moves.
	 */
	public void setSelectedposition(int selectedposition) {
		this.selectedposition = selectedposition;
		selectId = selectedposition;
		if (popupListAdapter != null) {
			popupListAdapter.setSelectedPosition(selectedposition);
			popupListAdapter.notifyDataSetInvalidated();

		}
	}
	/**
	 * Highlights the row and at once calls onSelect when a listener is set; an index beyond the
	 * lists gives empty text and a null extra, e.g. three labels and index 5 yield onSelect("",
	 * null).
	 */
	public void setSelecttion(int index) {
		this.selectedposition = index;
		if (popupListAdapter != null) {
			popupListAdapter.setSelectedPosition(index);
			popupListAdapter.notifyDataSetInvalidated();
		}
		if(null!=listener){
			String popItemText="";
			if(list!=null && list.size()>index) {
				popItemText= this.list.get(index);
			}
			Object extraData=null;
			if(extra!=null&&extra.size()>index) {
				extraData = this.extra
						.get(index);
			}
			listener.onSelect(popItemText, extraData);
		}

	}
	public int getSelectedposition() {
		return selectedposition;
	}

	/**
	 * The context passed here is kept in the context field that setData hands to new adapters;
	 * later calls return the cached view, so inflation and listener wiring happen only once.
	 */
	@Override
	public View getView(Context context) {
		this.context = context;
		if (null != listContent) {
			return listContent;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		listContent = inflater.inflate(R.layout.ccbpopwindow_selector,
				null);
		super.setUserdefinedLayout(listContent);
		showContent = (CcbNoScrollListView) listContent.findViewById(R.id.showContentList);
		List<Map<String, String>> data = new ArrayList<>();
		if (null != getListData() && getListData().size() > 0) {
			data = getListData();
		}
		popupListAdapter = new PopupListAdapter(data, context);
		showContent.setAdapter(popupListAdapter);

		// Uses getSelectedposition so a position set before inflation is highlighted.
		popupListAdapter.setSelectedPosition(getSelectedposition());
		showContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Order matters: the position and isSelect must be set before dismiss, because
				// dismissing runs the listener that reads them.
				setSelectedposition(position);
				isSelect = true;
				dismiss();
			}
		});

		return listContent;
	}

	public class PopupListAdapter extends BaseAdapter {
		public List<Map<String, String>> maps;
		public Context context;
		public int selectedPosition;

		public PopupListAdapter(List<Map<String, String>> maps, Context context) {
			super();
			this.maps = maps;
			this.context = context;
		}

		@Override
		public int getCount() {
			return maps.size();
		}

		@Override
		public Object getItem(int position) {
			return maps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public Holder holder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				holder = new Holder();
				LayoutInflater inflater = LayoutInflater.from(mContext);
				v = inflater.inflate(
						R.layout.ccbpop_window_selector_item, null);
				holder.v1 = (CcbTextView) v.findViewById(R.id.listContent);
				holder.img1 = (CcbImageView) v
						.findViewById(R.id.listContentImg);
				v.setTag(holder);
			} else {
				holder = (Holder) v.getTag();
			}
			holder.v1.setText(maps.get(position).get(TEXT_VIEW_ITEM));
			// Rows other than the selected one get the fixed form color and a hidden image; the
			// selected row takes the skin color.
			if (selectedPosition != position) {
				holder.v1.setTextColor(mContext.getResources().getColor(
						R.color.ccb_form_text_color6));
				holder.img1.setVisibility(View.GONE);
			}else {
				holder.v1.setTextColor(CcbSkinColorTool.getInstance().getSkinColor());
			}
			return v;
		}

		/**
		 * Also writes the outer selectId, keeping the index read on dismiss in line with the
		 * highlighted row.
		 */
		public void setSelectedPosition(int position) {
			selectedPosition = position;
			selectId = selectedPosition;
		}

	}

	public class Holder {
		public TextView v1;
		public ImageView img1;
	}

	public interface OnCancelListener {
		void onCancel();
	}

	public interface OnAccountSelectListener {
		/**
		 * tag is the chosen row label and extra its matching entry, or "" when no extra list is
		 * set.
		 */
		void onSelect(String tag, Object extra);
	}

	public OnAccountSelectListener listener;

	public void setOnAccountSelectListener(OnAccountSelectListener listener) {
		this.listener = listener;
	}

	public void setOnCancelListener(OnCancelListener onCancelListener) {
		this.cancelListener = onCancelListener;
	}

}
