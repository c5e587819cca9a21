/*
 * Parses BER-style tag-length-value byte strings into flat TLVObject lists. decodeTLVData,
 * decodeTLData and decodeLVData keep a one-element int array as a cursor, which getTLVTag and
 * getTLVLength read and advance, so each helper call must follow the previous one in buffer order.
 * Nested templates are not descended into; callers decode an entry's data again to go one level
 * deeper.
 */
package com.symetor.hce.PBOCHCE.util;

import com.symetor.hce.PBOCHCE.bean.TLVObject;

import java.util.ArrayList;
import java.util.List;

public class DecodeTLVUtil
{
	/**
	 * @funciton
	 *           解码TLV格式数据
	 * 
	 * @param
	 *           dataTLV TLV格式数据
	 * @return List<TLVObject>
	 *           TLV格式对象集合
	 * @throws Exception
	 * 			 数据为null或长度为0
	 */
	public static List<TLVObject> decodeTLVData(byte[] dataTLV)
			throws Exception
	{
		if (dataTLV == null || dataTLV.length <= 0)
		{
			throw new Exception("TLV格式数据为null或数据长度等于0");
		}
		int[] offsetForTLV = new int[1];
		List<TLVObject> mTLVList = new ArrayList<TLVObject>();
		int count = dataTLV.length - offsetForTLV[0];
		// Parsing stops with one byte or less left, so a lone trailing byte is dropped; a declared
		// length running past the end throws ArrayIndexOutOfBoundsException instead.
		while (count > 1)
		{
			TLVObject tlv = new TLVObject();
			// Offset is where the tag starts within dataTLV.
			tlv.setOffset(offsetForTLV[0]);
			byte[] tag = getTLVTag(dataTLV, offsetForTLV);
			int mvarlen = getTLVLength(dataTLV, offsetForTLV);
			byte[] tagData = new byte[mvarlen];
			for (int i = 0; i < mvarlen; i++)
			{
				tagData[i] = dataTLV[offsetForTLV[0]];
				offsetForTLV[0] = offsetForTLV[0] + 1;
			}
			tlv.setTag(HandleData.bytesToHexString1(tag));
			tlv.setLength(mvarlen);
			tlv.setData(tagData);
			mTLVList.add(tlv);
			count = dataTLV.length - offsetForTLV[0];
		}
		return mTLVList;
	}
	
	/**
	 * @funciton
	 *           解码TL格式数据
	 * 
	 * @param
	 *           dataTLV TL格式数据
	 * @return List<TLVObject> 
	 *           TLV格式对象集合
	 * @throws Exception
	 * 			 数据为null或长度为0
	 */
	public static List<TLVObject> decodeTLData(byte[] dataTLV)
			throws Exception
	{
		if (dataTLV == null || dataTLV.length <= 0)
		{
			throw new Exception("TLV格式数据为null或数据长度等于0");
		}
		int[] offsetForTLV = new int[1];
		List<TLVObject> mTLVList = new ArrayList<TLVObject>();
		int count = dataTLV.length - offsetForTLV[0];
		// The input holds only tags and lengths; dataOffset sums the declared lengths to give each
		// entry's start in a separate value buffer, e.g. lengths 2 and 4 give offsets 0 and 2.
		int dataOffset = 0;
		while (count > 1)
		{
			TLVObject tlv = new TLVObject();
			tlv.setOffset(dataOffset);
			byte[] tag = getTLVTag(dataTLV, offsetForTLV);
			int mvarlen = getTLVLength(dataTLV, offsetForTLV);
			dataOffset = dataOffset + mvarlen;
			tlv.setTag(HandleData.bytesToHexString1(tag));
			tlv.setLength(mvarlen);
			mTLVList.add(tlv);
			count = dataTLV.length - offsetForTLV[0];
		}
		return mTLVList;
	}

	// 解码TLV数据Tag
	public static byte[] getTLVTag(byte[] data, int[] offset)
	{
		// Low five bits all set mark a multi-byte tag; exactly two bytes are taken, so 9F 38 is
		// one tag while 6F is a one-byte tag.
		if ((data[offset[0]] & 0x1F) == 0x1F)
		{
			byte[] tagbuf = new byte[2];
			for (int i = 0; i < 2; i++)
			{
				tagbuf[i] = data[offset[0] + i];
			}
			offset[0] = offset[0] + 2;
			return tagbuf;
		}
		else
		{
			byte[] tagbuf = new byte[1];
			tagbuf[0] = data[offset[0]];
			offset[0] = offset[0] + 1;
			return tagbuf;
		}
	}

	// 解码TLV数据Length
	public static int getTLVLength(byte[] data, int[] offset)

	{
		int mvarlen = 0;
		int mc = data[offset[0]] & 0xff;
		int ISZIZE = (mc >>> 7) & 0xff;
		// With the high bit set, the low seven bits count the big-endian length bytes that follow,
		// so 81 B4 gives 180 and 82 01 00 gives 256; otherwise the byte itself is the length, 0 to
		// 127.
		if (ISZIZE == 1)
		{
			int lenlength = data[offset[0]] & 0x7f;
			offset[0]++;
			for (int i = 0; i < lenlength; i++)
			{
				mvarlen += (data[offset[0]] & 0xff) << ((lenlength - i - 1) * 8);
				offset[0]++;
			}
		}
		else
		{
			mvarlen = data[offset[0]] & 0xff;
			offset[0]++;
		}
		return mvarlen;
	}
	
	//解码LV数据
	public static   List<TLVObject> decodeLVData(byte[] dataLV)
			throws Exception {
		if(dataLV==null||dataLV.length<=0)
		{
			throw new Exception("TLV格式数据为null或数据长度等于0");
		}
		int[] offsetForTLV = new int[1];
		List<TLVObject> mTLVList = new ArrayList<TLVObject>();
		int count = dataLV.length-offsetForTLV[0];
		int dataOffset = 0;
		while(count>1)
		{
			TLVObject tlv = new TLVObject();
		    // The offset is the sum of earlier value lengths without their length bytes, so it is
		    // not a position in dataLV.
		    tlv.setOffset(dataOffset);
		    int mvarlen = getTLVLength(dataLV, offsetForTLV);
		    dataOffset = dataOffset + mvarlen;
			byte[] tagData = new byte[mvarlen];
			for(int i=0;i<mvarlen;i++)
			{
				tagData[i] = dataLV[offsetForTLV[0]];
				offsetForTLV[0] = offsetForTLV[0] + 1;
			}
			tlv.setLength(mvarlen);
			tlv.setData(tagData);
			mTLVList.add(tlv);
			count =	dataLV.length-offsetForTLV[0];
		}
		return mTLVList;
	}

}
