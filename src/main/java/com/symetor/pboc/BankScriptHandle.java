/*
 * Runs an issuer script against the card. It parses a hex TLV string and collects every tag 86
 * value as a command, then sends each command through pboc.RunScript. The outcome becomes a result
 * string, stored under DF31 and "script" in the shared Tag_Set. Tag_Set is passed in and changed
 * in place, so parsed tags, TVR/TSI updates and results are visible to the caller. dealResult and
 * commandSeq are set while commands run and are read afterwards by getRetData.
 */
package com.symetor.pboc;

import logging.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BankScriptHandle {
	
	public PBOC pboc = null;
	public Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();
	public String currentScriptType = "";
	/**
	 * Starts at 0 and keeps that value when no command is sent, for example for an empty script.
	 */
	public int dealResult = 0;
	/**
	 * 1-based index of the command last attempted, so after a failure it names the failing
	 * command.
	 */
	public int commandSeq = 0;
	public String scriptIdentify = "";

	public BankScriptHandle(PBOC pboc, Map<String, TagLengthValue> Tag_Set){
		this.pboc = pboc;
		this.Tag_Set = Tag_Set;
	}
	/**
	* 将指令解析并执行
	*/
	public String performBankScriptHandle(String Script) throws Exception
	{
		// A thrown failure still has its result string built and stored before being rethrown, so
		// callers see DF31 and "script" set either way.
		try{
			runScript(Script);
		}catch(Exception e){		
			String retData = getRetData();
			LogUtil2.info("BankScriptHandle,performBankScriptHandle,retData=" + retData);
			Tag_Set.put("script", new TagLengthValue("05",retData,"b"));
			throw e;
		}
		// Also reached when runScript returns "1001" for a rejected status word, because that path
		// returns instead of throwing.
		UpdateOperateResult.updateTSI(Tag_Set, 1, 3);
		String retData = getRetData();
		LogUtil2.info("BankScriptHandle,performBankScriptHandle,retData=" + retData);
		Tag_Set.put("script", new TagLengthValue("05",retData,"b"));
		return retData;
	}

	/**
	 * 依次执行发卡行脚本指令
	 * */
	private String runScript(String scirpt) throws Exception {
		String ret = "0000";
		ArrayList<String> command = parseBankScript(scirpt);
			
		for(int i = 0;i < command.size(); i++){
			commandSeq = i + 1;
			try {
				String response = pboc.RunScript(command.get(i));
				// The last four hex characters are the status word and this takes its first byte.
				// For example, a response ending "6A82" gives "6A", which is not accepted and
				// stops the script. A response shorter than four characters throws here and lands
				// in the catch.
				String sw1 = response.substring(response.length()-4, response.length() - 2);
				// 正常时
				if (sw1.equals("90") || sw1.equals("62") || sw1.equals("63")) {
					// Overwritten after every accepted command, so it stays 2 only if all commands
					// pass.
					dealResult = 2;
				} else {
					// 如果有错误记录TVR的第6位 发卡行预留密钥失败或第5位 金融交易未完成。记录结束
					if (currentScriptType.equals("71")) {
						UpdateOperateResult.updateTVR(Tag_Set, 5, 6);
					} else if (currentScriptType.equals("72")) {
						UpdateOperateResult.updateTVR(Tag_Set, 5, 5);
					}
					
					dealResult = 1;
					// Remaining commands are skipped; commandSeq still holds this command's
					// number.
					return "1001";
				}
			} catch (Exception e) {
				// 如果有错误记录TVR的第6位 发卡行预留密钥失败或第5位 金融交易未完成。记录结束
				if (currentScriptType.equals("71")) {
					UpdateOperateResult.updateTVR(Tag_Set, 5, 6);
				} else if (currentScriptType.equals("72")) {
					UpdateOperateResult.updateTVR(Tag_Set, 5, 5);
				}
				
				// 至少执行了一条指令
				if (i == 0) {
					dealResult = 0;
				} else {
					dealResult = 1;
				}
				throw e;
			}
		}	
		return ret;
	}
	
	/**
	 * 解析脚本指令
	 */
	private ArrayList<String> parseBankScript(String script){
		ArrayList<String> apduList = new ArrayList<String>();
		
		String tag = "";
		String L = "";
		String value = "";
		int leng = 0;
		int l = 0;
		
		int start = 0;
		
		if (script.equals("")) {
			return apduList;
		} else {
			// Walks top-level TLV items one after another. Each tag and value goes into Tag_Set,
			// where a repeated tag overwrites the earlier one, and only tag 86 values become
			// commands. Malformed hex makes substring or parsing throw.
			while (start < script.length()) {
				// 解析出tag并判断长度
				tag = script.substring(start, start + 2);
				// Low five bits all set mark a two-byte tag. For example, "9F" is 10011111, so
				// "9F18" is read as one tag.
				if(CommonHandle.getBinaryStringFromHex(tag).subSequence(3, 8).equals("11111")){
					tag = script.substring(start + 0, start + 4);
					start = start + 4;
					L = script.substring(start, start + 2);
					
					// Long form: the low seven bits count the length bytes that follow. For
					// example, "81" then "20" means one length byte and a value of 0x20 = 32
					// bytes, read as 64 hex characters.
					if (CommonHandle.getDesignateCharactor(L, 1, 8) == 1) {
						leng = Integer.valueOf(CommonHandle.getBinaryStringFromHex(L).substring(1, 8), 2);
						start = start + 2;
						L = script.substring(start, start + leng * 2);
						l = Integer.valueOf(L, 16);
						start = start + leng * 2;
						value = script.substring(start, start + l * 2);
						start = start + l * 2;
						Tag_Set.put(tag,new TagLengthValue(L,value,""));
						LogUtil2.info("bankscriptshandle,parseBankScript,tag=["+tag+"],value=["+value+"]");
						if(tag.equals("86")){
							apduList.add(value);
						}
					} else if (CommonHandle.getDesignateCharactor(L, 1, 8) == 0) {
						// Short form: this byte itself is the value length in bytes.
						l = Integer.valueOf(L, 16);
						start = start + 2;
						value = script.substring(start, start + l * 2);
						start = start + l * 2;
						Tag_Set.put(tag, new TagLengthValue(L, value, ""));
						LogUtil2.info("bankscriptshandle,parseBankScript,tag=["+tag+"],value=["+value+"]");
						if(tag.equals("86")){
							apduList.add(value);
						}
					}
				} else {
					start = start + 2;
					L = script.substring(start, start + 2);
					// Same long and short length handling as for two-byte tags.
					if (CommonHandle.getDesignateCharactor(L, 1, 8) == 1) {
						leng = Integer.valueOf(CommonHandle.getBinaryStringFromHex(L).substring(1, 8), 2);
						start = start + 2;
						L = script.substring(start, start + leng * 2);
						l = Integer.valueOf(L, 16);
						start = start + leng * 2;
						value = script.substring(start, start + l * 2);
						start = start + l * 2;
						Tag_Set.put(tag,new TagLengthValue(L,value,""));
						LogUtil2.info("bankscriptshandle,parseBankScript,tag=["+tag+"],value=["+value+"]");
						if(tag.equals("86")){
							apduList.add(value);
						}
					} else if (CommonHandle.getDesignateCharactor(L, 1, 8) == 0) {
						l = Integer.valueOf(L, 16);
						start = start + 2;
						value = script.substring(start, start + l * 2);
						start = start + l * 2;
						Tag_Set.put(tag, new TagLengthValue(L, value, ""));
						LogUtil2.info("bankscriptshandle,parseBankScript,tag=["+tag+"],value=["+value+"]");
						if(tag.equals("86")){
							apduList.add(value);
						}
					}
				}
			}
			return apduList;
		}
	}
	
	/**
	 * 组装脚本结果
	 */
	private String getRetData(){
		String ret = "";
		// 脚本处理结果 0 未执行 1 失败 2 成功
		switch (dealResult) {
		case 0:
			ret += "0";
			break;
		case 1:
			ret += "1";
			break;
		case 2:
			ret += "2";
			break;
		}
		// 失败的脚本指令的序号
		if(dealResult == 1){
			// Examples: a rejected third command gives "13" followed by the 9F18 value, commandSeq
			// 20 gives "1F", and success gives "20".
			if (commandSeq <= 14 && commandSeq >= 1) {
				ret += Integer.toHexString(commandSeq).toUpperCase();
			} else if (Integer.valueOf(commandSeq) >= 15) {
				// 序号达到15及以上时记为F
				ret += "F";
			}
		} else {
			// 非失败时 序号为0
			ret += "0";			
		}
		
		// 脚本结果列表
		ret += CommonHandle.getTagValue("9F18", Tag_Set);
		
		// 将脚本结果记录至DF31
		Tag_Set.put("DF31", new TagLengthValue("05",ret,"n5"));
		
		return ret;	
	}
	
	
	
	
	
}
