/*
 * Shows a service-agreement screen: an optional header with a title, body text and highlighted
 * text, followed by a list of titled clauses, plus a drop-down menu that jumps the list to a
 * chosen clause. Callers launch it through startCcbProtocolActivity, which packs four extras that
 * handleIntent reads back by the same keys. The selector's choices are a "全部" entry followed by
 * the clauses, which lines up with the list view's header followed by its rows, so a chosen index
 * is used directly as a list position.
 */
package com.symetor.framework.ui.widget.ProtocolActivity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.adapter.CcbQuickAdapter;
import com.symetor.framework.adapter.ViewHolder;
import com.symetor.framework.security.base.SimpleTitleActivity;
import com.symetor.framework.ui.skin.CcbSkinColorTool;
import com.symetor.framework.ui.widget.CcbImageView;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.framework.ui.widget.CcbListView;
import com.symetor.framework.ui.widget.CcbPopWindowCardsSelector;
import com.symetor.framework.ui.widget.CcbTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CcbProtocolActivity extends SimpleTitleActivity {
    public String mTitle;
    public String mContent;
    public String mImportantContent;

    public List<CcbProtocolEntity> mProtoclEntityList;//所有条目内容(除头)
    public List<CcbProtocolEntity> mProtoclChoiceList;//含头
    public CcbProtocolSelector mCcbProtocolSelector;
    public CcbQuickAdapter<CcbProtocolEntity> protocolAdapter;

    public CcbLinearLayout headerView;//上面文本内容头部
    public CcbTextView protocolTitle;
    public CcbTextView protocolContent;
    public CcbTextView protocolImportantContent;

    /**
     * List position the selector last asked to scroll to; the scroll listener keeps retrying until
     * this row sits at the top.
     */
    public int topPosition;
    /**
     * True while a jump requested from the selector has not yet settled.
     */
    public boolean isNeedTop;
    /**
     * Rotates protocolExpandIv from 0 to 180 degrees over 300 ms; each start replays the rotation
     * from 0.
     */
    public ObjectAnimator drawableAnim;
    public Context mContext;

    public Drawable mDrawableDownn;
    public Drawable mDrawableUp;

    public CcbLinearLayout protocolExpandMenu;
    public CcbListView lsvCcbProtocol;
    public CcbTextView protocolExpandTv;
    public CcbImageView protocolExpandIv;


    /**
     * The list is cast to Serializable, so it must be an implementation such as ArrayList or the
     * cast throws ClassCastException; the four keys must match those read in handleIntent.
     */
    public static void startCcbProtocolActivity(Context context, String title, String content, String importantContent, List<CcbProtocolEntity> ccbProtoclEntityList){
        Intent intent = new Intent(context,CcbProtocolActivity.class);
        intent.putExtra("protocol_title_key", title);
        intent.putExtra("protocol_content_key", content);
        intent.putExtra("protocol_important_content_key", importantContent);
        intent.putExtra("protocol_entity_list_key", (Serializable) ccbProtoclEntityList);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        useDefaultTitleLeftBack("服务协议");
        // Runs before initView, because initView fills the header views from the strings read here
        // and shows or hides them.
        handleIntent(getIntent());
        // Set before initListView, which passes it to the adapter.
        mContext = this;
        initView();
        initData();
        initListView();
        setListener();
    }
    /**
     * 处理意图
     * @param intent
     */
    private void handleIntent(Intent intent) {
        mTitle = intent.getStringExtra("protocol_title_key");
        mContent = intent.getStringExtra("protocol_content_key");
        mImportantContent = intent.getStringExtra("protocol_important_content_key");
        // Unchecked cast of the extra; initData later calls addAll on this list, so the extra must
        // hold a non-null list.
        mProtoclEntityList = (List<CcbProtocolEntity>) intent.getSerializableExtra("protocol_entity_list_key");
    }

    private void initView(){
        protocolExpandMenu=(CcbLinearLayout)findViewById(R.id.protocol_expand_menu);
        lsvCcbProtocol=(CcbListView)findViewById(R.id.lsv_ccb_protocol);
        protocolExpandTv=(CcbTextView)findViewById(R.id.protocol_expand_tv);
        protocolExpandIv=(CcbImageView)findViewById(R.id.protocol_expand_iv);

        //头部---------------
        headerView= (CcbLinearLayout)View.inflate(this,R.layout.ccb_protocol_content_header,null);
        protocolTitle=(CcbTextView)headerView.findViewById( R.id.protocol_title);
        protocolContent=(CcbTextView)headerView.findViewById( R.id.protocol_content);
        protocolImportantContent=(CcbTextView)headerView.findViewById(R.id.protocol_important_content );

        // A null or empty string hides its view with GONE, so the view takes no space in the
        // header.
        if(!TextUtils.isEmpty(mTitle)){
            protocolTitle.setText(mTitle);
            protocolTitle.setVisibility(View.VISIBLE);
        }else{
            protocolTitle.setText("");
            protocolTitle.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(mContent)){
            protocolContent.setText(mContent);
            protocolContent.setVisibility(View.VISIBLE);
        }else{
            protocolContent.setText("");
            protocolContent.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(mImportantContent)){
            protocolImportantContent.setText(mImportantContent);
            protocolImportantContent.setVisibility(View.VISIBLE);
        }else{
            protocolImportantContent.setText("");
            protocolImportantContent.setVisibility(View.GONE);
        }

        //去掉listview点击item后的选中效果
        Drawable drawable1 = new ColorDrawable(Color.TRANSPARENT);
        lsvCcbProtocol.setSelector(drawable1);
    }
    private void initData(){

        drawableAnim = ObjectAnimator.ofFloat(protocolExpandIv, "rotation", 0, 180);
        drawableAnim.setDuration(300);

        mDrawableDownn = getResources().getDrawable(R.mipmap.framework_hint_down);
        mDrawableUp = getResources().getDrawable(R.mipmap.framework_hint_up);

        // The choice list is the "全部" entry plus every clause, so its size equals the list view's
        // item count including the header.
        mProtoclChoiceList=new ArrayList<>();
        mProtoclChoiceList.add(new CcbProtocolEntity("全部",""));
        mProtoclChoiceList.addAll(mProtoclEntityList);

        mCcbProtocolSelector = new CcbProtocolSelector(CcbProtocolActivity.this, mProtoclChoiceList);

        mCcbProtocolSelector.setLayoutTitleView(View.GONE);
        mCcbProtocolSelector.setOnSelectorItemListener(new CcbPopWindowCardsSelector.IOnSelectorItemListener() {
            @Override
            public void SelectorItem(AdapterView<?> adapterView, View view, int position, long itemId) {
                // position indexes mProtoclChoiceList, and with the header at list position 0 it
                // is also the list position; for example, choosing index 3 scrolls to the third
                // clause, which is entity index 2.
                protocolExpandTv.setText(mProtoclChoiceList.get(position).getTitle());
                topPosition = position;
                lsvCcbProtocol.smoothScrollToPositionFromTop(position,0);
                // Set after the scroll starts, so the scroll listener can issue it again if the
                // smooth scroll stops short of the target.
                isNeedTop=true;
            }
        });

        mCcbProtocolSelector.setOnPopupWindowDismissListener(new CcbProtocolSelector.OnPopupWindowDismissListener() {
            @Override
            public void popupWindowDismiss() {
                // On close, the up arrow is shown and the rotation is replayed.
                CcbSkinColorTool.getInstance().changeDrawableColor(mDrawableDownn);
                protocolExpandIv.setImageDrawable(mDrawableUp);
                drawableAnim.start();
            }
        });

        lsvCcbProtocol.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // && binds tighter than ||, so the flag clears either when the target row is first
                // and flush with the top, or when the list cannot scroll further down and its last
                // position (size-1: the header plus all clauses) is visible, since a row near the
                // end can never reach the top.
                if (isNeedTop && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && absListView.getFirstVisiblePosition() == topPosition    //说明现在可见的第一个item位置即为选中项
                        && absListView.getChildAt(0).getTop() == 0//说明第一个选择项已经完全顶到最上面，不需要滑动了
                    ||(absListView.canScrollVertically(1)==false                          //说明已经在最底部了，不需要滑动
                            &&absListView.getLastVisiblePosition()==mProtoclChoiceList.size()-1 ) ) { //最底部是选项位置
                    isNeedTop = false;
                }
                // Otherwise scrolling went idle before reaching the target, so the scroll is
                // requested again; each retry comes back here when it goes idle.
                if (isNeedTop) {  //说明还没完成
                    lsvCcbProtocol.smoothScrollToPositionFromTop(topPosition,0);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void initListView(){
        // The header takes position 0 and shifts each clause down by one; the adapter receives
        // only the clauses, not the "全部" entry.
        lsvCcbProtocol.addHeaderView(headerView);
        lsvCcbProtocol.setAdapter( protocolAdapter=new CcbQuickAdapter<CcbProtocolEntity>(mContext,mProtoclEntityList,R.layout.ccb_protocol_content_item) {
            @Override
            public void convert(ViewHolder helper, CcbProtocolEntity item) {
                helper.setText(R.id.protocol_lsv_title, item.getTitle());
                helper.setText(R.id.protocol_lsv_content, item.getContent());
            }
        });
    }

    private void setListener(){

        protocolExpandMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu row toggles the selector; opening it shows the selector below the row
                // and swaps to the down arrow with the same rotation.
                if (mCcbProtocolSelector.isShowing()) {
                    mCcbProtocolSelector.dismiss();
                } else {
                    mCcbProtocolSelector.showAsDropDown(v);

                    CcbSkinColorTool.getInstance().changeDrawableColor(mDrawableUp);
                    protocolExpandIv.setImageDrawable(mDrawableDownn);
                    drawableAnim.start();

                }
            }
        });
    }

}
