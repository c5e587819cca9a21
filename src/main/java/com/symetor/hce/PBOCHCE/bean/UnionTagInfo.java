/*
 * Maps a JSON object keyed by tag codes such as "9F02" onto fields through Gson's SerializedName;
 * any key absent from the JSON leaves its field null.
 */
package com.symetor.hce.PBOCHCE.bean;

import com.google.gson.annotations.SerializedName;

public class UnionTagInfo {

	@SerializedName("95")
	public String tag_95;
	
	@SerializedName("9F02")
	public String tag_9F02;
	
	@SerializedName("9F03")
	public String tag_9F03;
	
	@SerializedName("9F1A")
	public String tag_9F1A;
	
	@SerializedName("5F2A")
	public String tag_5F2A;
	
	@SerializedName("9A")
	public String tag_9A;
	
	@SerializedName("9C")
	public String tag_9C;
	
	@SerializedName("9F37")
	public String tag_9F37;
	
	@SerializedName("9F66")
	public String tag_9F66;
}
