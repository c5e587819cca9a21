/*
 * Holds the tag map for one card transaction. WriteTag fills in terminal defaults and a new random
 * number, WriteTagQPboc overrides three of those entries, and getFiveFive reads fifteen entries
 * back as one hex string. Lookups for the card number and single tag values read the same map.
 * resetTransactionMarkValue clears seven card and issuer entries, and the terminal defaults stay.
 * Because every write is a put by key, the order of calls decides which value survives.
 */
package com.symetor.pboc;

import common.DateUtil;
import common.PbocConstants;

import java.util.HashMap;
import java.util.Map;
import java.security.SecureRandom;

public class PBOC_Common_impl
{
  /**
   * Keys are hex tag names or terminal labels such as TSI. The TagLengthValue entries are built
   * here from a hex byte length, a value and a format code.
   */
  public Map<String, TagLengthValue> Tag_Set = new HashMap();
  public int mCardType = PbocConstants.CARD_TYPE_DEFAULT;
  
  public PBOC_Common_impl()
  {}
  
  /**
   * Uses tag 5A without its padding when it has text. A null or empty 5A falls back to the account
   * part of track-2 tag 57.
   */
  public String getCardNo()
  {
    String tmp = CommonHandle.getTagValue("5A", this.Tag_Set);
    if ((tmp == null) || (tmp.isEmpty()))
    {
      return CommonHandle.getAccountFromTwoTrack(CommonHandle.getTagValue("57", this.Tag_Set));
    }
    return CommonHandle.deletePADF(CommonHandle.getTagValue("5A", this.Tag_Set));
  }
  
  /**
   * Returns an empty string for an absent key, so callers get no null from the map lookup. The
   * term variant below behaves the same way.
   */
  public String getTagValueForCard(String key)
  {
    String ret = ""; 
    if (this.Tag_Set.get(key) != null) 
    	ret = this.Tag_Set.get(key).getValue();
    return ret;
  }
 
  public String getTagValueForTerm(String key)
  {
	  String ret ="";
	  if(this.Tag_Set.get(key)!=null)
	  {
		  ret=this.Tag_Set.get(key).getValue();
	  }
	  return ret;
  }

/**
 * Advances i until the lowercased track shows 'd' and returns the prefix before it. For example,
 * "6200d12" gives "6200". A 'd' in the first position returns null, and a track with no 'd' ends
 * in StringIndexOutOfBoundsException from substring.
 */
public String account(String track2)
{
	String string_accountNO = null;
	String s= track2.toLowerCase();
	int i= 0;
	while (!"d".equals(s.substring(i,i+1))) 
	{
    	i++;
    	string_accountNO=s.substring(0,i);
	}
	return string_accountNO;
}
  /**
   * Depends on running after WriteTag. Calling WriteTag afterwards would reset 9F66 to "74800000"
   * and 9C to "00", and the 9F27 set here would stay.
   */
  public void WriteTagQPboc()
  {
    WriteTag();
    this.Tag_Set.put("9F66", new TagLengthValue("04", "34800000", "n8")); //9F66 终端交易属性
    this.Tag_Set.put("9C", new TagLengthValue("01", "33", "n2"));  //交易类型
    this.Tag_Set.put("9F27", new TagLengthValue("01", "80", "n2"));
  }
    
  /**
   * Replaces every listed key on each call. This zeroes the TSI and 95 bit strings, stamps 9A with
   * DateUtil's current date and draws a new 9F37 through unknown(). Entries under other keys are
   * left as they are.
   */
  public void WriteTag()
  {
    this.Tag_Set.put("9F7A", new TagLengthValue("01", "01", "b")); //PBOC电子现金终端支持指示器
    this.Tag_Set.put("9F02", new TagLengthValue("06", "000000000000", "n12"));
    this.Tag_Set.put("9F03", new TagLengthValue("06", "000000000000", "n12"));
    this.Tag_Set.put("5F2A", new TagLengthValue("02", "0156", "n3"));
    this.Tag_Set.put("9F3C", new TagLengthValue("02", "0156", "n3"));
    this.Tag_Set.put("9F1A", new TagLengthValue("02", "0156", "n3"));
    this.Tag_Set.put("9C", new TagLengthValue("01", "00", "n2"));
    this.Tag_Set.put("5F57", new TagLengthValue("01", "20", "n2"));
    this.Tag_Set.put("9F21", new TagLengthValue("03", "000000", "n6"));
    String date = DateUtil.currentDate();
    this.Tag_Set.put("9A", new TagLengthValue("03", date, "n6"));
    this.Tag_Set.put("9F1B", new TagLengthValue("04", "00000000", "b"));
   
    // These labels are not card tags, yet they share the map with the tags and are looked up by
    // the same string keys.
    this.Tag_Set.put("RANDOM_PERCENT", new TagLengthValue("02", "100", "n4"));
    this.Tag_Set.put("BIAS_MAXPERCENT", new TagLengthValue("02", "100", "n4"));
    this.Tag_Set.put("BIAS_RANDOM", new TagLengthValue("02", "1000", "n4"));
    this.Tag_Set.put("TRAN_DETAIL", new TagLengthValue("01", "01", "n2"));
    this.Tag_Set.put("95", new TagLengthValue("05", "0000000000", "b"));
    this.Tag_Set.put("TSI", new TagLengthValue("02", "0000", "b"));
    
    	// The length "14" is hex for 20 bytes, which matches the 40-digit value.
    	this.Tag_Set.put("9F4E", new TagLengthValue("14", "0000000000000000000000000000000000000000", "n20"));  //商户名称
    this.Tag_Set.put("8A", new TagLengthValue("02", "00", "an2"));
    this.Tag_Set.put("9F35", new TagLengthValue("01", "35", "n2"));   //终端类型
    this.Tag_Set.put("9F33", new TagLengthValue("03", "2008C0", "b"));   //终端特性
    this.Tag_Set.put("9F40", new TagLengthValue("05", "8C00B05005", "b"));
    this.Tag_Set.put("5F36", new TagLengthValue("01", "02", "n1"));        
    this.Tag_Set.put("9F66", new TagLengthValue("04", "74800000", "b"));
    unknown();
    this.Tag_Set.put("9F09", new TagLengthValue("02", "0020", "b"));
    this.Tag_Set.put("9F34", new TagLengthValue("03", "420300", "b"));
    this.Tag_Set.put("9F41", new TagLengthValue("04", "00000000", "var|n|4-8"));
    
    this.Tag_Set.put("DF60", new TagLengthValue("01", "00", "b"));
    this.Tag_Set.put("TAC_ONLINE", new TagLengthValue("05", "D8683CF800", "b"));
    this.Tag_Set.put("TAC_DEFAULT", new TagLengthValue("05", "D8603CA800", "b"));
                                                                                                 
    
    this.Tag_Set.put("MAN_ONLINE", new TagLengthValue("01", "00", "b"));
    
  }

  /**
   * Stores a fresh 9F37 as exactly 8 lowercase hex digits. Math.abs keeps ordinary draws
   * non-negative, so they never exceed 8 digits, and shorter ones are zero-padded on the left. For
   * example, 0xabc becomes "00000abc". Integer.MIN_VALUE survives Math.abs as negative and prints
   * as "80000000".
   */
  public void unknown()
  {
    SecureRandom r = new SecureRandom();
    int intR = Math.abs(r.nextInt());
    String hexR = Integer.toHexString(intR);
    int le3 = hexR.length();
    // The loop bound uses the length saved before padding, so it adds exactly 8 minus that many
    // zeros.
    if (le3 < 8)
      for (int z = 0; z < 8 - le3; z++)
      {
        hexR = "0" + hexR;
      }
    this.Tag_Set.put("9F37", new TagLengthValue("04", hexR, "b"));
  }

  /**
   * Builds one hex string by appending tag, length and value for fifteen tags in a fixed order.
   * Values come from whatever is in the map at call time, so calling it after
   * resetTransactionMarkValue reads the removed tags through CommonHandle's handling of a missing
   * tag.
   */
  public String getFiveFive()
  {
    String FiveFive = "9F26" + CommonHandle.getTagLength("9F26", this.Tag_Set) + 
    		CommonHandle.getTagValue("9F26", this.Tag_Set);			//ARQC或TC
    FiveFive = FiveFive + "9F27" + CommonHandle.getTagLength("9F27", this.Tag_Set) + 
    		CommonHandle.getTagValue("9F27", this.Tag_Set);			//密文信息数据（CID）
    FiveFive = FiveFive + "9F10" + CommonHandle.getTagLength("9F10", this.Tag_Set) + 
    		CommonHandle.getTagValue("9F10", this.Tag_Set);			//发卡行应用数据
    FiveFive = FiveFive + "9F37" + CommonHandle.getTagLength("9F37", this.Tag_Set) + 
    		CommonHandle.getTagValue("9F37", this.Tag_Set);			//不可预知数
    FiveFive = FiveFive + "9F36" + CommonHandle.getTagLength("9F36", this.Tag_Set) + 
    		CommonHandle.getTagValue("9F36", this.Tag_Set);			//应用交易计数器
    FiveFive = FiveFive + "95" + CommonHandle.getTagLength("95", this.Tag_Set) + 
    		CommonHandle.getTagValue("95", this.Tag_Set);			//终端验证结果
    FiveFive = FiveFive + "9A" + CommonHandle.getTagLength("9A", this.Tag_Set) + 
    		CommonHandle.getTagValue("9A", this.Tag_Set);			//交易日期
    FiveFive = FiveFive + "9C" + CommonHandle.getTagLength("9C", this.Tag_Set) + 
    		CommonHandle.getTagValue("9C", this.Tag_Set);			//交易类型
    FiveFive = FiveFive + "9F02" + CommonHandle.getTagLength("9F02", this.Tag_Set) + 
    		CommonHandle.getTagValue("9F02", this.Tag_Set);			//授权金额（数字）
    FiveFive = FiveFive + "5F2A" + CommonHandle.getTagLength("5F2A", this.Tag_Set) + 
    		CommonHandle.getTagValue("5F2A", this.Tag_Set);			//交易货币代码
    FiveFive = FiveFive + "82" + CommonHandle.getTagLength("82", this.Tag_Set) + 
    		CommonHandle.getTagValue("82", this.Tag_Set);			//应用交换特征
    FiveFive = FiveFive + "9F1A" + CommonHandle.getTagLength("9F1A", this.Tag_Set) + 
    		CommonHandle.getTagValue("9F1A", this.Tag_Set);			//终端（设备）国家代码
    FiveFive = FiveFive + "9F03" + CommonHandle.getTagLength("9F03", this.Tag_Set) + 
    		CommonHandle.getTagValue("9F03", this.Tag_Set);			//其他金额
    FiveFive = FiveFive + "9F33" + CommonHandle.getTagLength("9F33", this.Tag_Set) + 
    		CommonHandle.getTagValue("9F33", this.Tag_Set);			//终端性能
    FiveFive = FiveFive + "9F34" + CommonHandle.getTagLength("9F34", this.Tag_Set) + 
    		CommonHandle.getTagValue("9F34", this.Tag_Set);			//持卡人验证方法结果
   // For example, with 9C stored as length "01" and value "00", and getTagLength returning that
   // stored length, that tag adds "9C0100" to the result.
   return FiveFive;
  }

  /**
   * Removes seven card and issuer entries, including the 9F27 value that WriteTagQPboc puts. Every
   * other seeded default stays until WriteTag runs again.
   */
  public void resetTransactionMarkValue()
  {
    this.Tag_Set.remove("9F26");
    this.Tag_Set.remove("9F27");
    this.Tag_Set.remove("9F10");
    this.Tag_Set.remove("9F36");
    this.Tag_Set.remove("91");
    this.Tag_Set.remove("71");
    this.Tag_Set.remove("72");
  }
}
