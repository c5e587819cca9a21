/*
 * Holds the inputs of a PKCS#7 SignedData structure (digest and signature algorithm OIDs, content,
 * certificates, signer issuer and serial number, and the signature value) and builds its encoding
 * on demand through PKCS7SignedDataGenerater. The encoding is cached in p7; every setter and
 * addCert reset p7 to null so the next getEncoded rebuilds it. The signer issuer is kept in both
 * string and DER form, each derived from the other when asked for, and getSignCert finds the
 * matching certificate by serial number and encoded issuer.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.io.IOException;
import java.math.BigInteger;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.security.auth.x500.X500Principal;

public class PKCS7SignedData implements DERObject {

	// The P7 Structure (optional)
	public byte[] p7;
	
	// The OID of the hash algorithm used in the signature
	public String digestAlgOid;
	
	// The content included in the signature
	public byte[] content;
	
	// The certificates of the signature
	public Certificate[] certs;
	
	// The OID of the algorithm used in the final digest
	public String digestEncryptionAlgOid;
	
	// The signature certificate
	public X509Certificate signCert;

	// The signature certificate issuer subject in the string format
	public String signCertIssuerSubject;

	// The signature certificate issuer subject in the DER format
	public byte[] signCertIssuerSubjectDer;
	
	// The signature certificate serial number
	public BigInteger signCertSN;
	
	// The final digest signature
	public byte[] signature;

	/**
	 * Only the setters clear p7; a value assigned straight to a public field is not picked up
	 * until p7 is cleared. Each rebuild uses a fresh generator.
	 */
	public byte[] getEncoded() throws IOException, CertificateException {
		if (p7 == null) {
			PKCS7SignedDataGenerater generater = new PKCS7SignedDataGenerater(this);
			p7 = generater.generatePKCS7SignedData();
		}
		return p7;
	}
	
	public byte[] getSignCertIssuerSubjectDer() {
		// A stored DER value wins; otherwise the string is encoded through X500Principal and kept,
		// and null is returned when neither form is held.
		if (signCertIssuerSubjectDer != null) return signCertIssuerSubjectDer;
		if (signCertIssuerSubject != null) {
			X500Principal xp = new X500Principal(signCertIssuerSubject);
			signCertIssuerSubjectDer = xp.getEncoded();
			return signCertIssuerSubjectDer;
		}
		return null;
	}
	
	public void setSignCertIssuerSubjectDer(byte[] signCertIssuerSubjectDer) {
		this.signCertIssuerSubjectDer = signCertIssuerSubjectDer;
		p7 = null;
	}
	
	public String getDigestAlgOid() {
		return digestAlgOid;
	}

	public void setDigestAlgOid(String digestAlgOid) {
		this.digestAlgOid = digestAlgOid;
		p7 = null;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
		p7 = null;
	}

	public Certificate[] getCerts() {
		return certs;
	}

	public void setCerts(Certificate[] certs) {
		this.certs = certs;
		p7 = null;
	}
	
	/**
	 * The array grows by one and is copied on each call; existing order is kept and the new
	 * certificate goes last.
	 */
	public void addCert(Certificate cert) {
		p7 = null;
		Certificate[] tmp = null;
		if (certs == null) {
			tmp = new Certificate[1];
		} else {
			tmp = new Certificate[certs.length + 1];
		}
		if (certs == null) {
			tmp[0] = cert;
			certs = tmp;
		} else {
			System.arraycopy(certs, 0, tmp, 0, certs.length);
			tmp[certs.length] = cert;
			certs = tmp;
		}
	}

	public String getDigestEncryptionAlgOid() {
		return digestEncryptionAlgOid;
	}

	public void setDigestEncryptionAlgOid(String digestEncryptionAlgOid) {
		this.digestEncryptionAlgOid = digestEncryptionAlgOid;
		p7 = null;
	}

	public String getSignCertIssuerSubject() {
		if (signCertIssuerSubject != null) return signCertIssuerSubject;
		if (signCertIssuerSubjectDer != null) {
			X500Principal xp = new X500Principal(signCertIssuerSubjectDer);
			// getName returns the RFC 2253 string form of the DER name, which is cached for later
			// calls.
			signCertIssuerSubject = xp.getName();
			return signCertIssuerSubject;
		}
		return null;
	}

	public void setSignCertIssuerSubject(String signCertIssuer) {
		signCertIssuerSubject = signCertIssuer;
		p7 = null;
	}

	public BigInteger getSignCertSN() {
		return signCertSN;
	}

	public void setSignCertSN(BigInteger signCertSN) {
		this.signCertSN = signCertSN;
		p7 = null;
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
		p7 = null;
	}
	
	/**
	 * A match is cached in signCert and returned on later calls without scanning certs again.
	 */
	public X509Certificate getSignCert() {
		if (signCert != null) return signCert;
		if (certs == null || certs.length <= 0) return null;
		for (int i = 0, length = certs.length; i < length; i++) {
			X509Certificate cert = null;
			try {
				// A non-X.509 entry throws ClassCastException here; it is logged and skipped.
				cert = (X509Certificate) certs[i];
			} catch (Exception e) {
				ConsoleLogger.logException(e);
				continue;
			}
			if (signCertIssuerSubjectDer == null) {
				// Called for its side effect of filling signCertIssuerSubjectDer from the string
				// form when one is held.
				getSignCertIssuerSubjectDer();
			}
			// Both serial and encoded issuer must match; a null signCertSN or a missing issuer
			// never matches, so the loop ends with null.
			if (cert.getSerialNumber().equals(signCertSN) && Arrays.equals(cert.getIssuerX500Principal().getEncoded(), signCertIssuerSubjectDer)) {
				signCert = cert;
				return cert;
			}
		}
		return null;
	}
	
}
