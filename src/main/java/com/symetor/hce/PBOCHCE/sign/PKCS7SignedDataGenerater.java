/*
 * Assembles the DER bytes of a PKCS#7 SignedData from a PKCS7SignedData: version, a one-element
 * digest-algorithm SET, a data ContentInfo around the content, an optional [0] certificate block
 * and a one-element SignerInfo SET, wrapped in SEQUENCE and [0] and placed after the signed-data
 * OID. Intermediate pieces are kept in public fields; digestAlgorithm, digestAlgorithms,
 * contentInfo, certificates and issuerAndSerialNumber are reused as-is when already non-null, so
 * setters can inject pre-encoded parts, and setParas clears them. generateSignerInfo relies on
 * digestAlgorithm having been filled by generatePKCS7SignedData first.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;

public class PKCS7SignedDataGenerater extends DERObjectGenerater {

	/**
	 * Inserted unchanged at the head of both SignedData and SignerInfo, so it must hold a complete
	 * encoded element.
	 */
	public byte[] version = new byte[]{0x02, 0x01, 0x01};
	
	public byte[] digestAlgorithms;

	public byte[] contentInfo;

	public byte[] certificates;
	
	public byte[] issuerAndSerialNumber;

	public byte[] digestAlgorithm;
	
	public byte[] digestEncryptionAlgorithm;

	public byte[] encryptDigest;
	
	public PKCS7SignedData paras;

	
	public PKCS7SignedDataGenerater(PKCS7SignedData paras) {
		this.paras = paras;
	}
	
	public byte[] generatePKCS7SignedData() throws CertificateEncodingException, IOException {
		byte[] content = new byte[0];
		content = DERUtil.connect(content, version);
		if (digestAlgorithm == null) {
			// digestAlgorithm is reused later by generateSignerInfo, so it has to be set before
			// that call.
			digestAlgorithm = generateAlgorithmIdentifier(paras.getDigestAlgOid());
		}
		if (digestAlgorithms == null) {
			// The SET holds only this one algorithm; a preset digestAlgorithms is used even if it
			// differs from digestAlgorithm.
			digestAlgorithms = DERUtil.generateDERCode(0x31, digestAlgorithm);
		}
		content = DERUtil.connect(content, digestAlgorithms);
		if (contentInfo == null) {
			contentInfo = OID_PKCS7_DATA;
			// Null content becomes an empty array through the setter, which also clears paras.p7;
			// the result is SEQUENCE { data OID, [0] { OCTET STRING content } }.
			if (paras.getContent() == null) paras.setContent(new byte[0]);
			byte[] plainText = paras.getContent();
			plainText = DERUtil.generateDERCode(0x04, plainText);
			plainText = DERUtil.generateDERCode(0xA0, plainText);
			contentInfo = DERUtil.connect(contentInfo, plainText);
			contentInfo = DERUtil.generateDERCode(0x30, contentInfo);
		}
		content = DERUtil.connect(content, contentInfo);
		if (certificates != null) {
			// A preset certificates value is inserted unwrapped, so it must already carry its [0]
			// tag.
			content = DERUtil.connect(content, certificates);
		} else {
			if (paras.getCerts() != null && paras.getCerts().length > 0) {
				certificates = new byte[0];
				Certificate[] certs = paras.getCerts();
				for (int i = 0; i < certs.length; i++) {
					// Certificates are concatenated in array order, each in its getEncoded form;
					// when there are none, the whole [0] block is left out.
					certificates = DERUtil.connect(certificates, certs[i].getEncoded());
				}
				certificates = DERUtil.generateDERCode(0xA0, certificates);
				content = DERUtil.connect(content, certificates);
			}
		}
		byte[] signerInfo = generateSignerInfo();
		content = DERUtil.connect(content, signerInfo);
		// The body is wrapped as SEQUENCE, then [0], placed after the signed-data OID, and the
		// pair is wrapped in an outer SEQUENCE.
		content = DERUtil.generateDERCode(0x30, content);
		content = DERUtil.generateDERCode(0xA0, content);
		content = DERUtil.connect(OID_PKCS7_SIGNEDDATA, content);
		content = DERUtil.generateDERCode(0x30, content);
		return content;
	}

	private byte[] generateSignerInfo() throws IOException {
		byte[] signerInfo = new byte[0];
		signerInfo = DERUtil.connect(signerInfo, version);
		if (issuerAndSerialNumber == null) {
			// getSignCertIssuerSubjectDer already encodes the string form when one is present, so
			// this branch runs only when paras holds neither form.
			if (paras.getSignCertIssuerSubjectDer() == null) {
				issuerAndSerialNumber = generateDN(paras.getSignCertIssuerSubject());
			} else {
				issuerAndSerialNumber = paras.getSignCertIssuerSubjectDer();
			}
			// toByteArray gives minimal two's-complement bytes; e.g. serial 128 becomes {0x00,
			// 0x80}, which keeps the INTEGER positive.
			byte[] serialNum = paras.getSignCertSN().toByteArray();
			serialNum = DERUtil.generateDERCode(0x02, serialNum);
			issuerAndSerialNumber = DERUtil.connect(issuerAndSerialNumber, serialNum);
			issuerAndSerialNumber = DERUtil.generateDERCode(0x30, issuerAndSerialNumber);
		}
		signerInfo = DERUtil.connect(signerInfo, issuerAndSerialNumber);
		signerInfo = DERUtil.connect(signerInfo, digestAlgorithm);
		// This and encryptDigest below are rebuilt from paras on every call, replacing any value
		// set through their setters.
		digestEncryptionAlgorithm = generateAlgorithmIdentifier(paras.getDigestEncryptionAlgOid());
		signerInfo = DERUtil.connect(signerInfo, digestEncryptionAlgorithm);
		encryptDigest = DERUtil.generateDERCode(0x04, paras.getSignature());
		signerInfo = DERUtil.connect(signerInfo, encryptDigest);
		signerInfo = DERUtil.generateDERCode(0x30, signerInfo);
		// The single SignerInfo SEQUENCE is wrapped in a SET of one element.
		signerInfo = DERUtil.generateDERCode(0x31, signerInfo);
		return signerInfo;
	}

	public PKCS7SignedData getParas() {
		return paras;
	}

	/**
	 * Clears every cached piece so the next build draws on the new paras; version is kept.
	 */
	public void setParas(PKCS7SignedData paras) {
		this.paras = paras;
		this.digestAlgorithms = null;
		this.contentInfo = null;
		this.certificates = null;
		this.issuerAndSerialNumber = null;
		this.digestAlgorithm = null;
		this.digestEncryptionAlgorithm = null;
		this.encryptDigest = null;
	}

	public byte[] getDigestAlgorithms() {
		return digestAlgorithms;
	}

	public void setDigestAlgorithms(byte[] digestAlgorithms) {
		this.digestAlgorithms = digestAlgorithms;
	}

	public byte[] getContentInfo() {
		return contentInfo;
	}

	public void setContentInfo(byte[] contentInfo) {
		this.contentInfo = contentInfo;
	}

	public byte[] getCertificates() {
		return certificates;
	}

	public void setCertificates(byte[] certificates) {
		this.certificates = certificates;
	}

	public byte[] getIssuerAndSerialNumber() {
		return issuerAndSerialNumber;
	}

	public void setIssuerAndSerialNumber(byte[] issuerAndSerialNumber) {
		this.issuerAndSerialNumber = issuerAndSerialNumber;
	}

	public byte[] getDigestAlgorithm() {
		return digestAlgorithm;
	}

	public void setDigestAlgorithm(byte[] digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}

	public byte[] getDigestEncryptionAlgorithm() {
		return digestEncryptionAlgorithm;
	}

	public void setDigestEncryptionAlgorithm(byte[] digestEncryptionAlgorithm) {
		this.digestEncryptionAlgorithm = digestEncryptionAlgorithm;
	}

	public byte[] getEncryptDigest() {
		return encryptDigest;
	}

	public void setEncryptDigest(byte[] encryptDigest) {
		this.encryptDigest = encryptDigest;
	}

	public byte[] getVersion() {
		return version;
	}

	public void setVersion(byte[] version) {
		this.version = version;
	}

}
