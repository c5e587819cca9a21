/*
 * Lets a mall H5 page running in a WebView call into the native app: each @JavascriptInterface
 * method is called from page script and either returns a JSON string at once or hands the request
 * to the onMallH5CallBack host. Results that arrive later are pushed back by calling named global
 * page functions through evaluateJavascript on web; examples are login outcome, signatures and
 * contact lists. Replies that carry data are wrapped in MallReturn through Gson. Bridge methods
 * run on a WebView background thread, so changes to the fragment or activity are posted with
 * runOnUiThread.
 */
package com.mall.shankuang.model

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mall.shankuang.extentions.logE
import com.mall.shankuang.fragment.MallShangGuangFragment
import com.mall.shankuang.interfaze.LocationCallBack
import com.mall.shankuang.interfaze.LogingCallBack
import com.mall.shankuang.interfaze.SignCallBack
import com.mall.shankuang.interfaze.onMallH5CallBack
import com.mall.shankuang.utils.JsonUtil
import com.mall.shankuang.utils.getDevicesId
import org.json.JSONObject
import java.util.HashMap

@Suppress("DEPRECATION")
class MallFragemntJsInteraction(var mallH5CallBack: onMallH5CallBack, var fragmentSyx: MallShangGuangFragment? = null, var web: WebView? = null) {
    private val TAG: String = "MallFragemntJsInteraction"

    /**
     * Gson target for sgMallH5JumpAppPageWithData. Every parameter has a default, so Kotlin
     * generates a no-argument constructor and Gson keeps these defaults for keys missing from the
     * page JSON; for example, system stays android.
     */
    data class JumpData(
        val system: String = "android",
        val type: String = "",
        val className: String = "",
        val pathUrl: String = "",
        val data: Map<Any, Any>? = null
    )

    /**
     * 打包返回给h5的信息
     */
    data class MallReturn(
        var code: Int = 0,
        var data: HashMap<String, Any?>? = null,
        var msg: String = "success"
    )

    /**
     * Puts map1 into a default MallReturn, so code 0 and msg success go with it; e.g.
     * {isLogin=true} becomes {"code":0,"data":{"isLogin":true},"msg":"success"}.
     */
    private fun packageCallH5Data(map1: HashMap<String, Any?>): String {
        return JsonUtil.getInstance().gson().toJson(MallReturn(data = map1))
    }

    /**
     * 获取app信息
     */
    @JavascriptInterface
    fun sgMallGetAppInfo(): String {
        logE("sgMallGetAppInfo")
        val appInfo = mallH5CallBack?.appInfo()
        // appInfo must be a JSON object text holding appVersion and appBundleID; getString throws
        // JSONException if either key is missing.
        val jsonObject = JSONObject(appInfo)
        val map1 = hashMapOf<String, Any?>()
        map1["version"] = jsonObject.getString("appVersion")
        map1["appSystem"] = "Android"
        map1["packageName"] = jsonObject.getString("appBundleID")
        // The key is the hyphenated device-id, unlike the camel-case keys around it, and the page
        // must read it by that exact name.
        map1["device-id"] = getDevicesId()
        return packageCallH5Data(map1)
    }

    /**
     * 查询登录状态
     */
    @JavascriptInterface
    fun sgMallIsLogin(): String {
        logE("sgMallIsLogin")
        val map1 = hashMapOf<String, Any?>()
        // Logged in means the user id provider returned a non-empty string; null or an empty id
        // both give false.
        map1["isLogin"] = !mallH5CallBack?.mall_user_id_provider().isNullOrEmpty()
        return packageCallH5Data(map1)
    }

    /**
     * 登陆
     */
    @JavascriptInterface
    fun sgMallCallLogin() {
        logE("sgMallCallLogin")
        val map1 = hashMapOf<String, Any?>()
        // On login success the page first gets zzmUserLoginSuccessCallBack, then a signature is
        // requested. If it arrives, zzmUserInfoCallBack receives userId, appKey and sign. If
        // signing fails, zzmUserLoginFailCallBack is sent even though login itself succeeded. map1
        // is shared by the nested callbacks and filled step by step.
        mallH5CallBack?.call_client_login_module(object : LogingCallBack {
            override fun failure() {
                logE("调用登录失败")
                val returnMsg = JsonUtil.getInstance().gson().toJson(MallReturn(msg = "fail"))
                web?.evaluateJavascript("zzmUserLoginFailCallBack($returnMsg)") {

                }
            }

            override fun success() {
                logE("调用登录成功")
                val returnMsg = JsonUtil.getInstance().gson().toJson(MallReturn())
                web?.evaluateJavascript("zzmUserLoginSuccessCallBack($returnMsg)") {
                }
                map1["userId"] = mallH5CallBack?.mall_user_id_provider()
                map1["appKey"] = mallH5CallBack?.mall_user_appkey_provider()
                mallH5CallBack?.call_client_sign_provider(object : SignCallBack {
                    override fun singSuccess(sing: String) {
                        map1["sign"] = sing
                        val returnMsg1 = JsonUtil.getInstance().gson().toJson(MallReturn(data = map1))
                        web?.evaluateJavascript("zzmUserInfoCallBack($returnMsg1)") {

                        }
                    }

                    override fun singFailure() {
                        logE("调用登录获取签名失败")
                        val returnMsg1 = JsonUtil.getInstance().gson().toJson(MallReturn(msg = "fail"))
                        web?.evaluateJavascript("zzmUserLoginFailCallBack($returnMsg1)") {

                        }
                    }
                })
            }
        })
    }

    /**
     * handleBackBehavior
     */
    @JavascriptInterface
    fun sgMallHandleBackBehavior(data: String) {
        "sgMallHandleBackBehavior = $data".logE(TAG)
        // data must be a JSON object whose values are booleans; Gson throws JsonSyntaxException
        // for any other shape.
        val map1 = Gson().fromJson<Map<String, Boolean>>(data, object : TypeToken<Map<String, Boolean>>() {}.type)
        fragmentSyx?.activity?.runOnUiThread {
            val isBack = map1["interceptorMethodName"]
        }
    }

    /**
     * 设置是否自定义返回键处理，type 为 "1" 时开启
     */
    @JavascriptInterface
    fun sgMallControlBackButtonClick(data: String) {
        logE("sgMallControlBackButtonClick")
        // A type of "1" turns custom back handling on and any other string turns it off. A missing
        // type leaves isMallCustomBack as it was.
        val map = Gson().fromJson<Map<String, String>>(data, object : TypeToken<Map<String, String>>() {}.type)
        val type = map["type"]
        if (type != null) {
            fragmentSyx?.isMallCustomBack = type == "1"
        }
    }

    /**
     * 调用app的 tabbar
     * @param visibility String
     */
    @JavascriptInterface
    fun sgMallHideAppTabBar(visibility: String) {
        logE("sgMallHideAppTabBar")
        // visibility is passed on as raw text without parsing.
        mallH5CallBack?.call_client_hiddenRootTabBar(visibility)
    }

    /**
     * 当前是否为根目录
     * @return String
     */
    @JavascriptInterface
    fun sgMallCurrentWebviewIsRoot(): String {
        val map1 = hashMapOf<String, Any?>()
        map1["isRoot"] = mallH5CallBack?.mall_is_home_page_activity()
        return packageCallH5Data(map1)
    }

    /**
     * 设置当前页面的返回类型
     */
    @JavascriptInterface
    fun sgMallSetCurrentPageCanBack(data: String) {
        "sgMallSetCurrentPageCanBack = $data".logE(TAG)
        // Skips empty input and the literal text undefined, neither of which Gson can read as an
        // object.
        if(data.isNullOrEmpty() || data == "undefined")
        {
            return
        }
        // type must be present, because getValue throws NoSuchElementException otherwise; e.g.
        // {"type":1} sets mCanBackType to 1.
        val map = Gson().fromJson<Map<String, Int>>(data, object : TypeToken<Map<String, Int>>() {}.type)
        fragmentSyx?.activity?.runOnUiThread {
            fragmentSyx?.mCanBackType = map.getValue("type")
            logE("CanBack type2 ${fragmentSyx?.mCanBackType}")

        }
    }

    /**
     * 重置返回状态
     */
    @JavascriptInterface
    fun sgMallResetBackBehavior() {
        "sgMallResetBackBehavior".logE(TAG)
        fragmentSyx?.activity?.runOnUiThread {
            // Resets to type 2, the same result sgMallSetCurrentPageCanBack gives for {"type":2}.
            fragmentSyx?.mCanBackType = 2

        }
    }
    /**
     * 强制关闭
     */
    @JavascriptInterface
    fun sgMallMandatoryCloseWeb() {
        logE("sgMallMandatoryCloseWeb")
        // Finishes the whole hosting activity. Nothing happens when the fragment is missing or
        // detached and activity is null.
        fragmentSyx?.activity?.let {
            it.runOnUiThread {
                it.finish()
            }
        }
    }

    /**
     * 获取定位信息
     * @return String
     */
    @JavascriptInterface
    fun sgMallGetLocation(): String {
        "sgMallGetLocation ".logE(TAG)
        val map1 = hashMapOf<String, Any?>()
        // The location fields are written inside LocationCallBack.success. The returned JSON holds
        // them only if success ran before call_client_location returned; otherwise data is empty.
        // name takes the district value.
        mallH5CallBack?.call_client_location(object : LocationCallBack {
            override fun success(data: HashMap<Any, Any>) {
                map1["name"] = data["district"]
                map1["city"] = data["city"]
                map1["lng"] = data["lng"]
                map1["lat"] = data["lat"]
            }

            override fun failure() {
            }
        })
        return packageCallH5Data(map1)
    }

    /**
     * 调用app的添加联系人列表
     */
    @JavascriptInterface
    fun sgMallGetContacts(type: Int) {
        // Returns nothing to the page; the host later delivers the numbers through mallContactGet.
        mallH5CallBack?.mall_get_contact_phone(type)
    }

    /**
     * Called from native code with the chosen phone numbers. It sends
     * sgMallGetContactsCallBack({"code":0,"data":{"phoneNums":[...]},"msg":"success"}) to the
     * page.
     */
    fun mallContactGet(contactsList: MutableList<String>) {
        val map1 = hashMapOf<String, Any?>()
        map1["phoneNums"] = contactsList
        val returnMsg = JsonUtil.getInstance().gson().toJson(MallReturn(data = map1))
        web?.evaluateJavascript("sgMallGetContactsCallBack($returnMsg)") {

        }
    }

    /**
     * 获取 用户-选择的城市ID
     */
    @JavascriptInterface
    fun sgMallGetLocationID(): String {
        "sgMallGetLocationID".logE(TAG)
        val map1 = hashMapOf<String, Any?>()
        map1["location"] = mallH5CallBack?.mall_user_location_id_provider()
        return packageCallH5Data(map1)
    }

    /**
     * 地址change
     * java 调js
     */
    fun mallLocationChange() {
        // The call carries no data; only the notification reaches the page.
        web?.evaluateJavascript("zzmLocationCityNotifyChange()") {

        }
    }

    /**
     * 关闭webView返回
     */
    @JavascriptInterface
    fun sgMallBack() {
        logE("sgMallBack")
        // Goes through the activity's back handling instead of finishing it directly as
        // sgMallMandatoryCloseWeb does.
        fragmentSyx?.activity?.let {
            it.runOnUiThread {
                it.onBackPressed()
            }
        }
    }

    @JavascriptInterface
    fun sgMallOpenNativePath() {
        "sgMallopenNativePath".logE(TAG)
    }

    /**
     * 隐藏 app 的嵌入的原生 titleBar
     * @param type String
     */
    @JavascriptInterface
    fun sgMallHideAppNavigationBar(type: String) {
        "sgMallHideAppNavigationBar = $type".logE(TAG)
        // type is JSON text such as {"type":"..."}; info.type is null when the key is absent, and
        // that null is passed to mallHideActionBar.
        val info = JsonUtil.getInstance().gson().fromJson<HideTitleBar>(type, HideTitleBar::class.java)
        fragmentSyx?.mallHideActionBar(info.type)

    }

    @JavascriptInterface
    fun hideAppNavigationBar(type: String) {
        "hideAppNavigationBarmType = $type".logE(TAG)
        // Same behaviour as sgMallHideAppNavigationBar under a second script name.
        val info = JsonUtil.getInstance().gson().fromJson<HideTitleBar>(type, HideTitleBar::class.java)
        fragmentSyx?.mallHideActionBar(info.type)
    }

    /**
     * Kept as a plain class with a no-argument constructor and a mutable field, so Gson can fill
     * type by reflection.
     */
    class HideTitleBar() {
        var type: String? = null
    }

    /**
     * 同步登录事件
     */
    @JavascriptInterface
    fun sgMallZyhQueryUserInfo(): String {
        logE("sgMallZyhQueryUserInfo")
        val map1 = hashMapOf<String, Any?>()
        // userId and appKey are set before signing starts. The returned string carries whatever
        // map1 holds when call_client_sign_provider returns. The full set including sign is also
        // pushed through zzmUserInfoCallBack.
        map1["userId"] = mallH5CallBack?.mall_user_id_provider()
        map1["appKey"] = mallH5CallBack?.mall_user_appkey_provider()
        mallH5CallBack?.call_client_sign_provider(object : SignCallBack {
            override fun singSuccess(sing: String) {

                map1["sign"] = sing
                val returnMsg1 = packageCallH5Data(map1)
                // WebView.post moves evaluateJavascript onto the UI thread, which WebView
                // requires, because the sign callback may arrive on another thread.
                web?.post {
                    web?.evaluateJavascript("zzmUserInfoCallBack($returnMsg1)") {

                    }
                }
            }

            override fun singFailure() {
                // When signing fails, the page gets no zzmUserInfoCallBack and has only the return
                // value of this call.
                logE("sgMallZyhQueryUserInfo获取签名失败")
            }
        })
        return packageCallH5Data(map1)
    }

    /**
     *  h5直接返回
     */
    @JavascriptInterface
    fun sgMallnativeBackDirect() {
        logE("sgMallnativeBackDirect")
        // Ends the activity immediately without running its back handling, the same as
        // sgMallMandatoryCloseWeb.
        fragmentSyx?.activity?.let {
            it.runOnUiThread {
                it.finish()
            }
        }
    }

    @JavascriptInterface
    fun sgMallnativeExitType(isFinsh: Boolean) {
        logE("sgMallnativeExitType")
    }


    @JavascriptInterface
    fun sgMallShareContent(data: String) {
        "ShareContent data = $data".logE("sgMallShareContent")
        if(data.isNullOrEmpty() || data == "undefined")
        {
            return
        }
        val shareContent = Gson().fromJson<Map<String, String>>(data, object : TypeToken<Map<String, String>>() {}.type)
        val title = shareContent["title"]
        val text = shareContent["text"]
        val imageUrl = shareContent["imageUrl"]
        val shareUrl = shareContent["shareUrl"]
        // All four fields are required; if any is missing, no share dialog is shown and nothing is
        // reported to the page.
        if (title == null || text == null || imageUrl == null || shareUrl == null) {
            return
        }
        mallH5CallBack?.showShareDialog(title, text, imageUrl, shareUrl)
    }

    /**
     * h5跳转app页面并传值
     * @param data String  JumpData 的 json
     */
    @JavascriptInterface
    fun sgMallH5JumpAppPageWithData(data: String) {
        "data = $data".logE("sgMallH5JumpAppPageWithData")
        val jumpData = JsonUtil.getInstance().gson().fromJson<JumpData>(data, JumpData::class.java)
        val map1 = hashMapOf<Any, Any>()
        map1["system"] = jumpData.system
        map1["type"] = jumpData.type
        map1["className"] = jumpData.className
        map1["pathUrl"] = jumpData.pathUrl
        // The data key is added only when the page sent one, so the host never sees a null data
        // entry.
        jumpData.data?.let { map1["data"] = it }
        mallH5CallBack?.call_client_go_to_module(map1)
    }

    @JavascriptInterface
    fun sgMallPullWechatMiniProgram(data: String) {
        "跳转微信小程序 = $data".logE(TAG)
        // Gson reads untyped JSON numbers as Double, so {"type":0} reaches the host as 0.0.
        val dataMap = Gson().fromJson<HashMap<Any, Any>>(data, object : TypeToken<HashMap<Any, Any>>() {}.type)
        mallH5CallBack?.call_client_pullWechatMiniProgram(dataMap)
    }

    //活动分享
    @JavascriptInterface
    fun sgMallShareActivity(data: String) {
        "ShareContent data = $data".logE("sgMallShareActivity")
        if(data.isNullOrEmpty() || data == "undefined")
        {
            return
        }
        val shareContent = Gson().fromJson<Map<String, String>>(data, object : TypeToken<Map<String, String>>() {}.type)
        val title = shareContent["title"]
        val text = shareContent["text"]
        val imageUrl = shareContent["imageUrl"]
        val shareUrl = shareContent["shareUrl"]

        // A numeric id takes priority, and getShareData may then receive null text fields; e.g.
        // {"id":"12"} calls getShareData(12, null, null, null, null). A non-numeric id such as
        // "abc" falls through to the four-field check.
        val bId = shareContent["id"]?.toIntOrNull()
        if(bId != null){
            mallH5CallBack?.getShareData(bId, title, text,imageUrl, shareUrl)
        }else if (title != null && text != null && imageUrl != null && shareUrl != null) {
            mallH5CallBack?.showShareDialog(title, text, imageUrl, shareUrl)
        }
    }
    /**
     * 原生发通知
     *  @param  notificationName  通知名字
     */
    @JavascriptInterface
    fun sgMallNotification(notificationName: String) {
        "sgMallNotification==$notificationName".logE(TAG)
        // The notification is always posted with an empty payload map; only the name comes from
        // the page.
        mallH5CallBack?.post_client_notification(notificationName, hashMapOf())
    }

}
