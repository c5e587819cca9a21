/*
 * Carries eight strings for an offline-payment avatar update and passes them as a Parcelable.
 * CREATOR builds an empty instance through the no-arg constructor and fills it with setters.
 * writeToParcel reads the fields through getters. Any logic later added to an accessor therefore
 * runs on both sides of the round trip.
 */
package org.bridato.zhx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 线下支付更新头像上传参数实体类
 */
public class UpdateImageInfoReqParams implements Parcelable {

	/**
	 * Returned by getSerialVersionUID; Parcel round trips depend on field order, not on this
	 * value.
	 */
	public static final long serialVersionUID = 1L;
	public String channelID;
	public String updateTime;
	public String custId;
	public String image;
	public String idNo;
	public String mobile;
	public String commonSite;
	public String remark;

	/**
	 * createFromParcel depends on this no-arg constructor to get an empty instance before calling
	 * the setters.
	 */
	public UpdateImageInfoReqParams(){
		super();
	}

	/**
	 * Rebuilds an instance through the setters, in the order channelID, updateTime, custId, image,
	 * idNo, mobile, commonSite, remark. That order must match writeToParcel exactly.
	 */
	public static final Creator<UpdateImageInfoReqParams> CREATOR = new Creator<UpdateImageInfoReqParams>() {

		@Override
		public UpdateImageInfoReqParams createFromParcel(Parcel source) {
			// Every field is null here until its setter runs. A string written as null reads back
			// as null.
			UpdateImageInfoReqParams obj = new UpdateImageInfoReqParams();
			obj.setChannelID(source.readString());
			obj.setUpdateTime(source.readString());
			obj.setCustId(source.readString());
			obj.setImage(source.readString());
			obj.setIdNo(source.readString());
			obj.setMobile(source.readString());
			obj.setCommonSite(source.readString());
			obj.setRemark(source.readString());

			return obj;
		}

		@Override
		public UpdateImageInfoReqParams[] newArray(int size) {
			// Returns an array of the requested size with every slot null, for the framework to
			// fill.
			return new UpdateImageInfoReqParams[size];
		}
	};


	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	/**
	 * Static accessor for the single shared CREATOR instance.
	 */
	public static Creator<UpdateImageInfoReqParams> getCREATOR() {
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
		// Eight strings are written in the same order that createFromParcel reads them. Any change
		// must be made in both places.
		dest.writeString(getChannelID());
		dest.writeString(getUpdateTime());
		dest.writeString(getCustId());
		dest.writeString(getImage());
		dest.writeString(getIdNo());
		dest.writeString(getMobile());
		dest.writeString(getCommonSite());
		// The flags argument is not used, so the written bytes are the same whether the object is
		// a return value or an argument.
		dest.writeString(getRemark());
	}
}
