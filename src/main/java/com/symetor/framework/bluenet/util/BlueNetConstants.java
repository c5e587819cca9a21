package com.symetor.framework.bluenet.util;

import java.util.HashMap;
import java.util.Map;

public class BlueNetConstants {

    /** authorization types a platform may ask for, and the information each one uses */
    public static final Map<String, String> certTypeMap = new HashMap<String, String>();

    static {
        // Keys are the two-digit type codes. HashMap gives no defined iteration order.
        certTypeMap.put("01", "姓名、证件号码");
        certTypeMap.put("02", "姓名、证件号码、手机号码");
    }
}
