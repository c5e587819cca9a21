/*
 * Collects the endpoints the app talks to as static strings. Final fields are fixed, while the
 * non-final hosts can be repointed at runtime through their paired setters, and each getter
 * returns the field's current value. Several constants are built from another field when the class
 * initialises, so they keep that first value even if the source field is later reassigned.
 * getString turns an int array into a String one entry at a time.
 */
package com.symetor.framework.config;

public class CcbAddress {
    /**
     * Final and without a setter, so getHostCcbcomCreditcard always returns this string; the same
     * holds for the insurance host below.
     */
    public static final String HOST_CCBCOM_CREDITCARD = "http://creditcard.sampleco.example:80";
    public static final String HOST_CCBCOM_INSURANCE = "http://insurance.sampleco.example";
    /**
     * 数据采集服务器
     */
    public static final String HOST_DATA_COLLECTION = "https://mobile.sampleco.example/dataacq/DataAcqMain";
    /**
     * Starts equal to HOST_CCBCOM_M, but only that other field has a setter, so the two can
     * diverge.
     */
    public static final String HOST_M_CCB_COM = "http://m.sampleco.example";

    public static final String HOST_WENDA = "http://vchat.sampleco.example:8090";
    /**
     * 应用商店服务器域名(详情)
     */
    public static final String HOST_DETAIL_CCBSTORE = "http://group.sampleco.example";
    // 应用商店服务域名(升级)
    public static final String HOST_UPDATE_CCBSTORE = "http://store.sampleco.example";

    // 基金热点线
    public static final String FUND_HOT_FUND_URL = "http://fund.sampleco.example/fund/flash/flashdata.xml";
    // 外汇业务资讯界面
    public static final String FOREIGN_BUSINESS_NEWS_URL = "/mbs_web/invest_information_list.do?catidType=05";
    // 外汇业务走势界面
    public static final String FOREIGN_BUSINESS_DETAILS_KLINE_URL = "/mbs_web/invest_metal_marketTrendInfo8.do";
    /**
     * Scheme, host and port with no trailing slash; getManagerUrlPrefix returns it unchanged, so
     * an appended path has to bring its own leading slash.
     */
    public static final String MANAGER_URL_PREFIX = "http://203.0.113.1:8105";

    // 纪念币相关接口
    public static final String JINIANBI_URL = "http://203.0.113.2:7001";

    // 在线客服
    public static  final String ONLINE_CHAT="http://203.0.113.3:6004";  // 在线聊天
    /**
     * Differs in host and port from ONLINE_CHAT, ONLINE_CJWT and ONLINE_RDWT, which all hold one
     * identical string.
     */
    public static final String ONLINE_PIC="http://203.0.113.4:8011";       //问题图片返回路径
    public static final String ONLINE_CJWT="http://203.0.113.3:6004";      // 常见问题
    public static final String ONLINE_RDWT ="http://203.0.113.3:6004";     // 服务热点
    /**
     * A full URL with a path, unlike the bare host and port values above it.
     */
    public static final String ONLINE_APPRAISE ="http://vchat.sampleco.example:8080/online/survey4mobile";// 在线评议


    /**
     * Both fields are compile-time constants, so getVOICENAVIGATION and getWendaHost return the
     * same string.
     */
    public static final String VOICE_NAVIGATION = HOST_WENDA;// 语音导航
    /**
     * 图片上传地址
     */
    public static final String UPLOAD_IMG = "http://sns.sampleco.example/msg_adapter/uploadplatformservlet";
    /**
     * 推荐下载界面获取应用列表地址Android
     */
    public static String BASE_URL = "http://www.sampleco.example";
    /**
     * Concatenated once at class initialisation; BASE_URL is not final, so assigning it later
     * leaves this and the blacklist, whitelist and branch URLs unchanged.
     */
    public static final String RECOMMEND_APP_URL = BASE_URL
            + "/cn/mobile/applist/recommendAndroid.json";
    /**
     * Holds only the extension: RECOMMEND_BRANCH_HOT_APP_URL stops at an underscore with no
     * extension, while RECOMMEND_APP_URL carries its extension inline.
     */
    public static final String RECOMMEND_BRANCH_HOT_APP_URL_SUFFIX = ".json";
    /**
     * （截取地址）推荐下载界面获取应用列表地址Android  （根据分行id获取）
     */
    public static final String RECOMMEND_BRANCH_HOT_APP_URL = BASE_URL
            + "/cn/mobile/applist/recommendAndroid_";
    /**
     * 推荐下载黑名单
     */
    public static final String BLACKLIST_APP_URL = BASE_URL
            + "/cn/mobile/applist/blacklistAndroid.json";
    /**
     * 推荐下载白名单
     */
    public static final String WHITELIST_APP_URL = BASE_URL
            + "/cn/mobile/applist/whiteAndroid.json";

    public static String DaiBa_BASE_URL = "http://jf.sampleco.example";
    /**
     * Copies DaiBa_BASE_URL at class initialisation and ends with '?', so getDaibaIntegralMall
     * returns a URL whose query string is still empty.
     */
    public static final String DAIBA_INTEGRAL_MALL = DaiBa_BASE_URL + "/exchangecenter/mobilebankLogin.jhtml?";

    /**
     * Starts equal to HOST_MBS but is final, so setHOST_MBS does not change what
     * getZdContractContentUrl returns.
     */
    public static final String ZD_CONTRACT_CONTENT_URL = "https://mobile.sampleco.example";
    public static String HOST_MBS = "https://mobile.sampleco.example";
    public static String HOST_EBS = "http://203.0.113.5:8302";
    public static final int[] MBSBANKURL = {
            48, 100, 110, 100, 100, 99, 48, 116, 102, 115, 119, 109, 102, 117, 48, 100, 100, 99, 79, 102, 120, 68, 109, 106, 102, 111, 117,

    };

    /**
     * Same entries as MBSBANKURL except for two extra values inserted ahead of its final six; the
     * trailing comma adds no element.
     */
    public static final int[] MBSBANKNEWURL = {
            48, 100, 110, 100, 100, 99, 48, 116, 102, 115, 119, 109, 102, 117, 48, 100, 100, 99, 79, 102, 120, 86, 74, 68, 109, 106, 102, 111, 117,

    };

    /**
     * Identical entries to MBSBANKURL, held in a separate array object.
     */
    public static final int[] MBSBANKOLDWURL = {
            48, 100, 110, 100, 100, 99, 48, 116, 102, 115, 119, 109, 102, 117, 48, 100, 100, 99, 79, 102, 120, 68, 109, 106, 102, 111, 117,

    };
    public static  String HOST_MBS_PRODUCT = "http://wap.sampleco.example";
    /**
     * Starts as the same string as the final JINIANBI_URL; setHOST_CCBCOM changes only this field.
     */
    public static String HOST_CCBCOM = "http://203.0.113.2:7001";
    public static String HOST_CCBCOM2 = "http://life.sampleco.example";
    public static String HOST_CCBCOM_IMAGECDN = "http://image3.sampleco.example";
    public static String HOST_CCBCOM_WWW = "http://203.0.113.6";

    /**
     * Path only, starting with '/', with no scheme or host; PAPER_GOLD_TIME below is the same kind
     * of value.
     */
    public static final String PAPER_GOLD_DATA = "/mbs_web/invest_accMetal_marketTrendInfo.do";
    public static final String PAPER_GOLD_TIME = "/mbs_web/invest_metal_marketTrendInfo.do";
    public static String HOST_CCBCOM_M = "http://m.sampleco.example";
    public static String HOST_SECURITY = "https://ea.sampleco.example:442";
    public static String HOST_CCBCOM_ADV = "http://203.0.113.7/advall";

    public static String HOST_CCBCOM_STAR = "http://www.sampleco.example/cn/home/news/xjfwml_new_4mobile.html";

    /**
     * Not final and has no getter or setter in this class, so it is read or reassigned through the
     * field directly.
     */
    public static String NOBLE_METAIL_URL = "http://wap.sampleco.example/mbs_web/invest_metal_marketTrendList.do";

    public static String ThOUSAND_ADV_URL = "http://adv.sampleco.example/advall";
    /**
     * Starts equal to HOST_CCBCOM_IMAGECDN but has only a getter; setHOST_CCBCOM_IMAGECDN leaves
     * this field unchanged.
     */
    public static String HOST_XIAOFANGKUAI_PREFIX = "http://image3.sampleco.example";
    public static String HOST_CLOUD = "http://payment.cloud.sampleco.example";
    /**
     * Takes HOST_MBS's value when the class initialises, so getSpecialTransactionHost keeps
     * returning it after setHOST_MBS repoints HOST_MBS.
     */
    public static final String HOST_SPECIAL_TRANSACTION = CcbAddress.HOST_MBS;

    public static String PRODUCT_IP = "203.0.113.8";
    /**
     * An int kept apart from PRODUCT_IP, which holds the address only; unlike PRODUCT_IP it has no
     * getter or setter.
     */
    public static int PRODUCT_IP_PORT = 6113;

    // for B2B
    public static String HOST_B2B = "https://203.0.113.9";

    public static final String HOST_YINXIN_TRANSACTION = "http://203.0.113.10:8101/NAPP/MNECV6B2BMainPlat";

    public static String getHostMbsProduct() {
        return HOST_MBS_PRODUCT;
    }

    /**
     * Assigns without any check, so a null or malformed value is exactly what getHostMbsProduct
     * returns next; the other setters here behave the same way.
     */
    public static void setHostMbsProduct(String mHostMbsProduct) {
        HOST_MBS_PRODUCT = mHostMbsProduct;
    };

    public static String getPaperGoldData() {
        return PAPER_GOLD_DATA;
    };

    public static String getPaperGoldTime() {
        return PAPER_GOLD_TIME;
    };

    public static String getHOST_MBS() {
        return HOST_MBS;
    }

    public static void setHOST_MBS(String mHOST_MBS) {
        HOST_MBS = mHOST_MBS;
    }

    public static String getHOST_EBS() {
        return HOST_EBS;
    }

    public static void setHOST_EBS(String hOST_EBS) {
        HOST_EBS = hOST_EBS;
    }

    public static String getHOST_CCBCOM() {
        return HOST_CCBCOM;
    }

    public static void setHOST_CCBCOM(String mHOST_CCBCOM) {
        HOST_CCBCOM = mHOST_CCBCOM;
    }

    public static String getHOST_CCBCOM2() {
        return HOST_CCBCOM2;
    }

    public static void setHOST_CCBCOM2(String mHOST_CCBCOM2) {
        HOST_CCBCOM2 = mHOST_CCBCOM2;
    }

    public static String getHOST_CCBCOM_IMAGECDN() {
        return HOST_CCBCOM_IMAGECDN;
    }

    public static void setHOST_CCBCOM_IMAGECDN(String mHOST_CCBCOM_IMAGECDN) {
        HOST_CCBCOM_IMAGECDN = mHOST_CCBCOM_IMAGECDN;
    }

    public static String getHOST_CCBCOM_WWW() {
        return HOST_CCBCOM_WWW;
    }

    public static void setHOST_CCBCOM_WWW(String hOST_CCBCOM_WWW) {
        HOST_CCBCOM_WWW = hOST_CCBCOM_WWW;
    }

    public static String getHOST_CCBCOM_M() {
        return HOST_CCBCOM_M;
    }

    public static void setHOST_CCBCOM_M(String hOST_CCBCOM_M) {
        HOST_CCBCOM_M = hOST_CCBCOM_M;
    }

    public static String getHostSecurity() {
        return HOST_SECURITY;
    }

    public static void setHostSecurity(String hostSecurity) {
        HOST_SECURITY = hostSecurity;
    }

    public static String getHOST_CCBCOM_ADV() {
        return HOST_CCBCOM_ADV;
    }

    public static void setHOST_CCBCOM_ADV(String hOST_CCBCOM_ADV) {
        HOST_CCBCOM_ADV = hOST_CCBCOM_ADV;
    }

    public static String getHOST_CCBCOM_STAR() {
        return HOST_CCBCOM_STAR;
    }

    public static void setHOST_CCBCOM_STAR(String hOST_CCBCOM_STAR) {
        HOST_CCBCOM_STAR = hOST_CCBCOM_STAR;
    }

    public static String getHostCcbcomCreditcard() {
        return HOST_CCBCOM_CREDITCARD;
    }

    public static String getHostCcbcomInsurance() {
        return HOST_CCBCOM_INSURANCE;
    }

    public static String getSpecialTransactionHost() {
        return HOST_SPECIAL_TRANSACTION;
    }

    public static String getDataCollectionHost() {
        return HOST_DATA_COLLECTION;
    }

    public static String getYinXinTransactionHost() {
        return HOST_YINXIN_TRANSACTION;
    }

    public static String getMCcbComHost() {
        return HOST_M_CCB_COM;
    }

    public static String getWendaHost() {
        return HOST_WENDA;
    }

    /**
     * Returns UPLOAD_IMG; no field of its own backs this name.
     */
    public static String getUploadIDCARDHost() {
        return UPLOAD_IMG;
    }

    public static String getFundHotUrl() {
        return FUND_HOT_FUND_URL;
    }

    public static String getCcbStoreUpdateHost() {
        return HOST_UPDATE_CCBSTORE;
    }

    public static String getCcbStoreDetailHost() {
        return HOST_DETAIL_CCBSTORE;
    }

    public static String getForeignBusinessNewsUrl() {
        return FOREIGN_BUSINESS_NEWS_URL;
    }

    public static String getForeignBusinessDetailsKlineUrl() {
        return FOREIGN_BUSINESS_DETAILS_KLINE_URL;
    }

    public static String getProductIp() {
        return PRODUCT_IP;
    }

    public static void setProductIp(String mPRODUCT_IP) {
        PRODUCT_IP = mPRODUCT_IP;
    }

    public static String getJinianbiUrl() {
        return JINIANBI_URL;
    }

    public static String getOnlineChatUrl() {
        return ONLINE_CHAT;
    }

    public static String getOnlinePicUrl() {
        return ONLINE_PIC;
    }

    public static  String getOnlineCJWTUrl() {
        return ONLINE_CJWT;
    }

    public static String getOnlineRDWTUrl() {
        return ONLINE_RDWT;
    }

    public static String getOnlineAppraiseUrl() {
        return ONLINE_APPRAISE;
    }

    public static String getThousandAdvUrl() {
        return ThOUSAND_ADV_URL;
    }

    public static void setThousandAdvUrl(String tHOUSAND_ADV_URL) {
        ThOUSAND_ADV_URL = tHOUSAND_ADV_URL;
    }

    public static String get_XiaoFangKuaiPrefix() {
        return HOST_XIAOFANGKUAI_PREFIX;
    }

    public static String getHostCloud() {
        return HOST_CLOUD;
    }

    public static void setHostCloud(String cLOUD) {
        HOST_CLOUD = cLOUD;
    }

    public static String getHostB2b() {
        return HOST_B2B;
    }

    /**
     * Paired with getHostB2b despite the different name; it replaces HOST_B2B.
     */
    public static void setHost_CCBB2B(String hOST_B2B) {
        HOST_B2B = hOST_B2B;
    }

    public static String getZdContractContentUrl() {
        return ZD_CONTRACT_CONTENT_URL;
    }

    public static String getDaibaIntegralMall() {
        return DAIBA_INTEGRAL_MALL;
    }

    public static String getManagerUrlPrefix(){
        return MANAGER_URL_PREFIX;
    }

    /**
     * 将每个数值减 1 后作为字符拼接还原成字符串
     */
    public static String getString(int[] bytes) {
        StringBuffer sb = null;
        // A null array and a zero-length array both give the empty string, never null.
        if (bytes != null && bytes.length > 0) {
            sb = new StringBuffer();
            for (int j = 0, len = bytes.length; j < len; j++) {
                // Each value minus one becomes one char, so {66, 67} appends codes 65 and 66; the
                // cast keeps the low 16 bits, so an entry of 0 turns into code 65535.
                sb.append((char) (bytes[j] - 1));
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * 语音导航
     */
    public static String getVOICENAVIGATION() {
        return VOICE_NAVIGATION;
    }

}
