/*
 * Gives access to one shared identity verification controller and passes each request on to the
 * signing-contract, blue-net and request helpers. Callers get it through getInstance, which
 * returns it only while the base class authorization check reports 1. The two-argument form
 * registers the application and key before that check runs. Each start method passes its inputs
 * straight through, adding only a process mode string.
 */
package com.symetor.identityverify.controller;

import android.app.Application;
import android.content.Context;

import com.symetor.cloudauthentication.controller.CloudAuthenticationBaseController;
import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.bluenet.CcbBlueNetHelper;
import com.symetor.framework.signcontract.CcbUploadIDcardHelper;
import com.symetor.framework.transaction.indentityverify.controller.IdentityVerifyRequestController;

public class IdentityVerifyController extends CloudAuthenticationBaseController {
    /**
     * Created lazily on the first getInstance call and kept afterwards; because the field is
     * public, reading it directly skips the authorization check.
     */
    public static IdentityVerifyController instance;
    public IdentityVerifyController() {
        super();
    }

    /**
     * The instance is built even when authorization fails, so a later call can return it once the
     * check yields 1; callers must handle a null result.
     */
    public synchronized static IdentityVerifyController getInstance() {
        if (instance == null) {
            instance = new IdentityVerifyController();
        }

        if (1 == CloudAuthenticationBaseController.chechAuthorization()) {
            return instance;
        } else {
            return null;
        }
    }

    /**
     * The application and key are set on every call, before the check in getInstance runs.
     */
    public synchronized static IdentityVerifyController getInstance(Application application, String esafeKey){
        CloudAuthenticationBaseController.initApplication(application);
        EbsSafeManager.setEsafeKey(esafeKey);
        return getInstance();
    }

    public void startIdentityVerify(final Context mContext, final String CustomSignContractTitle, final String Comm_Auth_Fields, final String mobileNo, final String ocrkey, final int orderCount, final CcbUploadIDcardHelper.ISignContractResultListener listener){
        CcbUploadIDcardHelper.INSTANCE.startIdentityVerify(mContext, CustomSignContractTitle, "FULL_PROCESS", Comm_Auth_Fields, mobileNo, ocrkey,  orderCount,listener   );
    }

    public void startIdentityVerifyForOCR(final Context mContext, final String CustomSignContractTitle, final String ocrkey, final CcbUploadIDcardHelper.ISignContractResultListener listener){
        CcbBlueNetHelper.getInstance().startBlueNet(mContext, new CcbBlueNetHelper.BlueNetListener() {
            @Override
            public void onSuccess() {
                // Runs only after the blue-net helper reports success, and uses the OCR-only mode
                // with empty fields and an order count of -1.
                CcbUploadIDcardHelper.INSTANCE.startIdentityVerify(mContext, CustomSignContractTitle, "OCR_ONLY", "", "", ocrkey,   -1,listener);
            }
        });
    }

    public void startFaceRecognition(final Context mContext , final String Comm_Auth_Fields,final String UserName,final String UserIDCardNum, final String mobileNo, byte[] UserAvatar,        final CcbUploadIDcardHelper.ISignContractResultListener listener) {
        CcbUploadIDcardHelper.INSTANCE.sendIdentityVerify(mContext, Comm_Auth_Fields, UserName, UserIDCardNum, mobileNo, UserAvatar, listener );
    }


    public void startIDcardVerify(final Context mContext, final String UserName, final String UserIDCardNum, CcbUploadIDcardHelper.ICommonVerifyResultListener listener) {
        // The helper takes the ID number before the name, the reverse of this method's parameter
        // order.
        IdentityVerifyRequestController.getInstance().sendRID001(mContext,  UserIDCardNum,  UserName,  listener);

    }

}
