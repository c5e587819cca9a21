/*
 * Sets single bits in the TVR (tag 95, ten hex digits) and TSI entries of a tag map, rebuilding
 * each entry with the same length and data type. Both methods return 0 on success and -1 when the
 * entry is empty or an index is rejected.
 */
package com.symetor.pboc;

import logging.LogUtil2;

import java.util.Map;

/**
 * 负责更新TVR，TSI
 */
public class UpdateOperateResult
{
	/**
	 * 更新TVR
	 * 
	 * @param tag_term
	 *            数据缓存
	 * @param bytIndex
	 *            字节编号
	 * @param bitIndex
	 *            位编号
	 * @return 0：成功 -1：失败
	 */
	public static int updateTVR(Map<String, TagLengthValue> tag_term, int bytIndex, int bitIndex)
	{
		int ret = -1;
		String TVR = CommonHandle.getTagValue("95", tag_term);

		if(!TVR.equals("")) // TVR不存在时，不做更新处理
		{
			// The byte index must lie within the current TVR and be at most 5, and the bit index
			// must be 1 to 8, with 8 being the leftmost bit of the byte.
			if(bytIndex * 2 > TVR.length() || bytIndex > 5)
			{
				LogUtil2.log("更新TVR失败     原因=[字节index不合法]");
				return -1;
			}
			if(bitIndex < 1 || bitIndex > 8)
			{
				LogUtil2.log("更新TVR失败     原因=[位index不合法]");
				return -1;
			}

			// Shifts the top bit of a 40-bit value right. Example: byte 4, bit 4 gives index 28
			// and mask 0000000800; the output is lower-case and zero-padded to 10 digits.
			int index = (bytIndex - 1) * 8 - 1 + (9 - bitIndex);
			Long tvr = Long.valueOf(TVR, 16) | ((Long.valueOf("8000000000", 16)) >> index);
			String tvrValue = String.format("%1$010x", tvr);
			tag_term.put("95", new TagLengthValue(tag_term.get("95").getLength(), tvrValue, tag_term.get("95").getDataType()));
			ret = 0;
		}
		return ret;
	}

	/**
	 * 更新TSI
	 * 
	 * @param tag_term
	 *            数据缓存
	 * @param bytIndex
	 *            字节编号
	 * @param bitIndex
	 *            位编号
	 * @return 0：成功 -1：失败
	 */
	public static int updateTSI(Map<String, TagLengthValue> tag_term, int bytIndex, int bitIndex)
	{
		int ret = -1;
		String TSI = CommonHandle.getTagValue("TSI", tag_term);
		if(!TSI.equals("")) // TSI不存在时，不做更新处理
		{
			if(bytIndex > TSI.length() / 2 || bytIndex < 0)
			{
				LogUtil2.log("更新TSI失败     原因=[字节index不合法]");
				return -1;
			}
			if(bitIndex > 8 || bitIndex < 0)
			{
				LogUtil2.log("更新TSI失败     原因=[位index不合法]");
				return -1;
			}

			// Uses the same scheme on 16 bits. Example: byte 2, bit 6 gives index 10 and mask
			// 0020.
			int index = (bytIndex - 1) * 8 - 1 + (9 - bitIndex);
			Long tsi = Long.valueOf(TSI, 16) | ((Long.valueOf("8000", 16)) >> index);
			String TsiValue = String.format("%1$04x", tsi);
			tag_term.put("TSI", new TagLengthValue(tag_term.get("TSI").getLength(), TsiValue, tag_term.get("TSI").getDataType()));
			ret = 0;
		}
		return ret;
	}
}
