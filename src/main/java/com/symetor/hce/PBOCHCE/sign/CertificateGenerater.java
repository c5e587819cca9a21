/*
 * Encodes a Certificate as a DER X.509 v3 certificate in two stages. generateTBSCertificate turns
 * the Certificate's fields into the TBSCertificate SEQUENCE, keeping each encoded part in a public
 * field, and the caller signs that array elsewhere. setSignature wraps the raw signature as a BIT
 * STRING, and generateCertificate concatenates tbs, the algorithm identifier and the signature
 * inside the outer SEQUENCE. generateCertificate reads only tbs, signatureAlg and signature, so it
 * must run after the other two steps or after setTBSCert and setSignatureAlg; the other part
 * setters do not rebuild tbs.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.io.IOException;

/**
 * 生成数字证书的DERCODE信息
 *
 */
public class CertificateGenerater extends DERObjectGenerater{
	public byte[] tbs;
	public byte[] version;
	public byte[] serialNumber;
	public byte[] signatureAlg;
	public byte[] issuer;
	public byte[] validity;
	public byte[] subject;
	public byte[] publicKeyInfo;
	public byte[] extensions;
	public byte[] signature;
	public Certificate para;
	
	public CertificateGenerater(Certificate para){
		this.para = para;
	}
	
	/**
	 * 生成待签名证书的DERCode值，只要该值进行签名，并且通过setSignature设置签名即可获得数字证书文件
	 * 该值的标志以0x30开头。
	 * @return
	 * @throws IOException
	 */
	public byte[] generateTBSCertificate()throws IOException{
		//tbscertificate-->version, serialNumber, signatureAlg, issuer, validity, subject, pubkeyinfo, extensions
		tbs = new byte[0];
		//version;
		version = DERUtil.generateDERCode(2, new byte[]{0x02});
		// INTEGER 2 means X.509 v3; 0x80|0x20 is 0xA0, the explicit context tag [0] that the
		// standard puts around the certificate version.
		version = DERUtil.generateDERCode(0x80|0x20, version);
		tbs = DERUtil.connect(tbs, version);
	
		//serialnumber;
		serialNumber = para.getSerailNumber().toByteArray();
		// toByteArray yields minimal two's-complement bytes, e.g. serial 255 gives 00 FF, which is
		// the DER INTEGER content; a null serial throws NullPointerException.
		serialNumber = DERUtil.generateDERCode(0x02, serialNumber);
		tbs = DERUtil.connect(tbs, serialNumber);
		
		//signature;
		signatureAlg = generateAlgorithmIdentifier(para.getSignatureAlgOid());
		tbs = DERUtil.connect(tbs, signatureAlg);
		
		//issuer;
		issuer = generateDN(para.getIssuer());
		tbs = DERUtil.connect(tbs, issuer);
		
		//validity;
		validity = generateValidity();
		tbs = DERUtil.connect(tbs, validity);
		
		//subject;
		subject = generateDN(para.getSubject());
		tbs = DERUtil.connect(tbs, subject);
		
		//pubkeyinfo;
		publicKeyInfo = generatePublickeyInfo();
		tbs = DERUtil.connect(tbs, publicKeyInfo);
		
		//extensions;
		//extensions是optional
		if(para.getExtensions()!=null&&para.getExtensions().size()>0){
			extensions = generateExtensions(para.getExtensions());
			tbs = DERUtil.connect(tbs, extensions);
		}
		
		// The whole body becomes one SEQUENCE (0x30); these are the exact bytes to sign.
		tbs = DERUtil.generateDERCode(0x10|0x20, tbs);
		
		return tbs;
	}
	
	/**
	 * 生成完整的数字证书DERCODE值，必须在签名数据获取完成后才能获取该值。
	 * 该值必须在以0x30开头
	 * @return
	 */
	public byte[] generateCertificate(){
		// tbs is used as stored, so it must be the array whose signature was passed to
		// setSignature.
		byte[] ret = tbs;
		
		ret = DERUtil.connect(ret, signatureAlg);
		ret = DERUtil.connect(ret, signature);
		
		ret = DERUtil.generateDERCode(0x10|0x20, ret);
		return ret;
	}
	
	/**
	 * 存在CertificateGenerater中的证书元素值
	 * @return
	 */
	public Certificate getPara() {
		return para;
	}

	/**
	 * 设置CertificateGenerater中的证书元素值，需有核心数据信息
	 * @param para
	 */
	public void setPara(Certificate para) {
		this.para = para;
	}

	/**
	 * 获取证书的版本值
	 * @return
	 */
	public byte[] getVersion() {
		return version;
	}

	/**
	 * 设置证书的版本值
	 * @param version
	 */
	public void setVersion(byte[] version) {
		this.version = version;
	}

	/**
	 * 获取证书的序列号
	 * @return
	 */
	public byte[] getSerialNumber() {
		return serialNumber;
	}

	/**
	 * 设置证书的序列号
	 * @param serialNumber
	 */
	public void setSerialNumber(byte[] serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * 获取签名算法描述
	 * @return
	 */
	public byte[] getSignatureAlg() {
		return signatureAlg;
	}

	/**
	 * 设置签名算法描述,为ASN描述值（DERCode序列）
	 * @param signatureAlg
	 */
	public void setSignatureAlg(byte[] signatureAlg) {
		this.signatureAlg = signatureAlg;
	}

	/**
	 * 获取发行者信息
	 * @return
	 */
	public byte[] getIssuer() {
		return issuer;
	}

	/**
	 * 设置发行者信息
	 * @param issuer
	 */
	public void setIssuer(byte[] issuer) {
		this.issuer = issuer;
	}

	/**
	 * 获取证书有效期信息
	 * @return
	 */
	public byte[] getValidity() {
		return validity;
	}

	/**
	 * 设置证书有效期信息
	 * @param validity
	 */
	public void setValidity(byte[] validity) {
		this.validity = validity;
	}

	/**
	 * 获取证书持有者信息
	 * @return
	 */
	public byte[] getSubject() {
		return subject;
	}

	/**
	 * 设置证书持有者信息
	 * @param subject
	 */
	public void setSubject(byte[] subject) {
		this.subject = subject;
	}

	/**
	 * 获取证书公钥信息
	 * @return
	 */
	public byte[] getPublicKeyInfo() {
		return publicKeyInfo;
	}

	public void setPublicKeyInfo(byte[] publicKeyInfo) {
		this.publicKeyInfo = publicKeyInfo;
	}

	public byte[] getExtensions() {
		return extensions;
	}

	public void setExtensions(byte[] extensions) {
		this.extensions = extensions;
	}

	public byte[] getSignature() {
		return signature;
	}

	/**
	 * 设置证书的签名值，值是签名数据的BIT STRING DERCode。
	 * @param signature
	 */
	public void setSignature(byte[] signature) {
		// The zeroed array leaves byte 0 as 0x00, the BIT STRING unused-bits count; a 256-byte
		// signature becomes 257 content bytes under tag 0x03.
		byte[] tmp = new byte[signature.length+1];
		System.arraycopy(signature, 0, tmp, 1, signature.length);
		this.signature = DERUtil.generateDERCode(0x03, tmp);
	}

	public byte[] getTBSCert() {
		return tbs;
	}

	public void setTBSCert(byte[] tbsCert) {
		this.tbs = tbsCert;
	}
	
	private byte[] generateValidity(){
		// Validity is SEQUENCE{notBefore, notAfter}, and the two dates must stay in this order.
		byte[] notBeforebs = DERUtil.date2ASN1(para.getNotBefore());
		byte[] notAfterbs = DERUtil.date2ASN1(para.getNotAfter());
		byte[] all = DERUtil.connect(notBeforebs, notAfterbs);
		all = DERUtil.generateDERCode(0x10|0x20, all);
		return all;
	}
	
	/**
	 * Builds SubjectPublicKeyInfo as SEQUENCE{SEQUENCE{algorithm OID, parameters}, BIT STRING
	 * key}.
	 */
	private byte[] generatePublickeyInfo(){
		byte[] oid = DERUtil.oid2ASN1(para.getSubjectKeyInfo().getKeyAlgOid());
		oid = DERUtil.generateDERCode(0x06, oid);
		
		// Parameters default to DER NULL; a positive key length replaces them with a one-byte
		// INTEGER, e.g. 64 gives the content byte 0x40.
		byte[] keyLength = DERUtil.DERNULL;
		if(para.getSubjectKeyInfo().getKeyLength()>0){
			keyLength = DERUtil.generateDERCode(0x02, new byte[]{(byte)para.getSubjectKeyInfo().getKeyLength()});
		}
		

		byte[] keyh = DERUtil.connect(oid, keyLength);
		keyh = DERUtil.generateDERCode(0x10|0x20, keyh);
		
		// The bytes from getKey become the BIT STRING content unchanged, with no unused-bits byte
		// prepended as setSignature does.
		byte[] key = DERUtil.generateDERCode(0x03, para.getSubjectKeyInfo().getKey());
		key = DERUtil.connect(keyh, key);
		
		key = DERUtil.generateDERCode(0x10|0x20, key);
		return key;
	}
}
