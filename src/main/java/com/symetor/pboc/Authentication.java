/*
 * Runs offline card data authentication over hex-string TLV data held in the shared Tag_Set map.
 * It RSA-recovers a signed block with a selected public key, then runs length, format, hash, PAN,
 * expiry and algorithm checks in that order. The first failing check updates the TVR through
 * UpdateOperateResult and returns false. On success, the recovered key modulus or dynamic data is
 * written back into Tag_Set, where a later call with another checkType reads it. Because of this,
 * the types must be run in sequence: type 0 provides IssuedBankPubKeyMod for types 1 and 3, and
 * type 1 provides ICcardPubKeyMod for types 2 and 4.
 */
package com.symetor.pboc;

import logging.LogUtil2;

import keystore.CaPublicKeyStore;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Authentication {
	/**
	 * Consulted only for checkType 0, which looks up a key by the index held in tag 8F.
	 */
	public CaPublicKeyStore da = new CaPublicKeyStore(); 
	public Map<String, String> Cda_TagLen = new HashMap<String, String>();
	public Map<String, String> Cda_TagValue = new HashMap<String, String>();
	/**
	 * Shared with the caller, who must supply it; this class both reads it and adds the derived
	 * keys and dynamic data to it.
	 */
	public Map<String, TagLengthValue> Tag_Set = null;
	public PBOC pboc = null;

	
	/**
	 * These working fields persist between calls. pubKeyItem and pubKeyIndex are set only by types
	 * 0 and 1, so types 2 to 4 see whatever an earlier call left in them.
	 */
	public String pubKeyItem="";
	public String pubKeyIndex="";
	public String priorityPubKeyMod="";
	public String priorityPubKeyIndex="";
	public String recoveryData="";
	public String toBeHashData="";
	public String HashedData="";
	public String coveryData="";
	public String extraDataForHash="";
	
	public Authentication(PBOC pboc,Map<String, TagLengthValue> tag_Set) {
		super();
		this.pboc = pboc;
		Tag_Set = tag_Set;
	}
	
	/**
	 * Returns the live map itself, so callers share it with this object.
	 */
	public Map<String, String> getLengthOfTag(){
		return Cda_TagLen;
	}
	

	public Map<String, String> getValueOfTag(){
		return Cda_TagValue;
	}
	

	/**
	 * 脱机数据认证：用公钥恢复签名数据，并依次检查长度、格式、hash、主账户、有效期和公钥算法标识，
	 * 认证成功后把恢复出的公钥模或动态数据写入TAG集合
	 * @param checkType 校验类型
	 * @param authenType 认证失败时更新TVR的类型
	 * @return
	 * @throws Exception
	 */
	public boolean performAuthentication(Integer checkType,Integer authenType) throws Exception {
		// Nothing below sets this to false, so failures leave through the early returns.
		boolean flag = true;
		/************************************************第一步，提取签名数据和公钥*****************************************/
		switch (checkType) {
		
		case 0:   //init
			// Type 0 needs the key index from 8F; without it the method fails before touching the
			// TVR.
			if (!Tag_Set.containsKey("8F")) {
				return false;
			}
			// The 8F value is hex, e.g. "08" gives index 8 for the key store lookup.
			int keyindex = Integer.valueOf(CommonHandle.getTagValue("8F",Tag_Set), 16);
			LogUtil2.info("公钥索引=[" + keyindex + "]");
			Map<String, String> itemValue = da.getKeyByIndex(keyindex);
			priorityPubKeyIndex = da.getValue("DF04", itemValue);
			priorityPubKeyMod = da.getValue("DF02", itemValue);
			LogUtil2.info("脱机数据认证     认证中心公钥模=[" + priorityPubKeyMod.length() + "]");
			coveryData = CommonHandle.getTagValue("90",Tag_Set);
			LogUtil2.info("脱机数据认证   发卡行公钥信息=[" + coveryData.length() + "]");
			pubKeyIndex = CommonHandle.getTagValue("9F32",Tag_Set);
			pubKeyItem = CommonHandle.getTagValue("92",Tag_Set);
			
			break;
		case 1:  //sda
			coveryData = CommonHandle.getTagValue("9F46",Tag_Set);
			pubKeyItem = CommonHandle.getTagValue("9F48",Tag_Set);
			pubKeyIndex = CommonHandle.getTagValue("9F47",Tag_Set);
			priorityPubKeyMod = CommonHandle.getTagValue("IssuedBankPubKeyMod",Tag_Set);
			priorityPubKeyIndex = CommonHandle.getTagValue("9F32",Tag_Set);
			LogUtil2.info("IC卡公钥余项 ===== "+pubKeyItem);
			LogUtil2.info("IC卡公钥指数 ===== "+priorityPubKeyIndex);
			break;
		case 2:   //cda
			// Type 2 does not read a stored signature: it gets one from
			// CommonHandle.generateInternalAuthentication, which receives pboc.
			coveryData = CommonHandle.generateInternalAuthentication(pboc,Tag_Set);
			priorityPubKeyMod = CommonHandle.getTagValue("ICcardPubKeyMod",Tag_Set);
			priorityPubKeyIndex = CommonHandle.getTagValue("9F47",Tag_Set);
			LogUtil2.info("IC卡公钥指数 ===== "+priorityPubKeyIndex);
			LogUtil2.info("IC卡公钥模====="+priorityPubKeyMod);
			break;
		case 3:   //sda
			coveryData = CommonHandle.getTagValue("93",Tag_Set);
			priorityPubKeyMod = CommonHandle.getTagValue("IssuedBankPubKeyMod",Tag_Set);
			priorityPubKeyIndex = CommonHandle.getTagValue("9F32",Tag_Set);
			break;
		case 4:   //cda
			
			coveryData = CommonHandle.getTagValue("9F4B",Tag_Set);
			priorityPubKeyMod = CommonHandle.getTagValue("ICcardPubKeyMod",Tag_Set);
			priorityPubKeyIndex = CommonHandle.getTagValue("9F47",Tag_Set);
			
			break;

		default:
			break;
		}
		/************************************************第二步，长度检查******************************************************/
		if (!compareCertLen(coveryData, priorityPubKeyMod)) {
			updateAuthentication(authenType);
			LogUtil2.info("脱机数据认证失败     reason=[签名数据与IC卡公钥模长度不一致]");
			return false;
		}
		/************************************************第三步，非对称恢复数据******************************************************/
		String recoveryData = Recover(
				coveryData,
				priorityPubKeyIndex, priorityPubKeyMod);
		// Lengths are hex chars, two per byte. Types 0 and 1 put the key remainder and exponent
		// into the fields because the hash check appends them.
		LogUtil2.info("脱机数据认证     恢复认证数据recoveryData=["+recoveryData+"]");
		/************************************************第四步，进行对恢复认证数据的检查******************************************************/
		if (!checkRecoveryCertFormat(recoveryData,checkType)) {
			updateAuthentication(authenType);
			LogUtil2.info("脱机数据认证失败     reason=[签名数据格式检查失败]");
			return false;
		}
		if (!checkRecoveryCertHashResult(recoveryData,pubKeyItem,pubKeyIndex,checkType)) {
			updateAuthentication(authenType);
			LogUtil2.info("脱机数据认证失败     reason=[签名数据hash结果检查失败]");
			return false;
		}
		if (!checkPAN(recoveryData, checkType)) {
			updateAuthentication(authenType);
			LogUtil2.info("脱机数据认证失败     reason=[证书主账户检查失败]");
			return false;
		}
		if (!checkCertExpiredDate(recoveryData,checkType)) {
			updateAuthentication(authenType);
			LogUtil2.info("脱机数据认证失败     reason=[IC卡证书失效]");
			return false;
		}
		if (!checkPubKeyAlgorithm(recoveryData,checkType)) {
			updateAuthentication(authenType);
			LogUtil2.info("脱机数据认证失败     reason=[IC卡证书公钥算法标识检查失败]");
			return false;
		}
		// Type 3 stores nothing; it only validates.
		if (flag) {
			switch (checkType) {
			case 0://init
				// Drops a 15-byte header (30 hex chars) and the 21-byte hash-plus-trailer (42
				// chars), then appends the remainder from tag 92 to rebuild the full modulus.
				String IssuedBankPubKeyMod = recoveryData.substring(30,recoveryData.length()-42) + pubKeyItem;
				Tag_Set.put("IssuedBankPubKeyMod", new TagLengthValue("", IssuedBankPubKeyMod, ""));
				break;
			case 1://sda
				// Same as type 0 but with a 21-byte header (42 chars), since this certificate
				// carries a longer PAN field.
				String ICcardPubKeyMod = recoveryData.substring(42,recoveryData.length()-42) + pubKeyItem;
				Tag_Set.put("ICcardPubKeyMod", new TagLengthValue("", ICcardPubKeyMod, ""));
				break;
			case 2://cda
				// Length byte at hex offset 6, doubled to hex chars: e.g. "08" gives 16, so 9F4C
				// gets chars 8 to 24.
				int LDO = Integer.valueOf(recoveryData.substring(6, 8), 16)*2;
				Tag_Set.put("9F4C", new TagLengthValue("", recoveryData.substring(8,LDO+8), ""));
				break;
			case 4://cda
				// Reads the 9F4C value that an earlier check stored; it is then split into 9F26
				// and a shortened 9F4C.
				String danamicData = CommonHandle.getTagValue("9F4C",Tag_Set);
				// The 16 chars at length-56 to length-40 are the same slice the type 4 format
				// check matched against 9F27 in the recovered data.
				Tag_Set.put("9F26", new TagLengthValue("", danamicData.substring(danamicData.length()-56,danamicData.length()-40), "b"));
				Tag_Set.put("9F4C", new TagLengthValue("", danamicData.substring(2,danamicData.length()-58), "b"));
				String IssuedBankPubKeyModCda = recoveryData.substring(30,recoveryData.length()-42) + pubKeyItem;
				Tag_Set.put("IssuedBankPubKeyMod", new TagLengthValue("", IssuedBankPubKeyModCda, ""));
				break;
			default:
				break;
			}
		}
		return flag;
	}
	
	
	/**
	 * 更新终端验证结果
	 * 
	 * @param authenType
	 */
	private void updateAuthentication(Integer authenType) {
		// Each authenType sets a different TVR position through updateTVR(Tag_Set, 1, n). Any
		// other value leaves the TVR unchanged.
		switch (authenType) {
		case 0:
			UpdateOperateResult.updateTVR(Tag_Set, 1, 7);
			break;
		case 1:
			UpdateOperateResult.updateTVR(Tag_Set, 1, 3);
			break;
		case 2:
			UpdateOperateResult.updateTVR(Tag_Set, 1, 4);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 非对称恢复，使用ca和kc去解签名数据得到恢复认证数据
	 * 
	 * @param certificate 签名数据
	 * @param CAIndex 公钥指数
	 * @param CADie 公钥模
	 * @return
	 */
	public String Recover(String certificate, String CAIndex,
			String CADie) {
		try {
			Locale local = Locale.ENGLISH;
			// Computes certificate^exponent mod modulus on hex strings.
			BigInteger e = new BigInteger(CAIndex, 16);
			BigInteger n = new BigInteger(CADie, 16);
			BigInteger msg = new BigInteger(certificate, 16);
			// toString(16) drops leading zero digits, so the result can be shorter than the
			// modulus. Here the expected leading "6A" is non-zero, so a valid recovery keeps full
			// length.
			return msg.modPow(e, n).toString(16).toUpperCase(local);
		} catch (Exception e) {
			// This marker string cannot pass the format check, so a failed recovery ends up as a
			// format failure.
			return "Recover error.";
		}
	}
	
	/**
	 * 检查长度
	 * @param one
	 * @param other
	 * @return
	 */
	private boolean compareCertLen(String one,String other) {
		// Compares hex-string lengths, i.e. the signature must be exactly as many bytes as the
		// modulus.
		LogUtil2.debug("onelenth=" + one.length() + "other=" + other.length());
		boolean ret = true;
		ret = one.length() == other.length();
		return ret;
	}
	/**
	 * 证书格式检查
	 * @param ToBeObject
	 * @param checkType
	 * @return
	 */
	private boolean checkRecoveryCertFormat(String ToBeObject,Integer checkType) {
		boolean ret = true;
		switch (checkType) {
		case 0:
			// Each type expects the same start and end markers and a distinct format byte at chars
			// 2 to 4.
			if (!(ToBeObject.endsWith("BC") && ToBeObject.startsWith("6A") && ToBeObject.substring(2, 4).equals("02") )) {
				ret = false;
			}
			break;
		case 1:
			if (!(ToBeObject.endsWith("BC") && ToBeObject.startsWith("6A")	&& ToBeObject.substring(2, 4).equals("04"))) {
				ret = false;
			}
			break;
		case 2:
			if (!(ToBeObject.endsWith("BC") && ToBeObject.startsWith("6A")	&& ToBeObject.substring(2, 4).equals("05"))) {
				ret = false;
			}
			break;
		case 3:
			if (!(ToBeObject.endsWith("BC") && ToBeObject.startsWith("6A")	&& ToBeObject.substring(2, 4).equals("03"))) {
				ret = false;
			}
			break;
		case 4:
			// Type 4 also requires the recovered 8 bytes at length-56 to length-40 to equal tag
			// 9F27.
			if (!(ToBeObject.endsWith("BC") && ToBeObject.startsWith("6A")
					&& ToBeObject.substring(2, 4).equals("05") && ToBeObject.substring(ToBeObject.length() - 56,ToBeObject.length() - 40).equals(CommonHandle.getTagValue("9F27",Tag_Set)))) {
				ret = false;
			}
			break;
		default:
			break;
		}
		return ret;
	}
	/**
	 * 恢复认证数据，进行hash计算和结果对比
	 * @param recoveryClearText 恢复认证数据
	 * @param pubKeyItem 公钥余项
	 * @param pubKeyIndex 公钥指数
	 * @param checkType 校验类型
	 * @return
	 */
	private boolean checkRecoveryCertHashResult(String recoveryClearText,String pubKeyItem,String pubKeyIndex,Integer checkType) {
		boolean ret = true;
		String ToBeHashData="";
		// Read up front but used only by type 2, to build the DOL data appended to the hash input.
		String DDOL = CommonHandle.getTagValue("9F49", Tag_Set);
		switch (checkType) {
		case 0:
			// Hashes from after the leading byte up to the 42-char hash-plus-trailer, then appends
			// the data that the certificate does not contain.
			ToBeHashData = recoveryClearText.substring(2, recoveryClearText.length()-42);//舍头去尾
			ToBeHashData += pubKeyItem+pubKeyIndex;
			break;
		case 1:
			ToBeHashData = recoveryClearText.substring(2, recoveryClearText.length()-42);
			ToBeHashData += pubKeyItem+pubKeyIndex;
			ToBeHashData +=CommonHandle.getTagValue("SDA", Tag_Set);
			LogUtil2.info("SDA======" + CommonHandle.getTagValue("SDA", Tag_Set));

			// When 9F4A is present it must be exactly "82", and then the value of tag 82 is
			// appended. Any other value fails the hash check outright.
			if (Tag_Set.get("9F4A")!=null) {
				if (!CommonHandle.getTagValue("9F4A",Tag_Set).equals("82")) {
					return false;
				}
				ToBeHashData+=CommonHandle.getTagValue("82", Tag_Set);
			}
			break;
		case 3:
			ToBeHashData = recoveryClearText.substring(2, recoveryClearText.length()-42);
			ToBeHashData +=CommonHandle.getTagValue("SDA", Tag_Set);
			if (Tag_Set.get("9F4A")!=null) {
				if (!CommonHandle.getTagValue("9F4A",Tag_Set).equals("82")) {
					return false;
				}
				ToBeHashData+=CommonHandle.getTagValue("82", Tag_Set);
			}
			break;
		case 2:
			ToBeHashData = recoveryClearText.substring(2, recoveryClearText.length()-42);
			ToBeHashData +=CommonHandle.getDOLValue(Tag_Set,DDOL);

			break;
		case 4:
			// Type 4 makes two comparisons and returns early, so it skips the common comparison at
			// the end.
			ToBeHashData = recoveryClearText.substring(2, recoveryClearText.length()-42);
			ToBeHashData +=CommonHandle.getTagValue("9F37", Tag_Set);
			String HasdedData=sha1(ToBeHashData);
			String RecoveryHasdedData = recoveryClearText.substring(recoveryClearText.length()-42, recoveryClearText.length()-2);
			if (!HasdedData.equals(RecoveryHasdedData)) {
				return false;
			}
			// The second digest covers the fixed prefix, the CDOL data and the formatted AC
			// response, and must equal the 9F4C value stored by type 2.
			ToBeHashData = "0156"
				+ CommonHandle.getTagValue("CdolValue", Tag_Set)
				+ CommonHandle.getTagValue("formatACRes", Tag_Set);
			HasdedData=sha1(ToBeHashData);
			RecoveryHasdedData = CommonHandle.getTagValue("9F4C", Tag_Set);
			if (!HasdedData.equals(RecoveryHasdedData)) {
				return false;
			}
			return true;
		default:
			break;
		}
		LogUtil2.info("ToHasdedData======" + ToBeHashData);
		String HasdedData=sha1(ToBeHashData);
		// The last 42 chars are the 40-char SHA-1 digest plus the 2-char trailer; this takes the
		// digest. Both sides are uppercase hex.
		String RecoveryHasdedData = recoveryClearText.substring(recoveryClearText.length()-42, recoveryClearText.length()-2);
		LogUtil2.info("HasdedData======" + HasdedData);
		LogUtil2.info("RecoveryHasdedData======" + RecoveryHasdedData);
		if (!HasdedData.equals(RecoveryHasdedData)) {
			ret = false;
		}
		return ret;
	}
	/**
	 * 主帐号检查
	 * @param RecoveryClearText
	 * @param CheckType
	 * @return
	 */
	private boolean checkPAN(String RecoveryClearText,Integer CheckType) {
		boolean ret = true;
		try {
			String primaryAccount = CommonHandle.getTagValue("5A", Tag_Set);
			// Keeps the first 8 PAN digits; a PAN shorter than 8 throws and lands in the catch
			// below.
			String primaryAccountHanle=primaryAccount.substring(0, 8);
			switch (CheckType) {
			case 0://init
				String IssuedBankIndentify=RecoveryClearText.substring(4, 12);
				String indentifyHandle=deletePadF(IssuedBankIndentify);
				// E.g. recovered "622848FF" loses its F padding to "622848", which must occur
				// within the first 8 PAN digits.
				if (primaryAccountHanle.indexOf(indentifyHandle)==-1) {
					ret = false;
				}
				break;
			case 1://sda
				String CardPrimaryAccount=RecoveryClearText.substring(4, 24);
				// Type 1 compares the whole PAN from chars 4 to 24 with the F padding removed on
				// both sides.
				if (!CommonHandle.deletePADF(primaryAccount).equals(CommonHandle.deletePADF(CardPrimaryAccount))) {
					ret = false;
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			LogUtil2.info("主账户检查异常");
			e.printStackTrace();
			// An exception fails only types 0 and 1; the other types pass because they have no PAN
			// check.
			if (CheckType == 0 || CheckType == 1) {
				ret = false;
			}
		}
		return ret;
	}
	/**
	 * 检查证书时间和当前时间
	 * @param RecoveryClearText
	 * @param CheckType
	 * @return
	 */
	private boolean checkCertExpiredDate(String RecoveryClearText,Integer CheckType) {
		boolean ret = true;
		String certExpiredDate = "";
		switch (CheckType) {
		case 0:
			 // MMYY taken from the recovered text, e.g. "1225" means month 12 of year 2025.
			 certExpiredDate = RecoveryClearText.substring(12, 16);
			break;
		case 1:
			 certExpiredDate = RecoveryClearText.substring(24, 28);
			break;

		default:
			return true;
		}
		Calendar currentDate = Calendar.getInstance();
		// Prefixes "20", so YY is always read as 2000 to 2099.
		if (currentDate.get(Calendar.YEAR)>Integer.valueOf("20"+certExpiredDate.substring(2, 4))) {
			ret = false;
		}else if (currentDate.get(Calendar.YEAR)==Integer.valueOf("20"+certExpiredDate.substring(2, 4))) {
			// Same year: fails once Calendar.MONTH reaches the certificate month value.
			if (currentDate.get(Calendar.MONTH)>=Integer.valueOf(certExpiredDate.substring(0, 2))) {
				ret = false;
			}
		}
		return ret;
	}
	/**
	 * 检查证书公钥信息
	 * @param RecoveryClearText
	 * @param CheckType
	 * @return
	 */
	private boolean checkPubKeyAlgorithm(String RecoveryClearText,Integer CheckType) {
		boolean ret = true;
		String pubKeyAlgorithm = "";
		switch (CheckType) {
		case 0://init
			pubKeyAlgorithm = RecoveryClearText.substring(24, 26);
			break;
		case 1://sda
			pubKeyAlgorithm = RecoveryClearText.substring(36, 38);
			break;
		default:
			return true;
		}
		// Only types 0 and 1 check the algorithm byte, which must equal "01".
		if (!pubKeyAlgorithm.equals("01")) {
			ret = false;
		}
		return ret;
	}
	

	/**
	 * Truncates at the first 'F', e.g. "4567FFFF" gives "4567"; a string without F comes back
	 * unchanged.
	 */
	private String deletePadF(String object) {
		String ret="";
		int i=0;
		i=object.indexOf("F");
		if (i==-1) {
			return object;
		}
		ret=object.substring(0, i);
		return ret;
	}
	


	private void updateTVRByCheckType(Integer checkType) {
		switch (checkType) {
		default:
			break;
		}

	}


	/**
	 * 计算SHA-1摘要，返回大写十六进制字符串
	 * 
	 * @param decript
	 * @return
	 */
	public String sha1(String decript) {

		// SHA-1 yields 20 bytes, i.e. the 40 hex chars that the hash checks compare.
		return crypt("SHA-1", decript);
	}

	/**
	 * 哈希计算 参数：alg-摘要算法，data-十六进制字符串形式的待计算数据
	 * 
	 * @param alg
	 * @param data
	 * @return
	 */
	private String crypt(String alg, String data) {
		Locale local = Locale.CHINA;
		StringBuffer strHash = new StringBuffer();
		try {

			MessageDigest md = MessageDigest.getInstance(alg);
			md.update(getByteArray(data));
			byte hashBytes[] = md.digest();
			for (int i = 0; i < hashBytes.length; i++)
				strHash.append(String.format("%02x", hashBytes[i]));
		} catch (NoSuchAlgorithmException e) {
			LogUtil2.error(e.toString());
		}
		// If the algorithm is missing the result is an empty string, which never equals a
		// recovered digest.
		return strHash.toString().toUpperCase(local);
	}
	/**
	 * 把十六进制字符串转换为字节数组：
	 * 大于'9'的字符先减去0x07，再取低四位，
	 * 把两个字符得到的数合成一个字节
	 * 
	 * @param hexString
	 * @return
	 */
	public static byte[] getByteArray(String hexString) {
		byte[] bitmap = null;

		byte[] hexbyte = hexString.getBytes();
		// An odd final hex char is ignored, since the length is halved with integer division.
		bitmap = new byte[hexbyte.length / 2];
		for (int i = 0; i < bitmap.length; i++) {
			// Shifts letters down so their low nibble is their value: 'A' (0x41) becomes 0x3A, and
			// lowercase 'a' (0x61) becomes 0x5A, so both give 0xA.
			hexbyte[i * 2] -= (hexbyte[i * 2] > '9') ? 0x07 : 0x00;
			hexbyte[i * 2 + 1] -= (hexbyte[i * 2 + 1] > '9') ? 0x07 : 0x00;

			// E.g. "3A": '3' gives high nibble 3 and 'A' gives low nibble A, so the byte is 0x3A.
			bitmap[i] = (byte) ((hexbyte[i * 2] << 4 & 0xF0)
					| (hexbyte[i * 2 + 1] & 0x0F));

		}
		return bitmap;
	}
}
