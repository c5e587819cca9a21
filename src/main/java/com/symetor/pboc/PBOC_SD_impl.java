/*
 * Runs card transactions over the IDevice held in sd, which initiateCustomerTerminal sets to a new
 * SDTSP or to the NFCTSP instance bound to an NFC Tag. Each flow first writes terminal tags into
 * the inherited Tag_Set map. It then builds step objects (Select, GPO, GetData, RecordReader,
 * SdaVerifier, restriction, risk, behaviour analysis and online handlers) with this and that same
 * map, so all steps and getCardInfo share one tag store. A device must be set before selecting,
 * selection records AID for the card type, and GPO runs before record reading or card info.
 * RunScript sends raw hex APDUs and retries on 61 and 6C status replies.
 */
package com.symetor.pboc;

import android.content.Context;
import android.nfc.Tag;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.symetor.bean.CardInfo;
import com.symetor.bean.IDevice;

import logging.LogUtil2;

import util.HexUtil;
import common.PbocConstants;
import emv.RecordReader;
import emv.SdaVerifier;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public class PBOC_SD_impl extends PBOC_Common_impl implements PBOC {

    public Context context;
    public String mSDCardPath = null;
    /**
     * Holds the last balance that getEletCach decoded, formatted as a decimal string.
     */
    public String mEletCash = null;
    public IDevice sd;
    public PBOC_Listener mListener = null;

    /**
     * Result string of the most recent issuer script run in onLineTransactionTerminateProcedure.
     */
    public String scriptInfor="";
    public String AID = "";//记录当前APID

    public Handler handler;

    /**
     * A null argument keeps whatever handler was already set.
     */
    public void setHandler(Handler handler){
        if(handler!=null)
            this.handler = handler;
    }

    /**
     * 打印非接错误信息
     */
    private void infoErrorMsg(){
        // Posts an empty message with what-code 0x9999; nothing is sent when no handler is set.
        if(handler!=null){
            handler.sendEmptyMessage(0x9999);
        }

    }


    public PBOC_SD_impl(Context context) {
        LogUtil2.info("PBOC_SD_impl被new");
        this.context = context;
    }

    /**
     * The PbocImpl argument is not used. sd is assigned before initDevice runs, so it stays set
     * even when initialisation fails or throws; any exception gives false.
     */
    @Override
    public boolean initiateCustomerTerminal(PbocImpl pbocBsp) {
        boolean ret = false;

        try{

            LogUtil2.info("initiateCustomerTerminal");
            sd  = new SDTSP();
            ret = sd.initDevice();

        }catch(Exception e){

            e.printStackTrace();
        }
        return ret;
    }

    /**
     * NFC初始化IC设备，用于返回PBOC处理器
     * @param pboc
     * @param tag
     * @return
     */
    public boolean initiateCustomerTerminal(PbocImpl pboc,Tag tag) throws IOException {
        // Binds the NFCTSP singleton to the tag without calling initDevice, which connect() does;
        // it always returns true.
        sd = NFCTSP.getInstance().setTag(tag);
        return true;
    }

    /**
     * Returns false when no device has been set yet.
     */
    public boolean connect() throws Exception {
        boolean ret = false;
        if (sd != null) {
            ret = sd.initDevice();
        }
        return ret;
    }

    /**
     * 断开当前连接
     */
    public void disconnect() throws Exception {
        if(sd!=null){
            sd.disconnect();
        }
    }


    /*
     * 选择AID确定当前交易AID
     */

    public boolean establishChannel(String aid)
    {
        // AID is stored before the select, so it changes even when the select fails. Success means
        // only that performSelect returned a non-null list.
        ArrayList<Map<String, TagLengthValue>> pseArray = null;
        boolean ret = false;
        if (sd == null) {
            return false;
        }
        try
        {
            this.AID = aid;
            Select selectAid = new Select(this, Tag_Set);
            pseArray = selectAid.performSelect(aid);
            if (pseArray != null) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String checkAID(String aid)
    {
        ArrayList<Map<String, TagLengthValue>> pseArray = null;
        String ret = "";
        if (sd == null) {
            return "";
        }
        try
        {
            this.AID = aid;
            Select selectAid = new Select(this, Tag_Set);
            pseArray = selectAid.performSelect(aid);
            if (pseArray != null)
            {
                // Tag 84 is read from the shared map after the select. If it is missing, the null
                // entry throws inside the try and the method returns "".
                TagLengthValue TLV = Tag_Set.get("84");
                ret = TLV.getValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * The local AID hides the field, so this lookup never changes the current transaction AID. Tag
     * 4F is read only when the DF select of "2PAY.SYS.DDF01" returns "0000". Any exception yields
     * "".
     */
    public String getDefaultApp(){
        String AID = "";
        try {
            Select select = new Select(this,Tag_Set);
            String ret = select.selectByDF("2PAY.SYS.DDF01");
            if(ret.equals("0000")){
                TagLengthValue tlv4f = Tag_Set.get("4F");
                AID = tlv4f.getValue();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return AID;
    }

    /**
     * Same lookup as getDefaultApp, but exceptions reach the caller instead of becoming "".
     */
    public String getDefaultApp2() throws Exception{

            Select select = new Select(this,Tag_Set);
            String AID = "";

            String ret = select.selectByDF("2PAY.SYS.DDF01");
            if(ret.equals("0000")){
                TagLengthValue tlv4f = Tag_Set.get("4F");
                AID = tlv4f.getValue();
            }
            return AID;
    }



    /**
     * 返回读卡器或智能卡支持的所有AID列表
     * @return
     */
    public List<String> getSDSupportAIDList() throws Exception{
        // Returns null when there is no device. The status of the "1PAY.SYS.DDF01" select is
        // ignored, and the list comes from whatever the Select object collected.
        Select select = null;
        List<String> listADI = null;
        if(sd!=null){
            select = new Select(this,Tag_Set);
            select.selectByDF("1PAY.SYS.DDF01");
            listADI = select.getAidList();
        }
       return listADI;
    }

    /**
     * 上送卡数据和请求联机数据
     * @param authorityAmount 授权金额
     * @param transactionType 交易类型
     */
    @Override
    public int onLineTransactionLanchProcedure(String authorityAmount,String transactionType){
        //先写入需要的tag值
        int ret = -1;
        // get() on 9F02, 9A, 9C and 9F21 needs those entries to already exist in Tag_Set. These
        // lines sit outside any try, so a missing entry throws out of the method. They are written
        // after WriteTag and the reset, so these values are the ones present when the analysis
        // steps run.
        WriteTag();
        resetTransactionMarkValue();
        Tag_Set.get("9F02").setValue(CommonHandle.formatAuthorityAmount(authorityAmount));
         //计算当前交易日期
        Tag_Set.get("9A").setValue(CommonHandle.getCurrentDate());

        Tag_Set.get("9C").setValue(transactionType);

        LogUtil2.info("9C="+CommonHandle.getTagValue("9C",Tag_Set));

        Tag_Set.get("9F21").setValue(CommonHandle.getCurrentTime());
        LogUtil2.info("PBOC_SD_impl,bengin 处理限制！");
        // Failures in restriction handling, risk management and behaviour analysis are only
        // logged, so the flow always reaches online handling. ret stays -1 only if that last step
        // throws.
        HandleRestriction terminalHandRes = new HandleRestriction(this,Tag_Set);
        try {
            terminalHandRes.performHandleRestriction();
        }catch (Exception ex){
            LogUtil2.info("PBOC_SD_impl,bengin 处理限制异常！");
            ex.printStackTrace();

        }

        LogUtil2.info("PBOC_SD_impl,bengin 终端风险管理！");
        TerminalRiskManage riskManage = new TerminalRiskManage(this,Tag_Set);
        try {
            riskManage.performTerminalRiskCheck();
        }catch (Exception ex){
            LogUtil2.info("PBOC_SD_impl,终端风险管理   catch exception");
        }

        LogUtil2.info("PBOC_SD_impl,bengin 终端行为分析处理！");
        TerminalBehaviourAnalysis terminalAnalysis = new TerminalBehaviourAnalysis(this,Tag_Set);
        String tbaMessage;
        try {
            tbaMessage = terminalAnalysis.performTerminalBehaviourAnalysis();
            LogUtil2.info("PBOC_SD_impl,bengin 终端行为分析处理结果=【"+ErrorCodeProjection.getecp().getErrorMessage(tbaMessage)+"】");
        }catch (Exception ex){
            LogUtil2.info("PBOC_SD_impl,终端行为分析处理  catch exception");

        }
        OnLineTransactionHandle onLineTransactionHandle =  new OnLineTransactionHandle(this,Tag_Set);
        try {
            ret = onLineTransactionHandle.performOnLineTransactionHanle();
        }catch (Exception ex){
            LogUtil2.info("PBOC_SD_impl,联机交易处理 catch exception");
        }
        return ret;
    }

	/*
     * 处理联机结果：联机响应处理、发卡行认证、交易结束处理和发卡行脚本处理
     */
    @Override
    public int onLineTransactionTerminateProcedure(int onLineStatus,String onLineResponseData) throws Exception{
        Integer ret = -1;
        String script2="";

        LogUtil2.info("82，AIP= "+CommonHandle.getTagValue("82",Tag_Set));
        // When AIP (82) is empty, a default entry with value 7C00 is inserted before any handler
        // is built.
        if(CommonHandle.getTagValue("82",Tag_Set).equals("")){
            Tag_Set.put("82", new TagLengthValue("02", "7C00", "n2"));
        }

        BankScriptHandle bankScriptHandle = new BankScriptHandle(this,Tag_Set);
        OnLineResponseHandle onLineResponseHandle = new OnLineResponseHandle(this,Tag_Set);
        TransactionEndHandle transactionEndHandle = new TransactionEndHandle(this,Tag_Set);
        IssueCardBankVerify issueCardBankVerify = new IssueCardBankVerify(this,Tag_Set);
        // Approved status drops 9F26, 9F10, 9F36 and P1 from the map before end handling. Any
        // status other than approved or response returns -1 untouched.
        if(onLineStatus== PbocConstants.ONLINE_APPROVED_STATUS){
            //联机直接批准
        	Tag_Set.remove("9F26");
        	Tag_Set.remove("9F10");
        	Tag_Set.remove("9F36");
        	Tag_Set.remove("P1");
            ret = transactionEndHandle.performTransactionEndHandle(onLineStatus);

        }else if(onLineStatus==PbocConstants.ONLINE_RESPONSE_STATUS){
            //联机响应处理
           int res = onLineResponseHandle.performOnlineResponseHandle(onLineStatus,onLineResponseData);

           // Tag 72 is read from the map after response handling, and issuer verification runs
           // only when the response step returns BANK_VERIFY_RESULT.
           script2 = CommonHandle.getTagValue("72", Tag_Set);
            if(res==PbocConstants.BANK_VERIFY_RESULT){
                issueCardBankVerify.performIssueCardBankVerify();
            }
            //交易结束处理
            try {
                ret = transactionEndHandle.performTransactionEndHandle(onLineStatus);
            }catch (Exception ex){
                // Return codes: -1 when end handling throws, -2 when script processing throws. The
                // script result overrides the end-handling result because it is assigned later.
                ret = -1;

            }

            //接收脚本
            if(!script2.equals("")){
                try{
                    bankScriptHandle.currentScriptType = "72";
                    scriptInfor = bankScriptHandle.performBankScriptHandle(script2);
                }catch (Exception ex){
                    ret = -2;//脚本操作异常
                }
            }
        }
        return ret;
    }




    /**
     * Full read: GPO, then GetData, then readRecordsFull, then card info. Unlike getCardInfo,
     * exceptions from these steps reach the caller.
     */
    public CardInfo customerTerminalInitProcedure2() throws Exception{
            //先写入终端的tag值
            WriteTag();
            GPO gpo = new GPO(this,Tag_Set);
            gpo.performGPO();
            //读取应用数据
            GetData getData = new GetData(this,Tag_Set);
            getData.performGetData();
            //读取记录
            RecordReader record = new RecordReader(this,Tag_Set);
            record.readRecordsFull();
            CardInfo card = getCardInfo();

            return card;
    }

    /**
     * qPBOC流程，读取卡片信息
     * @return CardInfo
     * @throws Exception
     */
    public CardInfo performQPboc() throws Exception {

        //先写入终端的tag值
        WriteTagQPboc();
        // Uses the qPBOC terminal tags and reads no records, so card info comes only from what GPO
        // leaves in the map.
        GPO gpo = new GPO(this, Tag_Set);
        gpo.performGPO();
        //读取卡片信息
        return getCardInfo();
    }


    public CardInfo performQPbocAndReadLog() throws Exception {

        //先写入终端的tag值
        WriteTagQPboc();
        // Fetches 9F4F with GetData before reading the qPBOC log records, so the log reader runs
        // after that tag is in the map.
        GPO gpo = new GPO(this, Tag_Set);
        gpo.performGPO();
        //读取应用数据9F4F
        GetData getdata = new GetData(this, Tag_Set);
        getdata.performGet9F4F();
        //读取qpboc日志文件
        RecordReader readRecord = new RecordReader(this, Tag_Set);
        readRecord.readRecordsQpboc();

        CardInfo card = getCardInfo();

        return card;
    }

    /**
     * Same as performQPboc, but with the standard terminal tags from WriteTag.
     */
    public CardInfo ReadCardBasicInfo()  throws Exception{
        //先写入终端的tag值
        WriteTag();
        GPO gpo = new GPO(this,Tag_Set);
        gpo.performGPO();
        //读取卡片信息

        return getCardInfo();
    }


    /**
     * 读卡初始化：GPO、读取记录、SDA
     */
    @Override
    public boolean customerTerminalInitProcedure() throws Exception  {
        //先写入终端的tag值
        WriteTag();
        // Returns true whenever GPO, record reading and SDA finish without throwing.
        GPO gpo = new GPO(this,Tag_Set);
        gpo.performGPO();
        //读取记录
        RecordReader record = new RecordReader(this, Tag_Set);
        record.readRecords();
        //sda功能
        SdaVerifier SDA = new SdaVerifier(this, Tag_Set);
        SDA.performSda();
        return true;
    }
    /**
     * 功能：写入授权金额后从卡片读取卡片的信息
     */
    public boolean customerTerminalInitProcedure(String amount) throws Exception  {

        //先写入终端的tag值
        WriteTag();

        //写9F02 等于amount
        Tag_Set.put("9F02", new TagLengthValue("06", amount, "n12"));

        // The amount was put after WriteTag, so the caller's value is the 9F02 that GPO sees. It
        // is stored as given, with declared length 06 and format n12, and not formatted as in the
        // online flow.
        GPO gpo = new GPO(this,Tag_Set);
        gpo.performGPO();
        //读取记录
        RecordReader record = new RecordReader(this, Tag_Set);
        record.readRecords();
        //sda功能
        SdaVerifier SDA = new SdaVerifier(this, Tag_Set);
        SDA.performSda();
        return true;
    }

    /**
     * Only logs; no device is closed.
     */
    @Override
    public boolean shutdown() {//TODO：关闭读卡器
        LogUtil2.info("sd shutdown");
        return true;
    }


    @Override
    public void registerListener(PBOC_Listener listener) {
        this.mListener  = listener;
    }

    /**
     * Returns "" when no device is set or the command is empty. A null device reply becomes
     * "6A82". Every reply is uppercased.
     */
    @Override
    public String RunScript(final String apduOrigin) throws Exception {
        String retStr = "";
        if(sd == null){
            LogUtil2.info("sd == null,runscript");
        }
        if (sd != null)
        {
            if ((apduOrigin != null)&&(!apduOrigin.equals(""))) {
                String apdu = apduOrigin.toUpperCase(Locale.ENGLISH);
                retStr = sd.sendApdu(HexUtil.hexStringToBytes(apdu));
                if (!apdu.equals("00A60000")) {
                    LogUtil2.debug("RunScript,apdu=" + apdu + ",retStr=" + retStr);
                }
                else
                {
                    // Only for command 00A60000: a 61xx reply triggers GET RESPONSE with xx as Le.
                    // For example, reply "6110" sends "00c0000010", and that second reply replaces
                    // the first.
                    if ((retStr != null)&&("61".equals(retStr.substring(0, 2)))) {
                        String getResponseApdu = "00c00000" + retStr.substring(2, 4);
                        retStr = sd.sendApdu(HexUtil.hexStringToBytes(getResponseApdu));
                        LogUtil2.debug("RunScript,apdu=" + getResponseApdu + ",retStr=" + retStr);
                    }
                }

                // A 6c reply resends the command with its last byte replaced by the reply's second
                // byte. For example, "00B2010C00" answered with "6c1D" is resent as "00B2010C1D".
                if ((retStr != null)&&("6c".equals(retStr.substring(0, 2)))) {
                    apdu = apdu.substring(0, apdu.length() - 2) + retStr.substring(2, 4);
                    retStr = sd.sendApdu(HexUtil.hexStringToBytes(apdu));
                    LogUtil2.debug("RunScript,apdu=" + apdu + ",retStr=" + retStr);
                }
            }
            if (retStr == null) {
                retStr = "6A82";
                LogUtil2.info("Run Script出现异常！");
            }
            retStr = retStr.toUpperCase(Locale.ENGLISH);
        }
        return retStr;

    }

    @Override
    public String writeCardForEwalletRecharge(String num) {
        return null;
	}

    @Override
    public CardInfo getCardInfo() {
        // Card type is derived from the AID field last set by establishChannel or checkAID.
        // getEletCach sends an APDU, so building the card info talks to the card. Any exception
        // returns null instead of a partial card.
        try {
            CardInfo card = new CardInfo();
            card.cardType = PbocImpl.getCardTypeFromAPID(AID);
            card.accNo = getAccountNo();
            card.iCardType = getAccountType();
            card.cardvilddate = getValidDate();
            card.personID = getPersonID();
            card.twotrack = getTwoTrack();
            card.fivefive = getFiveFive();
            card.accSeqNo = getAccountSeqNo();
            card.curFlag = getCurFlag();
            // Overwrites the 5F34 value assigned two lines above with the constant "001".
            card.accSeqNo = "001";
            card.ewalletbalance = getEletCach();
            card.rechargeLimit = getRechargeLimit();
            card.cvn2 = getCVN2();
            card.branchId = getBranchId();
            card.APID = "";
            card.twotwo = getTwoTwo();
            card.DF31 = CommonHandle.getTagValue("DF31", Tag_Set);
            LogUtil2.info("82,AIP = "+CommonHandle.getTagValue("82",Tag_Set));
            return card;
        }catch (Exception ex){
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * 暂时没有提供网点信息
     *
     * @return
     */
    private String getBranchId() {
        return "";
    }

    @Override
    public int getAccountType() {
        return mCardType;
    }

    @Override
    public String getAccountNo() {
        LogUtil2.info("Start getCardNo");
        return super.getCardNo();

    }

    /**
     * Sends GET DATA 80 CA 9F 79 00 and decodes the BCD amount between the 3-byte tag/length
     * header and the 2-byte status word. For example, 9F 79 06 00 00 00 01 23 45 90 00 gives f_bal
     * 12345 and returns "123.45". Without a device, with a non-9000 reply, or on an exception, it
     * returns "".
     */
    @Override
    public String getEletCach() {
        LogUtil2.info("Start to getEletCach");
        try {
            if(sd!=null){
                byte[] apdu = new byte[5];
                apdu[0] = (byte) 0x80;
                apdu[1] = (byte) 0xCA;
                apdu[2] = (byte) 0x9F;
                apdu[3] = (byte) 0x79;
                apdu[4] = (byte) 0x00;

                byte[] respData = HexUtil.hexStringToBytes(sd.sendApdu(apdu)); // Transmit the APDU and get the response
                if (respData != null) {
                    String respAdpu = HexUtil.bytesToHexString(respData);
                    LogUtil2.info("getEletCach, respAdpu=" + respAdpu);
                    if (respAdpu.endsWith("9000")) {
                        int f_bal = 0;
                        int tempValue;
                        // 余额为BCD编码，跳过前3字节的标签和长度
                        for (int i = 3; i < respData.length - 2; i++) {
                            tempValue = ((respData[i] >> 4) & 0xF) * 10 + (respData[i] & 0xF);
                            f_bal = f_bal * 100 + tempValue;
                        }
                        mEletCash = ((float) f_bal) / 100.0 + "";
                        LogUtil2.info("getEletCach, mEletCash=" + this.mEletCash);
                        return this.mEletCash;
                    }
                    LogUtil2.info("读取电子现金失败");
                    return "";
                } // if
            }else
            {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.info("Failed to send APDU: " + e.getMessage());
        }
        return "";
    }

    @Override
    public String getValidDate() {
        // 使用tag 5F24
        return CommonHandle.getTagValue("5F24", Tag_Set);
    }

    @Override
    public String getPersonID() {
        return getTagValueForCard("9F61");
    }

    @Override
    public String getFiveFive() {
        return super.getFiveFive();
    }

    @Override
    public String getAccountSeqNo() {
        return getTagValueForCard("5F34");
    }

    @Override
    public String getCurFlag() {
        return getTagValueForTerm("5F2A");
    }


    /**
     * Returns null for an empty tag 57 and strips one trailing F pad. For example, "...D2512F"
     * becomes "...D2512".
     */
    @Override
    public String getTwoTrack() {
        String ret = getTagValueForCard("57");
        if(TextUtils.isEmpty(ret)){
            return null;
        }
        char end = ret.charAt(ret.length()-1);
        if('F'==end){
            ret = ret.substring(0,ret.length()-1);
        }
        return ret;
    }


    /**
     * 充值(消费）交易金额上限
     */
    public String getRechargeLimit() {
        return getTagValueForCard("9F77");
    }

    public String getCVN2() {
        return getTagValueForCard("FC");
    }
    public String getAPID() {
        return getTagValueForCard("88");
    }


    @Override
    public Context getContext() {
        return context;
    }

    /**
     * 功能：从/proc/mounts中查找SD卡挂载目录
     */
    private String[] getSDDirectories() {
        String[] dirs = null;

        BufferedReader bufReader = null;
        String defaultsdpath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        try {
            bufReader = new BufferedReader(new FileReader("/proc/mounts"));
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return dirs;
        }
        try {
            ArrayList<String> dirlist = new ArrayList<String>();
            StringTokenizer tokens;
            String tmp;
            String strLine;

            // 匹配文件的行
            while ((strLine = bufReader.readLine()) != null) {

                if (strLine.contains("vfat") || strLine.contains("/mnt")) {
                    // 找到
                    tokens = new StringTokenizer(strLine, " ");
                    tokens.nextToken(); // 设备
                    // 挂载点
                    tmp = tokens.nextToken();
                    if (tmp.equals(defaultsdpath)) {
                        dirlist.add(tmp);
                        continue;
                    }
                    if (strLine.contains("/dev/block/vold")
                            && !strLine.contains("/mnt/secure")
                            && !strLine.contains("/mnt/asec")
                            && !strLine.contains("/mnt/obb")
                            && !strLine.contains("/dev/mapper")
                            && !strLine.contains("tmpfs")) {
                        dirlist.add(tmp);
                    }
                }
            }
            dirs = new String[dirlist.size()];
            for (int i = 0; i < dirlist.size(); i++) {
                dirs[i] = dirlist.get(i);
            }
            if (dirs.length == 0) {
                dirs = new String[1];
                dirs[0] = defaultsdpath;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                }
            }
        }

        return dirs;
    }

    /**
     * 读取电子钱包余额
     **/
    @Override
    public String readCardForEwalletBalance() {
        String ret = "";
        // The last 4 hex characters of the reply (the status word) are dropped and the balance data is kept. A reply of 4
        // characters or fewer is returned unchanged, and an exception gives "".
        String my805Command = "805C000204";
        try {
            ret = RunScript(my805Command);
            if(ret.length()<=4){
                return ret;
            }
            ret = ret.substring(0,ret.length()-4);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return ret;
    }


    /**
     * Reads any tag from the shared map, e.g. after script or online handling has stored it; an
     * absent tag gives whatever CommonHandle.getTagValue returns.
     */
    public String getScriptRet(String TagName){
        String ret = "";
        ret = CommonHandle.getTagValue(TagName,Tag_Set);
        return ret;
    }

    @Override
    public String getTwoTwo() {
        // Constant value, not read from the card.
        return "050";
    }

    /**
     * 重置设备
     */
    public void ResetSDCard() throws Exception {
        // Reinitialises the current device; sd must already be set, or a NullPointerException is
        // thrown.
        sd.initDevice();
    }

    /**
     * 获取SE id
     */
    public String GetSEID() throws Exception {

        // Delegates to the current device and likewise needs sd to be set.
        return sd.GetSEID();
    }


}
