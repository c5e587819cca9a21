/*
 * Runs a customer consent flow over three BlueNet requests. NPP001 checks whether a matching
 * credential is already enabled. NPP002 records a grant after the user allows it, or at once in
 * the silent variant. NPP003 records a footprint. startAuthorizationAndFootprint and its
 * ForEncrypt twin chain these steps through nested one-shot listener callbacks, so each step
 * starts only from the previous step's callback and the outcome reaches the caller as success or
 * fail. The plain variants send customer identity fields, while the Encrypt variants send an app
 * name, a version and a separate opaque parameter per step.
 */
package com.symetor.framework.bluenet.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.bluenet.BlueNetRequestUtils;
import com.symetor.framework.transaction.RunUiThreadResultListener;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.transaction.bluenet.MbsNPP001Response;
import com.symetor.framework.transaction.bluenet.MbsNPP002Response;
import com.symetor.framework.transaction.bluenet.MbsNPP003Response;
import com.symetor.framework.ui.widget.CcbDialog;

import java.util.ArrayList;

/**
 * No method reads or writes an instance field, so callers sharing the single instance share no
 * per-flow data through it.
 */
public class AuthorizationController {
    public static AuthorizationController instance;

    /**
     * Lazily creates the shared instance; synchronized so two threads that call it first at the
     * same time still get the same object.
     */
    public static synchronized AuthorizationController getInstance() {
        if (instance == null) {
            instance = new AuthorizationController();
        }
        return instance;
    }

    /**
     * If the customer is already authorized, the result is success with no new grant and no
     * footprint. If unauthorized, the consent dialog is shown, and success needs both an allowed
     * grant and a recorded footprint. A refusal, a failed grant, a failed footprint or a platform
     * rejection ends in fail. Example: a customer with an enabled matching credential reaches
     * success after one NPP001 round trip.
     */
    public void startAuthorizationAndFootprint(final Context context, @NonNull final String Cst_Nm,
                                               @NonNull final String Crdt_TpCd, @NonNull final String Crdt_No, @NonNull final String Ctfn_TpCd,
                                               @NonNull final String CoPlf_ID, @NonNull final String Pltfrm_Nm, final AuthorizationAndFootprintListener authorizationAndFootprintListener) {
        checkAuthorized(context, Cst_Nm, Crdt_TpCd, Crdt_No, Ctfn_TpCd, CoPlf_ID, new CheckAuthorizedListener() {
            @Override
            public void isCustomerAuthorized() {
                authorizationAndFootprintListener.success();
            }

            @Override
            public void isCustomerUnauthorized() {
                // Pltfrm_Nm is not needed for the check and is first used here, for the grant and
                // the footprint.
                startRequestCustomerAuthorize(context, Cst_Nm, Crdt_TpCd, Crdt_No, Ctfn_TpCd, CoPlf_ID, Pltfrm_Nm, new RequestCustomerAuthorizeListener() {
                    @Override
                    public void permit() {
                        // The footprint is requested only from permit, so a refused or failed
                        // grant never leaves a footprint.
                        recordFootPrint(context, Cst_Nm, Crdt_TpCd, Crdt_No, Ctfn_TpCd, CoPlf_ID, Pltfrm_Nm, new RecodeFootPrintListener() {
                            @Override
                            public void isRecordSuccess(boolean b) {
                                if (b) {
                                    authorizationAndFootprintListener.success();
                                } else {
                                    authorizationAndFootprintListener.fail();
                                }
                            }
                        });
                    }

                    @Override
                    public void deny() {
                        authorizationAndFootprintListener.fail();
                    }
                });
            }

            @Override
            public void isPlatformUnauthorized() {
                authorizationAndFootprintListener.fail();
            }
        });
    }

    /**
     * Runs the same chain as startAuthorizationAndFootprint, but each stage takes its own opaque
     * parameter. ccbParam1 goes to the check, ccbParam2 to the grant and ccbParam3 to the
     * footprint, so swapping them sends the wrong value to a request. labelIcon and labelName
     * replace the running app's icon and name in the dialog.
     */
    public void startAuthorizationAndFootprintForEncrypt(final Context context, @NonNull final String appName,
                                                         @NonNull final String appVersion, @NonNull final String ccbParam1, @NonNull final String ccbParam2,
                                                         @NonNull final String ccbParam3, @NonNull final String labelIcon, @NonNull final String labelName,
                                                         @NonNull final String Ctfn_TpCd, final AuthorizationAndFootprintListener authorizationAndFootprintListener) {

        checkAuthorizedForEncrypt(context, appName, appVersion, ccbParam1, Ctfn_TpCd, new CheckAuthorizedListener() {
            @Override
            public void isCustomerAuthorized() {
                authorizationAndFootprintListener.success();
            }

            @Override
            public void isCustomerUnauthorized() {
                startRequestCustomerAuthorizeForEncrypt(context, appName, appVersion, ccbParam2,
                        labelIcon, labelName, Ctfn_TpCd, new RequestCustomerAuthorizeListener() {
                            @Override
                            public void permit() {
                                recordFootPrintForEncrypt(context, appName, appVersion, ccbParam3, new RecodeFootPrintListener() {
                                    @Override
                                    public void isRecordSuccess(boolean b) {
                                        if (b) {
                                            authorizationAndFootprintListener.success();
                                        } else {
                                            authorizationAndFootprintListener.fail();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void deny() {
                                authorizationAndFootprintListener.fail();
                            }
                        });
            }

            @Override
            public void isPlatformUnauthorized() {
                authorizationAndFootprintListener.fail();
            }
        });
    }


    /**
     * Sends NPP001 with the fixed argument "3" and decides from the CTFN_GROUP list in the reply.
     * onResult chooses between authorized and unauthorized, and handleTransException picks out the
     * platform rejection.
     */
    public void checkAuthorized(Context context, @NonNull String Cst_Nm, @NonNull String Crdt_TpCd,
                                @NonNull String Crdt_No, @NonNull String Ctfn_TpCd, @NonNull String CoPlf_ID,
                                final CheckAuthorizedListener checkAuthorizedListener) {
        BlueNetRequestUtils.getInstance().requestMbsNPP001(context, Cst_Nm, Crdt_TpCd, Crdt_No,
                Ctfn_TpCd, CoPlf_ID, "3", new RunUiThreadResultListener<MbsNPP001Response>(context) {
                    @Override
                    public void onResult(MbsNPP001Response rs, Exception ex) {
                        ArrayList<MbsNPP001Response.CTFN_GROUP> list = rs.CTFN_GROUP;
                        // A null or empty list counts as unauthorized rather than as an error.
                        if (null != list && list.size() != 0) {
                            for (MbsNPP001Response.CTFN_GROUP ctfn_group : rs.CTFN_GROUP) {
                                // Authorization needs one entry whose type equals Ctfn_TpCd
                                // ignoring case and whose strtUsInd is "1". Example: requested "a"
                                // with entries {A, 0} then {A, 1}; the first fails on the
                                // indicator, the second matches, and isCustomerAuthorized runs
                                // once.
                                if (ctfn_group.Ctfn_TpCd.equalsIgnoreCase(Ctfn_TpCd)
                                        && "1".equalsIgnoreCase(ctfn_group.strtUsInd)) {
                                    checkAuthorizedListener.isCustomerAuthorized();
                                    // Stops the scan so the unauthorized call after the loop
                                    // cannot also fire.
                                    return;
                                }
                            }
                            // Reached only when the scan found no matching enabled entry.
                            checkAuthorizedListener.isCustomerUnauthorized();
                        } else {
                            checkAuthorizedListener.isCustomerUnauthorized();
                        }
                    }

                    @Override
                    public void handleTransException(Exception ex) {
                        if (ex instanceof TransactionException) {
                            // Only a TransactionException whose code equals the compared value
                            // becomes isPlatformUnauthorized. Any other code, or any other
                            // exception type, goes to the superclass handler, and in those
                            // branches no CheckAuthorizedListener method is called here.
                            if (((TransactionException) ex).getCode().equalsIgnoreCase("")) {
                                checkAuthorizedListener.isPlatformUnauthorized();
                            } else {
                                super.handleTransException(ex);
                            }
                        } else {
                            super.handleTransException(ex);
                        }
                    }
                });
    }


    /**
     * Applies the same decision rules as checkAuthorized, but the request is built from appName,
     * appVersion and ccbParam. Ctfn_TpCd is used only to match entries in the reply.
     */
    public void checkAuthorizedForEncrypt(Context context, @NonNull String appName, @NonNull String appVersion,
                                          @NonNull String ccbParam, @NonNull final String Ctfn_TpCd,
                                          final CheckAuthorizedListener checkAuthorizedListener) {
        BlueNetRequestUtils.getInstance().requestMbsNPP001ForEncrypt(context, appName, appVersion, ccbParam,
                new RunUiThreadResultListener<MbsNPP001Response>(context) {
                    @Override
                    public void onResult(MbsNPP001Response rs, Exception ex) {
                        ArrayList<MbsNPP001Response.CTFN_GROUP> list = rs.CTFN_GROUP;
                        if (null != list && list.size() != 0) {
                            for (MbsNPP001Response.CTFN_GROUP ctfn_group : rs.CTFN_GROUP) {
                                if (ctfn_group.Ctfn_TpCd.equalsIgnoreCase(Ctfn_TpCd)
                                        && "1".equalsIgnoreCase(ctfn_group.strtUsInd)) {
                                    checkAuthorizedListener.isCustomerAuthorized();
                                    return;
                                }
                            }
                            checkAuthorizedListener.isCustomerUnauthorized();
                        } else {
                            checkAuthorizedListener.isCustomerUnauthorized();
                        }
                    }

                    @Override
                    public void handleTransException(Exception ex) {
                        if (ex instanceof TransactionException) {
                            if (((TransactionException) ex).getCode().equalsIgnoreCase("")) {
                                checkAuthorizedListener.isPlatformUnauthorized();
                            } else {
                                super.handleTransException(ex);
                            }
                        } else {
                            super.handleTransException(ex);
                        }
                    }
                });
    }


    /**
     * A Ctfn_TpCd missing from certTypeMap is denied at once, before any dialog or request.
     * Otherwise the map's label for that type becomes the dialog's credential line, and the
     * running app's name and icon head the prompt.
     */
    public void startRequestCustomerAuthorize(final Context context, @NonNull final String Cst_Nm,
                                              @NonNull final String Crdt_TpCd, @NonNull final String Crdt_No,
                                              @NonNull final String Ctfn_TpCd, @NonNull final String CoPlf_ID,
                                              @NonNull final String Pltfrm_Nm, final RequestCustomerAuthorizeListener requestCustomerAuthorizeListener) {
        if (!BlueNetConstants.certTypeMap.containsKey(Ctfn_TpCd)) {
            requestCustomerAuthorizeListener.deny();
            return;
        }
        String platformName = AppUtils.getAppName(context);
        Drawable platformIcon = AppUtils.getAppIcon(context);
        String strCertType = BlueNetConstants.certTypeMap.get(Ctfn_TpCd);
        // Example: an app name "Foo" yields the message "Foo申请获取权限", and a map label "X" yields
        // the credential line "·使用身份验证信息（X）".
        platformName = platformName + "申请获取权限";
        strCertType = "·使用身份验证信息（" + strCertType + "）";
        // Arguments go in this order: title, message, an empty string, the refuse button's label
        // and handler, the allow button's label and handler, then the icon, the credential line
        // and false.
        CcbDialog.showDialogWithBlueNetAuhorize(context, "蓝网认证", platformName, "", "拒绝", new CcbDialog.OnClickListenerDelegate() {
            @Override
            public void clickDelegate(Dialog dig) {
                // Dismisses the prompt before the listener continues the flow, so the dialog is
                // not left open behind later steps.
                dig.dismiss();
                requestCustomerAuthorizeListener.deny();
            }
        }, "允许", new CcbDialog.OnClickListenerDelegate() {
            @Override
            public void clickDelegate(Dialog dig) {
                dig.dismiss();
                // Allow sends NPP002 with the fixed argument "1". The grant outcome is reported
                // only from the request's callbacks, never from the click itself.
                BlueNetRequestUtils.getInstance().requestMbsNPP002(context, Cst_Nm, Crdt_TpCd, Crdt_No, Ctfn_TpCd, CoPlf_ID,
                        Pltfrm_Nm, "1", new RunUiThreadResultListener<MbsNPP002Response>(context) {
                            @Override
                            public void onResult(MbsNPP002Response mbsNPP002Response, Exception e) {
                                // Any delivered result counts as permit; neither the response body
                                // nor the exception argument is inspected.
                                requestCustomerAuthorizeListener.permit();
                            }

                            @Override
                            public void showErrDialog(Context context, String errCode, String errMsg) {
                                // The superclass shows the error dialog first, then the flow ends
                                // with deny.
                                super.showErrDialog(context, errCode, errMsg);
                                requestCustomerAuthorizeListener.deny();
                            }
                        });
            }
        }, platformIcon, strCertType, false);
    }

    /**
     * Uses the same certTypeMap precondition and the same NPP002 call as
     * startRequestCustomerAuthorize, but shows no dialog and requests the grant straight away.
     */
    public void startRequestCustomerAuthorizeForSlient(final Context context, @NonNull final String Cst_Nm,
                                              @NonNull final String Crdt_TpCd, @NonNull final String Crdt_No,
                                              @NonNull final String Ctfn_TpCd, @NonNull final String CoPlf_ID,
                                              @NonNull final String Pltfrm_Nm, final RequestCustomerAuthorizeListener requestCustomerAuthorizeListener) {
        if (!BlueNetConstants.certTypeMap.containsKey(Ctfn_TpCd)) {
            requestCustomerAuthorizeListener.deny();
            return;
        }
        String platformName = AppUtils.getAppName(context);
        Drawable platformIcon = AppUtils.getAppIcon(context);
        String strCertType = BlueNetConstants.certTypeMap.get(Ctfn_TpCd);
        platformName = platformName + "申请获取权限";
        strCertType = "·使用身份验证信息（" + strCertType + "）";
        BlueNetRequestUtils.getInstance().requestMbsNPP002(context, Cst_Nm, Crdt_TpCd, Crdt_No, Ctfn_TpCd, CoPlf_ID,
                Pltfrm_Nm, "1", new RunUiThreadResultListener<MbsNPP002Response>(context) {
                    @Override
                    public void onResult(MbsNPP002Response mbsNPP002Response, Exception e) {
                        requestCustomerAuthorizeListener.permit();
                    }

                    @Override
                    public void showErrDialog(Context context, String errCode, String errMsg) {
                        super.showErrDialog(context, errCode, errMsg);
                        requestCustomerAuthorizeListener.deny();
                    }
                });
    }


    /**
     * Dialog variant for the Encrypt flow. labelName and the icon found by labelIcon replace the
     * running app's name and icon, and the allow button sends NPP002 built from appName,
     * appVersion and ccbParam.
     */
    public void startRequestCustomerAuthorizeForEncrypt(final Context context, @NonNull final String appName,
                                                        @NonNull final String appVersion, @NonNull final String ccbParam, @NonNull final String labelIcon,
                                                        @NonNull final String labelName, @NonNull final String Ctfn_TpCd,
                                                        final RequestCustomerAuthorizeListener requestCustomerAuthorizeListener) {
        if (!BlueNetConstants.certTypeMap.containsKey(Ctfn_TpCd)) {
            requestCustomerAuthorizeListener.deny();
            return;
        }
        String platformName = labelName;
        Drawable platformIcon = AppUtils.getAppIcon(context, labelIcon);
        String strCertType = BlueNetConstants.certTypeMap.get(Ctfn_TpCd);
        platformName = platformName + "申请获取权限";
        strCertType = "·使用身份验证信息（" + strCertType + "）";
        CcbDialog.showDialogWithBlueNetAuhorize(context, "蓝网认证", platformName, "", "拒绝", new CcbDialog.OnClickListenerDelegate() {
            @Override
            public void clickDelegate(Dialog dig) {
                dig.dismiss();
                requestCustomerAuthorizeListener.deny();
            }
        }, "允许", new CcbDialog.OnClickListenerDelegate() {
            @Override
            public void clickDelegate(Dialog dig) {
                dig.dismiss();
                BlueNetRequestUtils.getInstance().requestMbsNPP002ForEncrypt(context, appName,
                        appVersion, ccbParam, new RunUiThreadResultListener<MbsNPP002Response>(context) {
                            @Override
                            public void onResult(MbsNPP002Response mbsNPP002Response, Exception e) {
                                // Like the plain variant, permit follows any delivered result
                                // without looking at the response.
                                requestCustomerAuthorizeListener.permit();
                            }

                            @Override
                            public void showErrDialog(Context context, String errCode, String errMsg) {
                                super.showErrDialog(context, errCode, errMsg);
                                requestCustomerAuthorizeListener.deny();
                            }
                        });
            }
        }, platformIcon, strCertType, false);
    }

    /**
     * Sends NPP003 with the customer fields. A delivered result reports true; an error dialog
     * reports false after the superclass shows it.
     */
    public void recordFootPrint(Context context, @NonNull String Cst_Nm,
                                @NonNull String Crdt_TpCd, @NonNull String Crdt_No, @NonNull String Ctfn_TpCd,
                                @NonNull String CoPlf_ID, @NonNull String Pltfrm_Nm, final RecodeFootPrintListener recodeFootPrintListener) {
        BlueNetRequestUtils.getInstance().requestMbsNPP003(context, Cst_Nm, Crdt_TpCd, Crdt_No, Ctfn_TpCd, CoPlf_ID,
                Pltfrm_Nm, new RunUiThreadResultListener<MbsNPP003Response>(context) {
                    @Override
                    public void onResult(MbsNPP003Response mbsNPP003Response, Exception e) {
                        recodeFootPrintListener.isRecordSuccess(true);
                    }

                    @Override
                    public void showErrDialog(Context context, String errCode, String errMsg) {
                        super.showErrDialog(context, errCode, errMsg);
                        recodeFootPrintListener.isRecordSuccess(false);
                    }
                });
    }

    /**
     * Records a footprint in which the last two request arguments are fixed literals rather than
     * caller values. An empty customer name, credential type or credential number is logged and
     * the method returns without calling the listener, so a caller waiting on isRecordSuccess gets
     * no callback in that case.
     */
    public void recordFootPrintForSilent(Context context, @NonNull final String Ctfn_TpCd,
                                         @NonNull String Cst_Nm, @NonNull String Crdt_TpCd, @NonNull String Crdt_No, final RecodeFootPrintListener recodeFootPrintListener) {
        try {
            if(TextUtils.isEmpty(Cst_Nm)|| TextUtils.isEmpty(Crdt_TpCd)
                    || TextUtils.isEmpty(Crdt_No)){
                MbsLogManager.logD("客户信息为空，足迹记录终止");
                return;
            }
            BlueNetRequestUtils.getInstance().requestMbsNPP003ForSilent(context, Cst_Nm,
                    Crdt_TpCd, Crdt_No, Ctfn_TpCd, "1", "示例平台",
                    new RunUiThreadResultListener<MbsNPP003Response>(context) {
                        @Override
                        public void onResult(MbsNPP003Response mbsNPP003Response, Exception e) {
                            recodeFootPrintListener.isRecordSuccess(true);
                        }

                        @Override
                        public void showErrDialog(Context context, String errCode, String errMsg) {
                            // Unlike recordFootPrint, this does not call super, so no error dialog
                            // appears; the failure is only reported as false.
                            recodeFootPrintListener.isRecordSuccess(false);
                        }
                    });
        }catch (Exception e){
            // An exception thrown while building or sending the request is printed and reported as
            // false, so the caller still gets one callback.
            e.printStackTrace();
            recodeFootPrintListener.isRecordSuccess(false);
        }
    }

    /**
     * Sends NPP003 built from appName, appVersion and the opaque ccbParam. It reports true and
     * false the same way as recordFootPrint, including the superclass error dialog.
     */
    public void recordFootPrintForEncrypt(Context context, @NonNull String appName, @NonNull String appVersion
            , @NonNull String ccbParam, final RecodeFootPrintListener recodeFootPrintListener) {
        BlueNetRequestUtils.getInstance().requestMbsNPP003ForEncrypt(context, appName, appVersion, ccbParam,
                new RunUiThreadResultListener<MbsNPP003Response>(context) {
                    @Override
                    public void onResult(MbsNPP003Response mbsNPP003Response, Exception e) {
                        recodeFootPrintListener.isRecordSuccess(true);
                    }

                    @Override
                    public void showErrDialog(Context context, String errCode, String errMsg) {
                        super.showErrDialog(context, errCode, errMsg);
                        recodeFootPrintListener.isRecordSuccess(false);
                    }
                });
    }


    /**
     * Holds the three outcomes of an authorization check. In the check methods, onResult calls
     * exactly one of the first two, and only the exception path calls isPlatformUnauthorized.
     */
    public static abstract class CheckAuthorizedListener {
        public abstract void isCustomerAuthorized();

        public abstract void isCustomerUnauthorized();

        public abstract void isPlatformUnauthorized();
    }

    /**
     * Holds the outcome of a grant request. permit follows a delivered NPP002 result; deny follows
     * a refusal, an unknown credential type or an error dialog.
     */
    public static abstract class RequestCustomerAuthorizeListener {
        public abstract void permit();

        public abstract void deny();
    }

    /**
     * Reports a footprint outcome as a single flag: true for a delivered NPP003 result, false for
     * an error.
     */
    public static abstract class RecodeFootPrintListener {
        public abstract void isRecordSuccess(boolean success);
    }

    /**
     * Final outcome of a whole flow; every listener branch in the two start methods ends in
     * exactly one of these calls.
     */
    public static abstract class AuthorizationAndFootprintListener {
        public abstract void success();

        public abstract void fail();
    }

}
