/*
 * Runs a two-step identity check built on OCR of both sides of an ID card. The same activity class
 * runs twice: a front instance started by the public starters, and a back instance started by
 * startUploadIDcardActToNext with the front data packed in an UploadIDcardModel. The intent's mode
 * string picks the setup in onCreate, initView and initListener. Captured pictures are saved as
 * JPG files in the application cache directory and later read back by name. The sign-contract type
 * held by the shared helper chooses the server path: SJPX00 upload, SJPX01 and two face-model
 * rounds, or a face capture and comparison, or none at all. Every outcome goes back to the caller
 * through the helper's finishOpenActivitys(success, model).
 */
package com.symetor.framework.signcontract;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.symetor.cloudauthentication.R;
import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.app.CcbActivityManager;
import com.symetor.framework.app.CcbApplication;
import com.symetor.framework.async.UiResultListener;
import com.symetor.framework.ocr.CcbOcrIntentHelper;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideBackEntity;
import com.symetor.framework.ocr.ocrentity.OcrIDCardSideFrontEntity;
import com.symetor.framework.permission.CcbPermissionDialogUtil;
import com.symetor.framework.permission.CcbPermissionHelper;
import com.symetor.framework.permission.ICcbPermissionListener;
import com.symetor.framework.permission.OnCcbPermissionDialogClickListener;
import com.symetor.framework.security.base.SimpleTitleActivity;
import com.symetor.framework.security.facerecognition.FaceModelForSignContractUtils;
import com.symetor.framework.security.facerecognition.listener.IFaceRecognitionListener;
import com.symetor.framework.security.openservice.bean.OpenSuccessCustomInfoBean;
import com.symetor.framework.signcontract.model.SignContractSJPX03Model;
import com.symetor.framework.signcontract.model.UploadIDcardModel;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.indentityverify.CommFaceModelVerifyRequest;
import com.symetor.framework.transaction.indentityverify.CommFaceModelVerifyResponse;
import com.symetor.framework.transaction.signContract.EbsSJPX00Request;
import com.symetor.framework.transaction.signContract.EbsSJPX00Response;
import com.symetor.framework.transaction.signContract.EbsSJPX01Request;
import com.symetor.framework.transaction.signContract.EbsSJPX01Response;
import com.symetor.framework.transaction.signContract.ZXQYFaceModelVerifyRequest;
import com.symetor.framework.transaction.signContract.ZXQYFaceModelVerifyResponse;
import com.symetor.framework.ui.widget.CcbAutoLinearLayout;
import com.symetor.framework.ui.widget.CcbButtonGroupLinearLayout;
import com.symetor.framework.ui.widget.CcbImageView;
import com.symetor.framework.ui.widget.CcbLinearLayout;
import com.symetor.framework.ui.widget.CcbRelativeLayout;
import com.symetor.framework.ui.widget.CcbSubTitleRelativeLayout;
import com.symetor.framework.ui.widget.CcbTextView;
import com.symetor.framework.util.Base64;
import com.symetor.framework.util.CcbLogger;
import com.symetor.framework.util.CcbUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One instance handles one card side, chosen by mUploadType. Values pass from the front instance
 * to the back instance only through the intent model and the image files in IMAGE_STOR_PATH. The
 * only values the two instances share in memory are the two static bitmaps and the helper
 * singleton.
 */
public class CcbUploadIDcardAct extends SimpleTitleActivity {

    public static final String TAG = CcbUploadIDcardAct.class.getSimpleName();
    /**
     * Views filled by bindViews. The front data rows and the back data rows sit in separate
     * containers, and each container is made visible only by its own reset method after a
     * successful OCR capture.
     */
    public CcbButtonGroupLinearLayout btng_upload_IDcard;
    public CcbSubTitleRelativeLayout st_upload_IDcard_pic;
    public CcbRelativeLayout rly_upload_IDcard_pic;
    public CcbImageView iv_upload_IDcard;
    public CcbLinearLayout rly_upload_IDcard_data_front;
    public CcbLinearLayout rly_upload_IDcard_data_back;
    public CcbAutoLinearLayout upload_IDcard_name;
    public CcbAutoLinearLayout upload_IDcard_sex;
    public CcbAutoLinearLayout upload_IDcard_birthday;
    public CcbAutoLinearLayout upload_IDcard_nation;
    public CcbAutoLinearLayout upload_IDcard_number;
    public CcbAutoLinearLayout upload_IDcard_address;
    public CcbAutoLinearLayout upload_IDcard_office;
    public CcbAutoLinearLayout upload_IDcard_begin_time;
    public CcbAutoLinearLayout upload_IDcard_end_time;

    /**
     * Holds one of the two OCR type constants, read from the intent in onCreate. None of the
     * switches has a default branch, so any other value leaves the page without a title, image or
     * listeners.
     */
    public String mUploadType;
    /**
     * Branch id and card type are copied from the intent bean or model and then sent as-is in the
     * upload and verify requests.
     */
    public String mBranchId;
    public String mCardType;
    public static final String OCR_TYPE_CODE_IDCARD_SIDE_FRONT = "type_idcard_side_front";
    /**
     * Intent key for the parcelable UploadIDcardModel that the front instance hands to the back
     * instance.
     */
    public static final String OCR_INTENT_MODEL = "MODEL";
    public static final String OCR_TYPE_CODE_IDCARD_SIDE_BACK = "type_idcard_side_back";

    /**
     * Set only after the second face-model round passes. Once it is non-null, the back-side submit
     * button passes this model to finishOpenActivitys again instead of repeating the upload chain.
     */
    public SignContractSJPX03Model signContractSJPX03Model;
    /**
     * User identity taken from the intent. In the FULL_PROCESS and OCR_ONLY modes, front-side OCR
     * overwrites the name and card number (see resetFrontViews).
     */
    public String UserName;
    public String UserIDCardNum;
    public String UserID;
    public String UserP6ID;
    /**
     * Stores only the avatar JPG's file name, not its path. getAvatarImage resolves it against
     * IMAGE_STOR_PATH, so the file must stay in that directory.
     */
    public String IDcard_avatar;
    /**
     * Absolute-path files set when an OCR result is saved. The submit paths read their names, and
     * the button group holding the submit button is made visible only by the reset method that
     * assigns them.
     */
    public File IDcard_front;
    public File IDcard_back;
    /**
     * File-name tags that getFileName adds for the front picture, the back picture and the
     * portrait crop.
     */
    public String front = "ZM";
    public String back = "FM";
    public String avatar = "avatar";
    public UploadIDcardModel mUploadIDcardModel;
    public OpenSuccessCustomInfoBean successCustomInfoBean;
    public static final String OCR_INTENT_TYPE = "Ocr_type";
    public static final String SUCCESS_INFO_BEAN = "success_custom_info_bean";
    /**
     * The cache directory path, fixed once in the constructor. Every image this class saves or
     * reads is resolved against it.
     */
    public final String IMAGE_STOR_PATH;
    /**
     * Static, so the latest captured bitmaps can be reached outside either instance. onCreate
     * clears the one for the current side before a new capture.
     */
    public static Bitmap IDCardPictureBitmap;
    public static Bitmap IDCardBackPictureBitmap;

    /**
     * Reads the application singleton during construction, so the application must be set up
     * before this activity is instantiated.
     */
    public CcbUploadIDcardAct() {
        IMAGE_STOR_PATH = CcbApplication.getInstance().getCacheDir().getPath();
    }

    /**
     * The identity fields must be filled from the intent before the views are bound and the
     * listeners installed, because the listener and upload code reads them later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_idcard);
        mUploadType = getIntent().getStringExtra(OCR_INTENT_TYPE);
        // A missing OCR_INTENT_TYPE extra makes this switch on a null String throw
        // NullPointerException, so every launcher has to put that extra.
        switch (mUploadType) {
            case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                // Drops the bitmap left by an earlier run, so a stale front picture is not kept as
                // the current one.
                IDCardPictureBitmap = null;
                successCustomInfoBean = (OpenSuccessCustomInfoBean) getIntent().getSerializableExtra(SUCCESS_INFO_BEAN);
                CcbLogger.info(TAG, "successCustomInfoBean:" + successCustomInfoBean);
                // The bean is optional (one starter passes none). Without it, the user fields stay
                // null until OCR fills them.
                if (successCustomInfoBean != null) {
                    UserName = successCustomInfoBean.getUserName();
                    UserIDCardNum = successCustomInfoBean.getCardId();
                    UserID = successCustomInfoBean.getUserId();
                    UserP6ID = successCustomInfoBean.getEcifNo();
                    mBranchId = successCustomInfoBean.getmBranchId();
                    mCardType = successCustomInfoBean.getCardType();
                }
                // Tags the front page so the OCR_ONLY path can return to it later with backToTag.
                setPageTag(mContext.getResources().getString(R.string.open_sign_contract));
                break;
            case OCR_TYPE_CODE_IDCARD_SIDE_BACK:
                IDCardBackPictureBitmap = null;
                // The model built by goNextUpload in the front instance, which carries the front
                // OCR fields and file names into this back instance.
                mUploadIDcardModel = getIntent().getParcelableExtra(OCR_INTENT_MODEL);
                CcbLogger.info(TAG, "UploadIDcardModel:" + mUploadIDcardModel);
                if (mUploadIDcardModel != null) {
                    UserName = mUploadIDcardModel.getIDCardName();
                    UserIDCardNum = mUploadIDcardModel.getIDCardID();
                    UserID = mUploadIDcardModel.getUserId();
                    UserP6ID = mUploadIDcardModel.getUserP6Id();
                    IDcard_avatar = mUploadIDcardModel.getIDCardAvatar();
                    mBranchId = mUploadIDcardModel.getBranchId();
                    mCardType = mUploadIDcardModel.getIDcardType();
                }
                break;
        }
        bindViews();
        initView(mUploadType);
        initListener(mUploadType);
    }

    /**
     * Entry point with a customer bean, used when the user's name, number, ids, branch and card
     * type are already known.
     */
    public static void startUploadIDcardAct(Context mContext, OpenSuccessCustomInfoBean successCustomInfoBean) {
        Intent Upload_IDcard = new Intent(mContext, CcbUploadIDcardAct.class);
        Upload_IDcard.putExtra(OCR_INTENT_TYPE, OCR_TYPE_CODE_IDCARD_SIDE_FRONT);
        Upload_IDcard.putExtra(SUCCESS_INFO_BEAN, successCustomInfoBean);
        mContext.startActivity(Upload_IDcard);
    }

    /**
     * Entry point without a bean. The user fields start null, and only the FULL_PROCESS and
     * OCR_ONLY modes refill name and number from OCR.
     */
    public static void startUploadIDcardAct(Context mContext) {
        Intent Upload_IDcard = new Intent(mContext, CcbUploadIDcardAct.class);
        Upload_IDcard.putExtra(OCR_INTENT_TYPE, OCR_TYPE_CODE_IDCARD_SIDE_FRONT);
        mContext.startActivity(Upload_IDcard);
    }

    /**
     * Starts a second instance of this class in back mode. The front instance is not finished
     * here, so it stays on the stack under the back instance.
     */
    private void startUploadIDcardActToNext(UploadIDcardModel model) {
        Intent Upload_IDcard = new Intent(mContext, CcbUploadIDcardAct.class);
        Upload_IDcard.putExtra(OCR_INTENT_TYPE, OCR_TYPE_CODE_IDCARD_SIDE_BACK);
        Upload_IDcard.putExtra(OCR_INTENT_MODEL, model);
        mContext.startActivity(Upload_IDcard);
    }

    /**
     * Must run after setContentView, or findViewById returns null for every view.
     */
    private void bindViews() {
        btng_upload_IDcard = findViewById(R.id.btng_upload_IDcard);
        st_upload_IDcard_pic = findViewById(R.id.st_upload_IDcard_pic);
        rly_upload_IDcard_pic = findViewById(R.id.rly_upload_IDcard_pic);
        iv_upload_IDcard = findViewById(R.id.iv_upload_IDcard);
        rly_upload_IDcard_data_front = findViewById(R.id.rly_upload_IDcard_data_front);
        upload_IDcard_name = findViewById(R.id.upload_IDcard_name);
        upload_IDcard_sex = findViewById(R.id.upload_IDcard_sex);
        upload_IDcard_nation = findViewById(R.id.upload_IDcard_nation);
        upload_IDcard_birthday = findViewById(R.id.upload_IDcard_birthday);
        upload_IDcard_address = findViewById(R.id.upload_IDcard_address);
        upload_IDcard_number = findViewById(R.id.upload_IDcard_number);
        rly_upload_IDcard_data_back = findViewById(R.id.rly_upload_IDcard_data_back);
        upload_IDcard_office = findViewById(R.id.upload_IDcard_office);
        upload_IDcard_begin_time = findViewById(R.id.upload_IDcard_begin_time);
        upload_IDcard_end_time = findViewById(R.id.upload_IDcard_end_time);
        CcbLogger.info(TAG, "bindViews:success");
    }


    /**
     * Only the front instance reports a failed result, with an empty model. Pressing back on the
     * back side just returns to the front instance.
     */
    @Override
    public void handleBack() {
        super.handleBack();
        if (OCR_TYPE_CODE_IDCARD_SIDE_FRONT.equals(mUploadType)) {
            CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(false, new SignContractSJPX03Model());
            CcbLogger.info(TAG, "handleBack:success;" + mUploadType);
        }
    }


    /**
     * Both sides use the same pattern. A tap on the image checks the CAMERA permission each time,
     * then starts the side's OCR screen directly or after a granted request, and fills the views
     * from the result.
     */
    private void initListener(final String uploadType) {
        switch (uploadType) {
            case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                iv_upload_IDcard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String permission = Manifest.permission.CAMERA;
                        // Permission already granted: the OCR screen opens with no prompt.
                        if (CcbUtils.hasAppPermission(permission)) {
                            CcbOcrIntentHelper.getInstance().startOcrIDcardSideFront(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideFrontEntity>() {
                                @Override
                                public void onSuccess(OcrIDCardSideFrontEntity result) {
                                    resetFrontViews(result);
                                }
                            });
                        } else {
                            // Asks for the camera permission, then opens the OCR screen only from
                            // the success callback.
                            CcbPermissionHelper.getInstance().requestPermission(mContext, new ICcbPermissionListener() {
                                @Override
                                public void onPermissionRequestSuccess(String... permissions) {
                                    CcbOcrIntentHelper.getInstance().startOcrIDcardSideFront(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideFrontEntity>() {
                                        @Override
                                        public void onSuccess(OcrIDCardSideFrontEntity result) {
                                            resetFrontViews(result);
                                        }
                                    });
                                }

                                @Override
                                public void onPermissionRequestFailed(String... permissions) {
                                    // On denial, a dialog is shown. Cancelling it shows a toast
                                    // here, while the back side only logs it.
                                    CcbPermissionDialogUtil.getInstance().showPermissionDeniedDialog(mContext, new OnCcbPermissionDialogClickListener() {
                                        @Override
                                        public void onCancelClick() {
                                            Toast.makeText(mContext, "用户取消权限", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            }, permission);
                        }
                    }
                });
                // Submits the front side using the front picture file saved by resetFrontViews.
                btng_upload_IDcard.getBtnRight1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UploadData(uploadType, IDcard_front);
                    }
                });

                CcbLogger.info(TAG, "initListener:success;" + mUploadType);
                break;
            case OCR_TYPE_CODE_IDCARD_SIDE_BACK:
                iv_upload_IDcard.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String permission = Manifest.permission.CAMERA;
                        if (CcbUtils.hasAppPermission(permission)) {
                            CcbOcrIntentHelper.getInstance().startOcrIDcardSideBack(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideBackEntity>() {
                                @Override
                                public void onSuccess(OcrIDCardSideBackEntity result) {
                                    resetBackViews(result);
                                }
                            });
                        } else {
                            CcbPermissionHelper.getInstance().requestPermission(mContext, new ICcbPermissionListener() {
                                @Override
                                public void onPermissionRequestSuccess(String... permissions) {
                                    CcbOcrIntentHelper.getInstance().startOcrIDcardSideBack(mContext, new CcbOcrIntentHelper.OcrIntentListener<OcrIDCardSideBackEntity>() {
                                        @Override
                                        public void onSuccess(OcrIDCardSideBackEntity result) {
                                            resetBackViews(result);
                                        }
                                    });
                                }

                                @Override
                                public void onPermissionRequestFailed(String... permissions) {
                                    CcbPermissionDialogUtil.getInstance().showPermissionDeniedDialog(mContext, new OnCcbPermissionDialogClickListener() {
                                        @Override
                                        public void onCancelClick() {
                                            Log.i(TAG, "onCancelClick: 用户取消权限");
                                        }
                                    });
                                }
                            }, permission);
                        }
                    }
                });
                // On the back side, the submit button either starts the upload chain or, if a
                // result already exists, delivers it again.
                btng_upload_IDcard.getBtnRight1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Still null means no successful second face-model round has happened yet,
                        // so the full chain runs.
                        if (signContractSJPX03Model == null) {
                            UploadData(uploadType, IDcard_back);
                        } else {
                            Log.w(TAG, "CcbUploadIDcardHelper: Resend SJPX03");
                            CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true, signContractSJPX03Model);
                        }
                    }
                });
                CcbLogger.info(TAG, "initListener:success;" + mUploadType);
                break;
        }
    }

    /**
     * The title defaults to a fixed text. A custom title or title colour set in the helper
     * replaces it, and an empty helper value keeps the default.
     */
    private void initView(String uploadType) {
        useDefaultTitleLeftBackRightAssis("在线身份核查");

        // The custom title is set through a SpannableStringBuilder, so the title view gets a
        // spannable copy of the plain string.
        if (!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getmCustomSignContractTitle())) {
            CcbTextView titlelayout = getCcb_title_text();
            String title = CcbUploadIDcardHelper.INSTANCE.getmCustomSignContractTitle();
            SpannableStringBuilder ssb = new SpannableStringBuilder(title);
            titlelayout.setText(ssb);
        }

        if (!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getColorString())) {
            setTitleColor(CcbUploadIDcardHelper.INSTANCE.getColorString());
        }

        CcbLogger.info(TAG, "initView:success;" + mUploadType);

        switch (uploadType) {
            case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                st_upload_IDcard_pic.setTitleText("请上传二代身份证人像面");
                iv_upload_IDcard.setImageResource(R.drawable.sign_contract_idcard_zm);
                break;
            case OCR_TYPE_CODE_IDCARD_SIDE_BACK:
                st_upload_IDcard_pic.setTitleText("请上传二代身份证国徽面");
                iv_upload_IDcard.setImageResource(R.drawable.sign_contract_idcard_fm);
                break;
        }
    }

    /**
     * Despite the parameter's name, the back side passes IDcard_back here, and that file becomes
     * File_Nm in the SJPX00 request. In FULL_PROCESS or OCR_ONLY mode the method finishes locally
     * and returns without any upload. Any other type, including an empty one, uploads through
     * SJPX00 first. Example: type "ocr_only" (compared ignoring case) on the front side calls only
     * goNextUpload.
     */
    private void UploadData(final String uploadType, File IDcard_front) {
        if (!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())) {
            if ("FULL_PROCESS".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract()) || "OCR_ONLY".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())) {
                switch (uploadType) {
                    case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                        goNextUpload();
                        break;
                    case OCR_TYPE_CODE_IDCARD_SIDE_BACK:
                        // Reads the office and validity values from the edit fields rather than
                        // from the OCR result, so any edits the user made are the ones kept,
                        // together with the saved back file's name.
                        mUploadIDcardModel.setIDCardAuthority(upload_IDcard_office.getMiddleEditText());
                        mUploadIDcardModel.setIDCardValidBegin(upload_IDcard_begin_time.getMiddleEditText());
                        mUploadIDcardModel.setIDCardValidEnd(upload_IDcard_end_time.getMiddleEditText());
                        mUploadIDcardModel.setIDCardBackPicture(IDcard_back.getName());
                        CcbLogger.info("ocr", mUploadIDcardModel.toString());
                        // FULL_PROCESS captures a live face next. The no-argument getUserFace
                        // leads to sendIdentityVerify.
                        if ("FULL_PROCESS".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())) {
                            getUserFace();
                        } else if ("OCR_ONLY".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())) {
                            // OCR_ONLY makes no server call. It returns to the tagged front page
                            // and reports success with only the OCR fields filled in.
                            Bundle mBundle = new Bundle();
                            CcbActivityManager.getInstance().backToTag(mContext.getResources().getString(R.string.open_sign_contract), mBundle);

                            SignContractSJPX03Model signContractSJPX03Model = new SignContractSJPX03Model();
                            signContractSJPX03Model.setCrdt_No(mUploadIDcardModel.getIDCardID());
                            signContractSJPX03Model.setCst_Nm(mUploadIDcardModel.getIDCardName());
                            signContractSJPX03Model.setIDCardAddress(mUploadIDcardModel.getIDCardAddress());
                            signContractSJPX03Model.setIDCardSex(mUploadIDcardModel.getIDCardSex());
                            signContractSJPX03Model.setIDCardNation(mUploadIDcardModel.getIDCardNation());
                            signContractSJPX03Model.setIDCardBirthday(mUploadIDcardModel.getIDCardBirthday());
                            signContractSJPX03Model.setIDCardAuthority(mUploadIDcardModel.getIDCardAuthority());
                            signContractSJPX03Model.setIDCardValidBegin(mUploadIDcardModel.getIDCardValidBegin());
                            signContractSJPX03Model.setIDCardValidEnd(mUploadIDcardModel.getIDCardValidEnd());
                            CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true, signContractSJPX03Model);
                        }
                        break;
                }
                return;
            }
        }
        // Types other than FULL_PROCESS and OCR_ONLY reach this point and upload the side's
        // picture file first.
        final EbsSJPX00Request request = new EbsSJPX00Request();
        request.File_Nm = IDcard_front;
        // The front side sends the number now shown in its field, which the user may have edited.
        // The back side sends the number carried over from the front.
        if (OCR_TYPE_CODE_IDCARD_SIDE_FRONT.equalsIgnoreCase(uploadType)) {
            request.cardId = upload_IDcard_number.getMiddleEditText();
        } else if (OCR_TYPE_CODE_IDCARD_SIDE_BACK.equalsIgnoreCase(uploadType)) {
            request.cardId = UserIDCardNum;
        }
        // The upload date uses the pattern yyyyMMdd, eight digits built from the device clock in
        // its default time zone.
        request.File_Date = getSystemTime("yyyyMMdd");
        request.BRANCHID = mBranchId;
        // Results come back on the UI thread. After a front upload the back instance opens. After
        // a back upload the edited back fields go into the model and SJPX01 runs.
        request.send(new RunUiThreadResultListener<EbsSJPX00Response>(mContext) {
            @Override
            public void onResult(EbsSJPX00Response response, Exception e) {
                CcbLogger.info(TAG, "UploadData:SJPX00,success;" + mUploadType);
                switch (uploadType) {
                    case OCR_TYPE_CODE_IDCARD_SIDE_FRONT:
                        goNextUpload();
                        break;
                    case OCR_TYPE_CODE_IDCARD_SIDE_BACK:
                        mUploadIDcardModel.setIDCardAuthority(upload_IDcard_office.getMiddleEditText());
                        mUploadIDcardModel.setIDCardValidBegin(upload_IDcard_begin_time.getMiddleEditText());
                        mUploadIDcardModel.setIDCardValidEnd(upload_IDcard_end_time.getMiddleEditText());
                        mUploadIDcardModel.setIDCardBackPicture(IDcard_back.getName());
                        CcbLogger.info("ocr", mUploadIDcardModel.toString());
                        sendSJPX01();
                        break;
                }
            }

            @Override
            public void showErrDialog(Context context, String consult, String content) {
                // A consult code that is exactly the transaction code plus "." gets a fixed code
                // suffix and a server-busy message before the normal error dialog is shown.
                if ((request.TXCODE + ".").equals(consult)) {
                    consult = consult + "MCLWa00108001";
                    content = "服务器忙，请稍后再试。";
                }
                super.showErrDialog(context, consult, content);
            }

        });
    }


    /**
     * Sends the customer data and all OCR fields from the model to the server. File_Nm and
     * Upload_FlNm carry only the front and back file names, not their paths. The PLAT_FLOW_NO in
     * the success reply links the two face-model rounds that follow.
     */
    private void sendSJPX01() {
        EbsSJPX01Request request = new EbsSJPX01Request();
        request.Cst_Nm = UserName;
        request.Crdt_No = UserIDCardNum;
        request.Crdt_TpCd = mCardType;
        request.StrUsInd_2 = CcbUploadIDcardHelper.INSTANCE.getType_sign_contract();
        request.Gnd_Cd = mUploadIDcardModel.getIDCardSex();
        request.Ethnct_Cd = mUploadIDcardModel.getIDCardNation();
        request.Brth_Dt = mUploadIDcardModel.getIDCardBirthday();
        request.AvlDt_Dt = mUploadIDcardModel.getIDCardValidBegin();
        request.AvlDt_EdDt = mUploadIDcardModel.getIDCardValidEnd();
        request.Inst_Chn_FullNm = mUploadIDcardModel.getIDCardAuthority();
        request.Dtl_Adr = mUploadIDcardModel.getIDCardAddress();
        request.Cst_ID = UserP6ID;
        request.CHNL_CUST_NO = UserID;
        request.File_Nm = mUploadIDcardModel.getIDCardPicture();
        request.Upload_FlNm = mUploadIDcardModel.getIDCardBackPicture();
        request.BRANCHID = mBranchId;
        request.USERID = UserID;
        request.send(new UiResultListener<EbsSJPX01Response>() {
            @Override
            public void onSuccess(EbsSJPX01Response result) {
                CcbLogger.info(TAG, "UploadData:SJPX01,success;");
                // Round 1 passes no face bytes, because that round sends the ID card portrait read
                // from disk.
                sendZXQYFaceModelVerify(result.PLAT_FLOW_NO, 1, null);

            }
        });
    }

    /**
     * A two-round check that uses one PLAT_FLOW_NO. Round 1 (sendCount 1) sends the portrait
     * cropped from the ID card. If it passes, a live face is captured and sent as round 2 (any
     * other count). A pass in round 2 reports success. A failure in either round shows an error
     * dialog with its own code and message, and nothing is reported to the caller.
     */
    private void sendZXQYFaceModelVerify(final String PLAT_FLOW_NO, final int sendCount, byte[] UserAvatar) {
        ZXQYFaceModelVerifyRequest request = new ZXQYFaceModelVerifyRequest();
        // The timestamp pattern is yyyyMMddHHmmss, fourteen digits from the device clock.
        request.SYSTEM_TIME = getSystemTime("yyyyMMddHHmmss");
        request.Cst_Nm = UserName;
        request.Crdt_TpCd = mCardType;
        request.Crdt_No = UserIDCardNum;
        request.Cst_ID = UserP6ID;
        request.CHNL_CUST_NO = UserID;
        request.StrUsInd_2 = CcbUploadIDcardHelper.INSTANCE.getType_sign_contract();
        request.PLAT_FLOW_NO = PLAT_FLOW_NO;
        if (1 == sendCount) {
            // Reads the avatar file saved by the front instance, whose name came over in the
            // model.
            request.base64_Ecrp_Txn_Inf = getAvatarImage();
        } else {
            request.base64_Ecrp_Txn_Inf = Base64.Encode(UserAvatar);
        }

        request.send(new RunUiThreadResultListener<ZXQYFaceModelVerifyResponse>(mContext) {
            @Override
            public void onResult(ZXQYFaceModelVerifyResponse result, Exception e) {
                // Reads the reply's sub-bean. Only StrUsInd_1 equal to "0" counts as a pass.
                ZXQYFaceModelVerifyResponse.ZXQYFaceModelVerifyTextBean bean = (ZXQYFaceModelVerifyResponse.ZXQYFaceModelVerifyTextBean) result.getSubJsonBean();
                if ("0".equals(bean.StrUsInd_1)) {
                    CcbLogger.info(TAG, "UploadData: ZXQYFaceModel,success;count = " + sendCount);
                    if (1 == sendCount) {
                        getUserFace(PLAT_FLOW_NO);
                    } else {
                        // Keeps the model in the field so a later back-side submit tap delivers it
                        // again instead of restarting the upload chain.
                        signContractSJPX03Model = new SignContractSJPX03Model();
                        CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true, signContractSJPX03Model);
                    }
                } else {
                    if (1 == sendCount) {
                        showErrDialog(mContext, "MCLWa00108004", "您的身份核查不通过，请到柜面签约。");
                    } else {
                        showErrDialog(mContext, "MCLWa13012000", "您的脸部信息不匹配。");
                    }
                }
            }
        });
    }

    /**
     * Used by the two-round check: the captured face bytes become round 2 with the same flow
     * number. This version does not override getInitFaceActionParamBean, unlike the no-argument
     * one.
     */
    private void getUserFace(final String PLAT_FLOW_NO) {
        FaceModelForSignContractUtils.verify(mContext, new FaceModelForSignContractUtils.ISignContractResultListener() {
            @Override
            public void success(@NonNull IFaceRecognitionListener.SuccessResult result) {
                sendZXQYFaceModelVerify(PLAT_FLOW_NO, 2, result.getFaceInfoImgByte());
            }

        });
    }

    /**
     * Used by FULL_PROCESS. It captures a live face with the face-action settings held by the
     * helper and hands the image bytes to sendIdentityVerify.
     */
    private void getUserFace() {
        FaceModelForSignContractUtils.verify(mContext, new FaceModelForSignContractUtils.ISignContractResultListener() {
            @Override
            public void success(@NonNull IFaceRecognitionListener.SuccessResult result) {
                sendIdentityVerify(result.getFaceInfoImgByte());
            }

            @Override
            public IFaceRecognitionListener.FaceActionParamBean getInitFaceActionParamBean() {
                return CcbUploadIDcardHelper.INSTANCE.faceActionParamBean;
            }
        });
    }

    /**
     * Sends the captured face, the user's name and card number, and fixed channel, card-type and
     * branch codes to the face comparison service. On a result this activity finishes and reports
     * success with the comparison fields plus the OCR data. On a server error it reports failure
     * and passes the error code and text along in the model.
     */
    private void sendIdentityVerify(byte[] UserAvatar) {
        MbsLogManager.logI("sendIdentityVerify");
        // An anonymous subclass whose overrideParams only calls the parent, so it behaves like the
        // base request.
        CommFaceModelVerifyRequest subRequest = new CommFaceModelVerifyRequest() {
            @Override
            public void overrideParams() {
                super.overrideParams();
            }
        };
        subRequest.SYSTEM_TIME = getSystemTime("yyyyMMddHHmmss");

        // The auth fields and remark come from the helper, so the caller must set them before this
        // flow starts.
        subRequest.Comm_Auth_Fields = CcbUploadIDcardHelper.INSTANCE.getComm_Auth_Fields();
        subRequest.Stm_Chnl_ID = "1297";
        subRequest.Stm_Chnl_Txn_CD = "FACE-NXZW";
        subRequest.Cst_Nm = UserName;
        subRequest.CrdTp_Cd = "1010";
        subRequest.Crdt_No = UserIDCardNum;
        subRequest.Br_ID = "510000000";
        subRequest.Rmrk_1_Rcrd_Cntnt = CcbUploadIDcardHelper.INSTANCE.getRmrk_1_Rcrd_Cntnt();
        subRequest.base64_Ecrp_Txn_Inf = Base64.Encode(UserAvatar);
        subRequest.send(new RunUiThreadResultListener<CommFaceModelVerifyResponse>(mContext) {

            @Override
            public void onResult(CommFaceModelVerifyResponse result, Exception e) {
                // Reads the sub-bean without checking the comparison result. Cmp_Rslt_Ind and
                // Smlr_Dgr_Cmnt are passed on unchanged, so the caller decides whether the match
                // is good enough.
                CommFaceModelVerifyResponse.SubBean bean = (CommFaceModelVerifyResponse.SubBean) result.getSubJsonBean();
                CcbLogger.info(TAG, "IdentityVerify: CommFaceModelVerifyResponse,success");
                Bundle mBundle = new Bundle();
                // Finishes this back instance before the result is reported.
                finish(mBundle);

                SignContractSJPX03Model signContractSJPX03Model = new SignContractSJPX03Model();
                signContractSJPX03Model.setSYS_EVT_TRACE_ID(bean.SYS_EVT_TRACE_ID);
                signContractSJPX03Model.setEnc_Rslt_Info(bean.Enc_Rslt_Info);
                signContractSJPX03Model.setCmp_Rslt_Ind(bean.Cmp_Rslt_Ind);
                signContractSJPX03Model.setSmlr_Dgr_Cmnt(bean.Smlr_Dgr_Cmnt);
                signContractSJPX03Model.setCrdt_No(UserIDCardNum);
                signContractSJPX03Model.setCst_Nm(UserName);
                signContractSJPX03Model.setIDCardAddress(mUploadIDcardModel.getIDCardAddress());
                signContractSJPX03Model.setIDCardSex(mUploadIDcardModel.getIDCardSex());
                signContractSJPX03Model.setIDCardNation(mUploadIDcardModel.getIDCardNation());
                signContractSJPX03Model.setIDCardBirthday(mUploadIDcardModel.getIDCardBirthday());
                signContractSJPX03Model.setIDCardAuthority(mUploadIDcardModel.getIDCardAuthority());
                signContractSJPX03Model.setIDCardValidBegin(mUploadIDcardModel.getIDCardValidBegin());
                signContractSJPX03Model.setIDCardValidEnd(mUploadIDcardModel.getIDCardValidEnd());
                CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(true, signContractSJPX03Model);
            }

            // Overridden so that no error dialog appears here. The failure goes to the caller as a
            // model with the OCR fields and the server's consult and content.
            @Override
            public void showErrDialog(Context context, String consult, String content) {
                SignContractSJPX03Model signContractSJPX03Model = new SignContractSJPX03Model();
                signContractSJPX03Model.setCrdt_No(UserIDCardNum);
                signContractSJPX03Model.setCst_Nm(UserName);
                signContractSJPX03Model.setIDCardAddress(mUploadIDcardModel.getIDCardAddress());
                signContractSJPX03Model.setIDCardSex(mUploadIDcardModel.getIDCardSex());
                signContractSJPX03Model.setIDCardNation(mUploadIDcardModel.getIDCardNation());
                signContractSJPX03Model.setIDCardBirthday(mUploadIDcardModel.getIDCardBirthday());
                signContractSJPX03Model.setIDCardAuthority(mUploadIDcardModel.getIDCardAuthority());
                signContractSJPX03Model.setIDCardValidBegin(mUploadIDcardModel.getIDCardValidBegin());
                signContractSJPX03Model.setIDCardValidEnd(mUploadIDcardModel.getIDCardValidEnd());
                signContractSJPX03Model.setConsult(consult);
                signContractSJPX03Model.setContent(content);
                CcbUploadIDcardHelper.INSTANCE.finishOpenActivitys(false, signContractSJPX03Model);
            }

        });
    }

    /**
     * Reads the whole avatar file in 1 KB chunks and returns it as Base64. If the file is missing
     * or a read fails, the stack trace is printed and buffer stays null, and that null is handed
     * to Base64.Encode as is.
     */
    private String getAvatarImage() {
        File file_avatar;
        byte[] buffer = null;
        try {
            file_avatar = new File(IMAGE_STOR_PATH + "/" + IDcard_avatar);
            FileInputStream fis = new FileInputStream(file_avatar);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.Encode(buffer);
    }

    /**
     * The same read-and-encode pattern for the front picture, whose name is taken from the model
     * and resolved against the cache directory.
     */
    private String getIDCardFrontImage() {
        File IDCardPicture;
        byte[] buffer = null;
        try {
            IDCardPicture = new File(IMAGE_STOR_PATH + "/" + mUploadIDcardModel.getIDCardPicture());
            FileInputStream fis = new FileInputStream(IDCardPicture);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.Encode(buffer);
    }

    /**
     * The same read-and-encode pattern for the back picture named in the model.
     */
    private String getIDCardBackImage() {
        File IDCardBackPicture;
        byte[] buffer = null;
        try {
            IDCardBackPicture = new File(IMAGE_STOR_PATH + "/" + mUploadIDcardModel.getIDCardBackPicture());
            FileInputStream fis = new FileInputStream(IDCardBackPicture);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Base64.Encode(buffer);
    }

    /**
     * Copies the front fields as they are now shown, including any user edits, into a new model
     * and opens the back instance with it. The birthday comes from the row's text view, because
     * resetFrontViews puts it there and not in an edit text.
     */
    private void goNextUpload() {
        mUploadIDcardModel = new UploadIDcardModel();
        mUploadIDcardModel.setIDCardID(upload_IDcard_number.getMiddleEditText());
        mUploadIDcardModel.setIDCardName(upload_IDcard_name.getMiddleEditText());
        mUploadIDcardModel.setIDCardSex(upload_IDcard_sex.getMiddleEditText());
        mUploadIDcardModel.setIDCardBirthday(upload_IDcard_birthday.getTextViewContent());
        mUploadIDcardModel.setIDCardAddress(upload_IDcard_address.getMiddleEditText());
        mUploadIDcardModel.setIDCardNation(upload_IDcard_nation.getMiddleEditText());
        // Only the file name goes across. The back instance finds the file again under
        // IMAGE_STOR_PATH.
        mUploadIDcardModel.setIDCardPicture(IDcard_front.getName());
        mUploadIDcardModel.setUserId(UserID);
        mUploadIDcardModel.setUserP6Id(UserP6ID);
        // Carries the avatar file name so that round 1 of the face-model check in the back
        // instance can load the portrait.
        mUploadIDcardModel.setIDCardAvatar(IDcard_avatar);
        mUploadIDcardModel.setBranchId(mBranchId);
        mUploadIDcardModel.setIDcardType(mCardType);
        startUploadIDcardActToNext(mUploadIDcardModel);
    }

    /**
     * Shows the captured back image as the view's background with the source image cleared,
     * reveals the back data rows and the buttons, fills the office and validity fields, and saves
     * the picture.
     */
    private void resetBackViews(OcrIDCardSideBackEntity result) {
        rly_upload_IDcard_pic.setBackgroundResource(R.color.white);
        iv_upload_IDcard.setImageResource(0);
        iv_upload_IDcard.setBackgroundDrawable(new BitmapDrawable(result.getIDCardBackPicture()));
        btng_upload_IDcard.setVisibility(View.VISIBLE);
        rly_upload_IDcard_data_back.setVisibility(View.VISIBLE);
        upload_IDcard_office.setMiddleEditTextStr(result.getIDCardAuthority());
        // The validity text is expected as a begin part and an end part joined by "-". valid[0]
        // fills the begin field and valid[1], if present, the end field.
        String[] valid = result.getIDCardValid().split("-");
        upload_IDcard_begin_time.setMiddleEditTextStr(valid[0]);
        // Validity fields take numeric input only, to match the date parts taken from the OCR
        // text.
        upload_IDcard_begin_time.getMiddleEdittext().setInputType(InputType.TYPE_CLASS_NUMBER);
        upload_IDcard_end_time.setMiddleEditTextStr(valid.length > 1 ? valid[1] : "");
        upload_IDcard_end_time.getMiddleEdittext().setInputType(InputType.TYPE_CLASS_NUMBER);

        // The file name uses UserIDCardNum, which in back mode came from the front model, so both
        // sides' files share the card number.
        IDcard_back = new File(getFileName(UserIDCardNum, back));
        try {
            // The static bitmap is set before the save, so it holds the new picture even if
            // writing the JPG fails.
            IDCardBackPictureBitmap = result.getIDCardBackPicture();
            saveBitmapToJPG(result.getIDCardBackPicture(), IDcard_back);
        } catch (IOException e) {
            CcbLogger.info(TAG, "save IDcard back pic error");
            e.printStackTrace();
        }
    }

    /**
     * In FULL_PROCESS or OCR_ONLY mode, the OCR name and number replace the intent values. In any
     * other mode the intent values stay, and the number field shows the intent number, not the OCR
     * one. Example: with an empty type and a bean number "123", the field shows "123" whatever
     * number the OCR read.
     */
    private void resetFrontViews(OcrIDCardSideFrontEntity result) {
        MbsLogManager.logD(result.toString());
        if (!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())) {
            if ("FULL_PROCESS".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract()) || "OCR_ONLY".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())) {
                UserIDCardNum = result.getIDCardID();
                UserName = result.getIDCardName();
            }
        }
        rly_upload_IDcard_pic.setBackgroundResource(R.color.white);
        iv_upload_IDcard.setImageResource(0);
        iv_upload_IDcard.setBackgroundDrawable(new BitmapDrawable(result.getIDCardPicture()));
        rly_upload_IDcard_data_front.setVisibility(View.VISIBLE);
        // True when the type is empty or is neither FULL_PROCESS nor OCR_ONLY. Then the name row
        // shows the intent name, and otherwise it shows the OCR name.
        if (!(!TextUtils.isEmpty(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract()) && ("FULL_PROCESS".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract()) || "OCR_ONLY".equalsIgnoreCase(CcbUploadIDcardHelper.INSTANCE.getType_sign_contract())))) {
            upload_IDcard_name.setMiddleEditTextStr(UserName);
        } else {
            upload_IDcard_name.setMiddleEditTextStr(result.getIDCardName());
        }
        upload_IDcard_sex.setMiddleEditTextStr(result.getIDCardSex());
        upload_IDcard_nation.setMiddleEditTextStr(result.getIDCardNation());
        // The birthday goes into the row's text view, not an edit text, which is why goNextUpload
        // reads it with getTextViewContent.
        upload_IDcard_birthday.setMiddleTextViewStr(result.getIDCardBirthday());
        upload_IDcard_address.setMiddleEditTextStr(result.getIDCardAddress());
        upload_IDcard_number.setMiddleEditTextStr(UserIDCardNum);
        btng_upload_IDcard.setVisibility(View.VISIBLE);

        // Saves the full front picture and the portrait crop as two files, each with its own
        // timestamped name.
        IDcard_front = new File(getFileName(UserIDCardNum, front));
        File avatar_front = new File(getFileName(UserIDCardNum, avatar));
        try {
            IDCardPictureBitmap = result.getIDCardPicture();
            saveBitmapToJPG(result.getIDCardPicture(), IDcard_front);
            saveBitmapToJPG(result.getIDCardAvatar(), avatar_front);
        } catch (IOException e) {
            CcbLogger.info(TAG, "save IDcard front pic error");
            e.printStackTrace();
        }
        // Stores only the name, because getAvatarImage prefixes IMAGE_STOR_PATH. It is set even if
        // the save failed.
        IDcard_avatar = avatar_front.getName();
    }

    /**
     * A null bitmap writes nothing and throws nothing, so the file named by the caller may not
     * exist afterwards.
     */
    private void saveBitmapToJPG(Bitmap bitmap, File file) throws IOException {
        if (bitmap == null) {
            return;
        }
        // Draws the picture onto an opaque white canvas of the same size, so transparent pixels
        // become white, since JPEG has no alpha channel.
        Bitmap tempBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tempBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        OutputStream stream = new FileOutputStream(file);
        // Writes JPEG at quality 80 over any existing file.
        tempBitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        stream.close();
    }

    /**
     * A new formatter is built each call with the default locale and time zone, so the output
     * follows the device settings.
     */
    private String getSystemTime(String formatiton) {
        SimpleDateFormat format = new SimpleDateFormat(formatiton);
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }

    /**
     * Builds an absolute path of the form cache dir, "/", timestamp, "_", card number, "_", type
     * tag and ".jpg". Example: number "123" with the back tag gives
     * "<cache>/<timestamp>_123_FM.jpg".
     */
    private String getFileName(String IDcardNum, String Type) {
        return IMAGE_STOR_PATH + "/" + getSystemTime("yyyyMMddHHmmSS") + "_" + IDcardNum + "_" + Type + ".jpg";
    }

    /**
     * Deletes every regular file in the cache directory whose name contains ".jpg" anywhere, not
     * only at the end. It returns at once if the path is missing or is not a directory.
     */
    private void clearImageCache() {
        File dir = new File(IMAGE_STOR_PATH);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                String fileName = file.getName();
                if (fileName.contains(".jpg")) {
                    file.delete();
                }
            }
        }
    }

    /**
     * finishActivity(1) finishes an activity that this one started with startActivityForResult
     * using request code 1.
     */
    @Override
    public void onResult(Object bundle) {
        this.finishActivity(1);
    }
}
