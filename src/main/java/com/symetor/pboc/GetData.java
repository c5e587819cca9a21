/*
 * Reads card data items with GET DATA commands sent through pboc.RunScript and stores each
 * returned value in the Tag_Set map, which the constructor shares with the caller.
 */
package com.symetor.pboc;

import logging.LogUtil2;

import util.HexUtil;

import java.util.HashMap;
import java.util.Map;

public class GetData extends PBOC_Common_impl {

	public Map<String, TagLengthValue> Tag_Set = new HashMap<String, TagLengthValue>();
	public PBOC pboc = null;

	public GetData(PBOC pboc, Map<String, TagLengthValue> Tag_Set) {
		this.pboc = pboc;
		this.Tag_Set = Tag_Set;
	}

	// 按照指定的tag读取数据
	public void Handle(byte param1, byte param2) throws Exception {

		if (pboc != null) {
			byte[] Apdu = new byte[5];
			Apdu[0] = (byte) 0x80;
			Apdu[1] = (byte) 0xCA;
			Apdu[2] = (byte) 0x9F;
			Apdu[3] = (byte) 0x79;
			// P1 and P2 carry the requested tag, replacing the 9F79 bytes set just above.
			Apdu[2] = param1;
			Apdu[3] = param2;
			String respAdpu = pboc.RunScript(HexUtil.toHexString(Apdu));
			LogUtil2.log(HexUtil.toHexString(Apdu) + "\n" + "结果为：" + respAdpu);

			byte[] retApdu = HexUtil.fromHexString(respAdpu);
			
			if (retApdu != null) {
				LogUtil2.log("GetData, respAdpu=" + respAdpu);
			} else {
				return;
			}

			if (retApdu.length > 2) {
				// Byte 2 is read as the value length, so bytes 0–1 are taken as the echoed tag:
				// for "9F7906000000010000" followed by "9000", len is 6 and the value is
				// characters 6 to 18, "000000010000".
				int len = retApdu[2] & 0xff;
				String key = HexUtil.toHexString(new byte[] { param1 })
						+ HexUtil.toHexString(new byte[] { param2 });
				String value = respAdpu.substring(6, 6 + 2 * len);

				LogUtil2.log("GetData,   tag = " + key + ",   value = " + value);

				// The length is stored as a decimal string, and an existing entry for the same tag
				// is replaced.
				TagLengthValue tagValue = new TagLengthValue(len + "", value,
						CommonHandle.getFormatDataType(key));
				Tag_Set.put(key, tagValue);
			}
		}
	}

	//读取数据并存入Tag_Set(读出数据<key, value>集合)
	public void performGetData() throws Exception {
		LogUtil2.log("GetData");
		Handle((byte) 0x9F, (byte) 0x79);
		Handle((byte) 0x9F, (byte) 0x78);
		Handle((byte) 0x9F, (byte) 0x77);
		Handle((byte) 0x9F, (byte) 0x13);
		Handle((byte) 0x9F, (byte) 0x36);
		Handle((byte) 0x9F, (byte) 0x51);
		Handle((byte) 0x9F, (byte) 0x4F);
	}

	public void performGet9F4F() throws Exception {
		Handle((byte) 0x9F, (byte) 0x4F);
	}
}
