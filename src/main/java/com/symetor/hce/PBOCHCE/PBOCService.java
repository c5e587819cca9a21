/*
 * Receives contactless reader commands through Android host card emulation and hands each one to a
 * PBOCApp built in onCreate, after the YunpayHBFactory singleton has been initialised. The static
 * deviceActivated flag records that at least one command has arrived in this process.
 */
package com.symetor.hce.PBOCHCE;

import android.annotation.TargetApi;
import android.nfc.cardemulation.HostApduService;
import android.os.Build;
import android.os.Bundle;

import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import com.symetor.hce.YunpayHBFactory;
import com.symetor.hce.PBOCHCE.util.MyLog;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class PBOCService extends HostApduService{

	public static boolean deviceActivated = false;
	public PBOCApp pbocApp;
    
	@Override
	public void onCreate() {
		super.onCreate();
		YunpayHBFactory.getInstance().init(this);
		pbocApp = new PBOCApp();
		PBOCApp.tradeType="HCE";
		pbocApp.onCreate();
	}
 

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
 
    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
    	deviceActivated = true;
    	MyLog.i("开始设置刷pos标志====@tester") ;
    	// The static PBOCApp.tradeType is set to "HCE" again before each command rather than
    	// relying on the value set in onCreate.
    	PBOCApp.tradeType="HCE";
        return pbocApp.processCommandApdu(commandApdu, extras);
    }
    
    @Override
    public void onDeactivated(int reason) {
    	pbocApp.onDeactivated(reason);
    }
}
