/*
 * Single enum instance that drives the ID-card upload, identity-verification and face-verify
 * request steps of a sign-contract flow, and keeps shared mutable state between them. Entry
 * methods store the title, sign-contract type, auth fields, remark and face-action settings on
 * INSTANCE, record the result listener, and then start CcbUploadIDcardAct. sendIdentityVerify
 * posts a face-model verify request. On a response it builds a SignContractSJPX03Model and passes
 * it through finishOpenActivitys and the given listener. finishOpenActivitys deletes cached .jpg
 * files, records the outcome and notifies mResultListener. Every field lives on the one instance,
 * so starting a new flow overwrites the settings of the previous one.
 */
package com.symetor.framework.signcontract;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.ocr.CcbOcrIntentActivity;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.security.openservice.bean.OpenSuccessCustomInfoBean;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;
import com.symetor.framework.signcontract.securtity.CcbAccountSettingHelper;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.indentityverify.CommFaceModelVerifyRequest;
import com.symetor.framework.transaction.indentityverify.CommFaceModelVerifyResponse;
import com.symetor.framework.util.Base64;
import com.symetor.framework.util.CcbLogger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An enum with one constant gives one process-wide instance, created when the enum class is first
 * used.
 */
public enum CcbUploadIDcardHelper {
    INSTANCE;

    public static final String TAG = CcbUploadIDcardHelper.class.getSimpleName();
    /**
     * Fixed at construction to the application's cache directory. clearImageCache deletes .jpg
     * files found directly inside it.
     */
    public final String IMAGE_STOR_PATH;
    public String Comm_Auth_Fields;
    public String ColorString;

    /**
     * Null unless the eight-argument startIdentityVerify got a positive orderCount. That method
     * replaces this field on every call, so a later call with 0 resets it to null.
     */
    public IFaceRecognitionListener.FaceActionParamBean faceActionParamBean = null;
    public String Rmrk_1_Rcrd_Cntnt;
    /**
     * Defaults to 1 and changes only through setOrderCount. The orderCount argument of
     * startIdentityVerify does not update it.
     */
    public int orderCount = 1;
    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }
    public String getComm_Auth_Fields() {
        return Comm_Auth_Fields;
    }

    public void setComm_Auth_Fields(String comm_Auth_Fields) {
        Comm_Auth_Fields = comm_Auth_Fields;


    }

    public String getColorString() {
        return ColorString;
    }

    public void setColorString(String colorString) {
        ColorString = colorString;
    }

    public String getRmrk_1_Rcrd_Cntnt() {
        return Rmrk_1_Rcrd_Cntnt;
    }

    public void setRmrk_1_Rcrd_Cntnt(String rmrk_1_Rcrd_Cntnt) {
        Rmrk_1_Rcrd_Cntnt = rmrk_1_Rcrd_Cntnt;
    }

    /**
     * CcbApplication.getInstance() must already be usable when INSTANCE is first touched, because
     * its cache directory is read here.
     */
    CcbUploadIDcardHelper() {
        IMAGE_STOR_PATH = CcbApplication.getInstance().getCacheDir().getPath();
    }

    /**
     * Shared by every flow. Entry methods replace it only when given a non-null listener, so
     * passing null keeps whatever listener was set before.
     */
    public ISignContractResultListener mResultListener;

    public ISignContractResultListener getListener() {
        return mResultListener;
    }

    public void setListener(ISignContractResultListener listener) {
        this.mResultListener = listener;
    }

    public String getType_sign_contract() {
        Log.i(TAG, "getType_sign_contract: " + type_sign_contract);
        return type_sign_contract;
    }

    public void setType_sign_contract(String type_sign_contract) {
        this.type_sign_contract = type_sign_contract;
    }

    public String type_sign_contract;
    public static final String OCR_ONLY = "OCR_ONLY";
    public static final String FULL_PROCESS = "FULL_PROCESS";


    /**
     * 启动上传身份证页面
     */
    public void startUploadIDcardActitivy(Context mContext, OpenSuccessCustomInfoBean infoBean,
                                          ISignContractResultListener listener){
        if (listener!=null){
            mResultListener = listener;
        }
        // With a null bean the method returns after possibly storing the listener. Nothing is
        // launched and no callback fires.
        if (infoBean == null){
            return;
        }
        String branchid;
        //branchId 取前三位补六个零，部分分行映射为指定的 branchId，异常时取默认值
        if (!TextUtils.isEmpty(infoBean.getmBranchId())){
            try{
                // Example: "37012345" becomes "370000000", and "4405" becomes "441000000" through
                // the first mapping below. An id shorter than three characters makes substring
                // throw, so the catch sets "000000000".
                branchid = infoBean.getmBranchId().substring(0,3)+"000000";
                if ("440".equals(branchid.substring(0,3))){
                    branchid = "441000000";
                }else if ("210".equals(branchid.substring(0,3))){
                    branchid = "211000000";
                }else if ("422".equals(branchid.substring(0,3))){
                    branchid = "420000000";
                }else if ("431".equals(branchid.substring(0,3))){
                    branchid = "430000000";
                }
            }catch (Exception e){
                branchid = "000000000";
            }
            // The caller's bean is changed in place and carries the normalised id afterwards. An
            // empty or null id is left untouched.
            infoBean.setmBranchId(branchid);
        }
        CcbUploadIDcardAct.startUploadIDcardAct(mContext,infoBean);
    }
    /**
     * 启动身份认证页面
     */
    public void startIdentityVerifyActitivy(Context mContext, ISignContractResultListener listener){
        if (listener!=null){
            mResultListener = listener;
        }
        CcbUploadIDcardAct.startUploadIDcardAct(mContext);
    }

    /**
     * 自定义用户入口--对外接口
     */
    public void startCustomUploadIDcardActivity(Context mContext, String Cst_Nm,
                                                String MobileNo, String Crdt_TpCd,
                                                String BranchId, String CHNL_CUST_NO,
                                                String Cst_ID, String Crdt_No,
                                                ISignContractResultListener listener) {

        // Delegates with an empty title and sign-contract type "0".
        startCustomSignContract(mContext, "", "0", Cst_Nm, MobileNo, Crdt_TpCd, BranchId, CHNL_CUST_NO, Cst_ID, Crdt_No, listener);

    }

    /**
     * 自定义用户入口--对外接口
     */
    public void startCustomSignContract(Context mContext,String CustomSignContractTitle,
                                        String signContractType, String Cst_Nm,
                                        String MobileNo, String Crdt_TpCd,
                                        String BranchId, String CHNL_CUST_NO,
                                        String Cst_ID, String Crdt_No, ISignContractResultListener listener) {

        // The title and type replace values left on INSTANCE by any earlier flow.
        setType_sign_contract(signContractType);
        setCustomSignContractTitle(CustomSignContractTitle);

        // The white flag is not set here. The branch id is normalised later in
        // startUploadIDcardActitivy.
        OpenSuccessCustomInfoBean successBean = new OpenSuccessCustomInfoBean();
        successBean.setUserName(Cst_Nm);
        successBean.setMobileNo(MobileNo);
        successBean.setCardType(Crdt_TpCd);
        successBean.setmBranchId(BranchId);
        successBean.setUserId(CHNL_CUST_NO);
        successBean.setEcifNo(Cst_ID);
        successBean.setCardId(Crdt_No);

        startUploadIDcardActitivy(mContext, successBean, listener);
    }

    /**
     *身份认证入口
     */
    public void startIdentityVerify(Context mContext, String CustomSignContractTitle,
                                    String signContractType,
                                    ISignContractResultListener listener){
        setCustomSignContractTitle(CustomSignContractTitle);
        setType_sign_contract(signContractType);
        startIdentityVerifyActitivy(mContext, listener);
    }

    /**
     *身份认证入口，可配置人脸随机动作个数
     */
    public void startIdentityVerify(Context mContext, String CustomSignContractTitle,
                                    String signContractType, String Comm_Auth_Fields,
                                    String Rmrk_1_Rcrd_Cntnt, String ocrkey, int orderCount,
                                    ISignContractResultListener listener) {

        setCustomSignContractTitle(CustomSignContractTitle);
        setType_sign_contract(signContractType);
        setComm_Auth_Fields(Comm_Auth_Fields);
        setRmrk_1_Rcrd_Cntnt(Rmrk_1_Rcrd_Cntnt);
        // Writes a static field on CcbOcrIntentActivity, so the key persists after this call
        // returns.
        CcbOcrIntentActivity.OCR_KEY = ocrkey;
        IFaceRecognitionListener.FaceActionParamBean faceActionParamBean = null;
        // Example: orderCount 3 gives a bean with actionCount 3 and selectAction null. Zero or a
        // negative value leaves the field null.
        if (orderCount > 0) {
            faceActionParamBean = new IFaceRecognitionListener.FaceActionParamBean();
            faceActionParamBean.actionCount = orderCount;
            faceActionParamBean.selectAction = null;
        }
        this.faceActionParamBean = faceActionParamBean;
        startIdentityVerifyActitivy(mContext, listener);
    }

    public String mCustomSignContractTitle;

    private void setCustomSignContractTitle(String customSignContractTitle) {
        this.mCustomSignContractTitle = customSignContractTitle;
    }

    public String getmCustomSignContractTitle() {
        return mCustomSignContractTitle;
    }

    /**
     * 结束 开户主页面
     */
    public boolean finishOpenActivitys(boolean isOpenSuccess, SignContractSJPX03Model model) {
        // Cached images are deleted first, on success and failure alike, and before any listener
        // runs.
        clearImageCache();
        // Records only the latest outcome. Only a success hands the model to
        // CcbAccountSettingHelper.
        hasSignContract = isOpenSuccess;
        if (isOpenSuccess){
            CcbAccountSettingHelper.getInstance().setModel(model);
        }
        // The return value tells the caller whether a registered listener received the result.
        if (mResultListener != null){
            mResultListener.openFinish(isOpenSuccess,model);
            return true;
        }else {
            return false;
        }
    }
    public boolean hasSignContract = false;
    private void clearImageCache() {
        File file = new File(IMAGE_STOR_PATH);
        if (file.exists() && file.isDirectory()) {
            for (File listFile : file.listFiles()) {

                // contains(".jpg") also matches names such as "a.jpg.tmp". Subdirectories are
                // skipped, and the result of delete is not checked.
                if (listFile.isFile() && listFile.getName().contains(".jpg")) {
                    listFile.delete();
                }
            }
        }
    }
    //身份验证
    public   void sendIdentityVerify(Context mContext,String Comm_Auth_Fields,String UserName,String UserIDCardNum ,String mobileNo,byte[]UserAvatar,ISignContractResultListener listener ) {
        // Builds the verify request from the given name, card number, mobile number and auth
        // fields, plus fixed channel, transaction, card-type and branch values. The avatar is
        // Base64-encoded before sending.
        MbsLogManager.logI("sendIdentityVerify");
        CommFaceModelVerifyRequest subRequest = new CommFaceModelVerifyRequest(){
            @Override
            public void overrideParams() {
                super.overrideParams();
            }
        };

        // Fourteen digits from year to second, taken from the device clock in its default time
        // zone.
        subRequest.SYSTEM_TIME = getSystemTime("yyyyMMddHHmmss");
        subRequest.Comm_Auth_Fields=Comm_Auth_Fields;
        subRequest.Stm_Chnl_ID = "1297";
        subRequest.Stm_Chnl_Txn_CD="FACE-NXZW";
        subRequest.Cst_Nm =UserName;
        subRequest.CrdTp_Cd="1010";
        subRequest.Crdt_No = UserIDCardNum;
        subRequest.Br_ID = "110000000";
        subRequest.Rmrk_1_Rcrd_Cntnt = mobileNo;
        subRequest.base64_Ecrp_Txn_Inf =Base64.Encode(UserAvatar) ;
        subRequest.setShowUi(false);
        subRequest.send(new RunUiThreadResultListener<CommFaceModelVerifyResponse>(mContext){

            @Override
            public void onResult(CommFaceModelVerifyResponse result, Exception e) {
                // Any response that reaches onResult is treated as a success. The sub bean is cast
                // to CommFaceModelVerifyResponse.SubBean and its result fields are copied into a
                // new model.
                CommFaceModelVerifyResponse.SubBean bean = (CommFaceModelVerifyResponse.SubBean) result.getSubJsonBean();
                CcbLogger.info(TAG,"IdentityVerify: CommFaceModelVerifyResponse,success");
                SignContractSJPX03Model signContractSJPX03Model = new SignContractSJPX03Model();
                signContractSJPX03Model.setEnc_Rslt_Info(bean.Enc_Rslt_Info);
                signContractSJPX03Model.setCmp_Rslt_Ind(bean.Cmp_Rslt_Ind);
                signContractSJPX03Model.setSmlr_Dgr_Cmnt(bean.Smlr_Dgr_Cmnt);
                signContractSJPX03Model.setCrdt_No(UserIDCardNum);
                signContractSJPX03Model.setCst_Nm(UserName);
                signContractSJPX03Model.setSYS_EVT_TRACE_ID(bean.SYS_EVT_TRACE_ID);
                // The stored mResultListener, if any, is notified first through
                // finishOpenActivitys, and then the listener passed to this method. When both are
                // the same object, it receives openFinish twice.
                CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true,signContractSJPX03Model);
                listener.openFinish(true,signContractSJPX03Model);
            }
            @Override
            public void showErrDialog(Context mContext, String consult, String content) {
                SignContractSJPX03Model signContractSJPX03Model = new SignContractSJPX03Model();
                signContractSJPX03Model.setConsult(consult);
                signContractSJPX03Model.setContent(content);
                listener.openFinish(false, signContractSJPX03Model);
            }

        });

    }

    /**
     * A new SimpleDateFormat is made on each call, so no formatter instance is shared between
     * threads.
     */
    private String getSystemTime(String formatiton){
        SimpleDateFormat format = new SimpleDateFormat(formatiton);
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);

    }

    /**
     * Callers subclass this to receive the flow's outcome. On the error path of
     * sendIdentityVerify, the model carries only consult and content.
     */
    abstract
    public static class ISignContractResultListener {

        abstract public void openFinish(boolean isOpenSuccess, SignContractSJPX03Model model);

    }

    /**
     * A variant that reports only success or failure, with no model.
     */
    public static abstract class ICommonVerifyResultListener {
        public abstract void openFinish(boolean isSuccess);
    }

}
