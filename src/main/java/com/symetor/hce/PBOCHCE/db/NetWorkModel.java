package com.symetor.hce.PBOCHCE.db;

import android.content.Context;

import com.symetor.hce.PBOCHCE.util.PreferenceUtils;

/**
 * The UnionPay channel key as issued by the TSM: the key ciphertext and its check value, kept in
 * the SDK settings ("unionpay_des_key", "unionpay_des_vector").
 */
public class NetWorkModel {

	public byte[] NetWrokDESKEY;
	public byte[] VECTOR;

	public static NetWorkModel getUnionpayDesKey(Context context) {
		NetWorkModel model = new NetWorkModel();
		model.NetWrokDESKEY = PreferenceUtils.getPrefString(context, "unionpay_des_key", "").getBytes();
		model.VECTOR = PreferenceUtils.getPrefString(context, "unionpay_des_vector", "").getBytes();
		return model;
	}
}
