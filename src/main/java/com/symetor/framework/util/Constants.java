/*
 * Holds fixed lookup tables that turn short code strings into Chinese display labels for
 * transaction types, product types, order states and identity-document types. It also holds a
 * table that converts a two-digit card code into a four-digit document code, and a default page
 * size. Each table is an anonymous HashMap subclass filled in its instance initializer when the
 * class loads. Callers read the tables with get, which returns null for any code not listed.
 */
package com.symetor.framework.util;

import java.util.HashMap;
import java.util.Map;

public class Constants {
    /**
     * 交易类型（证券类)
     */
    public static final Map<String, String> TRANSACTION_TYPE = new HashMap<String, String>() {
        // A serialVersionUID is declared because each anonymous subclass inherits Serializable
        // from HashMap.
        public static final long serialVersionUID = -528146569429868901L;

        {
            // Keys are two-digit strings, so a lookup with "1" instead of "01" finds nothing.
            put("01", "预约购买");
            put("02", "赎回");
            put("03", "购买");
        }
    };
    /**
     * 产品类型
     */
    public static final Map<String, String> PRODUCT_TYPE = new HashMap<String, String>() {
        public static final long serialVersionUID = -528146569429868901L;

        {
            // Codes run from "01" to "07" with no gaps.
            put("01", "储蓄国债");
            put("02", "开放式基金");
            put("03", "理财产品");
            put("04", "代理保险");
            put("05", "代理信托");
            put("06", "专户理财");
            put("07", "个人实物贵金属");
        }
    };
    /**
     * 订单状态(注意：状态码必须用2位数)
     */
    public static final Map<String, String> ORDER_STATE = new HashMap<String, String>() {

        public static final long serialVersionUID = 6630667126542214516L;

        {
            // Codes run from "01" to "11" with no gaps. Keys are strings, so "1" and "01" are
            // different keys, which is why the comment above demands two digits.
            put("01", "已保存");
            put("02", "已下单");
            put("03", "已受理未成功");
            put("04", "已撤销");
            put("05", "执行中");
            put("06", "执行成功");
            put("07", "执行失败");
            put("08", "交易成功");
            put("09", "交易失败");
            put("10", "已失效");
            put("11", "占用预约额度失败");
        }

    };
    /**
     * 证件类型
     */
    public static final Map<String, String> CREDENTIALS_TYPE = new HashMap<String, String>() {
        public static final long serialVersionUID = -4706263892277481607L;

        {
            /* ----------个人证件类开始----------- */
            put("1010", "居民身份证");
            put("1011", "临时居民身份证");

            // Codes are grouped in tens. A code ending in 0 names a family, and the codes just
            // after it name its members: 1020 is the military family and 1021 to 1025 are its
            // documents.
            put("1020", "军人身份证件");
            put("1021", "士兵证");
            put("1022", "军官证");
            put("1023", "文职干部证");
            put("1024", "军官退休证");
            put("1025", "文职干部退休证");

            put("1030", "武警身份证件");
            put("1031", "武警士兵证");
            put("1032", "警官证");
            put("1033", "武警文职干部证");
            put("1034", "武警军官退休证");
            put("1035", "武警文职干部退休证");

            put("1040", "户口簿");

            put("1050", "护照");
            put("1051", "中国护照");
            put("1052", "外国护照");

            put("1060", "学生证");
            put("1070", "港澳居民往来内地通行证");
            put("1080", "台湾居民来往大陆通行证");

            put("1090", "执行公务证");
            put("1100", "机动车驾驶证");
            put("1110", "社会保障卡");

            put("1120", "外国人居留证");
            put("1121", "外国人永久居留证");

            put("1130", "旅行证件");

            put("1700", "外国身份证");

            // Personal codes start with 1 and corporate codes with 2. 1999 and 2999 are the
            // catch-all "other" entries of each block.
            put("1999", "其他证件（个人）");
            /* -----------个人证件类结束------------ */

            /* ---------对公证件类开始------------ */
            put("2010", "营业执照");
            put("2020", "组织机构代码证");
            put("2030", "社会团体法人登记证书");
            put("2040", "事业法人登记证书");
            put("2050", "军队类证件");
            put("2060", "武警类证件");
            put("2070", "特种经营许可证");
            put("2080", "涉外经营许可证");
            put("2090", "税务登记证");
            put("2091", "国税登记证");
            put("2092", "地税登记证");
            put("2100", "劳动和社会保障证");
            put("2110", "人行开户许可证");
            put("2120", "金融许可证");
            put("2130", "民办非企业登记证书");
            put("2140", "商业登记证");
            put("2150", "经营保险业务许可证");
            put("2160", "经营证券业务许可证");
            put("2170", "进出口经营权许可证书");
            put("2180", "外地常设机构驻在地政府主管部门批文号");
            put("2190", "国家主管部门颁外国驻华机构批文");
            put("2200", "国家登记机关颁外资企业驻华代表、办事处登记证");
            put("2210", "经营外汇业务许可证");
            put("2220", "宗教事务管理部门的批文或证明号码");
            put("2230", "机构信用代码");
            // Overseas corporate documents use the 27xx range, just as 1700 does for personal
            // ones.
            put("2700", "海外类证件");
            put("2710", "公司注册证明书");
            put("2999", "其他证件（对公）");
            /* ----------对公证件类结束-------------- */
        }
    };
    /**
     * 证件类型 与常量中的转换
     */
    public static final Map<String, String> CARD_TYPE = new HashMap<String, String>() {
        public static final long serialVersionUID = -2100360425083178348L;

        {
            // Every value here is a key of CREDENTIALS_TYPE, so a label takes two lookups: card
            // code "07" gives "1051", which CREDENTIALS_TYPE maps to 中国护照.
            put("01", "1010");
            put("02", "1022");
            put("03", "1032");
            put("04", "1023");
            put("05", "1021");
            put("06", "1040");
            put("07", "1051");
            put("08", "1070");
            put("09", "2010");
            put("10", "1999");
            // There is no entry for "11", so CARD_TYPE.get("11") returns null.
            put("12", "1080");
            put("13", "1052");
            put("14", "1033");
            put("15", "1031");
        }
    };

    /**
     * 页面中间值
     */
    public static class Spec {
        /**
         * 根据页面情况分页展示数据（默认为10条）
         */
        public static final int PAGE_SIZE = 10;
    }
}
