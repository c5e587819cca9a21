/*
 * Makes the terminal's first cryptogram decision from the TVR (95): it checks the reject action
 * codes first, then either the online or the default codes, and ends with an AAC, a TC or an
 * online request. The choice is stored in the shared Tag_Set as P1, with an 8A value on the TC and
 * AAC paths. CommonHandle.generateAC then sends the first GENERATE AC, and parseGenerateAC loads
 * the reply into the same map. Returns "0000", or "7001" with a logged error when the reply does
 * not end in 9000.
 */
package com.symetor.pboc;

import logging.LogUtil2;

import common.PbocConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 终端行为分析
 */
public class TerminalBehaviourAnalysis
{
	public PBOC pboc = null;
	public Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();

	/**
	 * 构造函数
	 */
	public TerminalBehaviourAnalysis(PBOC pboc, Map<String, TagLengthValue> Tag_Set)
	{
		this.pboc = pboc;
		this.Tag_Set = Tag_Set;
	}

	public String performTerminalBehaviourAnalysis() throws Exception
	{
		String ret = "0000";
		boolean AAC = false;
		boolean TC = false;

		String IAC_DEFAULT = CommonHandle.getTagValue("9F0D", Tag_Set);	 // 缺省行为代码
		String IAC_REJECT = CommonHandle.getTagValue("9F0E", Tag_Set);	 // 拒绝行为代码
		String IAC_ONLINE = CommonHandle.getTagValue("9F0F", Tag_Set);	 // 联机行为代码
		String TAC_DEFAULT = CommonHandle.getTagValue("TAC_DEFAULT", Tag_Set);// 缺省TAC
		String TAC_REJECT = CommonHandle.getTagValue("TAC_REJECT", Tag_Set);// 拒绝TAC
		String TAC_ONLINE = CommonHandle.getTagValue("TAC_ONLINE", Tag_Set);// 联机TAC

		String TVR = CommonHandle.getTagValue("95", Tag_Set);// 读取当前TVR值
		String TerminalTranAtt = CommonHandle.getTagValue("9F66", Tag_Set);
		String P1 = "";
		// off_lineauthen must hold a decimal integer; a missing or non-numeric value throws
		// NumberFormatException before any analysis.
		int authenType = Integer.valueOf(CommonHandle.getTagValue("off_lineauthen", Tag_Set));

		LogUtil2.log("终端行为分析=[performTerminalBehaviourAnalysis,TVR=]" + TVR);
		String IAC = "";
		if(!IAC_REJECT.equals(""))
		{
			IAC = IAC_REJECT;
		}
		else
		{
			// A missing reject code falls back to all zeros, while the online and default branches
			// below fall back to all F's when their issuer code is missing.
			IAC = "0000000000";
		}

		String TAC = "";
		if(!TAC_REJECT.equals(""))
		{
			TAC = TAC_REJECT;
		}
		else
		{
			TAC = "0000000000";
		}

		// A comparison result of 0 counts as a match. A match on either reject code requests an
		// AAC.
		if(CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, TAC) == 0 || CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, IAC) == 0)// 拒绝
		{
			AAC = true;// 拒绝交易
		}
		else
		{
			// The getDesignateCharactor result for 9F66 byte 1, bit 4 picks the branch: 0 uses the
			// online action codes, and any other value uses the default codes.
			if(CommonHandle.getDesignateCharactor(TerminalTranAtt, 1, 4) == 0)// 联机
			{
				if(!IAC_ONLINE.equals(""))
				{
					IAC = IAC_ONLINE;
				}
				else
				{
					IAC = "FFFFFFFFFF";
				}

				String TAC1 = "";
				if(!TAC_ONLINE.equals(""))
				{
					TAC1 = TAC_ONLINE;
				}
				else
				{
					TAC1 = "0000000000";
				}

				if(CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, IAC) == 0 || CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, TAC1) == 0)
				{
					TC = true;// 同意脱机
				}
				else
				{
					// With no match on the online codes, this path requests an online cryptogram
					// (P1 80) and sets no 8A value.
					P1 = "80";
					Tag_Set.put("P1", new TagLengthValue("01", P1, "b"));// 申请联机
				}
			}
			else
			{// 脱机
				if(!IAC_DEFAULT.equals(""))
				{
					IAC = IAC_DEFAULT;
				}
				else
				{
					IAC = "FFFFFFFFFF";
				}

				String TAC1 = "";
				if(!TAC_DEFAULT.equals(""))
				{
					TAC1 = TAC_DEFAULT;
				}
				else
				{
					TAC1 = "0000000000";
				}
				if(CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, IAC) == 0 || CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, TAC1) == 0)
				{
					TC = true;// 申请脱机
				}
				else
				{
					AAC = true;// 拒绝交易
				}

			}
		}

		// 产生应用密文指令TC
		if(TC)
		{
			P1 = "40";
			Tag_Set.put("P1", new TagLengthValue("01", P1, "b"));// 申请TC
			// Assumes an 8A entry already exists in Tag_Set.
			Tag_Set.get("8A").setValue("Y1");
		}

		// 脱机认证类型为1时调整P1
		if(authenType == 1)
		{
			// Remaps 40 to 50 and 80 to 90, which getACType then logs as an empty type.
			if(P1.equals("40"))
			{
				P1 = "50";
			}
			else if(P1.equals("80"))
			{
				P1 = "90";
			}
			Tag_Set.put("P1", new TagLengthValue("01", P1, "b"));
		}

		// 产生应用密文指令AAC
		if(AAC)
		{
			// Runs after the off_lineauthen remap, so an AAC always goes out with P1 00 whatever
			// off_lineauthen holds.
			P1 = "00";
			Tag_Set.get("8A").setValue("Z1");
			Tag_Set.put("P1", new TagLengthValue("01", P1, "b"));// 申请AAC
			UpdateOperateResult.updateTVR(Tag_Set, 1, 8);// TVR 字节1 位8
		}
		LogUtil2.log("终端行为分析=" + "[performTerminalBehaviourAnalysis,产生应用密文 类型为=]" + getACType(P1));
		String AC = CommonHandle.generateAC(pboc, Tag_Set, PbocConstants.FIRST_AC);
		if(!AC.endsWith("9000"))
		{
			ret = "7001";
			LogUtil2.log("终端行为分析=" + "[performTerminalBehaviourAnalysis,第一次产生应用密文失败！] ");
			ErrorCodeProjection.getecp().setValue(ret, "终端行为分析=" + "[performTerminalBehaviourAnalysis,第一次产生应用密文失败！] ");
		}
		CommonHandle.parseGenerateAC(Tag_Set, AC);
		return ret;
	}

	/**
	 * 获取P1参数对应的AC类型
	 * 
	 * @param parameter
	 * @return AC类型
	 */
	private String getACType(String parameter)
	{
		String ret = "";
		// P1 is read as hex: 00, 40 and 80 map to AAC, TC and ARQC, and any other value gives an
		// empty string.
		int P1 = Integer.valueOf(parameter, 16);
		switch(P1)
		{
			case 0:
				ret = "AAC";
				break;
			case 0x40:
				ret = "TC";
				break;
			case 0x80:
				ret = "ARQC";
				break;
		}
		return ret;
	}
}
