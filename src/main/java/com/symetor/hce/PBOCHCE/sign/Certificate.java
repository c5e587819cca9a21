/*
 * Holds the fields of an X.509 certificate (validity dates, subject and issuer names, serial,
 * signature algorithm OID, public key and extension list) together with an optional DER encoding
 * passed to the constructor. Each setX method also sets certder to null, so getEncoded returns
 * null once any field changes, while addExtension adds to the list without touching certder.
 * CertificateGenerater reads these fields through the getters to build a new encoding.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;

/**
 * 
 * 证书对象
 *
 */
public class Certificate implements DERObject{
	 public Date notBefore;
	 public Date notAfter;
	 public String subject;
	 public String issuer;
	 public BigInteger serailNumber;
	 public String signatureAlgOid;
	 public PublicKey subjectKeyInfo;
	 /**
	  * Starts as an empty list so addExtension works without setExtensions; passing null to
	  * setExtensions makes a later addExtension throw NullPointerException.
	  */
	 public ArrayList extensions = new ArrayList();
	 
	 /**
	  * Only the byte[] constructor fills this; nothing here derives it from the other fields.
	  */
	 public byte[] certder;
	 
	 public Certificate(){
		 
	 }
	 
	 public Certificate(byte[] certder){
		 this.certder = certder;
	 }

	 /**
      *  
	  * 返回证书的DERCode值
	  * @return
	  */
	public byte[] getEncoded() {
		// Returns the stored array itself, so changes made by the caller show through here.
		return certder;
	}
	
	/**
	 * 返回签名算法
	 * @return
	 */
	public String getSignatureAlgOid() {
		return signatureAlgOid;
	}

	/**
	 * 设置签名算法OID
	 * @param signatureAlgOid
	 */
	public void setSignatureAlgOid(String signatureAlgOid) {
		this.signatureAlgOid = signatureAlgOid;
		// Clearing the encoding keeps getEncoded from returning bytes that no longer match the
		// fields.
		this.certder = null;
	}

	/**
	 * 获得证书的序列号
	 * @return
	 */
	public BigInteger getSerailNumber() {
		return serailNumber;
	}

	/**
	 * 设置证书序列号
	 * @param serailNumber
	 */
	public void setSerailNumber(BigInteger serailNumber) {
		this.serailNumber = serailNumber;
		this.certder = null;
	}

	/**
	 * 获得证书生效时间
	 * @return
	 */
	public Date getNotBefore() {
		return notBefore;
	}

	/**
	 * 设置证书生效时间
	 * @param notBefore
	 */
	public void setNotBefore(Date notBefore) {
		this.notBefore = notBefore;
		this.certder = null;
	}

	/**
	 * 获得证书失效时间
	 * @return
	 */
	public Date getNotAfter() {
		return notAfter;
	}

	/**
	 * 设置证书失效时间
	 * @param notAfter
	 */
	public void setNotAfter(Date notAfter) {
		this.notAfter = notAfter;
		this.certder = null;
	}

	/**
	 * 获得证书的持有者
	 * @return
	 */
	public String getSubject() {
		return subject;
	}

	/**
	 * 设置证书的持有者
	 * @param subject
	 */
	public void setSubject(String subject) {
		this.subject = subject;
		this.certder = null;
	}

	/**
	 * 获得证书的签发者
	 * @return
	 */
	public String getIssuer() {
		return issuer;
	}

	/**
	 * 设置证书的签发者
	 * @param issuer
	 */
	public void setIssuer(String issuer) {
		this.issuer = issuer;
		this.certder = null;
	}

	/**
	 * 获得证书的公钥信息
	 * @return
	 */
	public PublicKey getSubjectKeyInfo() {
		return subjectKeyInfo;
	}

	/**
	 * 设置证书的公钥信息
	 * @param subjectKeyInfo
	 */
	public void setSubjectKeyInfo(PublicKey subjectKeyInfo) {
		this.subjectKeyInfo = subjectKeyInfo;
		this.certder = null;
	}

	/**
	 * 获得证书的扩展信息
	 * @return
	 */
	public ArrayList getExtensions() {
		return extensions;
	}

	/**
	 * 设置证书的扩展信息
	 * @param extensions
	 */
	public void setExtensions(ArrayList extensions) {
		this.extensions = extensions;
		this.certder = null;
	}
	
	/**
	 * 增加证书的扩展数据内容
	 * @param me
	 */
	public void addExtension(Extension me){
		this.extensions.add(me);
	}

}
