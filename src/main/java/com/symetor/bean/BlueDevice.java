/*
 * Represents a discovered Bluetooth device for display and comparison: it is filled from a
 * BluetoothDevice or through setters, builds a one-line label, and treats two instances as the
 * same device when their addresses match.
 */
package com.symetor.bean;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import java.io.Serializable;

public class BlueDevice implements Serializable{
	
    public static final long serialVersionUID = 1L;
    
    public String SEID;

	/**
	 * 设备厂家
	 */
	public String deviceProvider;
	
	/**
	 * 信号强度
	 */
	public int signalIntensity;
	
	/**
	 * 设备名称
	 */
	public String name;
	
	/**
	 * 地址
	 */
	public String address;
	
	/**
	 * 类型
	 */
	public int type;
	/**
	 * 是否已经配对了
	 */
	public int bondState;
	
	public boolean isOnline;
	
	public BlueDevice(){}
	
	/**
	 * Copies name, address, type and bond state from the platform object; deviceProvider,
	 * signalIntensity, SEID and isOnline keep their defaults until set.
	 */
	public BlueDevice(BluetoothDevice blue){
		this.name = blue.getName();
		this.address = blue.getAddress();
		this.type = blue.getType();
		this.bondState = blue.getBondState();
	}

	
	public String getDeviceProvider() {
		return deviceProvider;
	}

	public void setDeviceProvider(String deviceProvider) {
		this.deviceProvider = deviceProvider;
	}

	public int getSignalIntensity() {
		return signalIntensity;
	}

	public void setSignalIntensity(int signalIntensity) {
		this.signalIntensity = signalIntensity;
	}

	public String getName() {
		return "龙米手环";
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	public int getBondState() {
		return bondState;
	}

	public void setBondState(int bondState) {
		this.bondState = bondState;
	}
	

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	/**
	 * Reads the name field directly and adds it, followed by two full-width spaces, only when it
	 * is non-empty; the address, one full-width space and the type follow. With no name and type
	 * 2, the text is the address, a full-width space and 2.
	 */
	public String getShowText(){
		String string = "";
		if(!TextUtils.isEmpty(this.name))
			string+=this.name + "　　";
		string+=this.address;
		string+="　"+this.type;
		return string;
	}
	
	/**
	 * Only the address decides equality; name, signal strength and every other field are ignored.
	 */
	@Override
	public boolean equals(Object object) {
	    if (object == null) {
	    	return false;
	    } 
	    if (this == object) {
	    	return true;
	    }
	    if (getClass() != object.getClass()) {
	    	return false;
	    }
	    BlueDevice device= (BlueDevice) object;
	    if (!this.getAddress().equals(device.getAddress())) {
	    	return false;
	    }
	    return true;
	}

	/**
	 * Hashes the address alone to stay consistent with equals, using 0 when it is null.
	 */
	@Override
	public int hashCode() {
	    return address == null ? 0 : address.hashCode();
	}





	public String getSEID() {
		return SEID;
	}





	public void setSEID(String sEID) {
		SEID = sEID;
	}
}
