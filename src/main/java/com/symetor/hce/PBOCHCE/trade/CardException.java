package com.symetor.hce.PBOCHCE.trade;

/**
 * A card command failed; the error code is the status word to answer with.
 */
public class CardException extends Exception {
	public static final long serialVersionUID = 1L;

	public static final short SW_CRYPTOGRAM_NOT_VERIFIED = (short) 0x6300;
	public static final short SW_WRONG_LENGTH = (short) 0x6700;
	public static final short SW_SECURITY_STATUS_NOT_SATISFIED = (short) 0x6982;
	public static final short SW_CONDITIONS_NOT_SATISFIED = (short) 0x6985;
	public static final short SW_WRONG_DATA = (short) 0x6A80;
	public static final short SW_INCORRECT_P1P2 = (short) 0x6A86;
	public static final short SW_REF_DATA_NOT_FOUND = (short) 0x6A88;
	public static final short otherError = (short) 0x6F00;

	public short errorCode = otherError;

	public void setErrorCode(short errorCode) {
		this.errorCode = errorCode;
	}

	/** The status word as two bytes, e.g. {0x69, 0x77}. */
	public void setErrorCode(byte[] sw) {
		this.errorCode = (short) (((sw[0] & 0xFF) << 8) | (sw[1] & 0xFF));
	}
}
