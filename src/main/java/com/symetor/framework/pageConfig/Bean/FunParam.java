package com.symetor.framework.pageConfig.Bean;

/**
 * Keys of the parameters handed to a function page.
 */
public class FunParam {
    /**
     * Each key string equals its constant's name.
     */
    public static final String FUND_ID = "FUND_ID";
    public static final String BUSINESS_PARAM = "BUSINESS_PARAM";
}
