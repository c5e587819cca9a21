/*
 * Pulls specific fields out of responses that end in two status bytes, by stripping those bytes,
 * then calling DecodeTLVUtil level by level and matching tag strings case-insensitively. The
 * methods that search for a tag throw when no match turns up at the expected depth, while
 * decode_AIP_AFL and decode_GAC1Data cut fixed byte ranges out of the first entry's value.
 * decode_ReadRecordData applies the same unwrapping to a list of responses and merges the results.
 */
package com.symetor.hce.PBOCHCE.util;

import com.symetor.hce.PBOCHCE.bean.TLVObject;

import java.util.ArrayList;
import java.util.List;

/**
 * @function
 *           获取各个Tag TLV数据
 * 
 */
public class DecodeTagUtil
{

	// 解码PDOL======TAG9F38
	public static TLVObject getPdol_9F38(byte[] data) throws Exception
	{
		// Needs more than the two trailing status bytes, which are dropped before parsing.
		if (data == null || data.length <= 2)
		{
			throw new Exception("数据源为null或数据长度异常");
		}
		byte[] result = new byte[data.length - 2];
		System.arraycopy(data, 0, result, 0, data.length - 2);
		List<TLVObject> list = DecodeTLVUtil.decodeTLVData(result);
		TLVObject mTlvBF0CObject;
		// Only a response with exactly one outer template is searched: its children for a5, then
		// a5's children for 9f38; anything else falls through to the exception.
		if (list.size() == 1)
		{
			mTlvBF0CObject = list.get(0);// 获取外层TLV
			List<TLVObject> mTLVList = DecodeTLVUtil.decodeTLVData(mTlvBF0CObject.getData());
			for (TLVObject mTLV : mTLVList)
			{
				if ("a5".equalsIgnoreCase(mTLV.getTag()))// 寻找TLV格式tag a5
				{
					mTLVList = DecodeTLVUtil.decodeTLVData(mTLV.getData());
					for (TLVObject mTLV1 : mTLVList)
					{
						if ("9f38".equalsIgnoreCase(mTLV1.getTag()))
							return mTLV1;
					}
				}
			}
		}
		throw new Exception("数据中找不到tag_9F38");
	}

	// 解码PPSE Result，返回tag 88或AID tag 4F
	public static TLVObject decode_PPSE_Result(byte[] data) throws Exception
	{
		if (data == null || data.length <= 2)
		{
			throw new Exception("数据源为null或数据长度异常");
		}
		byte[] result = new byte[data.length - 2];
		System.arraycopy(data, 0, result, 0, data.length - 2);
		List<TLVObject> list = DecodeTLVUtil.decodeTLVData(result);
		TLVObject mTlvBF0CObject;
		if (list.size() == 1)
		{
			mTlvBF0CObject = list.get(0);// 获取外层TLV
			List<TLVObject> mTLVList = DecodeTLVUtil.decodeTLVData(mTlvBF0CObject.getData());
			for (TLVObject mTLV : mTLVList)
			{
				if ("a5".equalsIgnoreCase(mTLV.getTag()))// 寻找TLV格式tag a5
				{
					mTLVList = DecodeTLVUtil.decodeTLVData(mTLV.getData());
					for (TLVObject mTLV1 : mTLVList)
					{
						// Within a5, a tag 88 entry is returned as soon as it is met, ahead of any
						// later bf0c.
						if ("88".equalsIgnoreCase(mTLV1.getTag()))
							return mTLV1;
						else if ("bf0c".equalsIgnoreCase(mTLV1.getTag()))
						{
							// On bf0c, the value of the first entry in this list is decoded, its
							// first child taken, and that child's entries searched for 4f.
							mTlvBF0CObject = DecodeTLVUtil.decodeTLVData(mTLVList.get(0).getData()).get(0);// 获取TLV格式tag61
							mTLVList = DecodeTLVUtil.decodeTLVData(mTlvBF0CObject.getData());
							for (TLVObject mTLV2 : mTLVList)
							{
								if ("4f".equalsIgnoreCase(mTLV2.getTag()))
									return mTLV2;
							}
						}
					}
				}
			}
		}
		throw new Exception("数据中找不到AID tag 4F or 88 tag");
	}

	// 解码PPSE Record AID
	public static TLVObject decode_PPSE_Record(byte[] data) throws Exception
	{
		if (data == null || data.length <= 2)
		{
			throw new Exception("数据源为null或数据长度异常");
		}
		byte[] result = new byte[data.length - 2];
		System.arraycopy(data, 0, result, 0, data.length - 2);
		List<TLVObject> list = DecodeTLVUtil.decodeTLVData(result);
		TLVObject mTlv61;
		if (list.size() == 1)
		{
			mTlv61 = list.get(0);// 获取外层TLV
			List<TLVObject> mTLVList = DecodeTLVUtil.decodeTLVData(mTlv61.getData());
			for (TLVObject mTLV : mTLVList)
			{
				// Searches the outer template's children for 61 templates and returns the first 4f
				// found inside one.
				if ("61".equalsIgnoreCase(mTLV.getTag()))// 寻找TLV格式tag 61
				{
					mTLVList = DecodeTLVUtil.decodeTLVData(mTLV.getData());
					for (TLVObject mTLV1 : mTLVList)
					{
						if ("4f".equalsIgnoreCase(mTLV1.getTag()))
							return mTLV1;
					}
				}
			}
		}
		throw new Exception("PPSE Record中找不到 AID 4f");
	}

	// 解码AIP AFL
	public static List<byte[]> decode_AIP_AFL(byte[] data) throws Exception
	{
		if (data == null || data.length <= 0)
		{
			throw new Exception("数据源为null或数据长度异常");
		}
		byte[] result = new byte[data.length - 2];
		System.arraycopy(data, 0, result, 0, data.length - 2);
		List<TLVObject> list = DecodeTLVUtil.decodeTLVData(result);
		if (list.size() != 1)
			throw new Exception("数据源不是规范的AFL格式");
		TLVObject mTLV = list.get(0);
		List<byte[]> mAFLList = new ArrayList<byte[]>();
		byte[] mByte = new byte[2];
		// The first two value bytes form the leading element; the rest of the value is read as
		// 4-byte entries, so a value length of 10 yields 2 of them.
		System.arraycopy(mTLV.getData(), 0, mByte, 0, 2);
		mAFLList.add(mByte);
		int size = (mTLV.getLength() - 2) / 4;
		for (int i = 0; i < size; i++)
		{
			mByte = new byte[4];
			// Reads from the raw response, not from mTLV's value: this assumes a one-byte tag and
			// one-byte length, so the value starts at 2 and entries start at 4, 8 and so on.
			System.arraycopy(data, 2 + i * 4 + 2, mByte, 0, 4);
			mAFLList.add(mByte);
		}
		return mAFLList;
	}

	// 解码读取记录数据
	public static List<TLVObject> decode_ReadRecordData(List<byte[]> data) throws Exception
	{
		if (data == null || data.size() <= 0)
		{
			throw new Exception("数据源为null或数据长度异常");
		}
		List<TLVObject> returnList = new ArrayList<TLVObject>();
		for (int i = 0; i < data.size(); i++)
		{
			// Each response loses its two status bytes, its first top-level template is unwrapped,
			// and the children are appended in order.
			byte[] result = data.get(i);
			byte[] result1 = new byte[result.length - 2];
			System.arraycopy(result, 0, result1, 0, result.length - 2);
			List<TLVObject> list = DecodeTLVUtil.decodeTLVData(result1);
			list = DecodeTLVUtil.decodeTLVData(list.get(0).getData());
			returnList.addAll(list);
		}
		return returnList;
	}

	// 解码GAC1数据
	public static List<byte[]> decode_GAC1Data(byte[] data) throws Exception
	{
		if (data == null || data.length <= 0)
		{
			throw new Exception("数据源为null或数据长度异常");
		}
		byte[] result = new byte[data.length - 2];
		System.arraycopy(data, 0, result, 0, data.length - 2);
		List<TLVObject> list = DecodeTLVUtil.decodeTLVData(result);
		// Only the first top-level entry is used; its value must be at least 12 bytes, byte 0 is
		// skipped, and everything from byte 12 on is kept, e.g. 20 bytes leave 8.
		byte[] mGACData = list.get(0).getData();
		List<byte[]> returnList = new ArrayList<byte[]>();
		byte[] ciphertextData = new byte[1];
		System.arraycopy(mGACData, 1, ciphertextData, 0, 1);
		returnList.add(ciphertextData);// 加密数据
		byte[] mATC = new byte[2];
		System.arraycopy(mGACData, 2, mATC, 0, 2);
		returnList.add(mATC);// ATC计数器
		byte[] mAC = new byte[8];
		System.arraycopy(mGACData, 4, mAC, 0, 8);
		returnList.add(mAC);// AC数据
		byte[] mCardData = new byte[mGACData.length - 12];
		System.arraycopy(mGACData, 12, mCardData, 0, mGACData.length - 12);
		returnList.add(mCardData);// 卡数据
		return returnList;
	}
}
