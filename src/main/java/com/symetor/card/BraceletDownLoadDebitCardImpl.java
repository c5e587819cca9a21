/*
 * Provisions and removes a card application on a bracelet's secure element by chaining server
 * requests. Each request carries a reply code that mhandler dispatches to a matching analyze
 * method. Issuing runs 516, 517 and 518, then repeats 519 script batches until none remain, and
 * closes with a 520 notice. Removal repeats 521 or 529 batches, the first ending with a 528
 * notice, and 530 queries the SE. Script batches run on worker threads whose looper is freed
 * through replyAndQuit. Results go to the caller's Handler under NetMsgwhat or to
 * DebitApplyCardCallBack, and all flows share one singleton's fields.
 */
package com.symetor.card;

import com.symetor.crypto.tp.tool.eSafeLib;

import Utils.BlueToothCard;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.symetor.WristBand.CCBWristBandInterface;
import com.symetor.bean.BlueDevice;
import com.symetor.hce.PBOCHCE.util.APPIsDebugable;
import com.symetor.pboc.BlueToothPbocBsp;
import com.symetor.pboc.BlueToothTSP;
import com.symetor.pboc.PBOCBSP;
import com.symetor.pboc.PBOCDEVICE;
import com.symetor.pboc.PbocFactory;
import com.symetor.request.braceletDownLoadCardRequest;

import logging.LogUtil2;

import cardutil.CardInfo;
import cardutil.BlueToothCardFinder;
import cardutil.CallbackHolder;
import cardutil.CommonConstants;
import util.HexUtil;
import cardutil.ResultMapParser;
import common.XmlResponseReader;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/*   android 手环提供接口的实现类  */
public class BraceletDownLoadDebitCardImpl implements BraceletDownLoadDebitCard {
	public Context mContext;
	public Activity mActivity;
	public Handler netHandler;//定义异步handle
	public int NetMsgwhat;//异步调用定义 消息
	/**
	 * The single shared instance: newInstance fills it once and returns it on every later call,
	 * whatever Activity is passed.
	 */
	public static BraceletDownLoadDebitCardImpl instance = null;//单例模式
	/*当前第几步请求*/
	public static final int STEP_1 = 1;
	public static final int STEP_2 = 2;
	public static final int STEP_3 = 3;
	public static final int STEP_4 = 4;
	
	/*下面进度条数值0-100精确到1*/
	public static final int STEP_1_NUM = 0;//进度条
	/**
	 * These are start values on a 0 to 100 bar: updateDownloadProgress sets progress to the value
	 * for a step, and the progress task then counts up by one per tick. Steps 2 and 3 both start
	 * at 20, and STEP_5_NUM is used only as the ceiling of step 4.
	 */
	public static final int STEP_2_NUM = 20;//进度条
	public static final int STEP_3_NUM = 20;//进度条
	public static final int STEP_4_NUM = 90;//进度条
	public static final int STEP_5_NUM = 99;//进度条
	public  eSafeLib esafe;
	/**
	 * 请求接口，回调接口的定义
	 */
	public braceletDownLoadCardRequest requestSender = new braceletDownLoadCardRequest();
	/**
	 * Receives progress, success and failure of the issuing flow. It is set by
	 * verifyInfoAndappApply, CreditVerifyInfoAndappApply or testprogress1, and it is read by the
	 * apply-side analyze methods and by the progress task, so those paths need it set first.
	 */
	public CallbackHolder.DebitApplyCallback DebitApplyCardCallBack;
	public PBOCBSP  pboc;
	public CCBWristBandInterface ccbapi   ;
	public String panInstCode;
	public String SEC_VERSION;
	public String MP_CODE;
	public String Dpan;
	public String phoneNo = "" ;//手机号


	/* 仅删除操作 下面参数都需要从上个页面获取  旧  的app信息 故使用全局变量存储 */
	public String newDpan;
	public String newpanInstCode;
	public String appAid;
	


	/*SE id */
	public String SEID_NEW;
	public String AID;//嵌入式应用标识
	public String SYS_CODE;//产品系统号
	public String processId;//业务流水号
	/**
	 * Built by analyzeUserIDVerifyResult on a 0000 reply and completed by the apply reply. The
	 * apply calls, applicationLoad and analyzeNotifyResult read it, so an identity check must have
	 * succeeded before them.
	 */
	public response1001 res;//验证身份后的返回
	public String APP_NAME;//业务场景，用于主动加签
	/**
	 * Device wrapper shared by the apply and removal flows; it is built on first need and then
	 * reused for the instance's lifetime.
	 */
	public PBOCDEVICE dev = null;
	
	/**
	 * isAppLoadSuccess is set to false when a script fails and decides whether the final notice
	 * reports 00 or 01. Each apply and each deleteAPP call start it again at true.
	 */
	public boolean isAppLoadSuccess = true ;//脚本执行是否成功
	/**
	 * Holds the batchSeq parsed from the latest script reply; the apply reply puts it back to 0.
	 */
	public static int batch =0; //批次号	
	//步骤进度条
	public int updateStep;
	/**
	 * Current bar value: updateDownloadProgress and showOrDismissDownloadDialog write it on the
	 * calling threads, and the progress task increments it on its own thread.
	 */
	public int progress = 0;
	
	//手环相关信息
	public String ATR;
	/**
	 * While true the progress task keeps looping; showOrDismissDownloadDialog(false) clears it to
	 * stop the task.
	 */
	public boolean updateState = false;
		
	// 单例模式
	public static  BraceletDownLoadDebitCardImpl newInstance(Activity ctx) {
		// Only the first call builds the instance. It creates and verifies an eSafeLib for that
		// Activity, turns logging on for debuggable builds, and stores the server address, scene
		// name, codes and library version on requestSender through the delegating setters. Later
		// calls skip all of this.
		if (instance == null) {
			eSafeLib esafe = new eSafeLib(ctx);
			esafe.verify();
			instance = new BraceletDownLoadDebitCardImpl();
			
			
			// Logging follows whether the app is debuggable, through setLog's static flags.
			instance.setLog(APPIsDebugable.isApkDebugable(ctx));
			/*------------设定eSafe加签库参数-----------*/
			instance.setURL("https://gateway.bank.example:442/proxy/CommonProxy?");//服务器地址
			instance.setAPP_NAME("YOUR_APP_NAME");//业务场景，用于主动加签
			instance.setMP_CODE("01");
			instance.setSEC_VERSION(eSafeLib.getVersion());
			instance.setSYS_CODE("0760");//系统号
			/*------------------------------------------*/
			instance.setEsafe(esafe);
		}
		
		return instance;
	}

	

	/**
	 * Starts the debit identity check, whose reply arrives as 516. The handler and msgwhat stored
	 * here receive every later sendNetMessage result, including that of the SMS step that follows.
	 * Spaces are stripped from the card number, e.g. 6222 0211 becomes 62220211, and a null fpan
	 * throws before anything is sent.
	 */
	@Override
	public void  verifyIDAndGetSMS(Activity cxt, String cardType, String fpan, String phoneNo, String storage_media_type, String timeStamp,
			Handler handler, int msgwhat) {
		mActivity = cxt;
		this.netHandler = handler;
		this.NetMsgwhat = msgwhat;
		//实例化参数
		requestSender.setCardType(cardType);//卡类型
		requestSender.setfPan(fpan.replace(" ", ""));//银行卡号
		requestSender.setPhoneNo(phoneNo);//手机号
		requestSender.setStorage_Media_Type(storage_media_type);//媒介类型
		requestSender.setTimeStamp(timeStamp);//毫秒时间戳
		requestSender.verifyID(cxt, mhandler, 516);//发送身份验证请求
	}
	/**
	 * Submits the SMS code and the apply request for a debit card. The panInstCode and phone
	 * number sent come from res, which the identity check reply filled, not from the parameters,
	 * so res must already be set. The progress bar starts from 0 before the request is sent, and
	 * the reply arrives as 518.
	 */
	@Override
	public void verifyInfoAndappApply(String fpan,String sms,String seid, String panInstCode,String phoneNo, String ATR,final CCBWristBandInterface ccbAPI,final Activity cxt,final CallbackHolder.DebitApplyCallback DebitApplyCardCallBack) {
		this.mActivity = cxt;
		this.ATR = ATR;
		this.ccbapi = ccbAPI;
		this.SEID_NEW = seid;
		this.DebitApplyCardCallBack = DebitApplyCardCallBack;
		this.ccbapi = ccbAPI;		
		updateDownloadProgress(true,STEP_1);
		showOrDismissDownloadDialog(true);//进入加载页
		//开始执行进度条。（进度条默认已经开始）
		progress = STEP_1_NUM ;//初始值为0
        /*------------------------------------------*/

		requestSender.verifyInfoAndappApply(fpan, sms, seid, res.getPanInsCode(), res.getPhoneNum(), ATR, cxt, mhandler, 518);
	}
		
	/**
	 * Credit variant of the identity check: it also sends the expiry date and CVV2. It stores
	 * phoneNo in the field that analyzeUserIDVerifyResult falls back to when the reply carries no
	 * phone number.
	 */
	@Override
	public void CreditVerifyIDAndGetSMS(Activity cxt, String cardType, String fpan, String verifyDate, String CVV,
			String phoneNo, String HuaMiTime, String storage_media_type, Handler handler, int msgwhat) {
		mActivity = cxt;
		this.netHandler = handler;
		this.NetMsgwhat = msgwhat;
		this.phoneNo = phoneNo;		
		// 卡号 有效期cvv2 手机号 等上送
		requestSender.setCardType(cardType);//卡类型
		requestSender.setfPan(fpan.replace(" ", "") );
		requestSender.setPhoneNo(phoneNo);
		requestSender.setValidDate(verifyDate);
		requestSender.setCvv2(CVV);
		requestSender.setStorage_Media_Type(storage_media_type);//媒介类型
		requestSender.setTimeStamp(HuaMiTime);
		requestSender.verifyID(cxt, mhandler, 516);//发送身份验证请求
	}
	/**
	 * Credit variant of the apply step. It behaves as verifyInfoAndappApply: panInstCode and phone
	 * are read from res, and results are reported through DebitApplyCardCallBack.
	 */
	@Override
	public void CreditVerifyInfoAndappApply(String fpan,String sms,String SEID, String panInstCode,String phoneNo, String ATR,
			   final CCBWristBandInterface ccbAPI,final Activity cxt,final CallbackHolder.DebitApplyCallback DebitApplyCardCallBack) {
		this.mActivity = cxt;
		this.ATR = ATR;
		this.ccbapi = ccbAPI;
		this.SEID_NEW = SEID;
		
		this.DebitApplyCardCallBack = DebitApplyCardCallBack;
		this.ccbapi = ccbAPI;	
		updateDownloadProgress(true,STEP_1);
		showOrDismissDownloadDialog(true);//进入加载页
		//开始执行进度条。（进度条默认已经开始）
		progress = STEP_1_NUM ;//初始值为0

		requestSender.verifyInfoAndappApply(fpan, sms, SEID, res.getPanInsCode(),res.getPhoneNum(), ATR, cxt, mhandler, 518);
	}


	/**
	 * The local key and checksum are set on the shared BlueToothTSP before the search, so the
	 * search runs with them. The casts through the raw List change only the static type, and
	 * elements are returned as findCards produced them, unconverted.
	 */
	@Override
	public List<CardInfo> getCardInfo(Activity cxt,BlueDevice device,String localkey,String checksum) {
		BlueToothTSP BlueTsp = BlueToothTSP.getInstance();
		BlueTsp.setLocalkey(localkey);
		BlueTsp.setChecksum(checksum);
		List<BlueToothCard> cards = (List<BlueToothCard>) (List) BlueToothCardFinder.findCards(cxt, device);
		return (List<CardInfo>) (List) cards;
	}

	

	/**
	 * Starts removal; replies arrive as 521. The old dpan, panInstCode and aid are kept in fields
	 * because analyzeDeletCardResult resends them with each script batch. isAppLoadSuccess is
	 * reset so that a script failure from an earlier flow does not mark this removal failed.
	 */
	@Override
    public void deleteAPP(String SEID, String dpan, String fpan, String panInstCode, String appAid, String operCode, String batchSeq, ArrayList<String> arrayList, String cardAtr, CCBWristBandInterface ccbAPI,  String cardtype,
                          Activity cxt, Handler handler, int msgwhat) {
        this.mActivity = cxt;
        this.netHandler = handler;
        this.NetMsgwhat = msgwhat;
        this.ATR = cardAtr;
        this.SEID_NEW = SEID;
        this.ccbapi = ccbAPI;
        this.appAid = appAid;//临时存放旧aid
        this.newDpan = dpan;//临时存放旧dpan
        this.newpanInstCode = panInstCode;//临时存放旧panInstCode
        this.isAppLoadSuccess = true;

        requestSender.setATR(cardAtr);
        //  实例化参数
		requestSender.setfPan(fpan.replace(" ", ""));
        requestSender.setCardType(cardtype);
        /*------------------------------------------*/
        requestSender.deleteAPP(SEID, dpan, panInstCode, appAid, "111000", batchSeq, arrayList, cardAtr, cxt, mhandler, 521);
    }

	
    /**
     * Sends the same removal request as deleteAPP, plus a timestamp, but replies arrive as 529.
     * analyzeDeletCarOnlydResult then ends the flow with a fixed success text instead of a 528
     * notice.
     */
    public void deleteCardOnly(String SEID, String dpan, String fpan, String panInstCode, String appAid, String operCode, String batchSeq, ArrayList<String> arrayList, String cardAtr, CCBWristBandInterface ccbAPI, String timeStamp,
                               Activity cxt,String CardType, Handler handler, int msgwhat) {
        this.mActivity = cxt;
        this.netHandler = handler;
        this.NetMsgwhat = msgwhat;
        this.ATR = cardAtr;
        this.SEID_NEW = SEID;
        this.ccbapi = ccbAPI;
        this.appAid = appAid;//临时存放旧aid
        this.newDpan = dpan;//临时存放旧dpan
        this.newpanInstCode = panInstCode;//临时存放旧panInstCode
        requestSender.setATR(cardAtr);
        //  实例化参数
        requestSender.setCardType(CardType);//卡类型
        requestSender.setTimeStamp(timeStamp);
        requestSender.setfPan(fpan.replace(" ", ""));
        /*------------------------------------------*/
        requestSender.deleteAPP(SEID, dpan, panInstCode, appAid, "111000", batchSeq, arrayList, cardAtr, cxt, mhandler, 529);
    }


	/**
	 * Sends a result notice directly. The reply is handled as 520, so it is reported through
	 * DebitApplyCardCallBack, not through the handler passed in.
	 */
	@Override
	public void notifyResult(String operType,String aid, String dpan, String processId, String appstate, String optionCode,Activity cxt,Handler handler,int msgwhat) {
		
		requestSender.notifyResult(operType, aid, dpan, processId, appstate, optionCode,cxt, mhandler, 520);
	}
	
	
	/** 身份验证返回解析 */
	private void analyzeUserIDVerifyResult(String result) {
		// Goes on to the SMS step only when statusCode is 0000 and both panInstCode and pan are
		// present. Every other case, including a parse exception, forwards the raw reply to the
		// caller's handler.
		HashMap<String, String> resultMap;
		try {
			resultMap = ResultMapParser.parse(result);
			if (resultMap != null && resultMap.containsKey("statusCode")
					&& resultMap.get("statusCode").equals("0000")) {
				if (resultMap.containsKey("panInstCode")&& resultMap.containsKey("pan")) {
					panInstCode = resultMap.get("panInstCode") ;
					Dpan = resultMap.get("pan") ;
					
					String phoneNum = resultMap.get("phoneNum");
	                LogUtil2.info("返回手机号解密前："+phoneNum) ;
			        /*------------ 替换全局参数 -----------*/
					res = new response1001();
					res.setPanInsCode(panInstCode);	
					// An empty phoneNum in the reply falls back to the phoneNo field, which only
					// CreditVerifyIDAndGetSMS sets.
					if (TextUtils.isEmpty(phoneNum)) {
						phoneNum = phoneNo;
						res.setPhoneNum(phoneNo);
					}else {
						res.setPhoneNum(phoneNum);
					}
					// A phone number shorter than 4 characters, e.g. 138, or the string of 22
					// zeros ends the flow here with the raw reply, and no SMS is requested.
					if (TextUtils.isEmpty(phoneNum) || phoneNum.length() < 4
							|| phoneNum.equals("0000000000000000000000")) {
						sendNetMessage(result, false);
						return;
					}
					// The SMS goes to the number stored on requestSender, and its reply arrives as
					// 517.
					requestSender.setPhoneNo(phoneNum);//存放动态密码短信手机号
					requestSender.verifyDynamic(mActivity, mhandler, 517);//发送动态密码请求
				}	else {
					sendNetMessage(result, false);
				}		
			} else {
				sendNetMessage(result, false);
			}
		} catch (Exception e) {
			LogUtil2.error("身份验证出错，错误信息：/n" + e.toString());
			sendNetMessage(result, false);
			e.printStackTrace();
		}
	}
	
	/**
	 * 动态密码验证返回结果解析
	 * 
	 * @param result
	 */
	private void analysisVerifyCodeResult(String result) {
		// Whether or not parsing throws, the raw reply goes unchanged to the caller's handler,
		// which has to judge the status itself.
		try {
			ResultMapParser.parse(result);
			sendNetMessage(result, false);
		} catch (Exception e) {
			LogUtil2.error("获取短信验证码出错，错误信息：/n" + e.toString());
			sendNetMessage(result, false);
			e.printStackTrace();
		}
	}
		
	/**
	 *		ICMP13返回报文解析
	 */	
	public void analyzeCommitMessageAndappApplyResult(String result) {
		// Every failure stops the progress bar before it is reported. Code 2 means an empty reply,
		// 3 means the bracelet is not connected, and 1 means a non-0000 status or any exception.
		// An exception includes res being unset or pboc not being a BlueToothPbocBsp.
		LogUtil2.info("ICMP13返回报文："+ result);
		// 返回为空时直接回调失败
		if (TextUtils.isEmpty(result)) {
			showOrDismissDownloadDialog(false);
			DebitApplyCardCallBack.onFailure(2, "系统暂时无法为您服务，请稍后再试。");
			return;
		}
		
		HashMap<String, String> resultMap;
		try {
			resultMap = ResultMapParser.parse(result);
			LogUtil2.info("ICMP13返回报文pos_pkg："+ "/n"+resultMap.toString());
			if (resultMap != null && resultMap.containsKey("statusCode")
					&& resultMap.get("statusCode").equals("0000")) {
				Dpan = resultMap.get("dpan");//dpan
				AID = resultMap.get("instAid");//嵌入式应用标识
				processId = resultMap.get("processId");
				// Each new apply restarts batch numbering at 0, with no script failed yet.
				batch=0;
				isAppLoadSuccess = true;
		        /*------------ 替换全局参数 -----------*/
				res.setDpan(Dpan);	
				res.setProcessId(processId);
				
				//初始化nfc通道
		        if (dev == null){
		        	// The device is built once per instance and reused. blueToothDev is bound on
		        	// every apply, so the bracelet passed to this apply is the one the scripts use.
		        	dev = new PBOCDEVICE(1048576);
		        } 
		        dev.blueToothDev = ccbapi;
				pboc = PbocFactory.getInstance(dev);
				//监测下手环是否连接
				if(ccbapi.isConnected(mActivity)){
                    LogUtil2.debug("手环已经连接");
                    ((BlueToothPbocBsp)pboc).init(mActivity);
                    LogUtil2.info("BraFragmentDebit中想要初始化nfc通道");
					// Progress jumps to step 3 and counts from 20 toward 91. The first load
					// request carries batch 0 and no card responses, and its reply arrives as 519.
					updateDownloadProgress(true,STEP_3);
                    requestSender.appLoad(res.getDpan(), res.getPanInsCode(), res.getProcessId(), ATR, SEID_NEW, 0, null, mActivity, mhandler, 519);
                    
                }else {
                	showOrDismissDownloadDialog(false);
                	DebitApplyCardCallBack.onFailure(3, "手环连接失败");	
                }
				
			} else {
				showOrDismissDownloadDialog(false);
				DebitApplyCardCallBack.onFailure(1, result);	
			}
		} catch (Exception e) {
			LogUtil2.error("ICMP13出错，错误信息：/n" + e.toString());
			showOrDismissDownloadDialog(false);
			DebitApplyCardCallBack.onFailure(1, result);	
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 *应用加载
	 */	
	public void applicationLoad(CCBWristBandInterface ccbAPI, String Dpan, String panInstCode, String processId,
			String ATR, String SEID_NEW , int batch,ArrayList<String> arr,
			Activity cxt, Handler handler, int msgwhat) {
		// Requests a load batch directly. Dpan, panInstCode and processId come from res rather
		// than from the parameters, so a successful apply must come first, and the 519 reply is
		// reported through DebitApplyCardCallBack. The caught exceptions are the checked ones
		// appLoad declares, and they are only printed.
		this.mActivity = cxt;
		this.ATR = ATR;
		this.netHandler = handler;
		this.ccbapi = ccbAPI;
		this.NetMsgwhat = msgwhat;
		this.SEID_NEW = SEID_NEW;
		try {
			requestSender.appLoad(res.getDpan(), res.getPanInsCode(), res.getProcessId(), ATR, SEID_NEW, batch, null, cxt, mhandler, 519);
		} catch (SAXException | ParserConfigurationException | IOException e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * 卡片下载状态更新
	 */	
	public void notifyResultOnly(Activity cxt,  Handler handler, int msgwhat,String Dpan,String fpan,String cardAtr,
			String SEID,String CardType,String appAid,String panInstCode) {
		// Reports a finished removal with state 4, operation 00 and option 4, the values
		// analyzeDeletCardResult sends on success, and an empty processId. The reply arrives as
		// 528 and is forwarded raw to the handler given here.
		this.mActivity = cxt;
		this.netHandler = handler;
		this.NetMsgwhat = msgwhat;
		this.ATR = cardAtr;
		this.SEID_NEW = SEID;
		
		this.appAid = appAid;//临时存放旧aid
		this.newDpan = Dpan;//临时存放旧dpan
		this.newpanInstCode = panInstCode;//临时存放旧panInstCode
		
		
		String appstate = "4";
		String oprtype  = "00";//操作类型 00成功 01失败
		String optionCode = "4";
		
		//实例化参数
		requestSender.setSEID(SEID);
		requestSender.setfPan(fpan.replace(" ", ""));
		requestSender.setCardType(CardType);
		requestSender.notifyResult(oprtype, appAid, Dpan, "", appstate, optionCode,mActivity, mhandler, 528);
	}
	
	/**
	 * Runs the progress bar with no request sent: it stores the callback the progress task reports
	 * to and starts counting from 0. Call it before testprogress2 or testprogress3, which only
	 * change the step.
	 */
	public void testprogress1(final CallbackHolder.DebitApplyCallback DebitApplyCardCallBack){
		this.DebitApplyCardCallBack = DebitApplyCardCallBack;
		updateDownloadProgress(true,STEP_1);
		showOrDismissDownloadDialog(true);//进入加载页
		//开始执行进度条。（进度条默认已经开始）
		progress = STEP_1_NUM ;//初始值为0
	}
	
	/**
	 * Moves to step 3: progress resets to 20 and rises by one every 1800 ms up to 91.
	 */
	public void testprogress2(final CallbackHolder.DebitApplyCallback DebitApplyCardCallBack){
		updateDownloadProgress(true,STEP_3);
	}
	
	/**
	 * Moves to step 4: progress resets to 90 and rises by one every 800 ms up to 100.
	 */
	public void testprogress3(final CallbackHolder.DebitApplyCallback DebitApplyCardCallBack){
		updateDownloadProgress(true,STEP_4);
	}
	

	
	/**
	 *		应用加载返回（脚本批量执行）
	 */	
	public void analyzeCardDownloadResult(String result) {
		// Handles each load reply. When the reply holds scripts, a worker runs them and sends
		// their responses back with batchSeq, and that reply returns here as 519. A reply with
		// commandlistcount 0 ends the loop with the closing notice. Failures before the worker
		// starts go to DebitApplyCardCallBack, with code 2 for an empty reply and 1 otherwise.
		ArrayList<String> cardResponseList = new ArrayList<String>();
		//解析返回的报文
		HashMap<String, String> resultMap = ResultMapParser.parse(result);
		// 返回为空时直接回调失败
		if (TextUtils.isEmpty(result)) {
			showOrDismissDownloadDialog(false);
			DebitApplyCardCallBack.onFailure(2, "系统暂时无法为您服务，请稍后再试。");
			return;
		}
		if(resultMap != null && resultMap.containsKey("statusCode")){
			// A reply without commandlistcount is reported as failure code 1, even when its
			// statusCode is 0000.
			if (resultMap.containsKey("commandlistcount")){
				String strCount = resultMap.get("commandlistcount");
				int insCount = Integer.parseInt(strCount);
				LogUtil2.info("收到脚本条数"+insCount);
			    /*------------判断交易是否成功-----------*/
				if (!"0000".equals(resultMap.get("statusCode"))) {
					resultMap.get("statusInfo");
					showOrDismissDownloadDialog(false);
					DebitApplyCardCallBack.onFailure(1, result);
					return;
				}
				final int insNum = insCount;//定义批量执行的脚本行数
				/*------------批量执行脚本-----------*/
				AsyncTask<Void, Void, Void> analyzeCardDownloadAsyncTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						// A Looper is prepared so that anything on this worker thread that creates
						// a Handler can do so. Looper.loop below blocks this thread until its
						// looper quits, so the return is reached only after that: the reply to
						// this batch quits it once it is passed on to mhandler.
						Looper.prepare();
						if (insNum > 0) {
							if (resultMap.containsKey("command")) {
								String commands = resultMap.get("command");
								//1.循环执行脚本
								byte[] bcomm;
								String command;
						        int comIdx = 0;
						        int comLen = 0;
								cardResponseList.clear();
						        // The command value is a hex string of records: each is one length
						        // byte in two hex digits, followed by that many bytes. For
						        // 02AABB03CCDDEE, 02 yields command AABB and moves comIdx to 6.
						        // Then 03 yields CCDDEE and moves comIdx to 14, the string length,
						        // which ends the loop.
						        while (comIdx < commands.length()) {
						            // 每条指令前一个字节为指令长度
						            bcomm = HexUtil.hexToBytes(commands.substring(comIdx, comIdx+2));
						            // Masking with 0xFF reads the length byte as 0 to 255 rather
						            // than as a negative byte value.
						            comLen = bcomm[0] & 0xFF;
						            comIdx += 2;
						            command = commands.substring(comIdx, comIdx+2*comLen);
						            comIdx += 2*comLen;
										String result1="";
							            try {
										   // If RunScript throws, result1 stays empty, so the
										   // check below counts it as a failed script.
										   result1=pboc.RunScript(command);
										} catch (Exception e) {
										    //下载过程中有任何问题都做下载失败处理
											e.printStackTrace();
										}
							            // The response is added before the check, so when a script
							            // fails the list sent to the server ends with the failing
							            // response.
							            cardResponseList.add(result1);
						    			//2.判断执行结果
						    			if(result1.length() < 4 || !result1.substring(result1.length()-4).equals("9000")){
						    				// A failure stops the batch. isAppLoadSuccess then
						    				// stays false for the rest of this apply and makes the
						    				// final notice report 01.
						    				isAppLoadSuccess = false;
						    				break;
						    			}
						    		}
						    		// The batchSeq of the current reply is sent back with the
						    		// responses. Dpan, panInstCode and processId in the request
						    		// are the fields stored by the 516 and 518 replies.
						    		String strBatch = resultMap.get("batchSeq");
						    		batch = Integer.parseInt(strBatch) ;
						    		//3.将批次、返回报文发给后台
									try {
								    requestSender.appLoad(Dpan, panInstCode, processId, ATR, SEID_NEW, batch, cardResponseList, mActivity, replyAndQuit(), 519);
									}catch(Exception e){
							        	e.printStackTrace();
							        }
								
								
							}
						}else {
							//脚本执行完成发送notifyResult
							updateDownloadProgress(true,STEP_4);
							// Progress has just moved to step 4. The closing notice has state 3
							// and option 1, an empty aid, and operation 00, or 01 when any script
							// in this apply failed. Its reply arrives as 520 and ends the flow in
							// analyzeNotifyResult.
							String appstate = "3";
							String oprtype  = "00";//操作类型 00成功 01失败
							String optionCode = "1";
							if (!isAppLoadSuccess) {
								oprtype = "01" ;
							}
							requestSender.notifyResult(oprtype, "", Dpan, processId,appstate, optionCode,mActivity, replyAndQuit(), 520);			
						}
						//线程循环
						Looper.loop();
						return null;
					
					}
					
					@Override
					protected void onPostExecute(Void result) {
					}
				};
				//异步执行
				analyzeCardDownloadAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());
			}else {
				showOrDismissDownloadDialog(false);
				DebitApplyCardCallBack.onFailure(1, result);
			}
		}else {
			showOrDismissDownloadDialog(false);
			DebitApplyCardCallBack.onFailure(1, result);
		} 
	}
	
	/** 删除卡片返回解析 */
	public void analyzeDeletCardResult(String result) {
		// 解析返回的报文
		ArrayList<String> cardResponseList = new ArrayList<String>();
		// Handles each removal reply the same way the load handler does. Scripts in the reply run
		// on a worker and their responses go back through deleteAPP as 521, repeating until a
		// reply has commandlistcount 0, which triggers the 528 notice. Outcomes reach the caller's
		// handler rather than DebitApplyCardCallBack.
		HashMap<String, String> resultMap = ResultMapParser.parse(result);
		if (resultMap != null && resultMap.containsKey("statusCode")) {
			int insCount = 0;

			if (resultMap.containsKey("commandlistcount")) {
				String strCount = resultMap.get("commandlistcount");
				insCount = Integer.parseInt(strCount);
				LogUtil2.info("收到脚本条数" + insCount);

			}else {
				// A missing commandlistcount sends the raw reply to the handler, but execution
				// continues. With statusCode 0000, insCount stays 0 and the completion notice
				// below is still sent, so the handler can receive two messages.
				sendNetMessage(result, false);
			}
			// 判断交易是否成功
			if ("0000".equals(resultMap.get("statusCode"))) {
				final int insNum = insCount;// 定义批量执行的脚本行数
				
				/**************************手环发指令注销交易******************************/
		        if(dev == null){
		        	// The bracelet is bound only when dev is first built here. An existing dev
		        	// keeps the bracelet bound by an earlier call, whereas the apply path rebinds
		        	// it every time.
		        	dev = new PBOCDEVICE(1048576);
		        	dev.blueToothDev= ccbapi;
		        }
               pboc = PbocFactory.getInstance(dev);
				AsyncTask<Void, Void, Void> analyzeCardDownloadAsyncTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						Looper.prepare();
						if (insNum > 0) {
							if (resultMap.containsKey("command")) {
								String commands = resultMap.get("command");
								// 1.循环执行脚本
								byte[] bcomm;
								String command;
								int comIdx = 0;
								int comLen = 0;
								cardResponseList.clear();
								while (comIdx < commands.length()) {
									// 每条指令前一个字节为指令长度
									bcomm = HexUtil.hexToBytes(commands.substring(comIdx, comIdx + 2));
									comLen = bcomm[0] & 0xFF;
									comIdx += 2;
									command = commands.substring(comIdx, comIdx + 2 * comLen);
									comIdx += 2 * comLen;
									String result1 = "";
									try {
										result1 = pboc.RunScript(command);
									} catch (Exception e) {
										// 执行过程中有任何问题都做失败处理
										e.printStackTrace();
									}
									cardResponseList.add(result1);
									// 2.判断执行结果
									if (result1.length() < 4 || !result1.substring(result1.length() - 4).equals("9000")) {
										isAppLoadSuccess = false;
										break;
									}
								}
								String strBatch = resultMap.get("batchSeq");
								batch = Integer.parseInt(strBatch);
								// 3.将批次、返回报文发给后台
								try {
									// Resends the old values stored by deleteAPP with the fixed
									// operation code 111000, the batchSeq string as received, and
									// this batch's responses.
									requestSender.deleteAPP(SEID_NEW, newDpan, newpanInstCode,
											appAid, "111000", strBatch, cardResponseList, ATR,
											mActivity, replyAndQuit(), 521);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}else {
							// 删除完成后发送通知
							String appstate = "4";
							// The notice uses state 4 and option 4, with 00 or 01 taken from
							// isAppLoadSuccess, which deleteAPP reset at the start. The 528 reply
							// is forwarded raw to the handler.
							String oprtype = "00";// 操作类型 00成功 01失败
							String optionCode = "4";
							if (!isAppLoadSuccess) {
								oprtype = "01" ;
							}
							requestSender.notifyResult(oprtype, appAid, newDpan, "", appstate, optionCode,mActivity, replyAndQuit(), 528);
						}
						
					
						// 线程循环
						Looper.loop();
						return null;

					}

					@Override
					protected void onPostExecute(Void result) {
					}
				};
				// 异步执行
				analyzeCardDownloadAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());

			}else {
				resultMap.get("statusInfo");
				sendNetMessage(result, false);
			}
		}else {
			sendNetMessage(result, false);
		} 
	}
	
	
	
	/** 删除卡片(不删除手环)返回解析 */
	public void analyzeDeletCarOnlydResult(String result) {
		// 解析返回的报文
		ArrayList<String> cardResponseList = new ArrayList<String>();
		// Runs the same batch loop as analyzeDeletCardResult, with batch replies arriving as 529,
		// but ends without a server notice.
		HashMap<String, String> resultMap = ResultMapParser.parse(result);
		if (resultMap != null && resultMap.containsKey("statusCode")) {
			int insCount = 0;
			
			if (resultMap.containsKey("commandlistcount")) {
				String strCount = resultMap.get("commandlistcount");
				insCount = Integer.parseInt(strCount);
				LogUtil2.info("收到脚本条数" + insCount);
			}else {
				sendNetMessage(result, false);
			}
			// 判断交易是否成功
			if ("0000".equals(resultMap.get("statusCode"))) {
				final int insNum = insCount;// 定义批量执行的脚本行数
				/********************* 手环发指令注销交易 ******************************/
				if (dev == null) {
					dev = new PBOCDEVICE(1048576);
					dev.blueToothDev = ccbapi;
				}
				pboc = PbocFactory.getInstance(dev);

				

				AsyncTask<Void, Void, Void> analyzeCardDownloadAsyncTask = new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						Looper.prepare();
						if (insNum > 0) {
							if (resultMap.containsKey("command")) {
								String commands = resultMap.get("command");
								// 1.循环执行脚本
								byte[] bcomm;
								String command;
								int comIdx = 0;
								int comLen = 0;
								cardResponseList.clear();
								while (comIdx < commands.length()) {
									// 每条指令前一个字节为指令长度
									bcomm = HexUtil.hexToBytes(commands.substring(comIdx, comIdx + 2));
									comLen = bcomm[0] & 0xFF;
									comIdx += 2;
									command = commands.substring(comIdx, comIdx + 2 * comLen);
									comIdx += 2 * comLen;
									String result1 = "";
									try {
										result1 = pboc.RunScript(command);
									} catch (Exception e) {
										// 执行过程中有任何问题都做失败处理
										e.printStackTrace();
									}
									cardResponseList.add(result1);
									// 2.判断执行结果
									if (result1.length() < 4 || !result1.substring(result1.length() - 4).equals("9000")) {
										isAppLoadSuccess = false;
										break;
									}
								}
								String strBatch = resultMap.get("batchSeq");
								batch = Integer.parseInt(strBatch);
								// 3.将批次、返回报文发给后台
								try {
									requestSender.deleteAPP(SEID_NEW, newDpan, newpanInstCode,
											appAid, "111000", strBatch, cardResponseList, ATR,
											mActivity, replyAndQuit(), 529);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}else {
							// 删除完成，直接返回成功报文
							sendNetMessage("<statusCode>0000</statusCode>", false);
							// This path creates no reply handler, so the looper is quit here.
							// Looper.loop below then returns at once instead of blocking the
							// worker.
							Looper.myLooper().quit();
						}
						// 线程循环
						Looper.loop();
						return null;

					}

					@Override
					protected void onPostExecute(Void result) {
					}
				};
				// 异步执行
				analyzeCardDownloadAsyncTask.executeOnExecutor(Executors.newCachedThreadPool());

			} else {
				resultMap.get("statusInfo");
				sendNetMessage(result, false);
			}
		} else {
			sendNetMessage(result, false);
		}
	}


	/**
	 * Ends the issuing flow; the progress bar is stopped first. Status 0000 reports success with
	 * the dpan held in res, any other status reports code 1 with the raw reply, and an empty reply
	 * reports code 2.
	 */
	private void analyzeNotifyResult(String resultStr) {	
		
		//关闭进度条
		showOrDismissDownloadDialog(false);
		if (!TextUtils.isEmpty(resultStr)) {
			HashMap<String, String> resultMap = ResultMapParser.parse(resultStr);
			if (resultMap.containsKey("statusCode")
					&& resultMap.get("statusCode").equals("0000")) {
				DebitApplyCardCallBack.onSuccess(res.getDpan());
			} else {
				DebitApplyCardCallBack.onFailure(1, resultStr);
			}		
		} else {
			DebitApplyCardCallBack.onFailure(2, "系统暂时无法为您服务，请稍后再试。");
		}
	}
	

	/**
	 * Removal notices are not judged here; the raw reply goes to the caller's handler.
	 */
	private void analyzeNotifyResultOnly(String resultStr) {	
		sendNetMessage(resultStr, false);
	}
	
	/**
	 * Queries the SE status; the reply arrives as 530 and analyzeGetSe decodes it.
	 */
	public void  querySEStatusNew(String SEID,final Activity cxt,final Handler handler,final int msgwhat) {
		this.mActivity = cxt;
		this.netHandler = handler;
		this.NetMsgwhat = msgwhat;
		this.SEID_NEW = SEID;
		
		//实例化参数
		requestSender.querySEStatus(SEID, cxt, mhandler, 530);
		
		}
	
	/**
	 * Parse errors are only printed and leave resultMap null. That sends an empty string to the
	 * handler, as does a reply that fails responseStautsNew.
	 */
	private void analyzeGetSe(String resultStr) {	
		
		HashMap<String, String> resultMap = null;
		String pos_pkg = null;
		XmlResponseReader xmlReader = new XmlResponseReader();
		
		InputStream in = new ByteArrayInputStream(resultStr.getBytes());
		try {
			// 进行解析
			resultMap = xmlReader.parse(in);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 解析成功则解码POS_PKG返回
		if (resultMap != null && responseStautsNew(resultMap)) {
			pos_pkg = resultMap.get("POS_PKG");
			// On success, POS_PKG is Base64-decoded without line wrapping and turned into text
			// with the platform default charset. The caller receives that text, not the XML reply.
			byte[] retArray = Base64.decode(pos_pkg, Base64.NO_WRAP);
			pos_pkg = new String(retArray);
			sendNetMessage(pos_pkg, false);
		} else {
			sendNetMessage("", false);
		}
	}
	
	
	
	/**
	 * Every call in this class passes false, so the caller's handler always receives the message
	 * text under NetMsgwhat, never NET_SUCCESS. netHandler must have been set by an earlier public
	 * call, or this throws.
	 */
	private void sendNetMessage(String message, Boolean success) {
		Message msg = new Message();
		if (success) {
			// 回调请求网络成功
			msg.obj = CommonConstants.NET_SUCCESS;
			msg.what = NetMsgwhat;
		} else {
			// 回调请求网络失败方法，可做提示使用
			msg.obj = message;
			msg.what = NetMsgwhat;
		}
		netHandler.sendMessage(msg);
	}
		
	/**
	 * For a request sent from a script worker thread: a handler on that thread's looper, which
	 * passes the reply on to mhandler and then quits the looper, so the thread is freed.
	 */
	private Handler replyAndQuit() {
		// new Handler() binds to the calling thread's looper, so this must run on a worker after
		// Looper.prepare; on a thread without a prepared looper the constructor throws.
		return new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// obtainMessage copies what and obj into a message for mhandler, so the analyze
				// method runs on mhandler's thread and not on the worker.
				mhandler.sendMessage(mhandler.obtainMessage(msg.what, msg.obj));
				getLooper().quit();
			}
		};
	}

	/**
	 * 消息接收器
	 */
	public Handler mhandler = new Handler() {

		// mhandler is bound to the looper of the thread that creates this instance, so the analyze
		// methods it calls run there. Each reply obj is cast to String, so a non-String obj throws
		// here.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String resultStr = (String) msg.obj;
			LogUtil2.info("收到报文： "+resultStr);	
			switch (msg.what) {
			case 516:// 身份验证返回解析
				analyzeUserIDVerifyResult(resultStr);
				break;
			case 517:// 动态密码返回解析
				analysisVerifyCodeResult(resultStr);
				break;
			case 518:
				analyzeCommitMessageAndappApplyResult(resultStr);// ICMP13
				break;
			case 519:// 应用加载解析
				analyzeCardDownloadResult(resultStr);
				break;
			case 520:// 通知结果解析
				analyzeNotifyResult(resultStr);
				break;
			case 521:// 删除解析
				analyzeDeletCardResult(resultStr);
				break;
			case 529:// 删除(手环不变)解析
				analyzeDeletCarOnlydResult(resultStr);
				break;
			case 528:// 通知结果解析
				analyzeNotifyResultOnly(resultStr);
				break;
			case 530:// SE状态查询解析
				analyzeGetSe(resultStr);
				break;
			// Network errors reach the caller's handler as what 40 with a fixed text, not under
			// NetMsgwhat.
			case 40:// 网络异常
				Message messagenew = new Message();
				messagenew.obj = "网络异常，请稍候再试。";
				messagenew.what = 40;
				netHandler.sendMessage(messagenew);
				break;
			default:
				break;
			}
		}

	};
	
	/** 解析SE状态查询报文 */
	public static boolean responseStautsNew(HashMap<String, String> responseMap) {
		// Returns true only when RETURN_CODE is 0 or 0000 and POS_PKG is present; for example,
		// RETURN_CODE 0000 without POS_PKG gives false.
		if (responseMap.containsKey("RETURN_CODE")
				&& (responseMap.get("RETURN_CODE").equals("0") || responseMap.get("RETURN_CODE").equals("0000"))
				&& responseMap.containsKey("POS_PKG")) {
			return true;
		}
		return false;
	}
	/**
	 * 设置日志开关
	 */
	
	@Override
	public void setLog(Boolean state) {
		// Both flags are static on LogUtil2, so this switches logging for all code that reads
		// them.
		if (state) {
			LogUtil2.logEnabled = true;
			LogUtil2.errorLogEnabled = true;
		} else {
			LogUtil2.logEnabled = false;
			LogUtil2.errorLogEnabled = false;
		}
	}
	
	
	/**
	 * These accessors read and write requestSender only; they do not touch this class's same-named
	 * fields, such as esafe and SEC_VERSION.
	 */
	public eSafeLib getEsafe() {
		return requestSender.getEsafe();
	}
	
	public void setEsafe(eSafeLib esafe) {
		requestSender.setEsafe(esafe);
	}
	
	public String getAPP_NAME() {
		return requestSender.getAPP_NAME();
	}
	
	public void setAPP_NAME(String aPP_NAME) {
		requestSender.setAPP_NAME(aPP_NAME);
	}

	
	public String getMP_CODE() {
		return requestSender.getMP_CODE();
	}
	
	public void setMP_CODE(String mP_CODE) {
		requestSender.setMP_CODE(mP_CODE);
	}
	
	public String getSEC_VERSION() {
		return requestSender.getSEC_VERSION();
	}
	
	public void setSEC_VERSION(String sEC_VERSION) {
		requestSender.setSEC_VERSION(sEC_VERSION);
	}
	
	public String getSYS_CODE() {
		return requestSender.getSYS_CODE();
	}
	
	public void setSYS_CODE(String sYS_CODE) {
		requestSender.setSYS_CODE(sYS_CODE);
	}
	
	//URL
	public void getURL(){
		// Logs the URL rather than returning it.
		LogUtil2.info(requestSender.getWristURL());
	}
	public void setURL(String url) {
		requestSender.setWristURL(url);
	}
	
	

	/**
	 * Sets the step the progress task reads and resets progress to that step's start value; for
	 * example, STEP_3 sets progress to 20. Other step numbers leave progress unchanged, and the
	 * method neither starts nor stops the task.
	 */
	private void updateDownloadProgress(boolean state,int step){
		updateState = state;
		updateStep = step;
		switch (updateStep) {
		case STEP_1:
			progress = STEP_1_NUM;
			break;
		case STEP_2:
			progress = STEP_2_NUM;
			break;
		case STEP_3:
			progress = STEP_3_NUM;
			break;
		case STEP_4:
			progress = STEP_4_NUM;
			break;
		default:
			break;
		}
	}
	
	public UpdateDownloadProgressAsnckTask mTask;
	/**
	 * true replaces any running progress task with a new one. false clears updateState, so the
	 * running task leaves its loop after its current sleep, and progress returns to 0.
	 */
	private void showOrDismissDownloadDialog(boolean state){
		if (state) {
			if (mTask != null) {
				mTask.cancel(true);
				mTask = null;
			}
			
			mTask = new UpdateDownloadProgressAsnckTask();//异步加载
			updateState = true;
			// This replaces the step set just before by updateDownloadProgress, so a new bar
			// always starts at step 1.
			updateStep = 1;
			// execute runs the task on AsyncTask's default serial executor. The script workers are
			// started with executeOnExecutor on their own pools, so they are not queued behind
			// this task, which runs until it is dismissed.
			mTask.execute();
		}else {
			updateState = false;
			updateStep = 1;
			progress = 0 ;
		}
	}
		
	/**
	 * 更新下载进度
	 */
	public class UpdateDownloadProgressAsnckTask extends AsyncTask<Void, Integer, Void>{

		/**
		 * Counts progress up by one per tick for the current step until that step's ceiling is
		 * passed. It then keeps looping without publishing until the step changes, updateState is
		 * cleared or the task is cancelled.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			while(updateState && !isCancelled()){
				//不断调用publishProgress()方法
				switch (updateStep) {
				// Step 1 from 0 ticks while progress is at most 20. It stops at 21 after 21 ticks
				// of 800 ms, about 16.8 s.
				case STEP_1:
					//模拟第1步进度条
					if (progress <= STEP_2_NUM) {
						progress++;
						//    publishProgress()方法，就会自动触发onProgressUpdate() 方法，
						//在  onProgressUpdate中 ，就会更新界面的进度条
						publishProgress(progress);
						try {
							Thread.sleep(800);//数字越大 进度条加载越慢
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					break;

				case STEP_2:

					//模拟第2步进度条
					if (progress <= STEP_3_NUM) {
						progress++;
						//进度更新 
						publishProgress(progress);
						try {
							Thread.sleep(800);//数字越大 进度条加载越慢
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					break;
				// Step 3 from 20 takes 71 ticks of 1800 ms to reach 91, about 128 s.
				case STEP_3:
					//模拟第3步进度条
					if (progress <= STEP_4_NUM) {
						progress++;
						//进度更新 
						publishProgress(progress);
						try {
							Thread.sleep(1800);//数字越大 进度条加载越慢
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					break;
				// Step 4 from 90 takes 10 ticks of 800 ms to reach 100.
				case STEP_4:
					//模拟第4步进度条 灌卡
					if (progress <= STEP_5_NUM) {
						progress++;
						publishProgress(progress);
						try {
							Thread.sleep(800);//数字越大 进度条加载越慢
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
			//判断是否终止AsyncTask
			if (!updateState) {
				// Thread.interrupted only clears this thread's interrupt flag. After that the task
				// cancels mTask and drops the reference.
				Thread.interrupted();
				if (mTask != null) {
					mTask.cancel(true);
					mTask = null;
				}
			}
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);   
			int progress = values[0];
			// Runs on the UI thread and forwards each published value to DebitApplyCardCallBack,
			// which must be set before the task starts.
			DebitApplyCardCallBack.onProgress(progress);
		}
		
	}

}
