/*
 * Maps a PBOCDEVICE iType code to a key ("sd", "nfc", "hce" or "bluetooth") and caches one PBOCBSP
 * per key in a shared static map. Repeated calls for the same type therefore return the same
 * instance.
 */
package com.symetor.pboc;

import logging.LogUtil2;

import java.util.HashMap;

public class PbocFactory {

    public static HashMap<String,PBOCBSP> pbocBsps = new HashMap<String,PBOCBSP>();

    public static PBOCBSP getInstance(PBOCDEVICE dType){
        PBOCBSP pboc = null;
        String type = null;
        switch(dType.iType){
            case 0x00:
                type = "sd";
                break;
            case 0x1000:
                type = "nfc";
                break;
            case 0x100:
                type = "hce";
                break;
            case 0x100000:
                type = "bluetooth";
                break;
            default:
        }
        // An iType outside the four cases leaves type null. The lookup then finds nothing and
        // type.equals throws a NullPointerException.
        pboc = pbocBsps.get(type);
        if(pboc==null){
            if(type.equals("nfc")){
                pboc = new NFCPbocBsp(dType);
            }
            if(type.equals("sd")){
                LogUtil2.info("new PBOCBSP");
                pboc = new SDPbocBsp(dType);
            }
            if ("hce".equals(type)) {
                pboc = new HCEBsp();
            }
            if ("bluetooth".equals(type)) {
                pboc = new BlueToothPbocBsp(dType);
            }
            pbocBsps.put(type, pboc);
        }
        return pboc;
    }
}
