package com.symetor.hce.PBOCHCE.sign;

/**
 * The tag and length of one DER element: the content length and the size of the header.
 */
public class DERHead {

	public int lengthInt;
	public int lengthOfHead;

	public DERHead(int lengthInt, int lengthOfHead) {
		this.lengthInt = lengthInt;
		this.lengthOfHead = lengthOfHead;
	}

	public int getLengthInt() {
		return lengthInt;
	}

	public int getLengthOfHead() {
		return lengthOfHead;
	}
}
