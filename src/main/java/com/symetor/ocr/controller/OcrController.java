/*
 * Starts OCR scanning of ID card fronts, ID card backs and bank cards, each call passing the
 * context and a typed result listener straight to the CcbOcrIntentHelper singleton.
 */
package com.symetor.ocr.controller;

import android.content.Context;

import com.symetor.cloudauthentication.controller.CloudAuthenticationBaseController;
import com.symetor.framework.ocr.CcbOcrIntentHelper;
import com.symetor.framework.ocr.ocrentity.OcrBankCardEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideBackEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideFrontEntity;

import ocr.lib.core.api.OcrlibBaseInterface;

/**
 * ocr识别
 */
public class OcrController extends CloudAuthenticationBaseController {
    public static OcrController instance;

    /**
     * Lazily creates one shared instance but hands it out only when chechAuthorization returns 1;
     * any other code yields null, so callers must check the result before scanning, and the check
     * reruns on every call.
     */
    public static synchronized OcrController getInstance() {
        if (instance == null) {
            instance = new OcrController();
        }

        int resultCode = CloudAuthenticationBaseController.chechAuthorization();

        if (1 == resultCode) {
            return instance;
        }

        return null;
    }
    public OcrlibBaseInterface ocr;
    //身份证正面
    public void startOcrIDcardSideFront(Context mContext , CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideFrontEntity> listener ) {
        // Results reach the caller through the listener, not as a return value.
        CcbOcrIntentHelper.getInstance().startOcrIDcardSideFront(mContext, listener);
    }

    //身份证反面
    public void startOcrIDcardSideBack(Context mContext , CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideBackEntity> listener ) {
        CcbOcrIntentHelper.getInstance().startOcrIDcardSideBack(mContext, listener);
    }

    //银行卡
    public void startOcrBankCard(Context mContext , CcbOcrIntentHelper.OcrIntentListener<OcrBankCardEntity> listener ) {
        CcbOcrIntentHelper.getInstance().startOcrBankCard(mContext, listener);
    }
}
