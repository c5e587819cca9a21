/*
 * Finishes the transaction after any online step and returns PbocConstants.APPROVE or DECLINE. The
 * result is based on the first cryptogram type in 9F27, the TVR read on entry, the issuer
 * authorisation code (91) and onLineStatus. When the first result does not settle the outcome, a
 * P1 and 8A are put into the shared Tag_Set, the second GENERATE AC is sent through
 * CommonHandle.generateAC, and its parsed 9F27 decides.
 */
package com.symetor.pboc;

import logging.LogUtil2;

import common.PbocConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 交易结束处理
 */
public class TransactionEndHandle
{
	public PBOC pboc = null;
	public Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();

	/**
	 * 构造函数
	 */
	public TransactionEndHandle(PBOC pboc, Map<String, TagLengthValue> Tag_Set)
	{
		this.pboc = pboc;
		this.Tag_Set = Tag_Set;

	}

	/**
	 * 执行交易结束处理
	 * 
	 * @param onLineStatus 联机状态
	 * @return 交易处理结果
	 * @throws Exception
	 */
	public Integer performTransactionEndHandle(int onLineStatus) throws Exception
	{
		String ACRes = "";
		boolean secondAC = false;
		String TVR = CommonHandle.getTagValue("95", Tag_Set); // 终端验证结果
		String authorityCode = CommonHandle.getTagValue("91", Tag_Set);
		String IAC_DEFAULT = CommonHandle.getTagValue("9F0D", Tag_Set);// 缺省行为代码
		String TAC_DEFAULT = CommonHandle.getTagValue("TAC_DEFAULT", Tag_Set);// 缺省TAC
		String AC = CommonHandle.getTagValue("9F27", Tag_Set); // 密文信息数据

		LogUtil2.log("performTransactionEndHandle,bengin 9F27=" + AC);

		// Only a 9F27 equal to 00 or to the text TC returns here; for TC, a TVR byte 1, bit 3
		// value of 1 means decline.
		if(AC.equals("00"))
		{
			return PbocConstants.DECLINE;
		}
		else if(AC.equals("TC"))
		{
			// 脱机授权方式
			if(CommonHandle.getDesignateCharactor(TVR, 1, 3) == 1)
			{
				// 脱机授权失败
				return PbocConstants.DECLINE;
			}
			else
			{
				// 脱机并成功
				return PbocConstants.APPROVE;
			}
		}

		String P1 = "";
		// Each branch below sets secondAC, so a second GENERATE AC is always sent once this point
		// is reached; the online-success branch leaves 8A as it is.
		if(AC.equals("80") && CommonHandle.getDesignateCharactor(TVR, 1, 3) == 1)
		{
			P1 = "00";
			Tag_Set.put("8A", new TagLengthValue("", "Z1", ""));
			secondAC = true;
		}
		else if(onLineStatus == PbocConstants.ONLINE_SUCCESS)
		{
			if(authorityCode.equals(""))
			{
				// An empty authorisation code is treated as 3030, so an online success with no
				// code asks for P1 40.
				authorityCode = "3030";
			}
			if(!authorityCode.equals("") && authorityCode.endsWith("3030"))
			{
				P1 = "40";
			}
			else
			{
				P1 = "00";
			}
			secondAC = true;
		}
		else if(CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, TAC_DEFAULT) != 0 && CommonHandle.getCompareBetweenTVRAndIACOrTAC(TVR, IAC_DEFAULT) != 0)
		{
			P1 = "40";
			Tag_Set.put("8A", new TagLengthValue("", "Y3", ""));
			secondAC = true;
		}
		else
		{
			P1 = "00";
			Tag_Set.put("8A", new TagLengthValue("", "Z3", ""));
			secondAC = true;
		}
		Tag_Set.put("P1", new TagLengthValue("", P1, ""));

		if(secondAC)
		{
			ACRes = CommonHandle.generateAC(pboc, Tag_Set, PbocConstants.SECOND_AC); // 第二次执行产生应用密文函数
		}

		if(ACRes.endsWith("9000"))
		{
			// 9F27 is cleared only on a 9000 reply; otherwise the first-AC 9F27 stays in the map
			// when the result is judged below.
			Tag_Set.remove("9F27");
		}
		CommonHandle.parseGenerateAC(Tag_Set, ACRes);

		LogUtil2.log("第二次9F27= " + CommonHandle.getTagValue("9F27", Tag_Set));

		if(!P1.equals("40"))
		{
			return PbocConstants.DECLINE;

		}
		else
		{

			if(!CommonHandle.getTagValue("9F27", Tag_Set).equals("40"))
			{
				LogUtil2.log("拒绝1");
				return PbocConstants.DECLINE;
			}
			else
			{
				// The TVR checked here is the one read on entry, not any value written during the
				// second AC.
				if(CommonHandle.getTagValue("off_lineauthen", Tag_Set).equals(Integer.toString(1)))
				{
					if(CommonHandle.getDesignateCharactor(TVR, 1, 3) == 1)
					{
						LogUtil2.log("拒绝2");
						return PbocConstants.DECLINE;
					}
					else
					{
						return PbocConstants.APPROVE;
					}
				}
				else
				{
					return PbocConstants.APPROVE;
				}
			}
		}
	}
}
