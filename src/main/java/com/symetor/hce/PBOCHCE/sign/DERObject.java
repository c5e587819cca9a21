package com.symetor.hce.PBOCHCE.sign;

import java.io.IOException;
import java.security.cert.CertificateException;

/**
 * Something with a DER encoding.
 */
public interface DERObject {

	byte[] getEncoded() throws IOException, CertificateException;
}
