/*
 * Keeps one transaction's tag map. WriteTag seeds terminal-side defaults, WriteTagQPboc replaces
 * three of them, and other code adds card and issuer data under the same keys. getFiveFive later
 * joins fifteen entries into one hex string of tag, length and value. Since put replaces by key,
 * the last call to write a tag decides its value. resetTransactionMarkValue removes seven response
 * entries and leaves the seeded defaults in place.
 */
package com.symetor.pboc;

import common.DateUtil;
import common.PbocConstants;

import java.util.HashMap;
import java.util.Map;
import java.security.SecureRandom;

public class PBOCCommonMsp
{
  /**
   * Keys are hex tag names or terminal labels such as TSI and TAC_ONLINE. Each value is built here
   * from a hex byte length, a value and a format code.
   */
  public Map<String, TagLengthValue> Tag_Set = new HashMap();
  public int mCardType = PbocConstants.CARD_TYPE_DEFAULT;
  
  public PBOCCommonMsp()
  {

  }

  /**
   * Prefers tag 5A with its padding removed by deletePADF. Only when 5A is null or empty is the
   * number taken from track-2 tag 57 through getAccountFromTwoTrack.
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
   * Returns an empty string, not null, when the map has no entry for key. getTagValueForTerm
   * performs the same lookup.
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
    String ret = "";

    if (this.Tag_Set.get(key) != null)
      ret = this.Tag_Set.get(key).getValue();
    return ret;
  }

/**
 * Returns the text before the first 'd' in the lowercased track. For example, "1234D5678" stops at
 * index 4 and gives "1234". A 'd' at index 0 returns null. Input with no 'd' makes substring run
 * past the end and throw StringIndexOutOfBoundsException.
 */
public String account(String track2)
{
    String accountNO = null;
    
    String s= track2.toLowerCase();
    int i= 0;
    
    while (!"d".equals(s.substring(i,i+1))) {
        i++;
        accountNO=s.substring(0,i);
    }
    
    return accountNO;
}

  /**
   * WriteTag must run first, because the puts here replace its 9F66 and 9C. The map then holds
   * "34800000" and "33", and calling WriteTag afterwards would bring back "74800000" and "00".
   */
  public void WriteTagQPboc()
  {
    WriteTag();
    this.Tag_Set.put("9F66", new TagLengthValue("04", "34800000", "n8"));
    this.Tag_Set.put("9C", new TagLengthValue("01", "33", "n2"));
    this.Tag_Set.put("9F27", new TagLengthValue("01", "80", "n2"));
  }

  /**
   * Each call overwrites every listed key. TSI and 95 go back to all zeros, 9A takes today's date
   * and 9F37 gets a fresh random value. Keys not listed here, such as card data, keep their
   * values.
   */
  public void WriteTag()
  {
    this.Tag_Set.put("9F7A", new TagLengthValue("01", "01", "b"));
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

    this.Tag_Set.put("RANDOM_PERCENT", new TagLengthValue("02", "100", "n4"));
    this.Tag_Set.put("BIAS_MAXPERCENT", new TagLengthValue("02", "100", "n4"));
    this.Tag_Set.put("BIAS_RANDOM", new TagLengthValue("02", "1000", "n4"));
    this.Tag_Set.put("TRAN_DETAIL", new TagLengthValue("01", "01", "n2"));
    this.Tag_Set.put("95", new TagLengthValue("05", "0000000000", "b"));
    this.Tag_Set.put("TSI", new TagLengthValue("02", "0000", "b"));

    // The length is in hex bytes: "14" means 20 bytes, matching the 40 hex digits of the value.
    this.Tag_Set.put("9F4E", new TagLengthValue("14", "0000000000000000000000000000000000000000", "n20"));
    this.Tag_Set.put("8A", new TagLengthValue("02", "00", "an2"));
    this.Tag_Set.put("9F35", new TagLengthValue("01", "35", "n2"));
    this.Tag_Set.put("9F33", new TagLengthValue("03", "2008C0", "b"));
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
   * Turns a SecureRandom int into lowercase hex and left-pads it with zeros to 8 digits, so it
   * fills the 4 bytes stated for 9F37. For example, 0x1a2b becomes "00001a2b". Integer.MIN_VALUE
   * stays negative under Math.abs and prints as "80000000", still 8 digits.
   */
  public void unknown()
  {
    SecureRandom r = new SecureRandom();

    int intR = Math.abs(r.nextInt());
    String hexR = Integer.toHexString(intR);
    int le3 = hexR.length();
    if (le3 < 8)
      for (int z = 0; z < 8 - le3; z++)
        hexR = "0" + hexR;
    this.Tag_Set.put("9F37", new TagLengthValue("04", hexR, "b"));
  }

  /**
   * Appends tag, length and value for 15 tags, and the order of the appends sets the order of the
   * output. If getTagLength returns the stored "01" for 9C, WriteTag's value gives the segment
   * "9C0100". How a missing tag appears depends on CommonHandle.
   */
  public String getFiveFive()
  {
    String ret = "";
    String FiveFive = "9F26" + CommonHandle.getTagLength("9F26", this.Tag_Set) + CommonHandle.getTagValue("9F26", this.Tag_Set);
    FiveFive = FiveFive + "9F27" + CommonHandle.getTagLength("9F27", this.Tag_Set) + CommonHandle.getTagValue("9F27", this.Tag_Set);
    FiveFive = FiveFive + "9F10" + CommonHandle.getTagLength("9F10", this.Tag_Set) + CommonHandle.getTagValue("9F10", this.Tag_Set);
    FiveFive = FiveFive + "9F37" + CommonHandle.getTagLength("9F37", this.Tag_Set) + CommonHandle.getTagValue("9F37", this.Tag_Set);
    FiveFive = FiveFive + "9F36" + CommonHandle.getTagLength("9F36", this.Tag_Set) + CommonHandle.getTagValue("9F36", this.Tag_Set);

    FiveFive = FiveFive + "95" + CommonHandle.getTagLength("95", this.Tag_Set) + CommonHandle.getTagValue("95", this.Tag_Set);

    FiveFive = FiveFive + "9A" + CommonHandle.getTagLength("9A", this.Tag_Set) + CommonHandle.getTagValue("9A", this.Tag_Set);
    FiveFive = FiveFive + "9C" + CommonHandle.getTagLength("9C", this.Tag_Set) + CommonHandle.getTagValue("9C", this.Tag_Set);
    FiveFive = FiveFive + "9F02" + CommonHandle.getTagLength("9F02", this.Tag_Set) + CommonHandle.getTagValue("9F02", this.Tag_Set);
    FiveFive = FiveFive + "5F2A" + CommonHandle.getTagLength("5F2A", this.Tag_Set) + CommonHandle.getTagValue("5F2A", this.Tag_Set);
    FiveFive = FiveFive + "82" + CommonHandle.getTagLength("82", this.Tag_Set) + CommonHandle.getTagValue("82", this.Tag_Set);
    FiveFive = FiveFive + "9F1A" + CommonHandle.getTagLength("9F1A", this.Tag_Set) + CommonHandle.getTagValue("9F1A", this.Tag_Set);
    FiveFive = FiveFive + "9F03" + CommonHandle.getTagLength("9F03", this.Tag_Set) + CommonHandle.getTagValue("9F03", this.Tag_Set);
    FiveFive = FiveFive + "9F33" + CommonHandle.getTagLength("9F33", this.Tag_Set) + CommonHandle.getTagValue("9F33", this.Tag_Set);    
    FiveFive = FiveFive + "9F34" + CommonHandle.getTagLength("9F34", this.Tag_Set) + CommonHandle.getTagValue("9F34", this.Tag_Set);

    ret = FiveFive;
    return ret;
  }

  /**
   * Also drops the 9F27 seeded by WriteTagQPboc, which calling that method again restores. The
   * other seeded defaults are kept.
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
