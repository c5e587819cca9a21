/*
 * Sends APDUs to a wristband through the CCBWristBandInterface SDK, turning each asynchronous
 * callback into a blocking call with a CountDownLatch. Commands go as plain text unless
 * encryptFlag is set or they start with 80A8 or 80AE. Those are padded and encrypted with eSafeLib
 * using localkey and checksum, and the reply is decrypted before it is returned. Sends, channel
 * opening, ATR reads and key saving synchronize on the static blueLock, so one exchange runs at a
 * time and the shared result fields stay consistent. setBlueToothDev and setContext must come
 * before any device call, and localkey and checksum must be set before encrypted sends.
 */
package com.symetor.pboc;

import com.symetor.crypto.tp.tool.eSafeLib;

import android.content.Context;
import android.text.TextUtils;

import com.symetor.WristBand.CCBWristBandInterface;
import com.symetor.WristBand.CCBWristBandInterface.ApduResult;
import com.symetor.WristBand.CCBWristBandInterface.OnSafeCallback;

import logging.LogUtil2;

import util.DesUtil;
import util.HexUtil;

import java.util.concurrent.CountDownLatch;

public class BlueToothTSP implements INotifiableDevice {

	public CCBWristBandInterface blueDevice;
	public static final int CHANNEL_OPEN = 2;
	public static final int CHANNEL_CLOSE = 4;
	/**
	 * Error code from the last channel-open or ATR callback; initDevice succeeds only when it is
	 * 0.
	 */
	public int resultCode = -1;
	public String strApduResult;
	/**
	 * Written by SDK callbacks and read after the latch releases, under blueLock.
	 */
	public ApduResult apduResult;
	/**
	 * Zero-length array used only as a monitor shared by all instances.
	 */
	public static byte[] blueLock = new byte[0];
	public static BlueToothTSP instance = null;
	public Context mContext;
	public boolean saveKey = false;
	public String localkey = "";
	public String checksum = "";
	public byte[] key;
	public boolean encryptFlag; // 加密标志位，true代表需要加密
	public eSafeLib esafe;
	public DesUtil desUtil = new DesUtil();

	public String getLocalkey() {
		return localkey;
	}

	public void setLocalkey(String localkey) {
		this.localkey = localkey;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public void setKey(byte[] key) {
		this.key = key;
		desUtil.setKey(key);
	}

	public void setEncryptFlag(boolean isEncrypt) {
		this.encryptFlag = isEncrypt;
	}

	/**
	 * Created on the first call; later calls return the same object.
	 */
	public static BlueToothTSP getInstance() {
		if (instance == null) {
			instance = new BlueToothTSP();
		}
		return instance;
	}

	public void setBlueToothDev(CCBWristBandInterface bandsdk) {
		this.blueDevice = bandsdk;
		this.blueDevice.enableLog(true);
	}

	public void setContext(Context context) {
		this.mContext = context;
	}

	@Override
	public String sendApdu(String sendData) throws Exception {

		// 需要加密时，以及80A8、80AE指令，均加密发送
		String apduData = sendData.toUpperCase();

		if (encryptFlag || apduData.startsWith("80A8")
				|| apduData.startsWith("80AE")) {
			LogUtil2.info("加密前" + sendData);
			// 获取原始数据长度
			int len = sendData.length() / 2;
			// 判断是否为32的倍数，不是则补0
			if (sendData.length() % 32 != 0) {
				int fill = 32 - sendData.length() % 32;
				for (int i = 0; i < fill; i++) {
					sendData += "0";
				}
			}

			// sendApduCiper decrypts the reply with this same esafe instance, so it must be
			// created here first.
			esafe = new eSafeLib(mContext);
			String data = esafe.WristDataTran(sendData, localkey, checksum);
			// An empty encryption result returns null without contacting the device.
			if (TextUtils.isEmpty(data))
				return null;

			String result = sendApduCiper(data, len);

			return result;
		} else {

			return sendApduPlain(sendData);
		}
	}

	private String sendApduPlain(String plain) {
		String Ret = "";
		synchronized (blueLock) {
			// 把明文转成字节数组
			byte[] sendData = HexUtil.hexToBytes(plain);
			// Released by the callback; await blocks the caller until the SDK answers, with no
			// timeout.
			final CountDownLatch latch = new CountDownLatch(1);

			// 第四个参数为true代表是加密数据，为false为明文数据
			blueDevice.sendApdu(mContext, sendData, sendData.length, false,
					new OnSafeCallback<ApduResult>() {
						@Override
						public void onResult(int errorCode, ApduResult result) {
							apduResult = result;
							latch.countDown();
						}
					});
			try {
				latch.await();
			} catch (InterruptedException e) {
				// Interruption returns null instead of a status word.
				return null;
			}

			// A missing result or missing data is reported as status word 6f00 rather than null.
			if (apduResult == null || apduResult.data == null) {
				Ret = "6f00";
				return Ret;
			}

			// 返回的是字节数组，需要转成字符串
			Ret = HexUtil.bytesToHex(apduResult.data);

			Ret = resolveDeviceResult(Ret);

		}
		return Ret;
	}

	// 处理设备特殊返回值
	private String resolveDeviceResult(String result) {
		// Maps one-byte device codes to status words: "12" becomes "6600", "24" becomes "6901",
		// and any other result of two characters or fewer becomes "6281". Longer responses pass
		// through unchanged.
		if (result.equalsIgnoreCase("12")) {
			LogUtil2.info("执行返回超时，结果为12");
			result = "6600";
		} else if (result.equalsIgnoreCase("24")) {
			LogUtil2.info("该指令需要在安全通道 下执行,结果为0x24");
			result = "6901";
		} else if (result.length() <= 2) {
			LogUtil2.info("执行异常，结果为" + result);
			result = "6281";
		}
		return result;
	}

	private String sendApduCiper(String ciper, int len) {
		String Ret = "";
		synchronized (blueLock) {
			// Cleared so an absent callback result is caught by the null check instead of reusing
			// an earlier reply.
			apduResult = null;
			// 把密文转成字节数组
			byte[] sendData = HexUtil.hexToBytes(ciper);

			// Released by the callback. The SDK call below is given the unpadded plaintext length,
			// not the ciphertext length.
			final CountDownLatch latch = new CountDownLatch(1);

			// 第四个参数为true代表是加密数据，为false为明文数据
			blueDevice.sendApdu(mContext, sendData, len, true,
					new OnSafeCallback<ApduResult>() {
						@Override
						public void onResult(int errorCode, ApduResult result) {
							apduResult = result;
							latch.countDown();
						}
					});
			try {
				latch.await();
			} catch (InterruptedException e) {
				return null;
			}

			if (apduResult == null || apduResult.data == null) {
				Ret = "6f00";
				return Ret;
			}

			// 响应数据是密文，解密响应数据

			apduResult.data = HexUtil.hexToBytes(esafe.WristAesDecrypt(
					HexUtil.bytesToHex(apduResult.data), localkey));

			// 返回的是字节数组，需要转成字符串
			Ret = HexUtil.bytesToHex(apduResult.data, apduResult.len);

			// Device codes are mapped only after decryption and after conversion using the length
			// the device reported.
			Ret = resolveDeviceResult(Ret);

		}
		return Ret;
	}

	@Override
	public String sendApdu(byte[] dd) throws Exception {
		// Converts the bytes to hex and follows the same plain or encrypted route as the string
		// overload.
		return sendApdu(HexUtil.bytesToHex(dd));
	}

	@Override
	public boolean initDevice() throws Exception {
		LogUtil2.info("SDK版本号为：" + blueDevice.getVersion(mContext));

		// Created outside the lock but awaited only when the channel has to be opened.
		final CountDownLatch latch = new CountDownLatch(1);
		synchronized (blueLock) {

			int state = blueDevice.getApduChannelState();
			LogUtil2.info(this.getClass().getSimpleName() + "、当前通道状态："
					+ state);

			// A closed channel is opened and awaited, an already open one counts as success, and
			// any other state fails.
			if (CHANNEL_CLOSE == state) {
				blueDevice.openApduChannel(mContext,
						new OnSafeCallback<String>() {
							@Override
							public void onResult(int errorCode, String ret) {
								resultCode = errorCode;
								LogUtil2.info("openApduChannel返回状态： errorCode = "
										+ errorCode + "\n result = " + ret);
								latch.countDown();
							}
						});
				try {
					latch.await();
				} catch (InterruptedException e) {
					return false;
				}
			} else if (CHANNEL_OPEN == state) {
				LogUtil2.info(this.getClass().getSimpleName()
						+ "中判断nfc通道已打开，无需再次打开");
				resultCode = 0;
			} else {
				// 操作返回异常
				resultCode = -1;
			}
		}
		return resultCode == 0 ? true : false;
	}

	@Override
	public void disconnect() throws Exception {
		final CountDownLatch latch = new CountDownLatch(1);
		// The close request is issued from a new thread while this thread waits on the latch;
		// interruption ends the wait silently.
		new Thread(new Runnable() {
			@Override
			public void run() {
				blueDevice.closeApduChannel(mContext,
						new OnSafeCallback<String>() {
							@Override
							public void onResult(int errorCode, String result) {
								latch.countDown();
								LogUtil2.info("closeApduChannel result, errorCode = "
										+ errorCode + ",\tresult = " + result);
							}
						});
			}
		}).start();

		try {
			latch.await();
		} catch (InterruptedException e) {

		}

	}

	@Override
	public String GetATR() throws Exception {
		// Reset first so a stale code from an earlier call is not kept; the returned ATR does not
		// depend on it.
		resultCode = -1;
		final CountDownLatch latch = new CountDownLatch(1);
		synchronized (blueLock) {
			strApduResult = "";
			LogUtil2.info("GetATR");
			blueDevice.getATR(mContext, new OnSafeCallback<String>() {
				@Override
				public void onResult(int errorCode, String result) {
					resultCode = errorCode;
					// Spaces are stripped so the ATR is a continuous hex string.
					strApduResult = result.replace(" ", "");
					latch.countDown();
					LogUtil2.info("getATR" + errorCode + ", result = " + result);
				}
			});
			try {
				latch.await();
				return strApduResult;
			} catch (InterruptedException e) {
				return "";
			}
		}
	}

	/**
	 * 获取芯片号
	 */
	@Override
	public String GetSEID() throws Exception {

		String AID = "00A4040008A000000151000000";
		String LTYPE = "80CA9F7F00";
		String seID = "";

		// The select goes plain; the following GET DATA goes through sendApdu and is encrypted if
		// encryptFlag is set.
		String ret = sendApduPlain(AID);
		if (ret.endsWith("9000")) {
			seID = sendApdu(LTYPE);
			LogUtil2.info(LTYPE + " = " + seID);
			// Needs a reply of at least 54 hex characters ending in 9000. The ID joins characters
			// 30–37 and 46–53 into 16 hex characters, and any other outcome returns null.
			if (!TextUtils.isEmpty(seID) && seID.length() >= 54
					&& seID.endsWith("9000")) {
				seID = seID.substring(30, 38) + seID.substring(46, 54);
				return seID;
			}
		}
		return null;
	}

	/**
	 * Notifications are accepted and ignored.
	 */
	@Override
	public void notifyMessage(String str, NotificationType type) {

	}

	@Override
	public void notifyInComingCall(String str, NotificationType type) {

	}

	@Override
	public void notifyShowText(String str, NotificationType type) {

	}

	/**
	 * 保存通道密钥
	 * 
	 * @return 保存是否成功
	 */
	public boolean saveCommunicateKey(Context context, String index) {

		synchronized (blueLock) {

			// 把明文转成字节数组
			byte[] sendData = HexUtil.hexToBytes(index);
			// Reset before each request so only this call's callback result is returned.
			saveKey = false;
			final CountDownLatch latch = new CountDownLatch(1);
			blueDevice.saveCommunicateKey(mContext, sendData,
					sendData.length, new OnSafeCallback<Boolean>() {
						@Override
						public void onResult(int errorCode, Boolean result) {
							saveKey = result;
							LogUtil2.info("保存密钥结果：" + result);
							latch.countDown();
						}
					});
			try {
				latch.await();
			} catch (InterruptedException e) {
				return false;
			}
			return saveKey;
		}
	}

	/**
	 * 判断设备是否连接
	 */
	@Override
	public boolean isConnected() {
		// Delegates directly to the SDK without taking blueLock.
		return blueDevice.isConnected(mContext);
	}
}
