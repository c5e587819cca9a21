/*
 * Runs PBOC application selection by sending APDUs through pboc.RunScript and collects one tag map
 * per candidate application in candidateAppList. selectByDF uses the directory method: it selects
 * a named directory and reads its records by SFI, and parseDFList keeps entries whose tag 4F
 * contains PbocConstants.AID_PREFIX while recursing into sub-directories named by tag 9D.
 * selectByAID selects one AID directly and, on a partial match, repeats with P2=02 to reach
 * further applications. These methods rely on the hex TLV walkers SelectCommand, parseReadRecord
 * and parseDF, which leave out the trailing four hex characters of the status word. Tag_Set is
 * scratch state that every parse writes and several callers clear, so results must be copied out
 * before the next select.
 */
package com.symetor.pboc;

import logging.LogUtil2;

import util.HexUtil;
import common.PbocConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Select
{

    /**
     * Scratch map filled by SelectCommand, with hex tag strings as keys. Each parse replaces
     * entries with the same tag and adds new ones. selectByAID and parseDFList clear it before
     * parsing, but selectByDF does not.
     */
    public Map<String, TagLengthValue> Tag_Set = null;

    public PBOC pboc = null;

    /**
     * Holds one tag map per candidate application across calls; nothing in this class removes
     * entries, so repeated selects on one instance append to the same list.
     */
    public ArrayList<Map<String, TagLengthValue>> candidateAppList = new ArrayList<Map<String, TagLengthValue>>();

    public Select(PBOC pboc_in, Map<String, TagLengthValue> Tag_Set_in)
    {
        this.pboc = pboc_in;
        this.Tag_Set = Tag_Set_in;
    }

    /**
     * Walks ri as hex TLV up to, but not including, its last four characters and puts every
     * element into Tag_Set. The templates BF0C, 6F, A5 and short-length 61 are stored whole, but i
     * is not advanced past their value, so the loop continues into their children. Every other
     * element is stored, logged and skipped. Trace of 6F038401119000: len is 10; 6F is stored with
     * value 840111 and i stays at 4; 84 is stored with value 11; i reaches 10 and the loop stops.
     */
    public void SelectCommand(String ri)
    {
        int i = 0;
        String data;
        String tag;
        String L;
        int Length;
        int T;
        int iLen;

        // A trailing zero-length element (four hex characters) that starts exactly at len is never
        // read; any element with a value needs at least six characters and starts earlier.
        int len = ri.length() - 4;
        for (i = 0; i < len; ) {

            T = Integer.valueOf( ri.substring(i, i + 2), 16).intValue();

            //tag
            if (( T & 0x1F ) == 0x1F) {

                tag = ri.substring(i, i+4);;        //两字节的tag
                i += 4;

                L = ri.substring(i,i+2);
                Length = Integer.valueOf( L, 16 ).intValue();


                // T is reused here, so from now on it holds bit 7 of the first length byte (the
                // long-form flag), not the tag byte.
                T = (Length >> 7) & 1;
                if (T == 0) {

                    i += 2;
                } else {
                    i += 2;

                    // The low seven bits count the length bytes that follow. For example, 820100
                    // gives byteLen 2 and Length 256, and L keeps only 0100. A length above
                    // Integer.MAX_VALUE makes Integer.valueOf throw NumberFormatException.
                    int byteLen = (Length & 0x7F);
                    iLen = Integer.valueOf(ri.substring(i, i + byteLen*2), 16).intValue();
                    L = ri.substring(i, i + byteLen * 2);
                    Length = iLen;

                    i += byteLen*2;
                }

                // Length counts bytes, so the value spans Length*2 hex characters; a length
                // running past the end of ri makes substring throw
                // StringIndexOutOfBoundsException.
                data = ri.substring(i,i + Length*2);


                // Tag comparisons are case-sensitive and match only uppercase hex. BF0C is stored
                // whole without moving i, so its inner elements are also parsed and stored.
                if (tag.equals("BF0C")) {
                    Tag_Set.put(tag, new TagLengthValue(L, data, ""));
                } else {
                    Tag_Set.put(tag, new TagLengthValue(L, data, ""));
                    LogUtil2.log("AnasysSelectResult:" + "tag=[" + tag + "]," + "length=[" + L + "]," + "value=[" + data + "]");
                    //基本TLV
                    i += Length*2;
                }
            }
            else
            {
                tag = ri.substring(i, i+2);
                i += 2;

                //T没有后续字节

                L = ri.substring(i, i+2);
                Length = Integer.valueOf( L, 16 ).intValue();

                T = (Length >> 7) & 1;
                if (T == 0) {

                    // L的字节数为1（最多127个字节）
                    i += 2;

                }
                else {


                    i += 2;

                    int byteLen = (Length & 0x7F);
                    iLen = Integer.valueOf(ri.substring(i, i + byteLen * 2), 16).intValue();

                    L = ri.substring(i, i + byteLen * 2);
                    Length = iLen;

                    i += byteLen * 2;
                }

                data = ri.substring(i, i + Length * 2);


                //基本TLV
                if (tag.equals("6F")) {
                    // For 6F and A5, and for 61 only while T (the length-form bit) is 0, the
                    // template is stored and i stays at the start of its value, so the loop
                    // descends into it. A long-form 61 falls through to the last branch and is
                    // skipped as one element.
                    Tag_Set.put(tag, new TagLengthValue(L, data, ""));
                } else if (tag.equals("A5")) {
                    Tag_Set.put(tag, new TagLengthValue(L, data, ""));
                } else if (tag.equals("61") && T == 0) {
                    // 61模板只在短格式长度时展开
                    Tag_Set.put(tag, new TagLengthValue(L, data, ""));
                } else {
                    Tag_Set.put(tag, new TagLengthValue(L, data, ""));
                    LogUtil2.log("AnasysSelectResult:" + "tag=[" + tag + "]," + "length=[" + L + "]," + "value=[" + data + "]");
                    i += Length * 2;
                }
            }


        }
    }

    /**
     * Selects one AID and returns the shared candidateAppList, or null when selectByAID reports
     * anything but 0000. A status word other than 9000, 6A81, 6A82 or 6283 also leaves 0000, so
     * the list is then returned without a new entry.
     */
    public ArrayList<Map<String, TagLengthValue>> performSelect(String aid) throws Exception
    {
        String ret = null;

        ret = selectByAID(aid);

        if (!ret.equals("0000")) {
            return null;
        } else {
            LogUtil2.log("select， selectByAID  ret=[" + ret + "]");
        }


        return candidateAppList;
    }


    /*
    使用目录选择方式
    * */
    public String selectByDF(String DFName) throws Exception
    {
        // Return codes: 0000 success, 0001 fall back to the AID list method, 0002 stop on 6A81,
        // 0003 missing SFI or failed record read, 0004 on 6A82.
        String ret = "0000";
        // getBytes uses the platform default charset; for ASCII each character becomes two hex
        // digits, so AB becomes 4142.
        byte[] bDFName = DFName.getBytes();
        String req = HexUtil.bytesToHex(bDFName, bDFName.length);


        String selectResp = selectRequest(req, "00");
        LogUtil2.log("select，" + " resp=[" + selectResp + "]");
        if (selectResp == null) {
            return "0001";
        }

        if (selectResp.endsWith("9000") || selectResp.endsWith("6A81") || selectResp.endsWith("6A82")) {
            //6A81表示：DF没有找到,或者应用被锁定，终端直接终止交易
            if (selectResp.endsWith("6A81")) {

                ret = "0002";
                LogUtil2.log("select，" + "响应码为6A81 终端终止交易");
                return ret;
            } else if (selectResp.endsWith("6A82")) {
                ret = "0004";
                LogUtil2.log("select,响应码为6A82，进入卡片加载");
                return ret;
            } else {
                SelectCommand(selectResp);

                // Because Tag_Set is not cleared first, a 61 left from an earlier parse also takes
                // this branch. When 61 is present, no records are read and ret stays 0000.
                if (Tag_Set.containsKey("61")) {

                } else {


                    String tag = "88";   //短文件标识符(SFI）
                    String DFSFI = CommonHandle.getTagValue(tag, Tag_Set);
                    if (DFSFI == null || DFSFI.equals("")) {
                        return "0003";
                    }
                    // For example, SFI 01 gives (1<<3)|4 = 0x0C, so record 1 is read with
                    // 00B2010C00.
                    Integer iDFSFI = Integer.valueOf(DFSFI, 16) << 3;
                    iDFSFI |= 0x04;              //This means we use short file id,SFI的值（字节2b8-b4）在01-1F之间。


                    // Reads records 1 through 255 in turn; String.format writes lowercase hex, so
                    // record 10 is sent as 0a.
                    for (int i = 1; i <= 0xFF; i++) {


                        String readRecordARDU = "";
                        readRecordARDU = "00B2" + String.format("%1$02x", i) + String.format("%1$02x", iDFSFI) + "00";

                        LogUtil2.log("select，" + " readrecord Apdu=[" + readRecordARDU + "]");
                        String readRecordResp = readrecord(readRecordARDU);

                        // A null response, which readrecord also returns on any exception, or a
                        // 6F00 status ends the loop and yields 0003 below.
                        if (readRecordResp == null) {
                            break;
                        }
                        if (readRecordResp.endsWith("6F00")) {
                            break;
                        } else if (readRecordResp.endsWith("6A83")) {
                            LogUtil2.log("select，" + " readrecord 读数据没有其它返回记录，并且已经是支付系统目录");
                            // 6A83 ends the records: the result is 0000 if parseDFList added at
                            // least one candidate, otherwise 0001.
                            if( candidateAppList.isEmpty() == true)
                            {
                                ret = "0001";
                                LogUtil2.log("select，" + " 目录选择方法结束，候选应用列表为空，改用AID列表方法选择应用");
                            }

                            return ret;
                        } else {

                            ArrayList<String> DFentryList = new ArrayList<String>();
                            // Each tag 61 entry of the record is then either added as a candidate
                            // or, for a directory, selected and read recursively by parseDFList.
                            DFentryList = parseReadRecord(readRecordResp);


                            parseDFList(DFentryList);
                        }
                    }

                    // Reached after a break or after all 255 records were read without a 6A83.
                    ret = "0003";
                    LogUtil2.log("select，" + "" + " readrecord fail 读数据命令返回响应为空");
                }
            }
        } else {
            ret = "0001";
            LogUtil2.log("select，" + " 响应码为不是9000、6A81或者6A82，终端改用AID列表选择方式");
        }

        return ret;
    }


    /*
    使用应用列表方式
    * */
    public String selectByAID(String aid) throws Exception {
        // Returns 0002 for no response, 6A81, 6A82 or 6283, and 0000 otherwise, including status
        // words not handled below; only a 9000 response adds to candidateAppList.
        String ret = "0000";

        String aidTerm = aid;


        LogUtil2.log("select，" + " " + " AID Term [" + aidTerm + "]");
        String selectResp = selectRequest(aidTerm, "00");
        LogUtil2.log("select，" + " resp=[" + selectResp + "]");

        if (selectResp == null || selectResp.endsWith("6A81")) {    //6A81表示：DF没有找到或者应用被锁定

            ret = "0002";
            LogUtil2.log("select，" + " fail " + "卡片被锁定或者Select命令不支持");

        } else if (selectResp.endsWith("6A82") || selectResp.endsWith("6283"))     //6283：应用被锁定
        {
            LogUtil2.log("select，" + " " + " 应用没有找到或者应用被锁定，继续用终端的另一个AID请求");
            ret = "0002";
        } else if (selectResp.endsWith("9000")) {
            // Tag_Set is cleared so that this FCI holds only this response's tags. The tags are
            // then copied into a new map, because the next select clears and refills Tag_Set.
            Tag_Set.clear();

            Map<String, TagLengthValue> aidFCI = new HashMap<String, TagLengthValue>();

            SelectCommand(selectResp);
            aidFCI.putAll(Tag_Set);

            candidateAppList.add(aidFCI);
            LogUtil2.log("select，" + "  aidFCI =  [" + aidFCI.keySet() + "]");

            // When the card's tag 84 value is longer than the requested AID, the selection matched
            // by prefix, so further applications sharing that prefix are requested.
            String aidCard = CommonHandle.getTagValue("84", aidFCI);
            LogUtil2.log("select，" + " " + " AID Card [" + aidCard + "]");

            if (aidCard.length() > aidTerm.length()) {
                while (true) {
                    //P2=02：选择下一个同名应用
                    selectResp = selectRequest(aidTerm, "02");
                    LogUtil2.log("select，" + " resp=[" + selectResp + "]");

                    // Each 9000 adds another map to candidateAppList; the first null or other
                    // status ends the loop, and ret stays 0000.
                    if (selectResp != null && selectResp.endsWith("9000")) {
                        Tag_Set.clear();

                        aidFCI = new HashMap<String, TagLengthValue>();
                        SelectCommand(selectResp);
                        aidFCI.putAll(Tag_Set);

                        candidateAppList.add(aidFCI);

                    } else {
                        break;
                    }
                }

                LogUtil2.log("select，" + " " + " 应用没有找到或者应用被锁定，继续用终端的另一个AID请求");
            }
        }

        return ret;
    }

    /**
     * Collects the tag 4F value from each candidate map in list order and skips maps where it is
     * null; maps added by selectByAID hold only the tags of their FCI response.
     */
    public List<String> getAidList() {
        Iterator iter = candidateAppList.iterator();
        List<String> rst = new ArrayList<String>();
        while (iter.hasNext()) {
            Map<String, TagLengthValue> item = (Map<String, TagLengthValue>) iter.next();
            if (CommonHandle.getTagValue("4F", item) != null) {
                rst.add(CommonHandle.getTagValue("4F", item));
                LogUtil2.log("AID 列表为： " + CommonHandle.getTagValue("4F", item));
            }
        }

        return rst;
    }


    /**
     * Builds SELECT by name from CLA 00, INS A4, P1 04, the given P2, Lc as lowercase hex of
     * filename.length()/2, the name and Le 00. For example, filename 112233 with P2 00 gives
     * 00A404000311223300. For an odd-length name the division truncates Lc.
     */
    private String selectRequest(String filename, String P2) throws Exception {
        String selectReq = "00" + "A404" + P2 +
                String.format("%1$02x", filename.length() / 2) + filename + "00";

        LogUtil2.log("select，" + " req=[" + selectReq + "]");

        return pboc.RunScript(selectReq);
    }


    /**
     * Walks a READ RECORD response as hex TLV, leaving out the final four status-word characters,
     * and returns the raw value of each single-byte tag 61 in order. Tags 70, 61 and 73 are
     * entered rather than skipped; every other element, including all two-byte tags, is logged and
     * skipped. For example, 70066104840211229000 returns [84021122]: 70 and 61 are entered, then
     * 84 is logged and skipped.
     */
    public ArrayList<String> parseReadRecord(String DGI) {
        ArrayList<String> DFentryList = new ArrayList<String>();
        String data, tag;
        int i;

        int len = DGI.length() - 4;

        for (i = 0; i < len; ) {

            int T = Integer.valueOf(DGI.substring(i, i + 2), 16).intValue();
            //tag
            if ((T & 0x1F) == 0x1F) {     //有后续字节

                tag = DGI.substring(i, i + 4);    //两字节的tag
                i += 4;

                String L = DGI.substring(i, i + 2);
                T = (Integer.valueOf(L, 16).intValue() >> 7) & 1;


                if (T == 0) {        //L只有一个字节

                    //Length记录value的长度，但是以字节为单位，所以*2,如果长度大于一个字则后面还有L的字节的字节数
                    int Length = Integer.valueOf(DGI.substring(i, i + 2), 16).intValue() * 2;
                    i += 2;
                    data = DGI.substring(i, i + Length);
                        //基本TLV
                    LogUtil2.log("parse readcord tag=[" + tag + "]     "
                                + "length=[" + L + "]       " + "value=["
                                + data + "]");
                    i += Length;


                } else {    //L有后续字节
                    i += 2;
                    //长度位L的第一个字节，右七个bit的值代表了有多少个字节存放了数据长度。

                    int pos = (Integer.valueOf(L, 16).intValue() & 0x7F)*2;

                    L = DGI.substring(i,i + pos);
                    int Length = Integer.valueOf(L, 16).intValue() * 2;
                    i += pos;

                    data = DGI.substring(i, i + Length);

                    //基本TLV
                    LogUtil2.log("parse readcord tag=[" + tag + "]     "
                            + "length=[" + L + "]       " + "value=["
                            + data + "]");
                    i += Length;

                }

            } else {  //T没有后续字节
                tag = DGI.substring(i, i + 2);

                i += 2;
                String L = DGI.substring(i, i + 2);
                T = (Integer.valueOf(L, 16).intValue() >> 7) & 1;


                if (T == 0) {    // L的字节数为1（最多127个字节）

                    int Length = Integer.valueOf(DGI.substring(i, i + 2), 16).intValue() * 2;
                    i += 2;

                    data = DGI.substring(i, i + Length);

                    //基本TLV
                    if (tag.equals("70")) {
                        // Leaving i unchanged here, and for 61 and 73, makes the next iteration
                        // read the first child element of the template.
                        ;
                    } else if (tag.equals("61")) {
                        DFentryList.add(data);
                    } else if (tag.equals("73")) {
                        ;
                    } else {
                        LogUtil2.log("parse readcord tag=[" + tag + "]     "
                                + "length=[" + L + "]       " + "value=["
                                + data + "]");
                        i += Length;
                    }

                } else {    //L有后续字节

                    i += 2;
                    //长度位L的第一个字节，右七个bit的值代表了有多少个字节存放了数据长度。

                    int pos = (Integer.valueOf(L, 16).intValue() & 0x7F)*2;

                    L = DGI.substring(i,i + pos);
                    int Length = Integer.valueOf(L, 16).intValue() * 2;
                    i += pos;

                    data = DGI.substring(i, i + Length);


                    if (tag.equals("70")) {
                        ;
                    } else if (tag.equals("61")) {
                        DFentryList.add(data);
                    } else if (tag.equals("73")) {
                        ;
                    } else {
                        LogUtil2.log("parse readcord tag=[" + tag + "]     "
                                + "length=[" + L + "]       " + "value=["
                                + data + "]");
                        i += Length;
                    }

                }

            }
        }
        return DFentryList;
    }

    /**
     * For each tag 61 entry, parseDF builds its tag map. An entry with 4F is a candidate and is
     * kept only when the 4F value contains PbocConstants.AID_PREFIX. An entry without 4F is
     * treated as a directory: its 9D name is selected and its 88 SFI is read, and each record is
     * passed to a recursive call. Nested directories are therefore walked depth-first.
     */
    public void parseDFList(ArrayList<String> DFentryList) throws Exception {

        for (int i = 0; i < DFentryList.size(); i++) {
            Map<String, TagLengthValue> DFentryTag_Set = new HashMap<String, TagLengthValue>();
            DFentryTag_Set = parseDF(DFentryList.get(i));

            //AID
            if (DFentryTag_Set != null && DFentryTag_Set.containsKey("4F")) {

                if (CommonHandle.getTagValue("4F", DFentryTag_Set)
                        .contains(PbocConstants.AID_PREFIX)) {


                    // The entry's own tag map is added as it is, so these candidates hold
                    // directory-entry tags rather than an FCI.
                    candidateAppList.add(DFentryTag_Set);

                }
                continue;
            } else  //目录
            {
                String selectResp = selectRequest(CommonHandle.getTagValue("9D", DFentryTag_Set), "00");
                LogUtil2.log("select，" + " resp=[" + selectResp + "]");

                // Clearing first makes tag 88 come from this directory's response; whatever the
                // caller had in Tag_Set is lost.
                Tag_Set.clear();
                SelectCommand(selectResp);

                String tag = "88";   //短文件标识符(SFI）
                String DFSFI = CommonHandle.getTagValue(tag, Tag_Set);
                // Same P2 encoding as in selectByDF: SFI 02 gives (2<<3)|4 = 0x14.
                Integer iDFSFI = Integer.valueOf(DFSFI, 16) << 3;
                iDFSFI |= 0x04;              //This means we use short file id,SFI的值（字节2b8-b4）在01-1F之间。

                //省略对卡返回的88TAG是否为空的判断

                for (int j = 1; j <= 0xFF; j++) {


                    String readRecordARDU = "";
                    readRecordARDU = "00B2" + String.format("%1$02x", j) + String.format("%1$02x", iDFSFI) + "00";

                    LogUtil2.log("select，" + " readrecord Apdu=[" + readRecordARDU + "]");
                    String readRecordResp = readrecord(readRecordARDU);

                    LogUtil2.log("select，" + " readrecord Resp=[" + readRecordResp + "]");

                    // Only null or 6A83 ends this loop; any other status, 6F00 included, is passed
                    // to parseReadRecord, and otherwise all 255 records are tried.
                    if (readRecordResp == null || readRecordResp.endsWith("6A83")) {
                        break;
                    }

                    parseDFList(parseReadRecord(readRecordResp));
                }
            }
        }
    }

    /**
     * Parses one directory entry into a new map of tag to TagLengthValue; a repeated tag replaces
     * the earlier entry. Every element except single-byte tag 73 is stored and skipped. Because
     * the loop bound stops four characters short, only a trailing zero-length element is left
     * unread.
     */
    public Map<String, TagLengthValue> parseDF(String DGI) {
        Map<String, TagLengthValue> DFentryTag_Set = new HashMap<String, TagLengthValue>();
        String data, tag;
        int i;



        int len = DGI.length() - 4;
        for (i = 0; i < len; ) {

            int T = Integer.valueOf(DGI.substring(i, i + 2), 16).intValue();
            //tag
            if ((T & 0x1F) == 0x1F) {     //有后续字节

                tag = DGI.substring(i, i + 4);    //两字节的tag
                i += 4;

                String L = DGI.substring(i, i + 2);
                T = (Integer.valueOf(L, 16).intValue() >> 7) & 1;


                if (T == 0) {        //L只有一个字节

                    //Length记录value的长度，但是以字节为单位，所以*2,如果长度大于一个字则后面还有L的字节的字节数
                    int Length = Integer.valueOf(DGI.substring(i, i + 2), 16).intValue() * 2;
                    i += 2;
                    data = DGI.substring(i, i + Length);
                    //基本TLV
                    DFentryTag_Set.put(tag, new TagLengthValue(L, data, ""));
                    LogUtil2.log("parse DF tag=[" + tag + "]     "
                            + "length=[" + L + "]       " + "value=["
                            + data + "]");
                    i += Length;


                } else {    //L有后续字节
                    i += 2;
                    //长度位L的第一个字节，右七个bit的值代表了有多少个字节存放了数据长度。

                    int pos = (Integer.valueOf(L, 16).intValue() & 0x7F)*2;

                    L = DGI.substring(i,i + pos);
                    int Length = Integer.valueOf(L, 16).intValue() * 2;
                    i += pos;

                    data = DGI.substring(i, i + Length);
                    //基本TLV
                    DFentryTag_Set.put(tag, new TagLengthValue(L, data, ""));

                    LogUtil2.log("parse DF tag=[" + tag + "]     "
                            + "length=[" + L + "]       " + "value=["
                            + data + "]");
                    i += Length;

                }

            } else {  //T没有后续字节
                tag = DGI.substring(i, i + 2);

                i += 2;
                String L = DGI.substring(i, i + 2);
                T = (Integer.valueOf(L, 16).intValue() >> 7) & 1;


                if (T == 0) {    // L的字节数为1（最多127个字节）

                    int Length = Integer.valueOf(DGI.substring(i, i + 2), 16).intValue() * 2;
                    i += 2;

                    data = DGI.substring(i, i + Length);


                    // 73 is neither stored nor skipped, so the next iteration reads its first
                    // child, which is stored instead.
                    if (tag.equals("73")) {
                    } else {
                        //基本TLV
                        DFentryTag_Set.put(tag, new TagLengthValue(L, data, ""));

                        LogUtil2.log("parse DF tag=[" + tag + "]     "
                                + "length=[" + L + "]       " + "value=["
                                + data + "]");
                        i += Length;
                    }


                } else {    //L有后续字节

                    i += 2;
                    //长度位L的第一个字节，右七个bit的值代表了有多少个字节存放了数据长度。

                    int pos = (Integer.valueOf(L, 16).intValue() & 0x7F)*2;

                    L = DGI.substring(i,i + pos);
                    int Length = Integer.valueOf(L, 16).intValue() * 2;
                    i += pos;



                    data = DGI.substring(i, i + Length);



                    if (tag.equals("73")) {
                    } else {
                        //基本TLV
                        DFentryTag_Set.put(tag, new TagLengthValue(L, data, ""));

                        LogUtil2.log("parse DF tag=[" + tag + "]     "
                                + "length=[" + L + "]       " + "value=["
                                + data + "]");
                        i += Length;

                    }

                }

            }
        }
        return DFentryTag_Set;
    }
    //读记录

    public String readrecord(String apdu) {

        // Any exception from RunScript is caught and becomes null, which the record loops in
        // selectByDF and parseDFList treat as the end of the records.
        try {
            String ret = pboc.RunScript(apdu);

            if (ret != null) {

                LogUtil2.log("readrecord" + ",apdu=" + apdu
                        + ",ret=" + ret);

                return ret;
            } else {

                return null;
            }
        } catch (Exception e) {

            return null;

        }
    }


    /**
     * Returns the live list rather than a copy, so later selects on this instance keep appending
     * to what the caller holds.
     */
    public ArrayList<Map<String, TagLengthValue>> getCandidateAppList() {
        return candidateAppList;
    }

    /**
     * Returns the live scratch map, whose contents change with every later parse.
     */
    public Map<String, TagLengthValue> getTag_Set() {
        return Tag_Set;
    }


}
