/*
 * Runs processing-restriction checks against values in the Tag_Set map shared with the caller:
 * application version, usage control (AUC), effective date and expiry date. Each failure marks the
 * TVR through UpdateOperateResult.updateTVR and yields a four-digit code for ErrorCodeProjection,
 * and some checks also rewrite a stored message there. Version, effective-date and expiry failures
 * end the run at once. An AUC failure only records its code and lets the date checks continue.
 */
package com.symetor.pboc;

import logging.LogUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理限制
 */
public class HandleRestriction {
	public Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();
	public PBOC pboc = null;

	public HandleRestriction(PBOC pboc, Map<String, TagLengthValue> Tag_Set) {
		this.pboc = pboc;
		this.Tag_Set = Tag_Set;
	}

	// 执行处理限制
	public String performHandleRestriction() throws Exception {
		// When every check passes, the group code "40" is returned; an AUC failure followed by
		// passing date checks returns "4002".
		String ret = "40";
		if (checkAppVersion() != 0) {
			UpdateOperateResult.updateTVR(Tag_Set, 2, 8);
			return "4001";
		}
		if (checkAUC() == false) {
			UpdateOperateResult.updateTVR(Tag_Set, 2, 5);
			ret = "4002"; // 接着执行
		}
		if (checkAppEffectiveDate() == false) {
			UpdateOperateResult.updateTVR(Tag_Set, 2, 6);
			return "4003";
		}
		if (checkAppExpireDate() == false) {
			UpdateOperateResult.updateTVR(Tag_Set, 2, 7);
			return "4004";
		}

		return ret;
	}

	// 检查应用版本号
	private int checkAppVersion() {
		// Passes only when terminal 9F09 and card 9F08 are both present and equal; a missing value
		// counts as a mismatch.
		int retFlag = -1;
		String version_Term = CommonHandle.getTagValue("9F09", Tag_Set);
		String version_Card = CommonHandle.getTagValue("9F08", Tag_Set);

		if (!version_Term.equals("") && !version_Card.equals("")) {
			if (version_Card.equals(version_Term)) {
				LogUtil2.log("处理限制过程=[HandleRestriction,   应用版本号检查成功，终端与卡片应用版本一致！] ");
				retFlag = 0;
			}
		}
		// Runs on success too, so the 4001 message always holds the latest pair of versions.
		ErrorCodeProjection.getecp().setValue("4001", "处理限制过程=[HandleRestriction, 应用版本号检查失败！]  检查参数<终端版本号，卡片版本号>=<"+version_Term+","+version_Card+">");
		return retFlag;
	}

	// 检查AUC
	private boolean checkAUC() throws Exception {
		boolean retFlag = true;
		// An absent AUC passes outright; when it is present, position (1,1) from
		// getDesignateCharactor must be 1 before any type-specific check.
		String AUC = CommonHandle.getTagValue("9F07", Tag_Set);
		String tranType_Term = CommonHandle.getTagValue("9C", Tag_Set);
		String issueBank_card = CommonHandle.getTagValue("5F28", Tag_Set);
		String issueBank_term = CommonHandle.getTagValue("9F1A", Tag_Set);

		// 应用用途控制（AUC）不存在时视为检查通过
		if (!AUC.equals("")) {
			// 非ATM
			if (CommonHandle.getDesignateCharactor(AUC, 1, 1) != 1) {
				LogUtil2.log("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败, 非ATM标志位不为1！] ");
				return false;
			}
		} else {
			return retFlag;
		}
		// Type-specific positions are checked only when card country 5F28 is present, and equal
		// 5F28 and terminal 9F1A take the domestic branch. Type 9C "01" needs (1,8) or (1,7), "00"
		// needs both (1,6) and (1,4) or both (1,5) and (1,3), and "20" needs (2,8) or (2,7); any
		// other type passes.
		if (!issueBank_card.equals("")) {
			if (tranType_Term.equals("01")) {
				if (issueBank_card.equals(issueBank_term)) {
					// 国内现金交易标识
					if (CommonHandle.getDesignateCharactor(AUC, 1, 8) != 1) {
						retFlag = false;
						LogUtil2.log("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国内现金交易标识位不为1] ");
					}
				} else {
					// 国际现金交易标识
					if (CommonHandle.getDesignateCharactor(AUC, 1, 7) != 1) {
						retFlag = false;
						LogUtil2.log("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国际现金交易标识位不为1] ");
					}
				}

			} else if (tranType_Term.equals("00")) {
				// 国内消费
				if (issueBank_card.equals(issueBank_term)) {
					if (CommonHandle.getDesignateCharactor(AUC, 1, 6) != 1
							|| CommonHandle.getDesignateCharactor(AUC, 1, 4) != 1) {
						retFlag = false;
						LogUtil2.log("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国内消费交易标识位不为1] ");
					}
				} else
				// 国际消费
				{
					if (CommonHandle.getDesignateCharactor(AUC, 1, 5) != 1
							|| CommonHandle.getDesignateCharactor(AUC, 1, 3) != 1) {
						retFlag = false;
						LogUtil2.log("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国际消费交易标识位不为1] ");
					}
				}
			} else if (tranType_Term.equals("20")) {
				if (issueBank_card.equals(issueBank_term)) {
					// 国内返现 
					if (CommonHandle.getDesignateCharactor(AUC, 2, 8) != 1)// AUC第二个字节
					{
						retFlag = false;
						LogUtil2.log("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国内返现交易标识位不为1] ");
					}
				} else {
					// 国际返现
					if (CommonHandle.getDesignateCharactor(AUC, 2, 7) != 1)// AUC第二个字节
					{
						retFlag = false;
						LogUtil2.log("处理限制过程=[handlefiniteCheck,   应用用途控制检查AUC失败！,国际返现交易标识位不为1] ");
					}
				}
			}
		}
		return retFlag;
	}

	// 检查应用生效日期
	private boolean checkAppEffectiveDate() throws Exception {
		boolean retFlag = true;

		String effectDate = CommonHandle.getTagValue("5F25", Tag_Set);
		if (!effectDate.equals(""))// 日期不为空
		{
			// A result of 2 from compareDateWithCurrent fails the check; an absent 5F25 passes.
			if (2 == CommonHandle.compareDateWithCurrent(effectDate)) {
				retFlag = false;
				ErrorCodeProjection.getecp().setValue("4002", "处理限制过程=[HandleRestriction, 应用生效日期检查失败！]  检查参数<生效日期>=<"+effectDate+">");
				LogUtil2.log("处理限制过程=[HandleRestriction,  检查应用生效日期， 应用未生效！] ");
			}
		}
		return retFlag;
	}

	// 检查应用失效日期
	private boolean checkAppExpireDate() throws Exception {
		boolean retFlag = true;
		String expireDate = CommonHandle.getTagValue("5F24", Tag_Set);
		if (!expireDate.equals(""))// 日期不为空
		{
			// Here a result of 1 fails the check; an absent 5F24 passes.
			if (1 == CommonHandle.compareDateWithCurrent(expireDate)) {
				retFlag = false;
				LogUtil2.log("处理限制过程=[handlefiniteCheck,   检查应用失效日期，卡片已失效！] ");
				ErrorCodeProjection.getecp().setValue("4003", "处理限制过程=[HandleRestriction, 应用失效日期检查失败！]  检查参数<失效日期>=<"+expireDate+">");
			}
		}
		return retFlag;
	}

}
