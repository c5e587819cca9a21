package com.symetor.framework.transaction.ebsChannel;

/**
 * Ebs通道请求Listener
 */

public abstract class EbsChannelListener
{
	/**
	 * 消息通道回调
	 * @param msgStr
	 */
	public abstract void moveOn(String msgStr);
}
