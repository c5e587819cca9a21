/*
 * Thin wrapper that forwards card operations to the PBOC_SD_impl held in sd_impl, which callers
 * must assign before use because no method here creates it. Each channel method resets cardInfo to
 * an empty CardInfo, opens a channel to the given AID, and then runs one of the implementation's
 * procedures, often storing the CardInfo it returns. Because of the reset, a failed call leaves no
 * stale data. Other methods either forward directly, build hex command strings for RunScript, or
 * are plain helpers for masking and SIM status text.
 */
package com.symetor.pboc;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.symetor.bean.CardInfo;

import logging.LogUtil2;

import common.PbocConstants;
import common.PbocGlobalState;

import java.util.List;

/**
 * 不牵扯任何业务逻辑操作
 * 只做最基本的对接口的封装
 */
public class PbocImpl {

	public Object mLock = new Object();
	public Context mContext = null;
	public PBOC_SD_impl sd_impl = null;
	/**
	 * Result of the most recent card operation; each card-reading call replaces the object rather
	 * than updating it.
	 */
	public CardInfo cardInfo ;

	public PbocImpl() {
		super();
		
		LogUtil2.log("PbocImpl被new了");
		cardInfo = new CardInfo();
	}

	/**
	 * 设置消息传输句柄
	 * */
	public void setHandler(Handler handler){
		// Calls made before sd_impl is assigned are dropped silently, so the handler must be set
		// after the implementation is in place.
		if (null != sd_impl) {
			sd_impl.setHandler(handler);
		}
	}
	/**
	 * 根据AID建立逻辑通道
	 * @param AID
	 * @throws Exception
	 */
	public boolean establishChannelForAID(String AID,int VERIFY_MODE) throws  Exception{
		boolean ret = false;
		cardInfo = new CardInfo();
		// establishChannel runs first whatever the mode, so a non-default VERIFY_MODE still opens
		// the channel but skips initialization and returns false.
		if(sd_impl.establishChannel(AID)&&VERIFY_MODE==PbocConstants.VERIFY_MODE_DEFAULT){//验证方式为默认值
			sd_impl.customerTerminalInitProcedure();//做中断前PBOC必须初始化流程
			ret = true;
		}
		return ret;
	}
	
	public boolean establishChannelForAID(String AID,int VERIFY_MODE,String connectType) throws  Exception{
		boolean ret = false;
		cardInfo = new CardInfo();
		if(sd_impl.establishChannel(AID)&&VERIFY_MODE==PbocConstants.VERIFY_MODE_DEFAULT){//验证方式为默认值
			// Same as the two-argument overload, except that connectType is passed on to the
			// initialization procedure.
			sd_impl.customerTerminalInitProcedure(connectType);//做中断前PBOC必须初始化流程
			ret = true;
		}
		return ret;
	}
	
		/**
	 * 读取基本信息 不执行流程，做解脱卡流程
	 * @param AID
	 * @throws Exception
	 */
	public boolean readCardBasicInfo(String AID) throws  Exception{
		cardInfo = new CardInfo();
		if(sd_impl.establishChannel(AID)){
			cardInfo = sd_impl.ReadCardBasicInfo();
		}
		// Returns true even when the channel cannot be opened; callers see that failure only as an
		// empty cardInfo.
		return true;
	}

	
	/**
	 * 执行QPBOC流程
	 * @param AID
	 * @throws Exception
	 */
	public boolean establishChannel_QPboc(String AID,int VERIFY_MODE) throws  Exception{
		boolean ret = false;
		cardInfo = new CardInfo();
		if(sd_impl.establishChannel(AID)&&VERIFY_MODE==PbocConstants.VERIFY_MODE_DEFAULT){//验证方式为默认值
			// Unlike establishChannelForAID, the initialization result becomes the new cardInfo.
			cardInfo =  sd_impl.customerTerminalInitProcedure2();//做中断前PBOC必须初始化流程
			ret = true;
		}
		return ret;
	}
	/**
	 * 执行QPBOC流程并不读交易记录
	 * @param AID
	 * @throws Exception
	 */
	public boolean performQPbocWithNoReadRecord(String AID) throws  Exception{
		boolean ret = false;
		cardInfo = new CardInfo();
		if(sd_impl.establishChannel(AID)){
			cardInfo =  sd_impl.performQPboc();
			ret = true;
		}
		return ret;
	}
	
	/**
	 * 执行QPBOC流程
	 * @param AID
	 * @throws Exception
	 */
	public boolean performQPbocAndReadLog(String AID) throws  Exception{
		boolean ret = false;
		cardInfo = new CardInfo();
		if(sd_impl.establishChannel(AID)){
			cardInfo =  sd_impl.performQPbocAndReadLog();
			ret = true;
		}
		return ret;
	}
	
	
	/**
	 * 判断当前AID对应的应用是否存在
	 * @param AID
	 * @return
	 */
	public String checkCardForAID(String AID){
		return sd_impl.checkAID(AID);
	}

	/**
	 * 得到默认卡的AID
	 * @return default AID
	 */
	public String getDefaultApp(){
		String AID = null;
		try{
			
			// Returns the empty string when sd_impl is unset or any exception occurs, but may
			// return null when the implementation reports no default AID, so callers must handle
			// both.
			if( sd_impl==null){
				LogUtil2.log("sd_impl为空");
				return "";
			}
			
			AID = sd_impl.getDefaultApp();
			
			if( sd_impl==null){
				LogUtil2.log("sd_impl为null");
			}
			
			if(AID==null)
			{
				LogUtil2.log("默认aid为null");
			}
			else
			{
			    LogUtil2.log("默认AID为： "+AID);				
			}
			
		}catch(Exception e){
			e.printStackTrace();
			return "";
		}
		return AID;
	}
	
	
	/**
	 * 得到默认卡的AID
	 * @return default AID
	 */
	public String getDefaultApp2() throws Exception{
		String AID = null;
		
		if( sd_impl==null){
			LogUtil2.log("sd_impl为空");
			return "";
		}
		// Exceptions propagate to the caller here, unlike in getDefaultApp.
		AID = sd_impl.getDefaultApp2();

		
		return AID;
		
	}
	
	/**
	 * 设置默认应用
	 * @param AID 指定AID
	 */
	public void SetDefaultCard(String AID) throws Exception{
		checkCardForAID("A00000015143525300");
		
		// AID is a hex string, so half its length is the byte count, and both counts are written
		// as two lowercase hex digits. For a 16-character AID, 8 bytes gives "08", and adding 2
		// for the 4F byte and the length byte gives "0a".
		String AIDLength = Integer.toHexString(AID.length()/2);
		AIDLength = AIDLength.length()==2?AIDLength:"0"+AIDLength;
		String AIDTotalLength = Integer.toHexString(AID.length()/2+2);
		AIDTotalLength = AIDTotalLength.length()==2?AIDTotalLength:"0"+AIDTotalLength;
		LogUtil2.log("长度"+AIDTotalLength);
		// The command is a fixed four-byte header, then the total length, then 4F, the AID length
		// and the AID itself.
		String script = "80"+"F0"+"01"+"01"+AIDTotalLength+"4F"+AIDLength+AID;
		sd_impl.RunScript(script);
	}

	/**
	 * 读取当前卡中存在的所有AID
	 * @return AIDList
	 */
	public List<String> readCardAIDList() throws Exception{
		return sd_impl.getSDSupportAIDList();
	}


	/**
	 * 作用：获得电子现金余额 输入: 不需要输入 输出: 如果操作失败，则返回空字符串
	 * 
	 * @return 电子现金余额
	 * 
	 * */
	public String getCardAppBalance() {
		String retStr = "";
		try {
			// Any exception is swallowed and the empty string is returned.
			retStr = sd_impl.getEletCach();
			LogUtil2.log( "PbocFactory  , get card balance  the value=["+ retStr+"]  ");
			return retStr;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retStr;

	}
	
	/**
	 * Get the status of SIM card.
	 * */
	public String getSIMStatusInfo(Integer status) {
		String str = "";
		// Status codes not listed here map to the empty string.
		switch (status) {
		case TelephonyManager.SIM_STATE_ABSENT:
			str = "当前终端不存在SIM卡";
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED:
			str = "SIM卡PIN码锁定";
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED:
			str = "SIM卡网络锁定";
			break;
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
			str = "SIM卡网络锁定";
			break;
		case TelephonyManager.SIM_STATE_READY:
			str = "SIM卡状态正常";
			break;
		case TelephonyManager.SIM_STATE_UNKNOWN:
			str = "SIM卡状态未知";
			break;
		default:
			break;
		}
		return str;
	}
	
	
	
	/**
	 * 联机交易预处理 输入 amount：交易的金额； transactionType：交易类型
	 * 返回 -1: 流程异常
	 */
	public int onLineTransactionBefore(String amount, String transactionType) {
		int retFlag = -1;
		try {
			LogUtil2.log("9F02="+amount);
			// Returns -1 when the launch procedure throws, and in that case cardInfo keeps the
			// value from the previous call.
			retFlag = sd_impl.onLineTransactionLanchProcedure(amount,
					transactionType);
			LogUtil2.log( "PbocFactory ,联机交易预处理  the status=["
					+ retFlag + "]");
			cardInfo = sd_impl.getCardInfo();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retFlag;
	}
	
	/**
	 * 联机交易响应处理
	 */
	public Integer onLineResponseAfter(int onLineStatus, String IcCardData)
			throws Exception {
		Integer retFlag = -1;
		// Unlike onLineTransactionBefore, exceptions reach the caller, and cardInfo is refreshed
		// only when the procedure returns normally.
		retFlag = sd_impl.onLineTransactionTerminateProcedure(onLineStatus,
				IcCardData);
		LogUtil2.log( "PbocFactory    ,联机交易响应处理  the status=["+ retFlag + "]");
		cardInfo = sd_impl.getCardInfo();
		return retFlag;
	}
	
	public String formatAcctNoForMask(String acctNo) {
		String retStr = "";
		if (acctNo == null || acctNo.length() <= 0) {
			return retStr;
		}
		// Keeps the first and last four characters and replaces each one between them with '*', so
		// "1234567890123456" gives "1234********3456".
		retStr += acctNo.substring(0, 4);
		// mask everything between the first four and the last four digits
		for (int i = 4, len = acctNo.length(); i < len - 4; i++) {
			retStr += "*";
		}
		retStr += acctNo.subSequence(acctNo.length() - 4, acctNo.length());
		return retStr;
	}
	
	public static Integer getCardTypeFromAPID(String APID) {
		Integer retStr = -1;
		if(APID == null || APID.equals("") ||APID.length() < 16){
			return retStr;
		}
		// Only the first 16 characters are used, so the three suffixes are matched at positions 10
		// to 15; anything else, or input shorter than 16, yields -1.
		String str = APID.substring(0, 16);
		
		if(str.endsWith("010101")){
			return PbocConstants.CARD_TYPE_010101;
		}else if(str.endsWith("010102")){
			return PbocConstants.CARD_TYPE_010102;
		}else if(str.endsWith("010106")){
			return PbocConstants.CARD_TYPE_010106;
		}
		return retStr;
	}
	
	public String getICCARDInfor(){
		return  sd_impl.getFiveFive();
	}
	
	public void shutDownSEService(){
		sd_impl.shutdown();
	}
	
	public String getScriptret(String head){
		return sd_impl.getScriptRet(head);
	}
	
	

public String RunScript(String script) throws Exception{
		
		if(sd_impl==null)
		{
			LogUtil2.log("sd_impl==null, runscript");
			
		}
		
		return sd_impl.RunScript(script);
	}

public String GetECash() {

	return sd_impl.getEletCach();
}


public String GetSEID() throws Exception {
	// SEID is cached in shared global state. The implementation is queried only while the stored
	// value is at most one character long, and later calls from any instance reuse it.
	if(PbocGlobalState.SEID.length()> 1)
		;
	else
	 PbocGlobalState.SEID = sd_impl.GetSEID();
	return PbocGlobalState.SEID;
}


public void ResetSDCard() {
	try {
		// Reset is done by reconnecting; a failure is logged and not reported to the caller.
		sd_impl.connect();
	} catch (Exception e) {
		LogUtil2.log(e.toString());
	}
	
}

public boolean Connect() throws Exception{


	return sd_impl.connect();
}

public void Disconnect() throws Exception {
	
	  // Does nothing when sd_impl is unassigned.
	  if(sd_impl!=null)
		  sd_impl.disconnect();
}


public String GetData(String strrunscript) throws Exception {
	
	// The argument is placed between the 80CA prefix and a 00 suffix, so "ABCD" sends
	// "80CAABCD00".
	String scriptSt = "80CA"+strrunscript+"00";
	return sd_impl.RunScript(scriptSt);
}

public String GetValidate() {
	return sd_impl.getValidDate();
}
}
