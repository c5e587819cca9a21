/*
 * Card access through the phone's HCE card: the constructor sets up a processor for device type
 * 0x100, and init passes the context and records whether the terminal came up.
 */
package com.symetor.pboc;

import android.content.Context;

/**
 * Card access of the HCE device type.
 */
public class HCEBsp extends PBOCBSP {

    public HCEBsp() {
        this.pbocSdMsp = new PBOCMSP(new PBOCDEVICE(0x100));
    }

    @Override
    public boolean init(Context mContext) {
        this.mContext = mContext;
        pbocSdMsp.setContext(mContext);
        try {
            boolean ret = pbocSdMsp.initiateCustomerTerminal();
            setInitOK(ret);
            return ret;
        } catch (Exception e) {
            setInitOK(false);
            return false;
        }
    }
}
