/*
 * Shows a menu screen of three grids whose tiles start identity verification and OCR recognition
 * through the controllers. onCreate sets the layout, fills the three item lists, builds the grids
 * from those lists and then sets the title. The lists must be filled before the adapters are made,
 * because the adapters are built over the lists as they stand. A tap on a grid runs the callback
 * of the item at that position in the matching list. Each grid's height is then set to the summed
 * height of its rows.
 */
package com.symetor.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.ocr.CcbOcrIntentHelper;
import com.symetor.framework.ocr.ocrentity.OcrBankCardEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideBackEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideFrontEntity;
import com.symetor.framework.security.base.SimpleTitleActivity;
import com.symetor.framework.signcontract.CcbUploadIDcardHelper;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.identityverify.controller.IdentityVerifyController;
import com.symetor.main.adapter.MenuAapter;
import com.symetor.main.bean.MenuItemBean;
import com.symetor.ocr.controller.OcrController;

import java.util.ArrayList;
import java.util.List;

public class CloudAuthenticationMainActivity extends SimpleTitleActivity{
    public CcbLinearLayout ll_menu1;
    public CcbLinearLayout ll_menu2;
    public CcbLinearLayout ll_menu3;
    public GridView gv_menu1;
    public GridView gv_menu2;
    public GridView gv_menu3;
    /**
     * Each list backs one grid, and its positions match the grid's positions, which the click
     * listeners rely on.
     */
    public List<MenuItemBean> menuItemBeanList1 = new ArrayList<>();
    public List<MenuItemBean> menuItemBeanList2 = new ArrayList<>();
    public List<MenuItemBean> menuItemBeanList3 = new ArrayList<>();



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_authentication_main_activity);
        initData();
        initLayout();
        initTitle();
    }

    public void initTitle() {
        useDefaultTitle("建行云认证", false, false,
                false, false, -1, -1);
    }



    @Override
    public void onResume() {
        super.onResume();
    }


    private void initLayout() {
        ll_menu1 = (CcbLinearLayout) findViewById(R.id.ll_menu1);
        ll_menu2 = (CcbLinearLayout) findViewById(R.id.ll_menu2);
        ll_menu3 = (CcbLinearLayout) findViewById(R.id.ll_menu3);



        gv_menu1 = (GridView) findViewById(R.id.gv_menu1);
        gv_menu2 = (GridView) findViewById(R.id.gv_menu2);
        gv_menu3 = (GridView) findViewById(R.id.gv_menu3);

        // The adapters receive the lists that initData has already filled.
        gv_menu1.setAdapter(new MenuAapter(mContext, menuItemBeanList1));
        gv_menu2.setAdapter(new MenuAapter(mContext, menuItemBeanList2));
        gv_menu3.setAdapter(new MenuAapter(mContext, menuItemBeanList3));

        gv_menu1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, so the tapped tile and the
                // callback refer to the same item.
                menuItemBeanList1.get(position).callBack.onClick();
            }
        });
        gv_menu2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuItemBeanList2.get(position).callBack.onClick();
            }
        });
        gv_menu3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                menuItemBeanList3.get(position).callBack.onClick();
            }
        });
        // Heights are measured after the adapters are set, because the measurement builds item
        // views from the adapter.
        setGridViewHeightBasedOnChildren(gv_menu1);
        setGridViewHeightBasedOnChildren(gv_menu2);
        setGridViewHeightBasedOnChildren(gv_menu3);
    }

    private void  initData() {
        // Clearing first keeps a repeated call from adding every item a second time.
        menuItemBeanList1.clear();
        menuItemBeanList2.clear();
        menuItemBeanList3.clear();


        menuItemBeanList1.add(new MenuItemBean(R.mipmap.security_menu_account_sync, "在线身份核查", new MenuItemBean.CallBack() {
            @Override
            public void onClick() {
                // Each tap sets the application and key again through the two-argument
                // getInstance. It then starts the full-process verification with an order count of
                // -1, and the result flag is only logged.
                IdentityVerifyController.getInstance(getApplication(),"").startIdentityVerify(mContext, "" ,"通用透传字段", "", "", -1, new CcbUploadIDcardHelper.ISignContractResultListener() {
                    @Override
                    public void openFinish(boolean b, SignContractSJPX03Model signContractSJPX03Model) {
                        MbsLogManager.logD("openFinish " + b);
                    }
                });
            }
        }));

        menuItemBeanList1.add(new MenuItemBean(R.mipmap.security_menu_account_sync, "建行用户认证", new MenuItemBean.CallBack() {
            @Override
            public void onClick() {


            }
        }));


        menuItemBeanList2.add(new MenuItemBean(R.mipmap.security_menu_account_sync, "OCR身份证正面识别", new MenuItemBean.CallBack() {
            @Override
            public void onClick() {
                // Starts front-side ID card recognition; the recognised entity arrives in
                // onSuccess.
                OcrController.getInstance().startOcrIDcardSideFront(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideFrontEntity>() {
                    @Override
                    public void onSuccess(OcrIDCardSideFrontEntity ocrIDCardSideFrontEntity) {

                    }
                });
            }
        }));
        menuItemBeanList2.add(new MenuItemBean(R.mipmap.security_menu_account_sync, "OCR身份证背面识别", new MenuItemBean.CallBack() {
            @Override
            public void onClick() {
                OcrController.getInstance().startOcrIDcardSideBack(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideBackEntity>() {
                    @Override
                    public void onSuccess(OcrIDCardSideBackEntity ocrIDCardSideBackEntity) {

                    }
                });
            }
        }));


        menuItemBeanList2.add(new MenuItemBean(R.mipmap.security_menu_account_sync, "OCR银行卡识别", new MenuItemBean.CallBack() {
            @Override
            public void onClick() {
                OcrController.getInstance().startOcrBankCard(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrBankCardEntity>() {
                    @Override
                    public void onSuccess(OcrBankCardEntity ocrBankCardEntity) {

                    }
                });
            }
        }));



        menuItemBeanList3.add(new MenuItemBean(R.mipmap.security_menu_account_sync, "数据加解密", new MenuItemBean.CallBack() {
            @Override
            public void onClick() {

            }
        }));
    }

    /**
     * Sets a grid's height to the sum of the measured heights of the items at positions 0, 2, 4
     * and so on, which counts one item per row when the grid has two columns. For five items,
     * positions 0, 2 and 4 are measured, giving three rows.
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter listAdapter = gridView.getAdapter();
        // With no adapter the grid's height is left unchanged.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i += 2) {
            // A fresh item view is built for each measured position, with no view passed in for
            // reuse.
            View listItem = listAdapter.getView(i, null, gridView);
            // Zero specs mean UNSPECIFIED in both directions, so each item reports the height its
            // content asks for.
            listItem.measure(0, 0);
            totalHeight = totalHeight + listItem.getMeasuredHeight();
            MbsLogManager.logD("measure height " + listItem.getMeasuredHeight() );
        }


        // The grid must already have layout params, which it gets from the inflated layout.
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // 注意步长要与列数对应
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }

}
