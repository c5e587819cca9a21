/*
 * Contract a host client implements so the mall's H5 pages can read user id, location id, app key,
 * environment and app info. It also lets those pages trigger client actions such as navigation,
 * login, location, signing, mini-program launch, tab bar hiding, sharing and notifications.
 * Provider methods return values directly, mostly as nullable strings. The login, location and
 * sign calls report back through LogingCallBack, LocationCallBack and SignCallBack.
 */
package com.mall.shankuang.interfaze

import org.json.JSONException

/**
 * mall_is_home_page_activity returns an Int rather than a Boolean. appInfo declares JSONException,
 * so Java implementers may throw it.
 */
interface onMallH5CallBack {
    //用户位置信息提供者
    fun mall_user_location_id_provider(): String?

    //用户ID提供者
    fun mall_user_id_provider(): String?

    //判断当前页面是否在栈顶
    fun mall_is_home_page_activity(): Int

    //用户appkey提供者
    fun mall_user_appkey_provider(): String?

    //用户环境信息提供者
    fun mall_net_environment_provider(): String?

    //客户端页面跳转
    fun call_client_go_to_module(pathMap: HashMap<Any, Any>)

    //客户端登陆模块
    fun call_client_login_module(logingCallBack: LogingCallBack)

    //客户端定位模块
    fun call_client_location(locationCallBack: LocationCallBack)

    //客户端注册模块
    fun call_client_sign_provider(sign: SignCallBack)

    //客户端调起小程序
    fun call_client_pullWechatMiniProgram(data: HashMap<Any, Any>)

    //客户端隐藏TabBar
    fun call_client_hiddenRootTabBar(hidden: String)


    //请求联系人电话
    fun mall_get_contact_phone(type: Int)

    //客户端获取分享数据
    fun getShareData(toInt: Int, shareTitle: String?, shareContent: String?, imageUrl: String?, shareUrl: String?)

    //应用信息
    @Throws(JSONException::class)
    fun appInfo(): String?

    //显示分享弹窗
    fun showShareDialog(shareTitle: String, shareContent: String, imageUrl: String, shareUrl: String)

    //通知
    fun post_client_notification(name: String, data: HashMap<Any, Any>)
}
