/*
 * Lists the channel-number strings that tell which EBS connection a request goes through. Each
 * constant stores its string in connectionType, and toString returns that string instead of the
 * constant name, so string concatenation or String.valueOf gives the configured value.
 */
package com.symetor.framework.transaction.ebsChannel;

/**
 * 功能介绍：各类请求对应ebs的渠道号配置（枚举）
 */

public enum EbsConnectionTypeEnum
{

    /**
     * 对私建站手机银行的请求以 ： ccb_customer_ebs
     */
    CONNECTION_CUSTOMER_EBS("ccb_customer_ebs"),

    /**
     * 悦生活删户用户网点开户、ebs开户等以 ：ccb_yueshenghuo_shanhu_ebs
     */
    CONNECTION_YUESHENGHUO_SHANHU_EBS("ccb_yueshenghuo_shanhu_ebs"),

    /**
     * 悦生活非删户（游客）用户体验开户以 ：ccb_yueshenghuo_youke_ebs
     */
    CONNECTION_YUESHENGHUO_YOUKE_EBS("ccb_yueshenghuo_youke_ebs"),

    /**
     * 容联请求以 ："ccb_channelreq_ebs"
     */
    CONNECTION_CHANNELREQ_EBS("ccb_channelreq_ebs"),

    /**
     * 针对跳过ebs对私建站手机银行的请求以 ：ccb_skip_channel_ebs
     */
    CONNECTION_SKIP_EBS_CHANNEL("ccb_skip_channel_ebs");

    private EbsConnectionTypeEnum(String connectionType)
    {
        this.connectionType = connectionType;
    }

    public String connectionType;

    @Override
    public String toString()
    {
        return this.connectionType;
    }

}
