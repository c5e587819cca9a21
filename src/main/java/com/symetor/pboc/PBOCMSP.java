package com.symetor.pboc;

import android.content.Context;

import com.symetor.bean.IDevice;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.trade.PBOCApp;
import com.symetor.hce.PBOCHCE.util.HandleData;

/**
 * The PBOC processor on one device: the bracelet's APDU channel for the bluetooth device, the
 * card behind the NFC tag, the phone's HCE card, the secure element otherwise.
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
        // Runs again on every call.
        ErrorCodeProjection.init(context);
    }

    public boolean initiateCustomerTerminal() throws Exception {
        // Each initiation builds a new PBOC_SD_impl; the earlier one and its device are dropped.
        sd_impl = new PBOC_SD_impl(mContext);
        if (device.iType == PBOCDEVICE.TYPE_BLUETOOTH) {
            // The bracelet access is a process singleton, so its context and device are reset on
            // every init.
            BlueToothTSP tsp = BlueToothTSP.getInstance();
            tsp.setContext(mContext);
            tsp.setBlueToothDev(device.blueToothDev);
            sd_impl.sd = tsp;
            return tsp.initDevice();
        }
        if (device.iType == PBOCDEVICE.TYPE_NFC) {
            // connect runs only when the initiation on the tag succeeded.
            return sd_impl.initiateCustomerTerminal(this, device.tag) && sd_impl.connect();
        }
        if (device.iType == PBOCDEVICE.TYPE_HCE) {
            // Each initiation starts a new HCE card with its own PBOCApp.
            sd_impl.sd = new HceCard();
            return sd_impl.sd.initDevice();
        }
        // Any other type goes to the secure element.
        return sd_impl.initiateCustomerTerminal(this);
    }

    /** The phone's HCE card: the default card of the card store answers, as it does a reader's tap. */
    static class HceCard implements IDevice {

        private final PBOCApp card = new PBOCApp();

        @Override
        public String sendApdu(String apdu) throws Exception {
            return sendApdu(HandleData.HexString2Bytes(apdu));
        }

        @Override
        public String sendApdu(byte[] apdu) throws Exception {
            // The command goes straight to the card's command handler with no extras, and the
            // reply comes back as hex.
            return HandleData.bytesToHexString1(card.processCommandApdu(apdu, null));
        }

        @Override
        public boolean initDevice() throws Exception {
            card.onCreate();
            // Init counts as successful only when onCreate left the card with a context.
            return card.mContext != null;
        }

        @Override
        public void disconnect() throws Exception {
            card.onDeactivated(0);
        }

        @Override
        public String GetATR() throws Exception {
            // The HCE card has no ATR.
            return "";
        }

        @Override
        public String GetSEID() throws Exception {
            // Needs YunpayHBApp.mInstance to be set.
            return YunpayHBApp.mInstance.getSEID();
        }

        @Override
        public boolean isConnected() {
            return card.mContext != null;
        }
    }
}
