package com.symetor.hce.PBOCHCE.bean;

import i.f.b.z.c;

public class UnionTagInfo {

	/**
	 * Each field's annotation carries its tag string; keep the field suffix and the annotation
	 * value matched.
	 */
	@c("95")
	public String tag_95;
	
	@c("9F02")
	public String tag_9F02;
	
	@c("9F03")
	public String tag_9F03;
	
	@c("9F1A")
	public String tag_9F1A;
	
	@c("5F2A")
	public String tag_5F2A;
	
	@c("9A")
	public String tag_9A;
	
	@c("9C")
	public String tag_9C;
	
	@c("9F37")
	public String tag_9F37;
	
	@c("9F66")
	public String tag_9F66;
}
