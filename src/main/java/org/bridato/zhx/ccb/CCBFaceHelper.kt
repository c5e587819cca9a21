/*
 * Opens the bank's face-payment screens with startActivityForResult, each carrying a parameter
 * object built from the signed-in user's data in UserManager. The constructor starts the SDK when
 * Constants.eSafe is null and picks the merchant fields by build flavor. Every launch goes through
 * createCCBIntent, which first writes extra key names (not values) into the static FaceConfig and
 * then adds the host extra. Registration, face update and payment confirmation return under
 * request codes 1000, 1001 and Constants.ACTIVITY_REQUEST_ACCOUNT_OPENING.
 */
package org.bridato.zhx.ccb

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent

import androidx.fragment.app.FragmentActivity

import org.bridato.zhx.BuildConfig
import org.bridato.zhx.activity.MaskActivity
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.extentions.toast
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.utils.Constants

import tdr.ccb.facexian.activity.MarkActivity
import tdr.ccb.facexian.activity.XieYiActivity
import org.bridato.zhx.bean.UpdateImageInfoReqParams
import org.bridato.zhx.bean.YFWParams
import tdr.ccb.facexian.utils.FaceConfig

class CCBFaceHelper {

    /**
     * Both flavor branches of init assign all three lateinit fields, so later reads cannot hit an
     * uninitialized property.
     */
    private lateinit var mPostId: String
    private lateinit var mBranchId: String
    private lateinit var mMerchantId: String
    /**
     * Sent as the channel ID in all three parameter objects.
     */
    private val mChannelID = "xian"

    init {

        // The SDK is only initialised while Constants.eSafe is null, and the result of initSDK is
        // only logged.
        if (Constants.eSafe == null) {
            val init = Constants.initSDK(ZApplication.instance)
            logI("CCBFaceHelper init $init", "faceopen")
        }

        logI("CCBFaceHelper init ${BuildConfig.FLAVOR}")
        // Only the product flavor has merchant data; other flavors set these fields to empty
        when (BuildConfig.FLAVOR) {
            "product" -> {
                mPostId = "YOUR_POS_ID"
                mBranchId = "610000000"
                mMerchantId = "YOUR_MERCHANT_ID"
            }
            else -> {
                mPostId = ""
                mBranchId = ""
                mMerchantId = ""
            }
        }

        logI("CCBFaceHelper mPostId:${mPostId}     mBranchId:${mBranchId}   mMerchantId:$mMerchantId ")
    }


    companion object {
        /**
         * Evaluated once, when the class loads, and sent under CCB_HOST_KEY in every intent.
         */
        val CCB_HOST = when (BuildConfig.FLAVOR) {
            "product" -> "https://mpc.symetor.com:443"
            else -> "http://203.0.113.10:18013"
        }


        /**
         * The *_KEY, ERROR_*, ACTION_TYPE, APPKEY and *_PARAMS constants are extra names, while
         * CCB_HOST and the CCB_PORT_VALUE_* paths are values.
         */
        const val CCB_HOST_KEY = "ccb_host"
        const val ERROR_CODE: String = "error_code"
        const val ERROR_MSG: String = "message"
        const val ACTION_TYPE = "action_type"

        const val FACE_UPDATE_PARAMS: String = "face_update_params"
        const val FACE_REGIST_PARAMS: String = "face_regist_params"
        const val ACTIVITY_REQUEST_FACE_STORAGE: Int = 1000
        const val ACTIVITY_REQUEST_FACE_UPDATE: Int = 1001


        const val CCB_PORT_KEY = "ccb_port"
        const val CCB_PORT_VALUE_STORAGE = "/subwayCloud/safeFaceStorage.do"
        const val CCB_PORT_VALUE_UPDATE = "/subwayCloud/safeUpdateUserInfo.do"
        const val APPKEY: String = "appKey"
    }

    /**
     * 打开龙支付
     * @param name 姓名
     * @param idNum 身份证
     */
    fun openDragonPay(activity: FragmentActivity, name: String, idNum: String) {
        logI(
            "电话号码:${UserManager.instance.loginInfo?.mobile} name：$name  idNum：$idNum",
            "openDragonPay"
        )
        // This intent stores its action under the literal key "ACTION_TYPE", which is a different
        // extra name from the companion ACTION_TYPE value "action_type" that the face flows use.
        val intent = createCCBIntent(activity, MaskActivity::class.java)
        intent.putExtra("ACTION_TYPE", Constants.PAYMENT_CONFIRM)
        val yfwParams = YFWParams()
        yfwParams.channelID = mChannelID
        yfwParams.custid = UserManager.instance.userId
        yfwParams.crdt_No = idNum
        yfwParams.cst_AccNo_ShrtNm = name
        yfwParams.crdt_TpCd = "1010"
        // When no one is logged in, an empty string is sent in place of the mobile number.
        yfwParams.sign_MblPh_No = UserManager.instance.loginInfo?.mobile ?: ""
        yfwParams.commonSite = ""

        // On any flavor other than product, these merchant values are the empty strings set in
        // init.
        yfwParams.setMERCHANTID(mMerchantId)
        yfwParams.setBRANCHID(mBranchId)
        yfwParams.openSign = "1"
        yfwParams.setPOSID(mPostId)

        yfwParams.txn_Fcn_No = "03"
        yfwParams.ccbTraceId = ""
        yfwParams.pay_Type = "01"
        intent.putExtra("PAYMENT_CONFIRM_PARAMS", yfwParams)
        // The result comes back under ACTIVITY_REQUEST_ACCOUNT_OPENING, separate from the 1000 and
        // 1001 codes used by the face flows.
        activity.startActivityForResult(intent, Constants.ACTIVITY_REQUEST_ACCOUNT_OPENING)
    }


    /**
     * FaceConfig is static state that every launch writes again. The type parameter only fixes the
     * target activity class.
     */
    private fun <T> createCCBIntent(activity: Context, t: Class<T>): Intent {
        FaceConfig.APPKEY = APPKEY
        FaceConfig.CCB_HOST = CCB_HOST_KEY
        FaceConfig.CCB_PORT = CCB_PORT_KEY
        FaceConfig.ERROR_CODE = ERROR_CODE
        FaceConfig.ERROR_MSG = ERROR_MSG
        val intent = Intent(activity, t)
        intent.putExtra(CCB_HOST_KEY, CCB_HOST)
        return intent
    }

    @SuppressLint("CheckResult")
    fun registerFacePay(
        activity: FragmentActivity,
        mOrigBsnJrnlNo: String?
    ) {
        // If the map is null, certType reads as null, the check below fails, and the user gets a
        // toast with no screen launched.
        val mRealInfo: Map<String, String>? = UserManager.instance.userRealInfoMap

        logI(
            "mRealInfo:$mRealInfo,cusid:${UserManager.instance.userId}，custName:${mRealInfo?.get("certName")
                ?: ""}，idNo:${mRealInfo?.get("certNo") ?: ""}，certType:${mRealInfo?.get("certType")
                ?: ""}，sign_MblPh_No:${UserManager.instance.loginInfo?.mobile ?: ""}",
            "注册刷脸支付"
        )

        logI("appKey empty:${CCBWallet.mEAppKey.isNullOrEmpty()}", "mRealInfo")

        // For example, certType "0" passes, while "1" or a missing map returns early.
        val isIdCard =
            mRealInfo?.get("certType") == "0"

        if (!isIdCard) {
            activity.toast("目前仅支持身份证开通，请使用大陆身份证重试")
            return
        }
        // Must be set before the intent is created, alongside the FaceConfig fields that
        // createCCBIntent writes.
        FaceConfig.FACE_REGIST_PARAMS = FACE_REGIST_PARAMS
        val intent = createCCBIntent(activity, XieYiActivity::class.java)
        intent.putExtra(CCB_PORT_KEY, CCB_PORT_VALUE_STORAGE)
        // Passed as it stands even when null or empty. Its emptiness is only logged above.
        intent.putExtra(APPKEY, CCBWallet.mEAppKey)
        intent.putExtra(ACTION_TYPE, "")

        val storageParams = YFWParams()
        storageParams.signType = "1"
        // A missing name or ID number becomes an empty string.
        storageParams.setCustName(mRealInfo?.get("certName") ?: "")
        storageParams.setIdType("1010")
        storageParams.setIdNo(mRealInfo?.get("certNo") ?: "")
        storageParams.setChannelID(mChannelID)
        storageParams.setCustid(UserManager.instance.userId)
        storageParams.cst_AccNo_ShrtNm = mRealInfo?.get("certName") ?: ""
        storageParams.setCrdt_TpCd("1010")
        storageParams.sign_MblPh_No = UserManager.instance.loginInfo?.mobile ?: ""
        // crdt_No gets the fixed "1111" here, while the real ID number goes through setIdNo.
        storageParams.crdt_No = "1111"
        storageParams.commonSite = ""

        // Merchant fields are left empty when registering
        storageParams.setMERCHANTID("")
        storageParams.setBRANCHID("")
        storageParams.setPOSID("")

        storageParams.setTxn_Fcn_No("03")

        storageParams.setCCBTraceId("")
        storageParams.pay_Type = "01"
        storageParams.openSign = "1"

        // A null or empty journal number becomes "", and "ABC" is passed unchanged.
        storageParams.setToken(if (mOrigBsnJrnlNo != null && mOrigBsnJrnlNo.isNotEmpty()) mOrigBsnJrnlNo else "")


        intent.putExtra(FACE_REGIST_PARAMS, storageParams)
        activity.startActivityForResult(intent, ACTIVITY_REQUEST_FACE_STORAGE)
    }

    /**
     * 更新人脸信息
     */

    @SuppressLint("CheckResult")
    fun updateFaceInfo(
        activity: FragmentActivity
    ) {

        // The !! throws if the real-name map has not been loaded, so callers must ensure it exists
        // first.
        val mRealInfo = UserManager.instance.userRealInfoMap!!
        logI(
            "custId:${UserManager.instance.userId},mobile:${UserManager.instance.loginInfo?.mobile},certName:${mRealInfo.get(
                "certName"
            ) ?: ""}",
            "更新人脸信息"
        )
        FaceConfig.FACE_UPDATE_PARAMS = FACE_UPDATE_PARAMS
        val intent = createCCBIntent(activity, MarkActivity::class.java)
        intent.putExtra(CCB_PORT_KEY, CCB_PORT_VALUE_UPDATE)
        intent.putExtra(APPKEY, CCBWallet.mEAppKey)
        intent.putExtra(ACTION_TYPE, "")

        // Carries only the user ID, the mobile (which may be null), the channel and an empty site.
        val yfwParams = UpdateImageInfoReqParams()
        yfwParams.setCustId(UserManager.instance.userId)
        yfwParams.setMobile(UserManager.instance.loginInfo?.mobile)
        yfwParams.setChannelID(mChannelID)
        yfwParams.setCommonSite("")

        intent.putExtra(FACE_UPDATE_PARAMS, yfwParams)
        activity.startActivityForResult(intent, ACTIVITY_REQUEST_FACE_UPDATE)
    }
}
