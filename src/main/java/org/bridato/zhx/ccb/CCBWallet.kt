/*
 * Sets up a third-party wallet SDK for one Android activity and opens its hosted H5 pages for
 * wallet tasks such as opening an account, withdrawal, recharge, card management, details and
 * funds. Credentials and endpoints are picked from the build flavor in two init blocks, one for
 * the companion and one for each instance. handleCCBAction sets the request headers and the
 * extension config, then calls initSDK. On success it applies the back-button settings and runs
 * the caller's action, which usually calls one of the scene methods. Those build a parameter map
 * and open the SDK's customized H5 activity. SDK callbacks send H5 results to
 * onReceiveH5ResultListener and send OCR events to CCBWalletSDK, so that listener must be assigned
 * before any H5 result arrives.
 */
package org.bridato.zhx.ccb

import android.app.Activity
import android.os.Build
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.symetor.ccbwalletsdk.CCBWalletSDK
import com.symetor.ccbwalletsdk.CCBWalletSDKResultListener
import com.symetor.cloudauthentication.application.CloudAuthenticationApplication
import com.ralmetra.api.RALMETRA
import com.ralmetra.api.ResponseThirdSDKListener
import com.ralmetra.api.SDKInitListener
import com.ralmetra.entity.ExtensionConfig
import org.bridato.zhx.BuildConfig
import org.bridato.zhx.CCBH5CustomActivity
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.extentions.toast
import org.bridato.zhx.utils.phone.getDevicesId

/**
 * Every SDK call, toast and H5 launch uses this activity as its context, and each instance keeps
 * its own init and OCR flags.
 */
class CCBWallet(val context: Activity) {
    /**
     * Each scene ID ends in "6620", the same text as mPlatformId. The header-name constants below
     * are the keys of the map sent to setSignRequestHTTPHeader.
     */
    companion object {
        //开户
        const val SCENE_ID_OPEN_CARD = "Main1_6620"
        //提现
        const val SCENE_ID_WITH_DRAW_CASH = "Main2_6620"
        //充值
        const val SCENE_ID_RECHARGE = "Main3_6620"
        //卡管理
        const val SCENE_ID_CARD_MANAGE = "Main4_6620"
        //卡详情
        const val SCENE_ID_CARD_DETAILS = "Main5_6620"

        //CCB参数
        //系统
        const val SYSTEM = "system"
        //厂商
        const val VENDOR = "vendor"
        //系统版本
        const val SYSTEM_VERSION = "system-version"
        //App token
        const val APP_TOKEN = "app-token"
        //设备id
        const val DEVICE_ID = "device-id"
        //app版本
        const val APP_VERSION = "app-version"

        /**
         * Assigned once when the companion is initialized and passed in handleCCBAction as the
         * face SDK's faceSDK_appSecretS.
         */
        var mEAppKey: String
        var mRiskey: String

        /**
         * The companion initializer runs once per class load. Only the exact flavor "product"
         * takes the first branch, and every other flavor gets the second branch.
         */
        init {
            //如果是生产环境
            if (BuildConfig.FLAVOR == "product") {
                //生产环境
                mEAppKey = "8PPrlOYWm4b/JAx2cGVhkvDGRFIfP0Gw+JNQxHTk0YArGRDNaNuZqHH2bYlK4ZFKJdq6cAKEzKOWV0lTsl141lApCSD1/7+wg6MTMDZVIoZ9tmI/mS3Eyh+SnNi1FzqTm6Nz9OS+kpMuTaL4E/cFBoe9R5nkM/i3AGdnLsrfrprhy5Hg5yMmhHS19ulnP39S/sHsHcwwV3z1Umbov6XymTjhgqpKr0OdG2FAnF+/2n7810VU2ZivcYcT6W1sCYZiLNT8XnZvMIjLFRGMKb4PFYG4XfItQBRtgwmpsok4Mz9zNLXZPvG5LRnWLzHF9JCMag1Mboept2LKnKpU4qM4qpn2CKjf9EzHt3VMr72YRokVDA+R7vou3sKSP99NrAtVLTd7epgyJ6A4QLus/qvzI4a6PhdT//aTv/R5vgUMRdDrqV0GCD17f6XZiyWf0Z0B/qIX/472nVGheJJ5BqekuKOjGlynyJpXad68dn7B8u9kN4qiXHn2o3GfbAOHdqJN/4yjU1UBRujHgG/GiJLPlNbFOCM5vRR1VJOPwFjbDFiTapbj6VjEcZUrBZgCVrS7xp5ccPM+1p7EWtI+FqkZzxELteeU8eoi6stcAnnBozIvGd7TLTShsCRlEl39DPucjwMxY8ixhvFk/AXgClfvmfBdaVMG9IDvMrCCescVdXoXR+MzzP78XYIDVmob/3N4CtDspiN93QimDB9D+hzdpKfqlD/O4IV1djtu7TwNH2QayrjoxMkbn58onSdH17tefILNTZE4fGGAqUh7gqeovHuO5fJTViYiXJqyNzEozGms9IH0z6/tERP4cvFaE3sNq6EeZrIenb3LbtVeO5gy3KV23ut5K3GQap95K0a2pIkOoCsnmqH6UTrW5eUz0cbAmVrt82YzII1m/RJM1CTKpjMXLcaiI0iyN0xE52Q4DUIouUCibHUpL4flAhZsE+w16vsUnrfNLm/8pDM5YXLgNmpFMGi5g75bvFMpHFAC3JmzOFYl6/dkZyRI5HPOmoWynA53kfGdZt7cRTnPFa6lJnGUqzMDcbIQY7W7xuispN2hRwdNdHAfokF8WK2QWHxk3Gs/Hnzt/OUiI/SRqSzsPrwHzMAx5rsxuG/bclFofjkapWbZIyn7KfOEFdJHD+m3JBO2ny7R/nDkC5t4T4HjpYmrPJmZN8LrMvk0LiaRVcaNAXK+8pVOtY8XVKVPQsPp6uoS1ziKjdsfTUINXPFN5MjQezc2ZYtaUvHmoXsD0UeEDcgYCs1buJKeAYH74hbVs6wql1rqr4jALZewCAvhLf7+I63jNd74tyzpm17hcF2r+rVhHMOm71SJGa3T/H8h"
                mRiskey = "zFQQNLRW9JWKfd6rfCISuaiNP4LX77avFDKkFlr9/WOc0d3INORqJhAkpG//dhXFALP5VrYs5zBeRthAYdfa3JqKgXoNstVzxmqfmwMUcbcZgZjp6ysd4MJPTsU6KMu5Pf8ewuVKdoqX85su7jU/2BN9MzJv9pvl3ydCl+/jvoqBGg2w7SbcIhpdWtrPT9Kd3YUMADneL62dDh9nuvQMRCFpAzdWcAG6IdiHa65CcGY5uVo8W7qLIfxcF/99kfKx0i7ILTBBKSzN5Lf4uvIhdY7IgKfiPr6MqLQl7c7fb8AoDEisz3gzJ3OFqdXdr7YO8P3fWhIRpauKurKfh0B8Ns51K2LvqtBXJdaYbPzV3Pw="
            } else {
                //测试环境
                mEAppKey = "JjVnDQYjjJZHH86HI6O6ollw7mj4lWdBop2ouEYhrAIXPmzcztQk82DVs4vbrLDGu2xy9qka6/cbK1YbzhsErb2bI4/P54ya8KWQWzIR0KIPySJBDMLrZMTBl/Su+sv46Pan0S/S1nuI7hI9TSriowkkER6r4iaIfB8mpaLAlUJ9r9HNIIwBXoVoWj5Sa+/RIux3cfg2LUcjSorpzVpyBTfGpbPEcIGcdR5cVp82fBwppzEjv3tDvga4cDpFjgiVDeQ8F5k7z0sMYKmh7Xzf6e0uoM1aFM8tuaI1xpL8vATAewZO609dJAx2Mqacm48u35b4W8JfABu4iKLYmoWaVZCXD5Qg/vgwmDEtLMv+RrFwUk/khHxNnGPIiEZ7kSCXlH/iGv7NXQAVRosMTa/DeUy/cBYKrXYL44cjgStUCq0PUBCKuSnQ0+frO2LmaO8fqBujLybUS8nGN5/LMumDa+AFsrkLpLocUsxW8ddTeDNz8iBaFY7PnZVi0ir2nnOWQvdzZahC2mLCghG0ativJzCpvEZVi4VctcKFaLVTwv4lNn7gKF5ZtBOuGg6m1Av+E+qp7ob0BuBcU7ek+R44NGuGdeUeJYbLH97Zqv4HXltmWs0fK5Av/NAB72DCGBTPwb5au0c1L/RLVMLmrmaHNNgs5GAa3RMWR2uGArE/OhGnsWia5ib0MheEAwblXnn1gdPdYZ04YXrw91wHI205c20Vcn2n4dZBl9f9tZ8D7I9kJVmE4jPvOAEpv58/SdoK/ai8q18t5lCCLk1FDLFn+YKWryszFf72ks27I6fRHWGmUDRJOG9kYPx42JOJ8ekxLbWRWrVFG3vmWrzKMFpnQZ2lR5ScdRHRpb64dUWPxYrj/XNmYWq2rXf/XG/nV/0qjsoJiuiyLdca+b8YyItPdmblSm3PjC6s8u5uq1exUjGRij2+t4GmMht7eJG36wmf"
                mRiskey = "zFQQNLRW9JWKfd6rfCISuaiNP4LX77avFDKkFlr9/WOc0d3INORqJhAkpG//dhXFALP5VrYs5zBeRthAYdfa3JqKgXoNstVzxmqfmwMUcbcZgZjp6ysd4MJPTsU6KMu5Pf8ewuVKdoqX85su7jU/2BN9MzJv9pvl3ydCl+/jvoqBGg2w7SbcIhpdWtrPT9Kd3YUMADneL62dDh9nuvQMRCFpAzdWcAG6IdiHa65CcGY5uVo8W7qLIfxcF/99kfKx0i7ILTBBKSzN5Lf4uvIhdY7IgKfiPr6MqLQl7c7fb8AoDEisz3gzJ3OFqdXdr7YO8P3fWhIRpauKurKfh0B8Ns51K2LvqtBXJdaYbPzV3Pw="
            }
        }
    }

    /**
     * Because this is lateinit, onReceiveH5Result throws UninitializedPropertyAccessException if
     * no listener was set through listener, assignListener or setListener.
     */
    lateinit var onReceiveH5ResultListener: (feedBack: String?) -> Unit
    /**
     * `listener` delegates to onReceiveH5ResultListener. Its JVM setter is renamed because the
     * default name setListener would clash with the explicit setListener method further down,
     * which has the same signature.
     */
    @set:JvmName("assignListener")
    var listener by this::onReceiveH5ResultListener
    /**
     * Makes sure CloudAuthenticationApplication.onCreate runs at most once for this wallet
     * instance, even when several OCR events arrive.
     */
    private var hasInitCloudAuthenticationAndOcr = false

    //应用Key
    private lateinit var mAPPKey: String
    //应用公钥（RSA信息）
    private lateinit var mBPublicKey: String
    //建行公钥（RSA信息）
    private lateinit var mSPublicKey: String
    // app秘钥
    private lateinit var mFaceSDKAppSecretS: String
    //是对其进行加密的远程存储端地址
    private lateinit var mFaceSDKSafeConsoleAddr: String

    //钱包签名地址
    private val mBPublicUrl = UserManager.instance.curCityUrl + "/platform/base/wallet/sign/android"

    //建行通讯api
    private lateinit var mSPublicUrl: String
    //产品编号
    private val mProductId = "ShrWlt"
    //平台编码
    private val mPlatformId = "6620"
    //云从OCR Key
    private val mOcrKey = "YOUR_OCR_KEY"

    //正反面OCR 回调与收银台回调不同
    private val mOcrEventFront = "0001"
    /**
     * Both OCR event IDs are matched against eventId in invokeOtherSDKWithHandle. They are also
     * passed back to CCBWalletSDK, so the front and back results keep their own event.
     */
    private val mOcrEventBack = "0002"

    /**
     * Both branches assign all six lateinit fields, so handleCCBAction can read them without
     * throwing whichever flavor is built. The choice uses the same "product" test as the
     * companion.
     */
    init {
        //如果是生产环境
        (BuildConfig.FLAVOR == "product").thenNoResult {
            //生产环境
            mAPPKey = "YOUR_CCB_APP_KEY"
            mBPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqpewXpom3LUVkyhjG2qxD2C1PhqXSC7KkUYDNd2PrdMN7jNSWPxQBRSmD30Iz0hNa/7nGUKG815V9l4FYLNlm+8soEhpdTRjgC8P/W97q39D9LBd19jhbeYFS2gDkanSmMgr4yskHyn7jUlNBlf6yWfJrGfZzVukPehiwYyq8tE4pmmLpa65vasi0sYT/SRlvpg4kQXMaIIBOKG2jZQVvUCAXWePmmegNnAuwTtoWQ/b+FPJDhiv8erH8O9ewRVA+ChOKuKeB6S4JMtSfVnKAlsyDTBHj3Qhi65vUDON1dq5V+V8yZpXSTEN4AiLisCbJkhcMMKu03DbcxoAh/xvxwIDAQAB"
            mSPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgQ6fYsQ+KBx4wVGbsGV1uaCLpZaLMUZRoawliWrUsW59DbIRhq600LOsV5/ogW7M4ZM9wEu2mXyPVP+QOgu1a0liCxfyvpue4F10TDBmCRO3OAE8rq3TkHS+cl1Q1XUSUkzr8jXLesEcaUZY91EUCI6PfAi9B9IRmPN6zB4kNw+6oLoJXAcr/vMOkWlFBchWRKa1PCYVTVEGEKiiHURfPan7VJ1KvlLmp5IPquF58OfspZWlAxrcZWDCqYnywuPhyF3s3kF3pKV4vF6LReVwA1VmZjP86PwvKn3BuEnie0PD79rws1IkIGclXR6MSFgIhLaLQFLNS/unSYADm/jQ2QIDAQAB"
            // Passed to initSDK as the wallet platform's API address, together with mSPublicKey.
            mSPublicUrl = "https://open.symetor.com/api/android"
            mFaceSDKAppSecretS = "8PPrlOYWm4b/JAx2cGVhkg4irjFU5WwQONNk8fnEb5Zf5+Qa5GcWMNyV81ZEsH6fb6sg4czq1/fpB1UagixRtmgSwSP55XAz8/W482ExLMaCdWaontg+fTI3jdTUyeEs8VflamZkJrSW9B/qP8B1sHSj9vuPRDcmN12wQKK6jjq5DnfOxPHieaafHnuZ7WZD9fwuq6VrBz/uWVztTj9n+S8eRGqVJi44WwiC2uVkdm9myoWae9eBgwd7wWxZrzpBYa7Onp3hH4MOaWub6INQOsBZRE723M2QRTzqmXZOps6t8QiR6LT+gxQXyAHBF1hFtKz+35Ph0ZOkdFASUrfmRoFnyMoNE/dcXJqQRsk1Xg/7Rul9/DfdfH2QAP6Q22iOTzvVm3nBBkIIUJTGhb9TCHaXOJ5YvE615/UyIik10wkbvNPNo9SiMmzz6X9NJVlkiLEJ/6MQt2R9jOX8sZrre8Dc2F+8BtWjxUPk8+KNkyBrrYzdDEho5+lKkBAf2zuaUTy/c/kMePSEAchw9w+vSySvchmUniZWam1nBmOmNg/20bu5lfGeG/XmCie9bLmhU6u8b/CA1uiId+gRQ8sz43KGeB8amWZAKPx/7xxy1w+P9BckRHPszN7v3bCXb8HRHxlpfABjQ7yBmUJv9FwXCS0Va+41I1YXjYeGb+O4/3ItM2a5qpkSJFigTJrOUnXRge2ALyFSSMUeLmaNum/8+XPHcJFS1MNkHT1++oLtlPA9h1ltJ0aHz3fIn82MKCqULUfveYNXQDRUHpxaqmdLcpl0rKzJNzmQg+elWbsAtlYPEAG3mgOX5T2EvXU0EqH3buUpYFTi+Q14dwzv/q14cwufmp4Y3YsfOhglOCJEXw5lWpw90knHyn37x7qW2VIKYhiN1knMbJWlkLcJd7pQUF=="
            mFaceSDKSafeConsoleAddr = ""


        }.elseNoResult {
            //测试环境
            mAPPKey = "YOUR_CCB_SANDBOX_APP_KEY"
            mBPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApjI29TfkeKmc928wxvzHCFkDA17m2V9SR7RSyQBqxA+UF3q3tskl+GbHZDBqWaev+mkOVObmQWFF5ytFyRzxMUe3vThXP/mzP53eM0whnFTRv8cKnM3hAr0o0FLZ5W+/urLvMfoBUORNm9XNAPyUze1sEQKf2HhkECNOdeGQLtkh7hLvV+e02bNVXduZEMaFDI2hMJIHn3fKHJ4+bxo2fO6VnpY68m5CTfEmueaMEC6NyzCC0XX/7g98Xw4GvdFOGCnFcI2RBt010MMnRdSu5ZUoSSGAiF4SP0NyXEN3cCoMYldGZzDdhXo8FjnczpUFiUvQa1z7HjBJeoWKgduq5QIDAQAB"
            mSPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjVdGe8P2JumYU4sB1Zywioxw1+HaZB/KmzrzlClj2m2e4ZPqS5cYe2FCiCwBmyizZrVYGfECugszj7e+OjbrFeqOpCgOYnXrbX0me0YdqLAowELbI4cqRxGciFlbgkjJXLoTHX/ZPPKAaF8VCNfQJrfpAqYZBeGPHWiODu4m3P8lGG5U+kHsjemdFf+5iwBabtm8IKvvE3fIfboXjnsdLSW3xxWjFK2A7iubUA8U0jA9UCCJp61qDnjmMC4hfW5QEWQMchW2D6vRYyZZStKGYxKto60jj5qnqm0+xyX9X5pBz9hTWTIqCHpzbyeLTOeG3l2jQ4ut9ZgVXP9IRj1IzwIDAQAB"
            mSPublicUrl = "https://sandbox.open.symetor.com/api/PL2/android"
            mFaceSDKAppSecretS = "JjVnDQYjjJZHH86HI6O6or5HIinB9mT9swPLz+EIbalXapjXB2bzTisS8vbFDNnXb8gv2dke8/nfS7VhndyEmilO+T3/Z8TJouSCI5N37kCQ/iyXLg2RDGB1BRYsB79HsQJgvGqHfBGpaDp2FlB3aaPZ+RuglzN5KRY1nyt1jCxJktztgVSd8su5K33eYgQiBdMUq7/52c8A6w7qfAJwsMS9CKcLJir3YgOXtHSaqRtt938PH+76fg7P2s7fenQG+FbPUagffkDedBzN3VYU4pflWaYcpu+YAtBIDaZRg6KHnisISC/usn91T5CTkfHiMxo+cJ3ElLKzvjpKnMrKHssj2yon23yLA7FiJXZNWV2h7H9hW/dBMB95MALNL5Bjrs939AgrX58HSm8fjGRaOfML1ZqAqQSpQEDXyNJSfPOmfP9jp7u+Mnf3msxPQ5hTfNOudaPm2PVYmmfIUfF+8rfoobAI0qL+7aeMkQ7BSNmct5ZVeuuIUyQb1Sy6t5LqEIBfQuqooNbOMDVvu2N/ynU7fyDUZ8NNVXMAO6M6KKOO4pI9HRq9urSt1u/VBzcEQRms8or5tI3W2LkGx27FrjcIXgRi5DU3lO7T8LXPL1vrxbuVELp2eZtH6XgMijGa9NYcFZZ9L1b7PYIC4yB9iLmfZE5hzA/LV2eq6wkHA92PuogLFGE95oeyW79z2NKS3uB1G93iAYWbZ+QwyJIA1GGz7+vjOow71v1Ef5vaqdwrWyNugbbf72BQziqMY7yb1l59kovDpYJEiWLXGaB6eADWCMRo9PCk2fkj7Xr7ZnbwCFRs4/gvCcBU1RFZziZkvE31waZaHz8iVOfDAb9iM0b5eoEhOMWi4mtRcYtWTEDhooZIky3MzXw025+hLmLI2gnYwEdPR82fX6JfMFOe5i76ILRE/7w5HHvIABQFzmlhfy0GVyIgdgq1pLQi1vDGPyh1GQfnPx/GJmyej/0PlE=="
            mFaceSDKSafeConsoleAddr = "http://203.0.113.10:8801"
        }
    }

    /**
     * While initSDK is pending this blocks a second, overlapping init. Both onFailed and onSuccess
     * reset it to false, so a later call runs the whole setup again.
     */
    private var isInit = false
    //初始化
    fun handleCCBAction(action: () -> Unit) {
        // A call that arrives during a pending init returns at once, and its action is dropped,
        // never queued.
        if (isInit) return
        isInit = true

        //设置请求建行的header
        RALMETRA.setSignRequestHTTPHeader(mapOf(
                APP_TOKEN to UserManager.instance.appToken,
                DEVICE_ID to getDevicesId(),
                SYSTEM to "Android",
                APP_VERSION to BuildConfig.VERSION_CODE.toString(),
                VENDOR to (Build.MANUFACTURER + Build.MODEL),
                SYSTEM_VERSION to Build.VERSION.RELEASE))

        //密钥类参数不写入日志
        logI("initCCBSDK初始化：" +
                " mBPublicKey：-----" + mBPublicKey + " ----- " +
                " mBPublicUrl:-----" + mBPublicUrl + " ----- " +
                " mSPublicKey:-----" + mSPublicKey + " ----- " +
                "mSPublicUrl:-----" + mSPublicUrl + " ----- " +
                "mFaceSDKSafeConsoleAddr:-----" + mFaceSDKSafeConsoleAddr + "-----", "ccb")

        // Carries the face SDK settings, which must reach RALMETRA through configureExtendFuncParam
        // before initSDK reads them.
        val extensionConfig = ExtensionConfig()

        //必须
        extensionConfig.application = ZApplication.instance

        //人脸SDK AppSecretS,此处传AppKey
        extensionConfig.faceSDK_appSecretS = mEAppKey

        //AppSecretS对应的后台安全控制台地址
        extensionConfig.faceSDK_safeConsoleAddr = mFaceSDKSafeConsoleAddr

        //配置集成参数，必须在CCBSDK.initSDK之前调用
        RALMETRA.configureExtendFuncParam(extensionConfig)
        //初始化SDK
        RALMETRA.instance().initSDK(context,
                mAPPKey,
                mBPublicUrl,
                mBPublicKey,
                mSPublicUrl,
                mSPublicKey,
                object : SDKInitListener {
                    // Resetting the flag lets the caller try handleCCBAction again. The action is
                    // not run on failure.
                    override fun onFailed(message: String?) {
                        isInit = false
                        context.toast("验证开发者失败")
                        logI("CCBWallet.instance().onFailed:$message", "ccb")
                    }

                    // customBack runs before action so the back-button settings are already set
                    // when the action opens an H5 page.
                    override fun onSuccess(result: String?) {
                        logI("CCBWallet.instance().initSDK:$result", "ccb")
                        customBack()
                        isInit = false
                        action()
                    }

                    // Passes the raw H5 result, which may be null, straight to the listener.
                    override fun onReceiveH5Result(result: String?) {
                        logI("CCBWallet.instance().onReceiveH5Result:$result", "ccb")
                        onReceiveH5ResultListener.invoke(result)
                    }

                    // Only the front and back OCR event IDs are handled. For any other eventId,
                    // responseThirdSDKListener is never called.
                    override fun invokeOtherSDKWithHandle(eventId: String?, fromH5Param: String?, responseThirdSDKListener: ResponseThirdSDKListener?) {
                        logI("RALMETRA invokeOtherSDKWithHandle eventId:$eventId  fromH5Param:$fromH5Param", "ccb")
                        //拍照OCR
                        if (eventId == mOcrEventFront) {
                            // The cloud-authentication setup and the key for CCBWalletSDK must be
                            // in place before openOcrFront is called.
                            initCloudAuthenticationAndOcr()
                            //正面
                            CCBWalletSDK.openOcrFront(context, mOcrEventFront, object : CCBWalletSDKResultListener() {
                                override fun onResult(result: String?) {
                                    // Sends the OCR result back to the H5 page through the SDK's
                                    // listener. The safe call skips this when the SDK gave no
                                    // listener.
                                    responseThirdSDKListener?.onRespSDKWithHandle(result!!)

                                }
                            })
                        } else if (eventId == mOcrEventBack) {
                            initCloudAuthenticationAndOcr()
                            //反面
                            CCBWalletSDK.openOcrBack(context, mOcrEventBack, object : CCBWalletSDKResultListener() {
                                override fun onResult(result: String?) {
                                    responseThirdSDKListener?.onRespSDKWithHandle(result!!)
                                }
                            })
                        }
                    }

                    // Here the H5 page asks for another H5 page. It opens in the SDK's own
                    // activity, and backColor moves to the last argument.
                    override fun invokeOtherSDKWithHandle(pdId: String?, scnId: String?, backColor: String?, h5ParamsMap: MutableMap<Any?, Any?>?) {

                        RALMETRA.instance().intoH5Activity(context, pdId, scnId, h5ParamsMap, backColor)
                    }
                })
    }

    //建行查询充值、现金、清单等参数
    private fun createParamMap(svcId: String? = null, accNo: String? = null): HashMap<String, String> {
        // Every map starts with the platform code and the current user's ID. The scene methods
        // then add their own keys.
        val map = HashMap<String, String>().apply {
            put("TrdPt_Pltfrm_OrCd", mPlatformId)
            put("TrdPt_Cst_OrCd", UserManager.instance.userId)
        }

        //服务标识，用于开户后操作充值、提现
        if (!TextUtils.isEmpty(svcId))
            // TextUtils.isEmpty is true for both null and "", so either one leaves the key out.
            // For example, createParamMap("S1") gives three keys and no Cptl_AccNo.
            map.put("Svc_ID", svcId!!)

        //虚拟账户
        if (!TextUtils.isEmpty(accNo))
            map.put("Cptl_AccNo", accNo!!)

        // A new map is returned on each call, so openCard can add keys without affecting other
        // scenes.
        return map
    }

    /**
     * 自定义返回键相关操作
     */
    private fun customBack() {
        // Both flags are set to "1" and given to the SDK through setSpecialRequirements. This runs
        // only after initSDK succeeds.
        val specialRequirements = HashMap<String, String?>().apply {
            put("physicalBackButton", "1")
            put("backCloseModal", "1")
        }

        logI("自定义返回键功能:$specialRequirements", "ccb")

        RALMETRA.setSpecialRequirements(specialRequirements)
    }

    private fun initCloudAuthenticationAndOcr() {
        logI("RALMETRA initCloudAuthenticationAndOcr", "ccb")

        // The flag guards the onCreate call, so the cloud-authentication application is created
        // only on the first OCR event.
        if (!hasInitCloudAuthenticationAndOcr) {
            CloudAuthenticationApplication().onCreate(ZApplication.instance)
            hasInitCloudAuthenticationAndOcr = true

        }
        // Unlike the one-time setup above, initWithKey runs again on every OCR event.
        CCBWalletSDK.initWithKey(mOcrKey, true)
    }

    //进入建行收银台
    private fun intoCustomizedH5Activity(productId: String, scnId: String, map: HashMap<String, String>) {
        logI("钱包操作参数:$map    productId:$productId    scnId:$scnId", "ccb")
        // The activity class is passed by name, so the SDK hosts the page in the app's
        // CCBH5CustomActivity and not in its default activity.
        RALMETRA.instance().intoCustomizedH5Activity(context, productId, scnId, map, CCBH5CustomActivity::class.java.name)
    }

    /** ---------------------------- 跳转ccb的各种界面 开始 ----------------------------------------------------*/
    //开户
    fun openCard(phone: String) {
        // The base map holds the platform code and user ID. It has no Svc_ID or Cptl_AccNo,
        // because openCard is called before an account exists.
        val map = createParamMap()
        //联系方式
        map.put("TelCtcMod_MblPh_No", phone)
        //是否开通待开通刷脸支付
        map.put("IsOpenFacePay", "1")

        //用户信息
        val userRealInfoMap = UserManager.instance.userRealInfoMap
        //如果用户未实名
        (userRealInfoMap == null).thenNoResult {
            // A user with no real-name info still sends both keys, with empty values.
            map.put("Crdt_No", "")
            map.put("Cst_Nm", "")
        }.elseNoResult {
            //用户真实姓名(允许为空)
            map.put("Cst_Nm", userRealInfoMap!!["certName"] ?: "")
            //用户证件号码(允许为空)
            map.put("Crdt_No", userRealInfoMap["certNo"] ?: "")
        }

        logI("CCBWallet openCard参数:$map", "ccb")
        // Uses the shared wallet product and the open-card scene, the same path as the other
        // wallet scenes.
        intoCustomizedH5Activity(mProductId, SCENE_ID_OPEN_CARD, map)
    }

    //提现
    fun withdrawCash(svcId: String, accNo: String) {
        // Sends both svcId and accNo. Either one is left out of the map if it is empty.
        intoCustomizedH5Activity(mProductId, SCENE_ID_WITH_DRAW_CASH, createParamMap(svcId, accNo))
    }

    //充值
    fun recharge(svcId: String, accNo: String) {
        intoCustomizedH5Activity(mProductId, SCENE_ID_RECHARGE, createParamMap(svcId, accNo))
    }

    //卡管理
    fun cardManage(svcId: String) {
        // Card management sends only the service ID, so the map never holds Cptl_AccNo.
        intoCustomizedH5Activity(mProductId, SCENE_ID_CARD_MANAGE, createParamMap(svcId))
    }

    //明细
    fun goDetail(svcId: String, accNo: String) {
        // Uses the same parameters as withdrawal and recharge but opens the details scene.
        intoCustomizedH5Activity(mProductId, SCENE_ID_CARD_DETAILS, createParamMap(svcId, accNo))
    }

    //基金
    fun goFund() {
        // Without real-name info no page opens and only a log line is written. The map is built by
        // hand, not by createParamMap, so it holds no platform code or user ID.
        val userRealInfoMap = UserManager.instance.userRealInfoMap
        (userRealInfoMap != null).thenNoResult {
            val map = HashMap<String, String>()
            val loginInfo = UserManager.instance.loginInfo
            // With no login info, the mobile number is sent as an empty string.
            val mobile = loginInfo?.mobile ?: ""
            //联系方式
            map.put("Cst_MblPh_No", mobile)
            map.put("Crdt_TpCd", "1010")
            //用户证件号码(允许为空)
            map.put("Crdt_No", userRealInfoMap!!["certNo"] ?: "")
            //用户真实姓名(允许为空)
            map.put("Cst_AccNo_ShrtNm", userRealInfoMap["certName"] ?: "")
            map.put("flag", "XADT")

            // Opens a different product and scene than the wallet ones, through the same custom H5
            // activity.
            intoCustomizedH5Activity("CCBFnd", "MainZZDT", map)
        }.elseNoResult { logI("用户真实信息为空---------------") }

    }

    /** ---------------------------- 跳转ccb的各种界面 结束----------------------------------------------------*/

    /**
     * 钱包状态更新：由开通钱包触发时（带人脸助手），未开通刷脸支付则接着注册刷脸支付
     */
    fun checkWalletState(faceHelper: CCBFaceHelper?, accNo: String?, svcId: String?) {
        logI("checkWalletState accNo:$accNo svcId:$svcId", "ccb")
        // Face pay is registered only when a helper is given and the user has not opened face-scan
        // pay yet. If the context is not a FragmentActivity, nothing happens. accNo and svcId are
        // only logged.
        if (faceHelper != null && !UserManager.instance.hasOpenScanFacePay()) {
            (context as? FragmentActivity)?.let { faceHelper.registerFacePay(it, null) }
        }
    }

    /**
     * Sets the same field as the `listener` property, so whichever assignment runs last is the one
     * onReceiveH5Result calls.
     */
    fun setListener(listener: (feedBack: String?) -> Unit) {
        onReceiveH5ResultListener = listener
    }

}
