package com.symetor.pboc;

import android.content.Context;

/**
 * The PBOC processor on one device: the bracelet's APDU channel for the bluetooth device, the
 * secure element otherwise.
 */
public class PBOCMSP extends PbocImpl {

    public PBOCDEVICE device;

    public PBOCMSP(PBOCDEVICE dev) {
        super();
        this.device = dev;
    }

    /**
     * Also loads the error code texts that the terminal steps record into.
     */
    public void setContext(Context context) {
        this.mContext = context;
        ErrorCodeProjection.init(context);
    }

    public boolean initiateCustomerTerminal() throws Exception {
        sd_impl = new PBOC_SD_impl(mContext);
        if (device.iType == PBOCDEVICE.TYPE_BLUETOOTH) {
            BlueToothTSP tsp = BlueToothTSP.getInstance();
            tsp.setContext(mContext);
            tsp.setBlueToothDev(device.blueToothDev);
            sd_impl.sd = tsp;
            return tsp.initDevice();
        }
        return sd_impl.initiateCustomerTerminal(this);
    }
}
