package com.symetor.hce.PBOCHCE.sign;

/**
 * A certificate or CRL extension: OID, critical flag and the value as a full DER element.
 */
public class Extension {

	public String oid;
	public boolean critical;
	public byte[] value;

	public Extension(String oid, boolean critical, byte[] value) {
		this.oid = oid;
		this.critical = critical;
		this.value = value;
	}

	public String getOid() {
		return oid;
	}

	public boolean isCritical() {
		return critical;
	}

	public byte[] getValue() {
		return value;
	}
}
