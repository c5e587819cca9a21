/*
 * Runs a card-provisioning exchange with a remote service as a chain of asynchronous requests.
 * Each reply comes back to one Handler as a message, and its what code picks the next step. The
 * SMS path starts with getCreditSMSVerifyCode (identity check 1001, then code request 1007) and
 * continues with applyCreditCard (code check 1010). applyCreditCardTrust skips those steps and
 * starts at the application request (1002). Both paths then go through load 1003, key update 1006
 * and result notification 1004. Parsed replies and extracted values such as dpan and processId are
 * kept in fields so later steps can read them, while a background AsyncTask moves a progress value
 * toward the current step's ceiling.
 */
package com.symetor.hce.PBOCHCE.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.infosec.netsign.crypto.util.RadomNumber;

import com.symetor.hce.CallbackAggregation;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.bean.CommandResponse;
import com.symetor.hce.PBOCHCE.bean.HCE001;
import com.symetor.hce.PBOCHCE.bean.HCEKey;
import com.symetor.hce.PBOCHCE.bean.Response1001;
import com.symetor.hce.PBOCHCE.bean.Response1002;
import com.symetor.hce.PBOCHCE.bean.Response1003;
import com.symetor.hce.PBOCHCE.bean.Response1004;
import com.symetor.hce.PBOCHCE.bean.ShouldUpdateDapnBean;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.db.QR_LIGHTKeyModel;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import com.symetor.hce.PBOCHCE.util.MyLog;
import com.symetor.hce.PBOCHCE.util.Triple3DesUtils;
import com.symetor.hce.PBOCHCE.util.UpdateKeyHelper;
import com.symetor.hce.PBOCHCE.xml.TSMRequest;
import com.symetor.hce.PBOCHCE.xml.XmlProcessor;

import java.util.List;
import java.util.regex.Pattern;

/**
 * One instance holds the whole state of a single application flow; starting a new flow reassigns
 * these fields, replacing the previous flow's values.
 */
@SuppressLint("HandlerLeak")
public class CreditModel {

	// HCE卡申请步骤
	public static final int STEP_1_NUM = 10;// 步骤一的对应progress，下同
	public static final int STEP_2_NUM = 30;
	public static final int STEP_3_NUM = 60;
	public static final int STEP_4_NUM = 90;
	public static final int STEP_5_NUM = 99;
	/**
	 * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that builds the model, and every case below runs on that thread.
	 */
	public Handler mHandler;
	// 线程
	public UpdateDownloadProgressAsnckTask mTask;
	// 当前线程是否在执行
	public boolean updateState = false;
	// update progress bar
	public int progress = 0;
	// 线程当前处于第几步
	public int updateStep;
	public String cardNo;
	public String verifyDate;
	public String CVV;
	public String phoneNo;
	/**
	 * Rebuilt at the start of each flow; its setters must be filled before verifyID or appApply
	 * builds its XML.
	 */
	public TSMRequest request;
	public XmlProcessor xmlProcessor;
	public String applyCardType;
	public String trustCode;
	/**
	 * Taken from the application reply and echoed back in the load and notification requests.
	 */
	public String processId;
	// decrypt util
	public Triple3DesUtils desUtil;
	public Context context;
	/**
	 * Taken from the application reply; used as the card key for key update, data deletion and the
	 * final card lookup.
	 */
	public String dpan;
	public CallbackAggregation.SMSVerifyCallBack verifyCallBack;
	public CallbackAggregation.ApplyCardCallBack applyCardCallBack;
	/**
	 * In the trust path this object is created locally with only panInsCode set, because no
	 * identity reply ever arrives.
	 */
	public Response1001 response1001 = null;
	public Response1002 response1002 = null;
	public Response1003 response1003 = null;
	
	@SuppressLint("HandlerLeak")
	public CreditModel() {

		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Cases 1007 and 1001 catch their own exceptions and report through
				// verifyCallBack, so this outer handler serves the apply-stage cases: it hides
				// progress, deletes stored card data if a dpan was already received, and passes
				// the exception message on.
				try {
					switch (msg.what) {
					case 1007:// 获取验证码
						try {
							String getVerifyXml = (String) msg.obj;
							MyLog.i("请求验证码返回报文\n" + getVerifyXml);
							CommandResponse getResponse = xmlProcessor
									.processCommandResponse(getVerifyXml);
							// A status code of "0000" is treated as success throughout this
							// handler.
							if ("0000".equals(getResponse.getStatusCode())) {
								verifyCallBack.onSuccess();
							} else {
								verifyCallBack.onFailure(1001,
										getResponse.getStatusInfo());
							}
						} catch (Exception e) {
							verifyCallBack.onFailure(1001,
									"获取验证码失败");
						}
						break;

					// Identity reply: on success it immediately requests an SMS code whose reply
					// returns as 1007, so verifyCallBack.onSuccess fires only after both requests
					// succeed.
					case 1001:// 身份信息验证，获取校验因子
						try {
							String xmlStr = (String) msg.obj;
							MyLog.i("身份信息认证返回报文\n" + xmlStr);
							response1001 = xmlProcessor.process1OO1(xmlStr);
							if ("0000".equals(response1001.getStatusCode())) {
								String verifyStr = request.verifyDynamic(context,
										"", phoneNo);
								MyLog.i("请求验证码上送报文\n" + verifyStr);
								request.doRequestCCB(context,
										"ICMP06", mHandler, verifyStr,
										1007);
							} else {
								verifyCallBack.onFailure(1001,
										response1001.getStatusInfo());
							}
						} catch (Exception e) {
							verifyCallBack.onFailure(1001,
									"获取验证码失败");
						}
						break;

					// Reports through applyCardCallBack once an apply call has set it, otherwise
					// through verifyCallBack.
					case 1012:// 验证验证码 发送报文失败
						showOrDismissDownloadDialog(false);
						if (applyCardCallBack != null) {
							applyCardCallBack.onFailure(
									1002, "网络异常");
						} else {
							verifyCallBack.onFailure(1002,
									"网络异常");
						}

						break;
					case 1010:// 验证动态验证码返回，成功后进行应用申请
						// Jumps progress to 10 with step 1001, so the bar climbs toward 31 while
						// the application request is outstanding.
						updateDownloadProgress(true, 1001);
						String verifyXml = (String) msg.obj;
						MyLog.i("验证验证码返回报文\n" + verifyXml);
						CommandResponse verifyResponse = xmlProcessor
								.processCommandResponse(verifyXml);
						if ("0000".equals(verifyResponse.getStatusCode())) {
							// The application request reuses the issuer code stored from the
							// identity reply; its reply returns as 1002.
							String appApplyXml = request.appApply(
									"1000-1000-1000-1000",
									response1001.getPanInsCode(), "",
									"00000000000000000000000000000000000000", "101",
									"", context);
							MyLog.i("应用申请上送报文\n" + appApplyXml);
							request.doRequestCCB(context,
									"ICMP02", mHandler, appApplyXml,
									1002);
						} else {
							showOrDismissDownloadDialog(false);
							applyCardCallBack.onFailure(1002,
									verifyResponse.getStatusInfo());
						}
						break;
					case 1002:// 
						// Jumps to 30; the animator then climbs toward 61 during the load request.
						updateDownloadProgress(true, 1002);

						String loadXml = (String) msg.obj;
						MyLog.i("应用申请返回报文\n" + loadXml);
						response1002 = xmlProcessor.process1OO2(loadXml);
						if ("0000".equals(response1002.getStatusCode())) {
							// The load request carries the dpan and processId from this reply, and
							// both are also stored for the key update and notification steps.
							String appLoadXml = request.appLoad(
									// dpan
									response1002.getDpan(), response1001.getPanInsCode(),
									// processId
									response1002.getProcessId(), "00000000000000000000000000000000000000",
									50, null, context);
							// 保存dpan
							dpan = response1002.getDpan();
							// 记录处理号
							processId = response1002.getProcessId();
							MyLog.i("加载应用上送报文\n" + appLoadXml);
							request.doRequestCCB(context,
									"ICMP03", mHandler, appLoadXml,
									1003);
						} else {
							showOrDismissDownloadDialog(false);
							applyCardCallBack.onFailure(1002,
									response1002.getStatusInfo());
						}

						break;

					case 1003://
						// Jumps to 60; the animator then climbs toward 91 while decryption, saving
						// and the key update run.
						updateDownloadProgress(true, 1003);

						String msgXml = (String) msg.obj;
						MyLog.i("加载应用返回报文\n" + msgXml);
						response1003 = xmlProcessor.process1OO3(msgXml);
						if ("0000".equals(response1003.getStatusCode())) {
							// 解密
							desUtil = new Triple3DesUtils();
							desUtil.init(context);
							String pCardInfo = desUtil.TripleDesDecrypt(
									response1003.getpCardInfo(),
									"UTF-8");
							MyLog.i("应用加载返回个人化数据");

							String hceKey = desUtil.TripleDesDecrypt(
									response1003.getHceKey(),
									"UTF-8");
							MyLog.i("应用加载返回初始化密钥");
							desUtil.clear();
							// 调用保存信用卡信息接口
							String tlvpCardInfo = handlePersonalData(pCardInfo);
							// 针对信任码流程
							if(TextUtils.isEmpty(response1001.getPanInsCode())){
								response1001.setPanInsCode("310210000");
							}
							// Saving must succeed before any key request; a false result is thrown
							// so the outer catch deletes the card data and reports the message.
							boolean saveInfoResult = PBOCApp.saveCardData(
									context, tlvpCardInfo, hceKey,
									cardNo, "02", processId,
									applyCardType, response1001.getPanInsCode());
							
							RadomNumber.getRandom();
							RadomNumber.getRandom();
							
							if (saveInfoResult) {
								// 判断是否为hce卡申请，是的话进行更新密钥操作
								if("HCE".equals(applyCardType)){
									UpdateKeyHelper helper = new UpdateKeyHelper();
									HCE001 hce001 = helper.getUpdateKeyData(dpan, context);
									String data55 = hce001.getField55();
									String updateXml = request.updateKey("HCE001",
											hce001.getCardNO(), hce001.getCardSN(),
											data55, hce001.getCccc(),
											YunpayHBApp.mInstance.getDeviceTag());
									MyLog.i("更新密钥上送报文\n" + updateXml);
									request.doRequestCCB(context,
											mHandler, updateXml, 1006);
									
								}else{//二维码和光子申请走另外流程
									// QR and LIGHT put the dpan in their own list; any other type
									// goes into the HCE list.
									ShouldUpdateDapnBean upBean = new ShouldUpdateDapnBean();
									if("HCE".equals(applyCardType)){
										upBean.setHCEList(response1002.getDpan());
									}else if("QR".equals(applyCardType)){
										upBean.setQRList(response1002.getDpan());
									}else if("LIGHT".equals(applyCardType)){
										upBean.setLightList(response1002.getDpan());
									}else{
										upBean.setHCEList(response1002.getDpan());
									}
									String updateXml = request.updateKeyNew(upBean,context);
									MyLog.i("更新密钥上送报文\n" + updateXml);
									request.doRequestCCBNew(context,
											mHandler, updateXml, 1006);
								}

							} else {
								throw new Exception("保存个人化数据异常");
							}
						} else {
							showOrDismissDownloadDialog(false);
							applyCardCallBack.onFailure(1002,
									response1003.getStatusInfo());
						}
						break;
					case 1006:
						// Step 1004 jumps to 90 and the animator climbs toward 99; the reply's
						// status is not checked here, and only the parsed key result decides the
						// outcome.
						updateDownloadProgress(true, 1004);
						String updateResult = (String) msg.obj;
						MyLog.i("更新密钥返回报文\n" + updateResult);
						// 判断卡类型，如果为HCE卡，走更新密钥接口，反之走另外流程
						if("HCE".equals(applyCardType)){
							// A null or empty key list counts as failure, and the card data stored
							// under the dpan is deleted.
							List<HCEKey> keys = xmlProcessor.processKeys(context,
									updateResult, response1002.getDpan());
							if (keys != null && keys.size() > 0) {
								boolean saveResult = PBOCApp.saveUpdatedKey(
										context, keys, response1002.getDpan());
								MyLog.i("贷记-执行结果上送报文失败-密钥保存结果：" + saveResult);
								if (saveResult) {
									String msgToServer = request
											.notifyResult("00",
													"A0000003330101010001080001000005",
													cardNo, dpan, processId, "3",
													"1", context);
									MyLog.i("执行结果上送报文\n" + msgToServer);
									request.doRequestCCB(context,
											"ICMP04", mHandler, msgToServer,
											1004);
								} else {
									MyLog.i("贷记-执行结果上送报文失败-密钥保存失败");
									showOrDismissDownloadDialog(false);
									HCECardModel.deleteAllByCardNo(context, dpan);
									applyCardCallBack.onFailure(
											1002, "密钥保存数据库异常");
								}
							} else {
								MyLog.i("贷记-执行结果上送报文失败-报文解析错误");
								showOrDismissDownloadDialog(false);
								HCECardModel.deleteAllByCardNo(context, dpan);
								applyCardCallBack.onFailure(
										1002, "密钥保存数据库异常");
							}
						}else{
							// The reply is parsed into an HCE key list and a QR/LIGHT key list; if
							// it has no keys at all, the break leaves the switch early, so no
							// notification is sent.
							ShouldUpdateDapnBean.CCBKeys ccbKeys = xmlProcessor.processKeysNew(context, updateResult);
							if(ccbKeys != null){
								boolean hceResult = true;
								boolean qrLightResult = true;
								if(ccbKeys.isHasKey()){
									//保存hce key
									if(ccbKeys.hceKeyList.size() > 0){
										hceResult = PBOCApp.saveUpdatedKey(
												context, ccbKeys.hceKeyList, response1002.getDpan());
									}
									//保存二维码和光子key，先删除list中卡号对应的码，再进行插入
									if(ccbKeys.qr_light_keys.size() > 0){
										// Existing keys for each card number are deleted before
										// the insert, so the new set replaces whatever was stored
										// for those cards.
										for(QR_LIGHTKeyModel model : ccbKeys.qr_light_keys){
											QR_LIGHTKeyModel.deleteAllKeyByCardNo(context, model.CARD_NO);
										}
										qrLightResult =QR_LIGHTKeyModel.insertKey(context, ccbKeys.qr_light_keys);
									}
								}else{
									//两个都没有的话，通知失败并删除卡信息
									showOrDismissDownloadDialog(false);
									HCECardModel.deleteAllByCardNo(context, dpan);
									applyCardCallBack.onFailure(1002, "交易信息下载失败");
									break;
								}
								// Both flags start true, so a list missing from the reply counts
								// as saved; notification goes out only when every list present was
								// stored.
								if(hceResult && qrLightResult){
									String msgToServer = request
											.notifyResult("00",
													"A0000003330101010001080001000005",
													cardNo, dpan, processId, "3",
													"1", context);
									MyLog.i("执行结果上送报文\n" + msgToServer);
									request.doRequestCCB(context,
											"ICMP04", mHandler, msgToServer,
											1004);
								}else{
									showOrDismissDownloadDialog(false);
									HCECardModel.deleteAllByCardNo(context, dpan);
									applyCardCallBack.onFailure(
											1002, "密钥保存数据库异常");
								}
							}else{
								showOrDismissDownloadDialog(false);
								HCECardModel.deleteAllByCardNo(context, dpan);
								applyCardCallBack.onFailure(
										1002, "解析更新密钥返回报文异常");
							}
						}
						
						
						break;

					case 1005:
						// Failure code: progress is hidden and card data is deleted only if the
						// application reply already supplied a dpan.
						showOrDismissDownloadDialog(false);
						if(response1002 != null){
							HCECardModel.deleteAllByCardNo(context, response1002.getDpan());
						}
						if (applyCardCallBack != null) {
							applyCardCallBack.onFailure(1002,
									"网络异常，请稍后再试");
						} else {
							verifyCallBack.onFailure(1002,
									"网络异常，请稍后再试");
						}

						break;
					case 1004:// 执行结果上送后返回
						// Final step: progress is hidden before the reply is parsed, whatever the
						// outcome.
						showOrDismissDownloadDialog(false);
						String msgToServer = (String) msg.obj;
						MyLog.i("执行结果返回报文" + msgToServer);

						try {
							Response1004 response1004 = xmlProcessor
									.process1OO4(msgToServer);
							if ("0000".equals(response1004.getStatusCode())) {
								// 置状态为结束
								boolean updateCTQ = HCECardModel.updateCTQ(context, dpan);
								if (updateCTQ) {
									HCECardModel cardModel = HCECardModel
											.getHCECardByCardNo(context, dpan);

									applyCardCallBack.onSuccess(cardModel);
								} else {
									showOrDismissDownloadDialog(false);
									HCECardModel.deleteAllByCardNo(context, dpan);
									applyCardCallBack.onFailure(
											1002, "申请新卡失败");
								}
							} else {
								showOrDismissDownloadDialog(false);
								applyCardCallBack.onFailure(1002,
										response1004.getStatusInfo());
							}
						} catch (Exception e) {
							// A parse failure here is reported as a network error without deleting
							// card data.
							e.printStackTrace();
							if (applyCardCallBack != null) {
								applyCardCallBack.onFailure(
										1002, "网络异常");
							}
						}
						break;
					}
				} catch (Exception e) {
					showOrDismissDownloadDialog(false);
					if(response1002 != null){
						HCECardModel.deleteAllByCardNo(context, response1002.getDpan());
					}
					applyCardCallBack.onFailure(1002,
							e.getMessage());
				}
			}
		};

	}

	/**
	 * First stage of the SMS flow: resets the flow fields and builds a new request, so it must run
	 * before applyCreditCard, which reuses request, context and phoneNo. applyType stays unset for
	 * types other than HCE, QR and LIGHT.
	 */
	public void getCreditSMSVerifyCode(String cardNo, String verifyDate,
			String CVV, String phoneNo, String applyCardType,
			CallbackAggregation.SMSVerifyCallBack callBack) {
		// 重新初始化
		this.cardNo = cardNo;
		this.verifyDate = verifyDate;
		this.CVV = CVV;
		this.phoneNo = phoneNo;
		this.applyCardType = applyCardType;
		verifyCallBack = callBack;
		request = new TSMRequest();
		context = YunpayHBApp.mContext;
		xmlProcessor = new XmlProcessor();// xml解析器
		try {
			// 信用卡申请下一步验证信息
			request.setCardType("2");// 2：信用卡
			request.setId_type("01");
			request.setId_no("110001999922220001");
			request.setfPan(cardNo);
			request.setPhoneNo(phoneNo);
			request.setCvv2(CVV);
			request.setValidDate(verifyDate);
			// applyType 非信任码只有101/102/103，分别对应HCE/QR/LIGHT
			if ("HCE".equals(applyCardType)) {
				request.applyType = "101";
			} else if ("QR".equals(applyCardType)) {
				request.applyType = "102";
			} else if ("LIGHT".equals(applyCardType)) {
				request.applyType = "103";
			}
			// 身份认证
			String verifyXml = request.verifyID(
					context);
			MyLog.i("验证身份信息上送报文\n" + verifyXml);
			request.doRequestCCB(context,
					"ICMP01", mHandler, verifyXml, 1001);
		} catch (Exception e) {
			showOrDismissDownloadDialog(false);
			verifyCallBack.onFailure(1001, e.getMessage());
		}
	}

	/**
	 * Second stage of the SMS flow: sets the callback before the animator starts, because progress
	 * is reported through it, then sends the code check; the reply returns as 1010.
	 */
	public void applyCreditCard(String verifyCode,
			CallbackAggregation.ApplyCardCallBack callBack) {
		applyCardCallBack = callBack;
		progress = 0;
		
		showOrDismissDownloadDialog(true);
		// Step 1010 falls to the default branch of updateDownloadProgress, so progress stays at 0
		// and the animator climbs to 11.
		updateDownloadProgress(true, 1010);
		
		String credit_verifyXml = request
				.verifyInfo(context, phoneNo, verifyCode);
		MyLog.i("验证验证码上送报文\n" + credit_verifyXml);
		request.doRequestCCB(context, "ICMP07",
				mHandler, credit_verifyXml, 1010);
	}

	/**
	 * 校验申请信用卡数据
	 *
	 * @throws Exception
	 */
	public boolean verifyCredirData() throws Exception {
		// Spaces are removed first, so a card number entered in groups is checked by its digits;
		// after that the number must be 16 to 23 characters long. The method returns true or
		// throws, never false.
		cardNo = cardNo.replace(" ", "");
		verifyDate = verifyDate.replace(" ", "");
		CVV = CVV.replace(" ", "");
		phoneNo = phoneNo.replace(" ", "");

		if (TextUtils.isEmpty(cardNo)) {
			throw new Exception("请输入建行信用卡卡号");
		} else if (cardNo.length() > 23 || cardNo.length() < 16) {
			throw new Exception("卡号格式不正确，请确认");
		}
		if (TextUtils.isEmpty(verifyDate)) {
			throw new Exception("请输入卡片有效期（格式：MMYY）");
		} else if (!Pattern.matches("(0[1-9]|1[0-2])/\\d{2}", verifyDate)) {
			throw new Exception("有效年月格式错误，请确认");
		}
		// Reorders "MM/YY" into "YYMM" for the request's validDate, so a value of "07/31" becomes
		// "3107".
		String[] valides = verifyDate.split("/");
		verifyDate = valides[1] + valides[0];
		if (TextUtils.isEmpty(CVV)) {
			throw new Exception("请输入卡片背面签名栏末三位数字");
		} else if (TextUtils.isEmpty(phoneNo)) {
			throw new Exception("请输入银行预留的手机号");
		} else if (phoneNo.length() != 11) {
			throw new Exception("手机号格式不正确，请确认");
		}

		return true;
	}

	/**
	 * true cancels any running task and starts a new one, beginning at step 1010 when no trust
	 * code is set and at 1001 otherwise; false stops the task and resets the flag, step and
	 * progress to zero.
	 */
	void showOrDismissDownloadDialog(boolean state) {

		if (state) {
			if (mTask != null) {
				mTask.cancel(true);
				mTask = null;
			}
			mTask = new UpdateDownloadProgressAsnckTask();
			updateState = true;
			// 如果为空的话为动态流程，否则为信任码流程
			if (TextUtils.isEmpty(trustCode)) {
				updateStep = 1010;
			} else {
				updateStep = 1001;
			}
			mTask.execute();
		} else {
			if (mTask != null) {
				mTask.cancel(true);
				mTask = null;
			}
			updateState = false;
			updateStep = 0;
			progress = 0;

		}
	}

	// 设置当前步骤，并把进度跳到该步骤对应的值
	void updateDownloadProgress(boolean updateState, int updateStep) {
		// Sets progress to the step's base value; steps 1010 and 2002 fall to the default branch
		// and leave progress unchanged.
		this.updateState = updateState;
		this.updateStep = updateStep;
		switch (this.updateStep) {
		case 1001:
			progress = STEP_1_NUM;
			break;
		case 1002:
			progress = STEP_2_NUM;
			break;
		case 1003:
			progress = STEP_3_NUM;
			break;
		case 1004:
			progress = STEP_4_NUM;
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	public class UpdateDownloadProgressAsnckTask extends
			AsyncTask<Void, Integer, Void> {

		public UpdateDownloadProgressAsnckTask() {
		}

		@Override
		public Void doInBackground(Void... params) {
			// Each pass adds one and sleeps 800 ms while progress is within the step's ceiling.
			// Example: step 1001 starting at 10 increments while progress is at most 30, stopping
			// at 31 after 21 ticks, about 16.8 seconds.
			while (updateState) {
				switch (updateStep) {
				case 1001:
					if (progress <= STEP_2_NUM) {
						progress++;
						publishProgress(progress);
						try {
							Thread.sleep(800);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					break;
				case 1002:
					if (progress <= STEP_3_NUM) {
						progress++;
						publishProgress(progress);
						try {
							Thread.sleep(800);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					break;
				case 1003:
					if (progress <= STEP_4_NUM) {
						progress++;
						publishProgress(progress);
						try {
							Thread.sleep(800);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					break;
				case 1004:// 上送报文成功
					// The strict comparison stops this step at 99.
					if (progress < STEP_5_NUM) {
						progress++;
						publishProgress(progress);
						try {
							Thread.sleep(800);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					break;
				// Trust-flow start: this block has no break and falls into the 1010 block, so
				// while progress is at most 10 each pass adds two (0 goes to 1, then 2). After
				// that only this block advances, up to 31.
				case 2002:
					if (progress <= STEP_2_NUM) {
						progress++;
						publishProgress(progress);
						try {
							Thread.sleep(800);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// 继续执行1010步骤的进度
				case 1010:
					if (progress <= STEP_1_NUM) {
						progress++;
						publishProgress(progress);
						try {
							Thread.sleep(800);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
			return null;
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread and forwards the value to applyCardCallBack, so both starting
			// paths set that callback before they start the task.
			applyCardCallBack.onProgress(values[0]);
		}
	}

	/**
	 * 处理个人化数据
	 */
	private String handlePersonalData(String dataStr) {
		// Splits the text on CRLF and skips lines containing [1], [2] or [3]. In each remaining
		// line, the "|"-separated second field is read as a decimal number and rewritten in hex,
		// padded to an even length, and then all fields are joined without separators: "T|18|V"
		// becomes "T12V", and 5 becomes "05". A line without "|" or with a non-numeric second
		// field throws, which reaches the handler's outer catch.
		if (TextUtils.isEmpty(dataStr))
			return null;
		StringBuffer sb = new StringBuffer();
		String[] singleInfo = dataStr.split("\r\n");
		if (singleInfo != null && singleInfo.length > 0) {
			for (String string : singleInfo) {
				if (string.contains("[1]") || string.contains("[2]")
						|| string.contains("[3]"))
					continue;
				String[] s = string.split("\\|");
				s[1] = Integer.toHexString(Integer.parseInt(s[1]));
				if (s[1].length() % 2 != 0) {
					s[1] = "0" + s[1];
					s[1].toUpperCase();

				}
				for (String string2 : s) {
					sb.append(string2);
				}
			}
		}

		return sb.toString();
	}

	/**
	 * Trust flow: skips the identity and SMS steps, so response1001 is built locally with the
	 * fixed issuer code, and the trust code is set on the request. Progress starts at step 2002,
	 * and the application request is sent directly, with its reply returning as 1002.
	 */
	public void applyCreditCardTrust(String fpan, String phone, String cvv2,
			String validTime, String applyType, String trustCode,
			CallbackAggregation.ApplyCardCallBack callBack) {

		// 重新初始化
		cardNo = fpan;
		verifyDate = validTime;
		CVV = cvv2;
		phoneNo = phone;
		applyCardType = applyType;
		request = new TSMRequest();
		context = YunpayHBApp.mContext;
		xmlProcessor = new XmlProcessor();// xml解析器
		applyCardCallBack = callBack;
		desUtil = new Triple3DesUtils();
		response1001 = new Response1001();
		response1001.setPanInsCode("310210000");
		// 设置信任码
		request.setTrustCode(trustCode);
		this.trustCode = trustCode;
		// 开启线程，首先实现应用申请接口开始
		showOrDismissDownloadDialog(true);
		updateDownloadProgress(true, 2002);
		// 信用卡申请下一步验证信息
		request.setCardType("2");// 2：信用卡
		request.setId_type("01");
		request.setId_no("110001999922220001");
		request.setfPan(cardNo);
		request.setPhoneNo(phoneNo);
		request.setCvv2(CVV);
		request.setValidDate(verifyDate);
		// applyType 非信任码只有101/102/103，分别对应HCE/QR/LIGHT
		if ("HCE".equals(applyCardType)) {
			request.applyType = "101";
		} else if ("QR".equals(applyCardType)) {
			request.applyType = "102";
		} else if ("LIGHT".equals(applyCardType)) {
			request.applyType = "103";
		}
		// Uses the same fixed issuer code stored in response1001, so the load and save steps read
		// a consistent value.
		String appApplyXml = request.appApply("1000-1000-1000-1000", "310210000", "",
				"00000000000000000000000000000000000000", "101", "", context);
		MyLog.i("应用申请上送报文\n" + appApplyXml);
		request.doRequestCCB(context,
				"ICMP02", mHandler, appApplyXml,
				1002);
	}

}
