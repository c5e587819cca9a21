/*
 * Wraps a DER-encoded byte array and navigates it: getInnerData strips the outer header, and the
 * cursor in indexNow walks sibling elements one at a time through hasMoreDERSegment and
 * nextDERSegment. Headers come from DERUtil.parseDERHead and are cached once parsed. subDERSegment
 * and getDERSegment locate elements by index from offset 0 and leave the cursor alone.
 */
package com.symetor.hce.PBOCHCE.sign;

public class DERSegment implements DERObject {

	public int indexNow = 0;
	public DERHead head;
	public byte[] der;

	public DERSegment(byte[] der) {
		this.der = der;
	}
	
	public void setIndex(int index) {
		indexNow = index;
	}

	public byte[] getEncoded() {
		return der;
	}
	
	public byte getType() {
		return der[0];
	}
	
	public DERHead getDERHead() {
		if (head != null) return head;
		head = DERUtil.parseDERHead(der, 0);
		return head;
	}	
	
	public void setDERHead(DERHead head) {
		this.head = head;
	}

	public byte[] getInnerData() {
		if (head == null) head = DERUtil.parseDERHead(der, 0);
		// Copies exactly the declared value length after the header; e.g. a 2-byte header
		// declaring length 3 copies bytes 2 to 4.
		byte[] bs = new byte[head.getLengthInt()];
		System.arraycopy(der, head.getLengthOfHead(), bs, 0, bs.length);
		return bs;
	}
	
	public DERSegment getInnerDERSegment() {
		return new DERSegment(getInnerData());
	}
	
	public boolean hasMoreDERSegment() {
		// True while the cursor is before the end of the array; to walk the children of an
		// element, call this on getInnerDERSegment's result.
		return indexNow < der.length;
	}

	public DERSegment nextDERSegment() {
		DERHead head = DERUtil.parseDERHead(der, indexNow);
		// Each element spans header plus value, and the cursor advances by that full size to reach
		// the next sibling.
		byte[] bs = new byte[head.getLengthInt() + head.getLengthOfHead()];
		System.arraycopy(der, indexNow, bs, 0, bs.length);
		indexNow = indexNow + bs.length;
		DERSegment dseg = new DERSegment(bs);
		dseg.setDERHead(head);
		return dseg;
	}
	
	/**
	 * Skips index elements and returns everything after them, including all later siblings; index
	 * 0 returns a copy of the whole array.
	 */
	public DERSegment subDERSegment(int index) {
		int i = 0;
		for (int j = 0; j < index; j++) {
			DERHead head = DERUtil.parseDERHead(der, i);
			i = i + head.getLengthInt() + head.getLengthOfHead();
		}
		byte[] bs = new byte[der.length - i];
		System.arraycopy(der, i, bs, 0, bs.length);
		return new DERSegment(bs);
	}

	/**
	 * Returns just the element at the zero-based index, with its parsed header attached.
	 */
	public DERSegment getDERSegment(int index) {
		int i = 0;
		for (int j = 0; j < index; j++) {
			DERHead head = DERUtil.parseDERHead(der, i);
			i = i + head.getLengthInt() + head.getLengthOfHead();
		}
		DERHead head = DERUtil.parseDERHead(der, i);
		byte[] bs = new byte[head.getLengthInt() + head.getLengthOfHead()];
		System.arraycopy(der, i, bs, 0, bs.length);
		DERSegment dseg = new DERSegment(bs);
		dseg.setDERHead(head);
		return dseg;
	}

}
