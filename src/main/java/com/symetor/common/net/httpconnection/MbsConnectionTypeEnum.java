/*
 * Names the connection kinds, each with a lowercase string key; toString returns that key, so
 * logging or concatenation shows "ccb_sns" rather than the constant name.
 */
package com.symetor.common.net.httpconnection;

public enum MbsConnectionTypeEnum {
	CONNECTION_CCBBANK("ccb_bank"),CONNECTION_CCBNETBANK("ccb_netbank"),CONNECTION_CCBSNS("ccb_sns"),CONNECTION_CCBWEBSITE("ccb_website"),CONNECTION_CCBSNS_NORMAL_FILE_UPLOAD("ccb_sns_normal_file_upload");
	public String connectionType;
	private MbsConnectionTypeEnum(String connectionType){
		this.connectionType = connectionType;
	}

	@Override
	public String toString(){
		return connectionType;
	}
}
