package org.bridato.zhx.bean;

import java.io.Serializable;

/**
 * 线下支付更新头像上传返回参数实体类
 */
public class UpdateImageInfoRespParams implements Serializable {

	/**
	 * The response has no fields. Only a successful reply matters to the caller.
	 */
	public static final long serialVersionUID = 1L;
}
