/*
 * The fragment is added once in initWidget, and the page's bridge calls are answered from
 * UserManager, Constants, BuildConfig and MallViewModel. A login request made while logged out is
 * parked in mLoginCallBack while the login screen opens, and onResume answers it when the user
 * comes back. Success is reported only once a mall sign exists, fetching one first when it is
 * missing. Share content the page asks for is loaded by the view model and returns through
 * shareData to showShareDialog.
 */
package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import androidx.lifecycle.Observer
import com.mall.shankuang.constants.Constants
import com.mall.shankuang.fragment.MallShangGuangFragment
import com.mall.shankuang.interfaze.LocationCallBack
import com.mall.shankuang.interfaze.LogingCallBack
import com.mall.shankuang.interfaze.SignCallBack
import com.mall.shankuang.interfaze.onMallH5CallBack
import org.bridato.zhx.BuildConfig
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.args.LoginArgs
import org.bridato.zhx.liveeventbus.LiveEventBus
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.view.fragment.ShareDialog
import org.bridato.zhx.mvvm.viewmodel.MallViewModel
import org.json.JSONObject

/**
 * 商城 H5 页面的宿主：加载 [MallShangGuangFragment]，并回答页面通过 JS 桥提出的请求
 */
class MallActivity : BaseBusinessActivity<MallViewModel>(), onMallH5CallBack {

    /**
     * Added in initWidget; onBackPressed and onActivityResult use it and assume it was created.
     */
    private lateinit var mMallFragment: MallShangGuangFragment
    /**
     * Pending login answer, held only while the login screen is open; a second request made before
     * returning replaces the first.
     */
    private var mLoginCallBack: LogingCallBack? = null

    override fun providerLayoutId() = R.layout.activity_mall

    override fun providerViewModel() = MallViewModel::class.java

    override fun initWidget() {
        super.initWidget()
        mMallFragment = MallShangGuangFragment.newInstance(intent.getStringExtra(MALL_URL) ?: Constants.DOMAIN, this)
        supportFragmentManager.beginTransaction().add(R.id.fl_mall_container, mMallFragment).commit()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.shareData?.observe(this, Observer {
            showShareDialog(it.title, it.text, it.imageUrl, it.shareUrl)
        })
    }

    override fun onResume() {
        super.onResume()
        // 从登录页回来时把登录结果告诉页面
        mLoginCallBack?.let {
            // Cleared first so that a later resume can't answer the same callback twice.
            mLoginCallBack = null
            if (UserManager.instance.hasLogin()) answerLogin(it) else it.failure()
        }
    }

    /**
     * 登录成功要连同签名告诉页面：已登录还没有商城签名时先取签名
     */
    private fun answerLogin(logingCallBack: LogingCallBack) {
        if (UserManager.mMallSign.isNullOrEmpty()) {
            mViewModel?.getMallUserSign { logingCallBack.success() }
        } else {
            logingCallBack.success()
        }
    }

    /**
     * 返回键先交给网页，网页不处理才关闭页面
     */
    override fun onBackPressed() {
        if (!mMallFragment.onMBackPress()) {
            finish()
        }
    }

    override fun mall_user_location_id_provider(): String? = UserManager.instance.getLocation()

    override fun mall_user_id_provider(): String? =
        if (UserManager.instance.hasLogin()) UserManager.instance.getUserId() else null

    override fun mall_is_home_page_activity(): Int = 0

    override fun mall_user_appkey_provider(): String? = MALL_APP_KEY

    override fun mall_net_environment_provider(): String? = Constants.MALL_PRODUCT

    /**
     * 页面要打开的其他页面：应用内的页面按类名打开，商城域名下的网页地址在新的商城页面打开（页面仍可用 JS 桥），其他网页地址交给系统浏览器
     */
    override fun call_client_go_to_module(pathMap: HashMap<Any, Any>) {
        // Missing keys become empty strings. className wins when both are given, and nothing
        // happens when both are empty.
        val pathUrl = pathMap["pathUrl"]?.toString().orEmpty()
        val className = pathMap["className"]?.toString().orEmpty()
        when {
            // runCatching swallows an unknown class name or an activity the system can't start.
            className.isNotEmpty() -> runCatching {
                startActivity(Intent(this, Class.forName(className)))
            }
            pathUrl.isNotEmpty() -> {
                val isFullUrl = pathUrl.startsWith("http")
                // A relative path like /goods/1 is appended to the domain with its trailing slash
                // trimmed, so no double slash forms.
                val url = if (isFullUrl) pathUrl else Constants.DOMAIN.trimEnd('/') + pathUrl
                if (isMallUrl(url)) {
                    startMallPage(this, pathUrl, isFullUrl)
                } else {
                    // runCatching covers a device with no app that can open the address.
                    runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                }
            }
        }
    }

    private fun isMallUrl(url: String): Boolean {
        // An address with no host, or a domain without one, counts as outside the mall. Hosts
        // match ignoring case, and scheme and port are not compared.
        val host = Uri.parse(url).host ?: return false
        val mallHost = Uri.parse(Constants.DOMAIN).host ?: return false
        return host.equals(mallHost, ignoreCase = true)
    }

    override fun call_client_login_module(logingCallBack: LogingCallBack) {
        if (UserManager.instance.hasLogin()) {
            answerLogin(logingCallBack)
        } else {
            mLoginCallBack = logingCallBack
            // The answer waits for onResume after the login screen returns.
            LoginArgs(false).launch(this)
        }
    }

    /**
     * 位置为用户当前选择的城市
     */
    override fun call_client_location(locationCallBack: LocationCallBack) {
        // Without a saved city the request fails; otherwise the city name is sent as both city and
        // district.
        val city = UserManager.instance.getCurCityFromSp()
        if (city == null) {
            locationCallBack.failure()
        } else {
            locationCallBack.success(hashMapOf("city" to city.name, "district" to city.name))
        }
    }

    override fun call_client_sign_provider(sign: SignCallBack) {
        val mallSign = UserManager.mMallSign
        // Only a stored sign is given; unlike the login path, nothing is fetched here.
        if (mallSign.isNullOrEmpty()) sign.singFailure() else sign.singSuccess(mallSign)
    }

    override fun call_client_pullWechatMiniProgram(data: HashMap<Any, Any>) {
        mViewModel?.startWxMiniProgramSign(data["path"]?.toString().orEmpty(), data["userName"]?.toString().orEmpty())
    }

    /**
     * 本页没有底部标签栏
     */
    override fun call_client_hiddenRootTabBar(hidden: String) {
    }

    /**
     * The type argument doesn't change the picker, which lists phone numbers; the pick comes back
     * in onActivityResult.
     */
    override fun mall_get_contact_phone(type: Int) {
        startActivityForResult(
            Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI),
            REQUEST_CONTACT
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Other request codes, cancelled picks and results without a URI stop here, after the base
        // class has handled them.
        if (requestCode != REQUEST_CONTACT || resultCode != Activity.RESULT_OK || uri == null) return
        // use closes the cursor. The first row's number is sent with its spaces removed, so '12 34
        // 56' becomes '123456'.
        contentResolver.query(uri, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)?.use {
            if (it.moveToFirst()) {
                mMallFragment.locationContactPhone(listOf(it.getString(0).replace(" ", "")))
            }
        }
    }

    override fun getShareData(toInt: Int, shareTitle: String?, shareContent: String?, imageUrl: String?, shareUrl: String?) {
        mViewModel?.getShareData(toInt)
    }

    override fun appInfo(): String? = JSONObject()
        .put("appVersion", BuildConfig.VERSION_NAME)
        .put("appBundleID", packageName)
        .toString()

    /**
     * 页面给的是链接和图片地址，用分享弹窗的外部链接方式(1)
     */
    override fun showShareDialog(shareTitle: String, shareContent: String, imageUrl: String, shareUrl: String) {
        ShareDialog().apply { setShareContent(shareUrl, shareTitle, imageUrl, shareContent, 1) }
            .show(supportFragmentManager, "ShareDialog")
    }

    override fun post_client_notification(name: String, data: HashMap<Any, Any>) {
        // Posts the page's data to LiveEventBus under the given name, which reaches any app
        // observer of that key.
        LiveEventBus.get().with(name).postValue(data)
    }

    companion object {
        const val MALL_URL = "mall_url"
        private const val REQUEST_CONTACT = 0x11
        private const val MALL_APP_KEY = "YOUR_MALL_APP_KEY"

        /**
         * 打开商城页面；path 为商城域名下的路径，isFullUrl 为 true 时 path 已是完整地址
         */
        fun startMallPage(context: Context?, path: String, isFullUrl: Boolean = false) {
            context ?: return
            val url = if (isFullUrl) path else Constants.DOMAIN.trimEnd('/') + path
            context.startActivity(Intent(context, MallActivity::class.java).apply {
                putExtra(MALL_URL, url)
                // A non-Activity context, such as the application, needs a new task to start an
                // activity.
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }
}
