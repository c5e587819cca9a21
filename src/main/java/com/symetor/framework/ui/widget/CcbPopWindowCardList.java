/*
 * Shows a popup listing card accounts: each row shows an account string and, when amounts are
 * given, the amount string at the same index, with a check image on the selected row. The base
 * constructor builds the popup shell, then a ListView is inflated into its custom slot and bound
 * to an inner adapter that reads this object's two lists. setData swaps the lists and refreshes
 * the rows; setSelectPosition only stores the index, so rows reflect it when next drawn. Tapping a
 * row reports its position to the listener without closing the popup or changing the selection.
 */
package com.symetor.framework.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.symetor.cloudauthentication.R;

import java.util.ArrayList;

public class CcbPopWindowCardList extends CcbPopWindow {

    /**
     * Hides the base class's contentView; this one holds only the inflated list layout, while the
     * base field keeps the popup's root view.
     */
    public View contentView;
    public ListView listView;
    //信用卡账户列表数据
    public ArrayList<String> cardAccnoList = new ArrayList<String>();
    //信用卡金额列表数据
    public ArrayList<String> cardMoneyList = new ArrayList<String>();
    //适配器
    public ListViewAdapter adapter;
    //选择账户监听器
    public interface OnAccountSelectListener {
        void onSelect(int position);
    }

    public OnAccountSelectListener listener;

    public CcbPopWindowCardList(Activity context, String title) {
        super(context, title);
        initListView();
    }

    /**
     * Row index that shows the check image; defaults to the first row.
     */
    public int selectPosition = 0;
    
    private void initListView() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        contentView = layoutInflater.inflate(R.layout.ccb_creditcard_list_content, null);
        listView = (ListView) contentView.findViewById(R.id.showContentList);

        setUserdefinedLayout(contentView);
        adapter = new ListViewAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Both lists are indexed by the same row position, so a non-null cardMoneyList needs at least
     * as many entries as cardAccnoList; cardAccnoList must not be null, since getCount reads its
     * size.
     */
    public void setData(ArrayList<String> cardAccnoList, ArrayList<String> cardMoneyList) {
        this.cardAccnoList = cardAccnoList;
        this.cardMoneyList = cardMoneyList;
        adapter.notifyDataSetChanged();

    }
    
    /**
     * Does not notify the adapter; set it before setData or before showing so that rows are built
     * with the new value.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }
    

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setListener(OnAccountSelectListener listener) {
        this.listener = listener;
    }


    @Override
    public void showPopWindow(View view) {
        super.showPopWindow(view);
    }

    public class ListViewAdapter extends BaseAdapter {

        private ListViewAdapter() {
        }

        @Override
        public int getCount() {
            // The row count comes from the account list alone.
            return cardAccnoList.size();
        }

        @Override
        public Object getItem(int position) {
            return cardAccnoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHoder mViewHoder = null;
            // Inflates a row and caches its child views in the tag only when no recycled row is
            // passed in; recycled rows reuse the cached views.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.ccb_creditcard_list_item, null);
                mViewHoder = new ViewHoder();
                mViewHoder.tv_accno = (TextView) convertView.findViewById(R.id.tv_account);
                mViewHoder.tv_money = (TextView) convertView.findViewById(R.id.tv_monty);
                mViewHoder.iv_select_img = (ImageView) convertView.findViewById(R.id.iv_select_img);
                mViewHoder.layout_select = (LinearLayout) convertView.findViewById(R.id.layout_select);
                convertView.setTag(mViewHoder);
            } else {
                mViewHoder = (ViewHoder) convertView.getTag();
            }
            if (mViewHoder != null) {
                mViewHoder.tv_accno.setText(cardAccnoList.get(position));
                // A null amount list hides the amount view; otherwise the amount at the same
                // position is shown.
                if (cardMoneyList == null) {
                    mViewHoder.tv_money.setVisibility(View.GONE);
                } else {
                    mViewHoder.tv_money.setText(cardMoneyList.get(position));
                }
                // With selectPosition 2, only the third row shows the check image.
                if (selectPosition == position) {
                    mViewHoder.iv_select_img.setVisibility(View.VISIBLE);
                } else {
                    mViewHoder.iv_select_img.setVisibility(View.GONE);
                }

                // A new click listener is set on every bind, so a recycled row reports the
                // position it now shows, not the one it was first built for.
                mViewHoder.layout_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onSelect(position);
                        }
                    }
                });

            }
            return convertView;
        }

        public class ViewHoder {
            public TextView tv_accno, tv_money;
            public ImageView iv_select_img;
            public LinearLayout layout_select;
        }
    }
}
