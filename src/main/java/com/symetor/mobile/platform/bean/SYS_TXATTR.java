/*
 * Mutable description of one transaction, filled through setters and read through getters. Besides
 * the scalar settings, it holds the ids of the sending and receiving packages (snPakid, revPakid)
 * and the field definition lists for each (snpaks, revpaks). txName and both lists have setters
 * but no getters, so any code that reads them has to use the public fields directly.
 */
package com.symetor.mobile.platform.bean;

import java.util.List;

/**
 * One transaction of the platform (SYS_TXATTR): its channel, method, charset, address and the
 * action classes run before and after it.
 */
public class SYS_TXATTR {

	public String txcode;
	public String txName;
	public String channelType;
	public String submitType;
	public String characterEncoding;
	public String pakageType;
	public String url;
	public String actionBefore;
	public String actionAfter;
	public String snPakid;
	public String revPakid;
	/**
	 * Field lists for the sent and received packages; they stay null until their setters run.
	 */
	public List<SYS_PACKAGE> snpaks;
	public List<SYS_PACKAGE> revpaks;

	public String getTxcode() {
		return txcode;
	}

	public void setTxcode(String txcode) {
		this.txcode = txcode;
	}

	public void setTxName(String txName) {
		this.txName = txName;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getSubmitType() {
		return submitType;
	}

	public void setSubmitType(String submitType) {
		this.submitType = submitType;
	}

	public String getCharacterEncoding() {
		return characterEncoding;
	}

	public void setCharacterEncoding(String characterEncoding) {
		this.characterEncoding = characterEncoding;
	}

	public String getPakageType() {
		return pakageType;
	}

	public void setPakageType(String pakageType) {
		this.pakageType = pakageType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getActionBefore() {
		return actionBefore;
	}

	public void setActionBefore(String actionBefore) {
		this.actionBefore = actionBefore;
	}

	public String getActionAfter() {
		return actionAfter;
	}

	public void setActionAfter(String actionAfter) {
		this.actionAfter = actionAfter;
	}

	public String getSnPakid() {
		return snPakid;
	}

	public void setSnPakid(String snPakid) {
		this.snPakid = snPakid;
	}

	public String getRevPakid() {
		return revPakid;
	}

	public void setRevPakid(String revPakid) {
		this.revPakid = revPakid;
	}

	/**
	 * Stores the list reference itself, so later changes made to the caller's list show up here
	 * too.
	 */
	public void setSnpaks(List<SYS_PACKAGE> snpaks) {
		this.snpaks = snpaks;
	}

	public void setRevpaks(List<SYS_PACKAGE> revpaks) {
		this.revpaks = revpaks;
	}

	/**
	 * Omits the package type, the package ids and both field lists.
	 */
	@Override
	public String toString() {
		return "SYS_TXATTR [txcode=" + txcode + ", txName=" + txName + ", channelType=" + channelType
				+ ", submitType=" + submitType + ", characterEncoding=" + characterEncoding + ", url=" + url
				+ ", actionBefore=" + actionBefore + ", actionAfter=" + actionAfter + "]";
	}
}
