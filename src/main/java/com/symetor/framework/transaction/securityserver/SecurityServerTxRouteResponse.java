/*
 * Holds the route reply's return code, message and encrypted payload, and decrypts that payload on
 * demand into a bean class the caller chooses. A caller sets the bean class with
 * setSubJsonBeanClass, then calls getSubJsonBean or getSubJsonBeanUnCheck. Decryption goes through
 * EbsSafeManager and the resulting JSON is mapped with Gson. The first decoded bean is kept in
 * mSubJsonBean and returned on later calls.
 */
package com.symetor.framework.transaction.securityserver;

import android.text.TextUtils;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.common.safe.EbsSafeManager;
import com.symetor.framework.transaction.GenericResponse;

import com.google.gson.Gson;

/**
 * 交易路由统一路径 返回报文
 */
public class SecurityServerTxRouteResponse extends GenericResponse {

	public final String TAG = getClass().getSimpleName();
	
	/**
	 * 交易返回码
	 */
	public String Res_Rtn_Code;

	/**
	 * 交易返回码信息
	 */
	public String Res_Rtn_Msg;
	
	/**
	 * 报文加密后的信息
	 */
	public String Ret_Enc_Inf;
	
	public String getReturnCode() {
		return Res_Rtn_Code;
	}

	public String getReturnMsg() {
		return Res_Rtn_Msg;
	}
	
	public String getResultEncodeInfo(){
		return Ret_Enc_Inf;
	}
	
	/**
	 * 解密信息对应的JsonBean父类
	 * 
	 */
	public static class BaseEnCodeJsonBean {
		
	}

	
	/**
	 * 解密信息对应的JsonBean类型
	 * 
	 */
	public Class<? extends BaseEnCodeJsonBean> mSubJsonBeanClass;
	
	/**
	 * Must be called before the first decode; without a class the decode returns null and caches
	 * nothing, so a later call can still succeed.
	 */
	public void setSubJsonBeanClass(Class<? extends BaseEnCodeJsonBean> classType){
		mSubJsonBeanClass = classType;
	}
	
	public BaseEnCodeJsonBean mSubJsonBean;
	
	/**
	 * 获取解密后的接口数据JsonBean；
	 * 
	 * @return 解密后的接口数据JsonBean，出错时返回null
	 * 
	 */
	public BaseEnCodeJsonBean getSubJsonBean() {
		try{
			return getSubJsonBeanUnCheck();
		}catch (Exception e) {
			// Any decryption or Gson failure is swallowed here; call getSubJsonBeanUnCheck to see
			// the exception.
			return null;
		}
	}
	
	/**
	 * 获取解密后的接口数据JsonBean；
	 * 
	 * 
	 * @return 解密后的接口数据JsonBean
	 */
	public BaseEnCodeJsonBean getSubJsonBeanUnCheck() throws Exception {

		// Once cached, the bean is returned as is, even if the bean class is changed afterwards.
		if(mSubJsonBean != null){
			return mSubJsonBean;
		}

		String encodeResult = getResultEncodeInfo();

		if(TextUtils.isEmpty(encodeResult)){
			return null;
		}

		String decodeContent = EbsSafeManager.getDecryptString(encodeResult);
		MbsLogManager.logD(" decodeContent = " + decodeContent + ",");

		if (!TextUtils.isEmpty(decodeContent) && mSubJsonBeanClass != null) {
			mSubJsonBean = new Gson().fromJson(decodeContent,
					mSubJsonBeanClass);
			return mSubJsonBean;
		}else{
			return null;
		}
	}


}
