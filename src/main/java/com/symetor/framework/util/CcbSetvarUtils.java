/*
 * Forwards variable lookups to one statically held listener and returns null while none has been
 * registered.
 */
package com.symetor.framework.util;

public class CcbSetvarUtils {

    public static SetvarListener mSetvarLisenter;

    public static void setSetvarLisenter(SetvarListener setvarLisenter){
        mSetvarLisenter =setvarLisenter;
    }

    public static String getSetvarValue(String key){
        String ret=null;
        if(mSetvarLisenter!=null){
            ret =mSetvarLisenter.getSetvarValue(key);
        }
        return ret;
    }

    /**
     * Works like getSetvarValue, but also passes the getAppVar flag through to the listener.
     */
    public static String getSetValue(String key ,boolean getAppVar){
        String ret=null;
        if(mSetvarLisenter!=null){
            ret =mSetvarLisenter.getSetvarValue(key,getAppVar);
        }
        return ret;
    }

}
