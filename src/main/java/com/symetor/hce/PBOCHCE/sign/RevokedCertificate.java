package com.symetor.hce.PBOCHCE.sign;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;

/**
 * 吊销的证书
 */
public class RevokedCertificate
{

	/**
	 * 构造器
	 */
	public RevokedCertificate()
	{
		super();
	}
	
	/**
	 * 撤销证书的序列号
	 */
	public BigInteger revokedSerialNumber;
	
	/**
	 * 撤销的时间
	 */
	public Date revokedTime;
	
	/**
	 * 撤销的扩展
	 */
	public ArrayList extensions = new ArrayList();

	/**
	 * 得到撤销证书的序列号
	 * 
	 * @return 撤销证书的序列号
	 */
	public BigInteger getRevokedSerialNumber()
	{
		return revokedSerialNumber;
	}

	/**
	 * 设置撤销证书的序列号
	 * 
	 * @param revokedSerialNumber
	 *            撤销证书的序列号
	 */
	public void setRevokedSerialNumber(BigInteger revokedSerialNumber)
	{
		this.revokedSerialNumber = revokedSerialNumber;
	}

	/**
	 * 得到撤销的时间
	 * 
	 * @return 撤销的时间
	 */
	public Date getRevokedTime()
	{
		return revokedTime;
	}

	/**
	 * 设置撤销的时间
	 * 
	 * @param revokedTime
	 *            撤销的时间
	 */
	public void setRevokedTime(Date revokedTime)
	{
		this.revokedTime = revokedTime;
	}

	/**
	 * 得到撤销的扩展
	 * 
	 * @return ArrayList
	 *            撤销的扩展
	 */
	public ArrayList getExtensions()
	{
		// Returns the live list, not a copy, so changes made through it alter this object.
		return extensions;
	}

	/**
	 * 设置撤销的扩展
	 * 
	 * @param extensions
	 *            撤销的扩展
	 */
	public void setExtensions(ArrayList extensions)
	{
		// Replaces the list object itself. A caller still holding the old list no longer affects
		// this object, and a null argument leaves the field null.
		this.extensions = extensions;
	}

}
