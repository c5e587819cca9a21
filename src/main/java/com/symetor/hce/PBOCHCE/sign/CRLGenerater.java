/*
 * Builds a DER-encoded CRL in two stages. generateTBSCRL reads the CRLParameters and assembles the
 * version, signature algorithm, issuer, thisUpdate, nextUpdate, revoked entries and optional
 * extensions into one SEQUENCE, keeping each encoded part in a public field. The caller signs
 * those bytes elsewhere and passes the raw signature to setSignature, which wraps it as a BIT
 * STRING. generateCRL then joins tbs, the algorithm identifier and the signature inside the outer
 * SEQUENCE, so it must run after both earlier steps. Changing a part through its setter after
 * generateTBSCRL does not alter tbs; only setTbs does.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 生成CRL证书，需要提供CRL的相关信息及签名数据。
 *
 */
public class CRLGenerater extends DERObjectGenerater{
	/**
	 * The encoded body to be signed, set by generateTBSCRL or setTbs and read as is by
	 * generateCRL.
	 */
	public byte[] tbs;
	public byte[] version;
	public byte[] signatureAlg;
	public byte[] issuer;
	public byte[] thisUpdate;
	public byte[] nextUpdate;
	public byte[] revokedCertificates;
	public byte[] crlExtensions;
	/**
	 * Holds the BIT STRING encoding built by setSignature, not the raw signature bytes.
	 */
	public byte[] signature;
	/**
	 * Source values for generateTBSCRL; replacing it with setPara takes effect only on the next
	 * generateTBSCRL call.
	 */
	public CRLParameters para;
	
	public CRLGenerater(CRLParameters para){
		this.para = para;
	}
	
	/**
	 * 生成完整的CRL证书，需要签名数据塞入
	 * @return
	 */
	public byte[] generateCRL(){
		// tbs is used exactly as stored, so the signature given to setSignature must have been
		// computed over this same array; signatureAlg appears both inside tbs and here, as the
		// X.509 CRL layout requires.
		byte[] ret = tbs;
		ret = DERUtil.connect(ret, signatureAlg);
		ret = DERUtil.connect(ret, signature);
		
		// 0x10|0x20 is 0x30, the DER tag for a constructed SEQUENCE.
		ret = DERUtil.generateDERCode(0x10|0x20, ret);
		return ret;
	}
	
	/**
	 * 生成待签名的CRL内容，将这段数据签名，获得签名值信息。
	 * @return
	 * @throws IOException
	 */
	public byte[] generateTBSCRL()throws IOException{
		//tbscrl-->version, signature, issuer, thisUpdate, nextUpdate, revokedCertificates, extensions

		tbs = new byte[0];
		//version;
		version = DERUtil.generateDERCode(2, new byte[]{0x01});
		// Version is an INTEGER (tag 2) with content 0x01, the X.509 value for a v2 CRL, and
		// unlike the certificate version it has no [0] wrapper.
		tbs = DERUtil.connect(tbs, version);

		//signature;
		signatureAlg = generateAlgorithmIdentifier(para.getSignatureAlgOid());
		tbs = DERUtil.connect(tbs, signatureAlg);

		//issuer;
		issuer = generateDN(para.getIssuer());
		tbs = DERUtil.connect(tbs, issuer);

		//thisUpdate;
		thisUpdate = DERUtil.date2ASN1(para.getThisUpdate());
		tbs = DERUtil.connect(tbs, thisUpdate);

		//nextUpdate;
		nextUpdate = DERUtil.date2ASN1(para.getNextUpdate());
		tbs = DERUtil.connect(tbs, nextUpdate);

		//revokedCertificates;
		revokedCertificates = generateRevokedCertificates();
		// Always present: with no revoked entries generateRevokedCertificates still returns an
		// empty SEQUENCE.
		tbs = DERUtil.connect(tbs, revokedCertificates);

		//crlExtensions;
		if(para.getCrlExtensions()!=null&&para.getCrlExtensions().size()>0){
			crlExtensions = generateExtensions(para.getCrlExtensions());
			tbs = DERUtil.connect(tbs, crlExtensions);
		}
		
		// Wrapping last makes tbs the whole TBSCertList SEQUENCE, the exact byte range to sign.
		tbs = DERUtil.generateDERCode(0x10|0x20, tbs);
		return tbs;
	}
	
	/**
	 * Encodes each RevokedCertificate in list order as SEQUENCE{serial INTEGER, revocation time,
	 * optional extensions} and concatenates them inside one outer SEQUENCE; a null or empty list
	 * yields an empty SEQUENCE.
	 */
	private byte[] generateRevokedCertificates(){
		//revokedCertificates
		byte[] ret = new byte[0];
		ArrayList certs = para.getRevokedCertificates();
		if(certs!=null&&certs.size()>0){
			int size = certs.size();
			for(int i=0;i<size;i++){
				byte[] crcerts = new byte[0];
				// The list is raw, so an element that is not a RevokedCertificate throws
				// ClassCastException here.
				RevokedCertificate rc = (RevokedCertificate)certs.get(i);
				
				//revokedSerialNumber
				byte[] sn = DERUtil.generateDERCode(2, rc.getRevokedSerialNumber().toByteArray());
				// BigInteger.toByteArray gives minimal two's-complement bytes, so serial 200
				// becomes 00 C8, the leading zero keeping the DER INTEGER positive.
				crcerts = DERUtil.connect(crcerts, sn);
				
				//revokedTime
				byte[] gentime = DERUtil.date2ASN1(rc.getRevokedTime());
				crcerts = DERUtil.connect(crcerts, gentime);
				
				//extensions
				if(rc.getExtensions()!=null&&rc.getExtensions().size()>0){
					byte[] exts = generateExtensions(rc.getExtensions());
					crcerts = DERUtil.connect(crcerts, exts);
				}
				
				// Each entry is closed as its own SEQUENCE before being appended, so entries stay
				// separable inside the outer one.
				crcerts = DERUtil.generateDERCode(0x10|0x20, crcerts);
				
				ret = DERUtil.connect(ret, crcerts);
			}
		}
		ret = DERUtil.generateDERCode(0x10|0x20, ret);

		return ret;
	}

	/**
	 * 获取签名数据
	 * @return
	 */
	public byte[] getSignature() {
		return signature;
	}

	/**
	 * 设置CRL的签名值，值是签名数据的BIT STRING DERCode。
	 * @param signature
	 */
	public void setSignature(byte[] signature) {
		// The new array starts zeroed, so byte 0 stays 0x00, the BIT STRING count of unused bits;
		// a 128-byte signature gives 129 content bytes under tag 0x03. A null argument throws
		// NullPointerException.
		byte[] tmp = new byte[signature.length+1];
		System.arraycopy(signature, 0, tmp, 1, signature.length);
		this.signature = DERUtil.generateDERCode(0x03, tmp);
	}

	/**
	 * 获取CRL的版本值
	 * @return
	 */
	public byte[] getVersion() {
		return version;
	}

	/**
	 * 设置CRL的版本值，值是DERCode序列。
	 * @param version
	 */
	public void setVersion(byte[] version) {
		this.version = version;
	}

	/**
	 * 获取签名算法值
	 * @return
	 */
	public byte[] getSignatureAlg() {
		return signatureAlg;
	}

	/**
	 * 设置签名算法值，值是DERCode序列。
	 * @param signatureAlg
	 */
	public void setSignatureAlg(byte[] signatureAlg) {
		this.signatureAlg = signatureAlg;
	}

	/**
	 * 获取签发者信息，值是DERCode序列
	 * @return
	 */
	public byte[] getIssuer() {
		return issuer;
	}

	/**
	 * 设置签发者信息，值是DERCode序列
	 * @param issuer
	 */
	public void setIssuer(byte[] issuer) {
		this.issuer = issuer;
	}

	/**
	 * 获取CRL的生成可能时间，值是DERCode序列
	 * @return
	 */
	public byte[] getThisUpdate() {
		return thisUpdate;
	}

	/**
	 * 设置CRL的生成可能时间，值是DERCODE序列
	 * @param thisUpdate
	 */
	public void setThisUpdate(byte[] thisUpdate) {
		this.thisUpdate = thisUpdate;
	}

	/**
	 * 获取CRL的下次生成可能时间，值是DERCode序列
	 * @return
	 */
	public byte[] getNextUpdate() {
		return nextUpdate;
	}

	/**
	 * 设置CRL的下次生成可能时间，值是DERCODE序列
	 * @param nextUpdate
	 */
	public void setNextUpdate(byte[] nextUpdate) {
		this.nextUpdate = nextUpdate;
	}

	/**
	 * 获取撤销证书列表，值是DERCODE序列
	 * @return
	 */
	public byte[] getRevokedCertificates() {
		return revokedCertificates;
	}

	/**
	 * 设置撤销证书列表，值是DERCODE序列
	 * @param revokedCertificates
	 */
	public void setRevokedCertificates(byte[] revokedCertificates) {
		this.revokedCertificates = revokedCertificates;
	}

	/**
	 * 获取CRL的扩展信息
	 * @return
	 */
	public byte[] getCrlExtensions() {
		return crlExtensions;
	}

	/**
	 * 设置CRL的扩展信息，值是DERCODE序列
	 * @param crlExtensions
	 */
	public void setCrlExtensions(byte[] crlExtensions) {
		this.crlExtensions = crlExtensions;
	}

	/**
	 * 获取生成CRL的核心参数
	 * @return
	 */
	public CRLParameters getPara() {
		return para;
	}

	/**
	 * 设置生成CRL的核心参数
	 * @param para
	 */
	public void setPara(CRLParameters para) {
		this.para = para;
	}

	/**
	 * 获取待签名的CRL内容
	 * @return
	 */
	public byte[] getTbs() {
		return tbs;
	}

	/**
	 * 设置待签名的CRL内容
	 * @param tbs
	 */
	public void setTbs(byte[] tbs) {
		// Lets a prebuilt body be used by generateCRL without calling generateTBSCRL; it must be
		// the exact bytes that were signed.
		this.tbs = tbs;
	}

}
