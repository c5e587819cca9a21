/*
 * Holds fourteen strings for a face library update request and carries them across Android
 * component or process boundaries as a Parcelable. writeToParcel writes the fields in a fixed
 * sequence. The Parcel constructor, reached through CREATOR.createFromParcel, reads them back in
 * that same sequence, so position alone ties each value to its field. The same state is reachable
 * through the public fields and through the getters and setters, and nothing validates it.
 */
package org.bridato.zhx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 人脸库更新入参
 */
public class FaceStorageReqParams implements Parcelable {

	/**
	 * Returned by getSerialVersionUID; Parcel round trips depend on field order, not on this
	 * value.
	 */
	public static final long serialVersionUID = 1L;
	public String channelID;
	public String image;
	public String custId;
	public String custName;
	public String idType;
	public String idNo;
	public String commonSite;
	public String remark;
	public String createTime;
	public String mobile;
	public String signType;
	public String paySign;
	public String whiteSign;
	public String token;

	public FaceStorageReqParams(){
		super();
	}

	/**
	 * Reads fourteen strings in exactly the order writeToParcel writes them. Adding, removing or
	 * reordering a field on one side only shifts every later value into the wrong field. For
	 * example, dropping the image read would put custId's value into image and token would receive
	 * nothing. A string written as null reads back as null.
	 */
	public FaceStorageReqParams(Parcel in) {
		channelID = in.readString();
		image = in.readString();
		custId = in.readString();
		custName = in.readString();
		idType = in.readString();
		idNo = in.readString();
		commonSite = in.readString();
		remark = in.readString();
		createTime = in.readString();
		mobile = in.readString();
		signType = in.readString();
		paySign = in.readString();
		whiteSign = in.readString();
		token = in.readString();
	}

	/**
	 * Android looks up this public static final field by the name CREATOR to rebuild instances,
	 * and createFromParcel delegates to the Parcel constructor.
	 */
	public static final Creator<FaceStorageReqParams> CREATOR = new Creator<FaceStorageReqParams>() {
		@Override
		public FaceStorageReqParams createFromParcel(Parcel in) {
			return new FaceStorageReqParams(in);
		}

		@Override
		public FaceStorageReqParams[] newArray(int size) {
			// Returns an array of the requested size with every slot null, for the framework to
			// fill.
			return new FaceStorageReqParams[size];
		}
	};

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getCommonSite() {
		return commonSite;
	}

	public void setCommonSite(String commonSite) {
		this.commonSite = commonSite;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getPaySign() {
		return paySign;
	}

	public void setPaySign(String paySign) {
		this.paySign = paySign;
	}

	public String getWhiteSign() {
		return whiteSign;
	}

	public void setWhiteSign(String whiteSign) {
		this.whiteSign = whiteSign;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Static accessor for the single shared CREATOR instance.
	 */
	public static Creator<FaceStorageReqParams> getCREATOR() {
		return CREATOR;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order, channelID first through token last, is the contract with the Parcel
		// constructor. Both lists must change together.
		dest.writeString(channelID);
		dest.writeString(image);
		dest.writeString(custId);
		dest.writeString(custName);
		dest.writeString(idType);
		dest.writeString(idNo);
		dest.writeString(commonSite);
		dest.writeString(remark);
		dest.writeString(createTime);
		dest.writeString(mobile);
		dest.writeString(signType);
		dest.writeString(paySign);
		dest.writeString(whiteSign);
		dest.writeString(token);
	}
}
