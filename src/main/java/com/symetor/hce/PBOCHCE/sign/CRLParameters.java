package com.symetor.hce.PBOCHCE.sign;

import java.util.ArrayList;
import java.util.Date;

/**
 * The parts of a CRL: signature algorithm, issuer DN, update times, extensions and the revoked
 * certificates (RevokedCertificate).
 */
public class CRLParameters {

	public String signatureAlgOid;
	public String issuer;
	public Date thisUpdate;
	public Date nextUpdate;
	public ArrayList crlExtensions = new ArrayList();
	public ArrayList revokedCertificates = new ArrayList();

	public String getSignatureAlgOid() {
		return signatureAlgOid;
	}

	public String getIssuer() {
		return issuer;
	}

	public Date getThisUpdate() {
		return thisUpdate;
	}

	public Date getNextUpdate() {
		return nextUpdate;
	}

	public ArrayList getCrlExtensions() {
		return crlExtensions;
	}

	public ArrayList getRevokedCertificates() {
		return revokedCertificates;
	}
}
