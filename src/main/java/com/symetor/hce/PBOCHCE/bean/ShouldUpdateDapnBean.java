package com.symetor.hce.PBOCHCE.bean;

import com.symetor.hce.PBOCHCE.db.QR_LIGHTKeyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards whose keys are due for renewal, by kind (HCE, QR, light), and the TSM's answer.
 */
public class ShouldUpdateDapnBean {

	public String CARD_NUM;
	public String STATUS;
	public String SWITCH_FLAG;
	public List<AccountInfo> hceList = new ArrayList<AccountInfo>();
	public List<AccountInfo> qrList = new ArrayList<AccountInfo>();
	public List<AccountInfo> lightList = new ArrayList<AccountInfo>();

	/** One card of a renewal: token, sequence number, field 55, counter and the keys returned. */
	public static class AccountInfo {
		public String dapn;
		public String cardSn;
		public String data55;
		public String cccc;
		public String RTN_CODE;
		public String LUK_NUM;
		public String LUK_PKG;
	}

	/** Keys returned by a renewal: HCE limited-use keys and QR/light keys. */
	public static class CCBKeys {
		public List<HCEKey> hceKeyList = new ArrayList<HCEKey>();
		public List<QR_LIGHTKeyModel> qr_light_keys = new ArrayList<QR_LIGHTKeyModel>();

		public boolean isHasKey() {
			return !hceKeyList.isEmpty() || !qr_light_keys.isEmpty();
		}
	}

	public boolean isHaveContent() {
		return !hceList.isEmpty() || !qrList.isEmpty() || !lightList.isEmpty();
	}

	public void setHCEList(String dapn) {
		hceList.add(account(dapn));
	}

	public void setQRList(String dapn) {
		qrList.add(account(dapn));
	}

	public void setLightList(String dapn) {
		lightList.add(account(dapn));
	}

	private static AccountInfo account(String dapn) {
		AccountInfo info = new AccountInfo();
		info.dapn = dapn;
		return info;
	}
}
