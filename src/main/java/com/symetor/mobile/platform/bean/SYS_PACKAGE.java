/*
 * Mutable holder for one package field definition, filled through setters. Only pakId has a
 * getter, and all the fields are public strings, so other code may read them directly.
 */
package com.symetor.mobile.platform.bean;

/**
 * One field of a transaction's request or reply package (SYS_PACKAGE).
 */
public class SYS_PACKAGE {

	public String pakId;
	public String tagId;
	public String tagDes;
	public String repList;
	public String mustIn;
	public String tagLength;

	public String getPakId() {
		return pakId;
	}

	public void setPakId(String pakId) {
		this.pakId = pakId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public void setTagDes(String tagDes) {
		this.tagDes = tagDes;
	}

	public void setRepList(String repList) {
		this.repList = repList;
	}

	public void setMustIn(String mustIn) {
		this.mustIn = mustIn;
	}

	public void setTagLength(String tagLength) {
		this.tagLength = tagLength;
	}
}
