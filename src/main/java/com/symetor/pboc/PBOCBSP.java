package com.symetor.pboc;

import android.content.Context;

/**
 * Card access for the callers: init opens the device, RunScript sends an APDU through the PBOC
 * processor (PBOCMSP) built on it.
 */
public abstract class PBOCBSP {

    public PBOCMSP pbocSdMsp;
    public Context mContext;
    /**
     * Stays false until a subclass's init succeeds; a failed init sets it back to false.
     */
    public boolean initOK = false;

    public abstract boolean init(Context mContext);

    public void setInitOK(boolean initOK) {
        this.initOK = initOK;
    }

    /**
     * The processor's device is attached in init, so init must have succeeded before this is
     * called.
     */
    public String RunScript(String apdu) throws Exception {
        return pbocSdMsp.RunScript(apdu);
    }

    public String GetSEID() throws Exception {
        return pbocSdMsp.GetSEID();
    }
}
