/*
 * Shows a popup listing e-accounts, each row filled from a list of strings read by index 0 to 3
 * into the name, currency type, deposit type and balance views. Both constructors build the base
 * popup and then place a ListView with an inner adapter in its custom slot. Tapping a row records
 * its position in selectPosition and dismisses. The overridden dismiss reports selectPosition to
 * the listener before closing, so the close button also reports, with the earlier or initial
 * position.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.view.CcbOnClickListener;

import java.util.ArrayList;

public class CcbPopWindowEAccountSelecter extends CcbPopWindow {

    public View contentView;
    public ListView listView;
    public ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
    public ListViewAdapter adapter;
    /**
     * Position reported on dismiss; starts at the first row and is updated only by a row tap or
     * setSelectPosition.
     */
    public int selectPosition = 0;
    public OnEAccountSelectorListener listener;
    

    public interface OnEAccountSelectorListener {
        void onSelector(int selectPosition);
    }

    

    public CcbPopWindowEAccountSelecter(Activity context) {
        super(context, "");
        this.mContext = context;
        initViews();
    }
    
    public CcbPopWindowEAccountSelecter(Activity context, String title) {
        super(context, title);
        this.mContext = context;
        initViews();
    }
    
    public void setSelectPosition(int position) {
        this.selectPosition = position;
    }

    private void initViews() {

        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        contentView = layoutInflater.inflate(R.layout.ccb_creditcard_list_content, null);
        listView = (ListView) contentView.findViewById(R.id.showContentList);
        this.setUserdefinedLayout(contentView);
        
        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * A non-empty list replaces the data and refreshes the rows; an empty list is ignored, keeping
     * the rows already shown. The list must not be null, since its size is read.
     */
    public void setDate(ArrayList<ArrayList<String>> list) {
        if (list.size() > 0) {
            this.list = list;
            adapter.notifyDataSetChanged();
        }

    }

    public class ListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ArrayList<String> getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Each inner list needs at least four entries, read by index 0 to 3 below.
            final ArrayList<String> item = list.get(position);
            ViewHodle viewHodle = null;
            if (convertView == null) {
                viewHodle = new ViewHodle();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.eaccount_selecter_list_item, null);
                viewHodle.EAccountName = (TextView) convertView.findViewById(R.id.EAccountName);
                viewHodle.MoneyType = (TextView) convertView.findViewById(R.id.MoneyType);
                viewHodle.DepositType = (TextView) convertView.findViewById(R.id.DepositType);
                viewHodle.AccountBalance = (TextView) convertView.findViewById(R.id.AccountBalance);
                convertView.setTag(viewHodle);
            } else {

                viewHodle = (ViewHodle) convertView.getTag();
            }
            // The fixed prefix is joined to entry 0: an entry "1234" shows as "E账户1234".
            viewHodle.EAccountName.setText("E账户" + item.get(0));
            viewHodle.MoneyType.setText(item.get(1));
            viewHodle.DepositType.setText(item.get(2));
            viewHodle.AccountBalance.setText(item.get(3));
            // A new listener is set on each bind, so a recycled row reports the position it now
            // shows.
            convertView.setOnClickListener(new CcbOnClickListener() {
                @Override
                public void ccbOnClick(View view) {

                    selectPosition = position;
                    dismiss();
                }
            });
            return convertView;
        }
    }

    public class ViewHodle {

        public TextView EAccountName, MoneyType, DepositType, AccountBalance;
    }

    public void setOnEAccountSelectorListener(OnEAccountSelectorListener listener) {
        this.listener = listener;
    }

    
    @Override
    public void dismiss() {
    	if (listener != null) {
            listener.onSelector(selectPosition);
        }
    	super.dismiss();
    }
}
