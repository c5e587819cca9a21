/*
 * Runs terminal risk management on a Tag_Set shared with the other PBOC steps, recording findings
 * as TVR bits through UpdateOperateResult.updateTVR and some of them as ErrorCodeProjection codes.
 * performTerminalRiskCheck refreshes 9F13 and 9F36 from the card with GET DATA. It then runs the
 * forced-online check and the frequency check, and the frequency check reads those refreshed
 * values. The exception-file, floor-limit and random-selection checks follow the same pattern on
 * the same map.
 */
package com.symetor.pboc;

import logging.LogUtil2;

import support.ExceptionFileDb;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 终端风控，风险管理
 */
public class TerminalRiskManage
{
	public PBOC pboc = null;
	public Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();
	public ExceptionFileDb db;

	/**
	 * 构造函数
	 */
	public TerminalRiskManage(PBOC pboc, Map<String, TagLengthValue> Tag_Set)
	{
		this.pboc = pboc;
		this.Tag_Set = Tag_Set;
		// The exception-file store is opened from the PBOC context at construction, so pboc must
		// not be null.
		this.db = new ExceptionFileDb(pboc.getContext());
	}

	/**
	 * 终端风控检查
	 */
	public void performTerminalRiskCheck() throws Exception
	{
		String[] tags =
		{ "9F13", "9F36" };
		// Old entries are dropped first, so a failed GET DATA leaves an empty TLV rather than a
		// stale value from earlier in the transaction.
		Tag_Set.remove("9F13");
		Tag_Set.remove("9F36");
		this.getStaticData(tags);

		// 强制商户联机
		merchantMandatoryOn_line();

		// 终端频度检测
		terminalFrequenceCheck();

	}

	/*
	 * 异常文件检查
	 */
	private void exceptionFileCheck()
	{
		String PAN = CommonHandle.getTagValue("5A", Tag_Set);
		// A missing exception file is only logged, and containsPan is still queried; a PAN match
		// sets TVR byte 1, bit 5 and error 6002.
		if(!db.hasExceptionFile())
		{
			LogUtil2.log("终端风险管理=" + "[TerminalRiskManage,不存在异常文件!] ");
		}
		if(db.containsPan(PAN))
		{
			UpdateOperateResult.updateTVR(Tag_Set, 1, 5);
			LogUtil2.log("终端风险管理=" + "[TerminalRiskManage,主账户出现在异常文件列表!] ");
			ErrorCodeProjection.getecp().setValue("6002", "终端风险管理=" + "[TerminalRiskManage,主账户出现在异常文件列表!");
		}
	}

	/*
	 * 强制商户联机
	 */
	private void merchantMandatoryOn_line()
	{
		// Only the exact value 00 forces online, marking TVR byte 4, bit 4; a missing or different
		// value changes nothing.
		if(CommonHandle.getTagValue("MAN_ONLINE", Tag_Set).equals("00"))
		{
			LogUtil2.log("终端风险管理=" + "[TerminalRiskManage,要求强制商户联机!] ");
			UpdateOperateResult.updateTVR(Tag_Set, 4, 4);
		}
	}

	/*
	 * 最低限额检查
	 */
	private void minimumCheck()
	{
		String tran_detail = CommonHandle.getTagValue("TRAN_DETAIL", Tag_Set);
		String minimum = CommonHandle.getTagValue("9F1B", Tag_Set);
		double amountAuthority = CommonHandle.formatAmountForDouble(CommonHandle.getTagValue("9F02", Tag_Set));

		if(tran_detail.equals("00"))
		{
			LogUtil2.log("终端风险管理=" + "[TerminalRiskManage,终端支持交易明细!] ");
		}
		else if(tran_detail.equals("01"))
		{
			// 9F1B is parsed as hex, and an amount equal to it already sets TVR byte 4, bit 8; a
			// TRAN_DETAIL other than 01 never sets this flag.
			if(amountAuthority >= Integer.valueOf(minimum, 16))
			{
				UpdateOperateResult.updateTVR(Tag_Set, 4, 8);
				LogUtil2.log("终端风险管理=" + "[TerminalRiskManage,授权金额超过终端最低限额!] ");
				ErrorCodeProjection.getecp().setValue("6002", "终端风险管理=" + "[TerminalRiskManage,授权金额超过终端最低限额!]");
			}
		}
	}

	/*
	 * 随机选中交易处理
	 */
	private void randomTransactionSelect()
	{
		double authorAmount = CommonHandle.formatAmountForDouble(CommonHandle.getTagValue("9F02", Tag_Set));
		int minAmount = Integer.valueOf(CommonHandle.getTagValue("9F1B", Tag_Set), 16);
		int threshold = Integer.valueOf(CommonHandle.getTagValue("BIAS_RANDOM", Tag_Set));
		int BIAS_MAXPERCENT = Integer.valueOf(CommonHandle.getTagValue("BIAS_MAXPERCENT", Tag_Set));
		int RANDOM_PERCENT = Integer.valueOf(CommonHandle.getTagValue("RANDOM_PERCENT", Tag_Set));
		// Interpolates linearly from RANDOM_PERCENT at the threshold to BIAS_MAXPERCENT at the
		// 9F1B floor. Example: threshold 100, floor 200, percents 10 and 50 and amount 150 give
		// 40*50/100+10 = 30.
		double transactionPercent = (BIAS_MAXPERCENT - RANDOM_PERCENT) * (authorAmount - threshold) / (minAmount - threshold) + RANDOM_PERCENT;

		// An amount exactly equal to the threshold, or at or above the floor, is never selected
		// here.
		if(authorAmount < threshold)
		{
			if(this.getRandomData() <= RANDOM_PERCENT)
			{
				LogUtil2.log("终端风险管理=" + "[TerminalRiskManage,随机选中!] ");
				UpdateOperateResult.updateTVR(Tag_Set, 4, 5);
			}
		}
		else if(authorAmount > threshold && authorAmount < minAmount)
		{
			LogUtil2.log("终端风险管理=" + "[TerminalRiskManage,偏置随机选择!] ");
			if(this.getRandomData() <= transactionPercent)
			{
				UpdateOperateResult.updateTVR(Tag_Set, 4, 5);
			}
		}

	}

	/**
	 * 终端频度检测处理
	 */
	private void terminalFrequenceCheck()
	{
		String off_lineMinimum = CommonHandle.getTagValue("9F14", Tag_Set);
		String off_lineMaxMum = CommonHandle.getTagValue("9F23", Tag_Set);
		String ATC = CommonHandle.getTagValue("9F36", Tag_Set);// ATC
		String recent_ATC = CommonHandle.getTagValue("9F13", Tag_Set);
		LogUtil2.log("9F14 脱机交易下限 = " + off_lineMinimum);
		LogUtil2.log("9F23 脱机交易上限 = " + off_lineMaxMum);
		LogUtil2.log("上次联机ATC寄存器 = " + ATC);
		LogUtil2.log("9F13上次联机ATC寄存器 = " + recent_ATC);

		if(off_lineMinimum.equals("") || off_lineMaxMum.equals(""))
		{
			LogUtil2.log("终端风险管理=" + "[TerminalRiskManage,不存在脱机交易下限与上限，进入终端行为分析!] ");
			return;
		}

		// Missing ATC data from the card sets TVR byte 1, bit 6 and byte 4, bits 6 and 7, and
		// skips the new-card check.
		if(recent_ATC.equals("") || ATC.equals(""))
		{
			LogUtil2.log("终端风险管理=" + "[TerminalRiskManage,缺少卡片数据!] ");
			UpdateOperateResult.updateTVR(Tag_Set, 1, 6);
			UpdateOperateResult.updateTVR(Tag_Set, 4, 6);
			UpdateOperateResult.updateTVR(Tag_Set, 4, 7);
			return;
		}
		LogUtil2.log("终端风险管理=" + "[TerminalRiskManage,开始进行ATC/recent_ATC分析!] ");
		boolean newCardFlag = false;
		int recent_ATC_Int = Integer.valueOf(recent_ATC, 16);
		int ATC_Int = Integer.valueOf(ATC, 16);
		int off_lineMinimum_Int = Integer.valueOf(off_lineMinimum, 16);
		int off_lineMaxMum_Int = Integer.valueOf(off_lineMaxMum, 16);
		// ATC minus 9F13, both read as hex, counts the transactions since the last online one.
		// Example: 0010 and 000C give 4; with limits 03 and 05 that sets byte 4, bit 7 and error
		// 6003 but not the upper-limit flag, so the new-card check still runs.
		if(ATC_Int - recent_ATC_Int > off_lineMinimum_Int)
		{
			UpdateOperateResult.updateTVR(Tag_Set, 4, 7);
			LogUtil2.log("终端风险管理=" + "[TerminalRiskManage,超过脱机连续交易下限!] ");
			ErrorCodeProjection.getecp().setValue("6003", "终端风险管理=" + "[TerminalRiskManage,超过脱机连续交易下限!] ");
			if(ATC_Int - recent_ATC_Int > off_lineMaxMum_Int)
			{
				UpdateOperateResult.updateTVR(Tag_Set, 4, 6);
				LogUtil2.log("终端风险管理=" + "[TerminalRiskManage,超过脱机连续交易上限!] ");
				ErrorCodeProjection.getecp().setValue("6004", "终端风险管理=" + "[TerminalRiskManage,超过脱机连续交易上限!]");
			}
			else
			{
				newCardFlag = true;// 连续脱机交易次数：位于下限和上限之间
			}
		}
		else
		{
			newCardFlag = true;// 连续脱机交易次数：小于或等于下限
		}
		if(newCardFlag)
		{
			LogUtil2.log("终端风险管理=" + "[TerminalRiskManage,新卡检查处理!] ");
			// A last-online ATC of zero marks a new card in TVR byte 2, bit 4.
			if(recent_ATC_Int == 0)
			{
				LogUtil2.log("终端风险管理=" + "[TerminalRiskManage,新卡!] ");
				UpdateOperateResult.updateTVR(Tag_Set, 2, 4);
			}
		}
	}

	/**
	 * 通过GET DATA读取卡片中的数据并存入Tag_Set
	 * 
	 * @param tags
	 */
	private void getStaticData(String[] tags)
	{
		for(int i = 0; i < tags.length; i++)
		{
			Tag_Set.put(tags[i], getTLV(tags[i]));
		}
	}

	/**
	 * 根据Tag获取 TLV格式对象 通过80CA指令从IC卡中进行读取
	 * 
	 * @param tag
	 * @return TLV对象
	 */
	private TagLengthValue getTLV(String tag)
	{
		String result = "";
		TagLengthValue tlv = new TagLengthValue("", "", "");
		String apdu = "80CA" + tag + "00";
		try
		{
			result = pboc.RunScript(apdu);
		}
		catch(Exception e)
		{
			LogUtil2.log("get data 出错！" + apdu);
		}
		if(!result.equals("") && result.endsWith("9000"))
		{
			// Parses the reply as a two-byte tag, a one-byte length, the value and the status
			// word: 9F3602000A9000 gives length 02 and value 000A. Any failure returns the TLV
			// with all fields empty.
			tlv.setLength(result.substring(4, 6));
			tlv.setValue(result.substring(6, 2 * Integer.valueOf(result.substring(4, 6), 16) + 6));
			tlv.setDataType("b");
			LogUtil2.log("get data 静态数据    tag=[" + tag + "]****value=[" + tlv.getValue() + "]");
		}
		return tlv;
	}

	/**
	 * 获得随机数
	 * 
	 * @return 0到98之间的随机数
	 */
	private int getRandomData()
	{
		// A new Random is created on each call, and nextInt(99) yields 0 to 98, which callers
		// compare with <= against percentages.
		Random rand = new Random();
		return rand.nextInt(99);
	}
}
