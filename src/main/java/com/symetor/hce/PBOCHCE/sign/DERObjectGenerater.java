/*
 * Builds DER encodings on top of DERUtil for extension lists, algorithm identifiers and X.500
 * names, and holds content-type OID constants that the PKCS#7 generator subclass places straight
 * into its output. Each builder assembles content bytes, then wraps them with
 * DERUtil.generateDERCode under an ASN.1 tag.
 */
package com.symetor.hce.PBOCHCE.sign;

import java.io.IOException;
import java.util.ArrayList;

import javax.security.auth.x500.X500Principal;

public class DERObjectGenerater {

	/**
	 * Each constant is a complete encoded element that subclasses use as-is, with no further tag
	 * wrapping, so its bytes must stay intact.
	 */
	public static final byte[] OID_PKCS7_DATA = new byte[]{0x06, 0x09, 0x2A, (byte)0x86, 0x48, (byte)0x86, (byte)0xF7, 0x0D, 0x01, 0x07, 0x01};
	public static final byte[] OID_PKCS7_SIGNEDDATA = new byte[]{0x06, 0x09, 0x2A, (byte)0x86, 0x48, (byte)0x86, (byte)0xF7, 0x0D, 0x01, 0x07, 0x02};
	public static final byte[] OID_PKCS7_ENVELOPEDDATA = new byte[]{0x06, 0x09, 0x2A, (byte)0x86, 0x48, (byte)0x86, (byte)0xF7, 0x0D, 0x01, 0x07, 0x03};
	public static final byte[] OID_PKCS7_SIGNEDANDENVELOPEDDATA = new byte[]{0x06, 0x09, 0x2A, (byte)0x86, 0x48, (byte)0x86, (byte)0xF7, 0x0D, 0x01, 0x07, 0x04};
	public static final byte[] OID_PKCS7_DIGESTEDDATA = new byte[]{0x06, 0x09, 0x2A, (byte)0x86, 0x48, (byte)0x86, (byte)0xF7, 0x0D, 0x01, 0x07, 0x05};
	public static final byte[] OID_PKCS7_ENCRYPTEDDATA = new byte[]{0x06, 0x09, 0x2A, (byte)0x86, 0x48, (byte)0x86, (byte)0xF7, 0x0D, 0x01, 0x07, 0x06};
	
	/**
	 * Each extension becomes a SEQUENCE; they are concatenated, wrapped in a SEQUENCE, then in the
	 * context tag [3] (0xA3). An empty list still yields both wrappers around no content.
	 */
	public byte[] generateExtensions(ArrayList extensions) {
		byte[] es = new byte[0];
		for (int i = 0, size = extensions.size(); i < size; i++) {
			Extension e = (Extension) extensions.get(i);
			byte[] e2 = generateExtension(e);
			es = DERUtil.connect(es, e2);
		}
		es = DERUtil.generateDERCode(0x30, es);
		es = DERUtil.generateDERCode(0xA3, es);
		return es;
	}
	
	private byte[] generateExtension(Extension e) {
		// oid2ASN1 yields only the OID body, so the OBJECT IDENTIFIER tag is added on the next
		// line.
		byte[] all = DERUtil.oid2ASN1(e.getOid());
		all = DERUtil.generateDERCode(0x06, all);
		// The BOOLEAN TRUE element is added only for critical extensions; non-critical ones leave
		// the field out.
		if (e.isCritical()) all = DERUtil.connect(all, DERUtil.DERTRUE);
		// getValue is appended without wrapping, so it must already be a complete DER element.
		all = DERUtil.connect(all, e.getValue());
		all = DERUtil.generateDERCode(0x30, all);
		return all;
	}
	
	/**
	 * Returns SEQUENCE { OID, NULL }; a null OID string short-circuits to null.
	 */
	public byte[] generateAlgorithmIdentifier(String oidstr) {
		if (oidstr == null) return null;
		byte[] oid = DERUtil.oid2ASN1(oidstr);
		oid = DERUtil.generateDERCode(0x06, oid);
		byte[] alg = DERUtil.connect(oid, DERUtil.DERNULL);
		alg = DERUtil.generateDERCode(0x30, alg);
		return alg;
	}
	
	public byte[] generateDN(String dn) throws IOException {
		X500Principal name = new X500Principal(dn);
		return name.getEncoded();
	}
	
}
