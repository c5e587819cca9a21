package com.symetor.hce.PBOCHCE.bean;

/**
 * One decoded TLV object: tag as hex, value length in bytes, value, and its offset.
 */
public class TLVObject {

	public String tag;
	public int length;
	public byte[] data;
	public int offset;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
