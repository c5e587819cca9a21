/*
 * Turns a server response code into a Chinese message for the user. A chain of string comparisons
 * is tested top to bottom and the first matching branch wins, so moving a branch can change which
 * text a code gets. The success code, a null code and any code not listed all return message
 * unchanged, because equals on a literal is false for null.
 */
package org.bridato.zhx.utils;

public class ErrorMessages {
    public static String resolveMessage(String code, String message){
        // Default result, which every matching branch overwrites.
        String msig = message;
        if (Constants.RESP_CODE_SUCCESS.equals(code)){
            msig = message;
        }else if ("CPAYCZWA0001".equals(code)) {
            // CPAYCZWA0001 and CPAYCZWA0002 tell the user that the merchant, or the user, has not
            // enabled the service.
            msig = "该商户未开通此项服务";
        }else if("CPAYCZWA0002".equals(code)){
            msig = "您未开通此项服务";
        }else if("CPAYCZWA0007".equals(code)){
            msig = "龙支付、微信和支付宝不能混搭使用";
        }else if("CPAYCZWA0008".equals(code)){
            msig = "您已签约龙支付免密支付";
        }else if("CPAYCZFA0001".equals(code)){
            msig = "您未签约龙支付";
        }else if("FACECZFA9998".equals(code) || "FACECZFA9997".equals(code) || "FACECZFA9996".equals(code)){
            // Three codes share the already-enrolled message for face boarding.
            msig = "您已开通刷脸乘车，请勿重复开通";
        }else if("FACECZFA9995".equals(code)){
            msig = "未检测到人脸信息，请重试";
        }else if("FACECZFA9989".equals(code) || "FACELZFA9987".equals(code) || "FACECZFA9992".equals(code) || "FACELZFA9987".equals(code)){
            msig = "图像模糊，请重试";
        }else if("YBLTS1001239".equals(code)){
            msig = "核查次数超限，请明日再试";
        }else if("FACECZFA9999".equals(code) || "FACECZFA9990".equals(code)){
            msig = "您未开通刷脸乘车，请先开通";
        }else if("FACECZFA9994".equals(code)){
            msig = "更新失败，您的身份证校验不通过";
        }else if("FACECZFA9993".equals(code)){
            msig = "请确认是否为本人操作";
        }else if("FACELZFA9985".equals(code)){
            msig = "人脸更新失败，请重试";
        }else if("FACECZFA9987".equals(code)){
            msig = "检测到多张人脸，请重试";
        }else if("FACECZFA9991".equals(code)){
            msig = "您还未开通刷脸功能";
        }else if("FACELGFA9999".equals(code) || "FACELZWA9994".equals(code)){
            msig = "验证失败";
        }else if("FACELZFA9996".equals(code)){
            // FACELZFA9996 here and 0003 further down both ask the user to pay the outstanding
            // fare.
            msig = "请补缴票款";
        }else if("FACELZFA9995".equals(code)){
            msig = "刷脸信息有误，请联系工作人员";
        }else if("FACELZFA9994".equals(code)){
            // FACELZFA9994 and FACELZFA9982 are face-capture hints that ask the user to remove
            // sunglasses or a mask.
            msig = "请摘除太阳眼镜";
        }else if("FACELZFA9982".equals(code)){
            msig = "请摘除口罩";
        }else if("FACELGFA9998".equals(code)){
            msig = "验证失败";
        }else if("MPCGWZFA3203".equals(code)){
            msig = "该服务暂对内测用户开放，敬请期待！";
        }else if("0002".equals(code)){
            // The short numeric codes 0002 to 0005 are checked here; 0004, for example, returns
            // the message that getting the ride code failed.
            msig = "人脸采集失败，请重试";
        }else if("0003".equals(code)) {
            msig = "请补缴票款";
        }else if("0004".equals(code)) {
            msig = "获取乘车码失败，请稍后重试";
        }else if("0005".equals(code)){
            msig = "获取乘车码失败，请稍后重试";
        }else if("CPAYCZWA0003".equals(code)){
            msig = "请求错误，请重试";
        }else if("CPAYCZFA0002".equals(code) || "CPAYCZFA0003".equals(code)){
            msig = "二维码已失效";
        }else if("FACECZFA9985".equals(code)){
            // FACECZFA9985 reports that the registration limit has been reached.
            msig = "注册人数已达上限，敬请期待！";
        }else if("YBLTS1001834".equals(code)){
            msig = "人脸核查失败";
        }else if("YBLTS1001833".equals(code) || "ZCMTS1001835".equals(code) || "ZCMTS1003431".equals(code)){
            msig = "人脸核查失败，请重试";
        }else if("FACELZFA9981".equals(code)){
            // Another capture hint: FACELZFA9981 asks the user to open their eyes.
            msig = "请睁眼";
        }else if("FACECZFA9995".equals(code) || "FACELZFA9979".equals(code) || "FACECZFA9979".equals(code)){
            msig = "请正视摄像头";
        }else if("0002".equals(code)){
            msig = "人脸采集失败，请重试";
        }else if("0003".equals(code)) {
            msig = "请补缴票款";
        }else if ("0004".equals(code)) {
            msig = "生码失败";
        }else if ("0005".equals(code)) {
            msig = "获取乘车码失败，请稍后重试";
        }else if("9001".equals(code) || "9002".equals(code)){
            // 9001 and 9002 give a network-error message, while 9000 and 9003 to 9008 fall into
            // the generic busy list below.
            msig = "网络异常，请稍侯重试";
        }else if("FACELZWA9993".equals(code)) {
            msig = "请重试";
        }else if("CPAYCZFA0007".equals(code) || "CPAYCZWA0004".equals(code) || "FACELZFA9985".equals(code)  || "CPAYCZWA0005".equals(code)
                || "CPAYCZWA0006".equals(code)  || "CPAYCZFA0006".equals(code)  || "CPAYCSER0001".equals(code)  || "CPAYCEWA0001".equals(code)
                || "CPAYCEER0001".equals(code)  || "CPAYCEFA0001".equals(code)  || "CPAYCEFA0002".equals(code)  || "CPAYCZWA0009".equals(code)
                || "CPAYCZFA0004".equals(code)  || "CPAYCEFA9999".equals(code)  || "CPAYCZFA0005".equals(code)  || "YBLA0431WS10".equals(code)
                || "YBLA0431WS02".equals(code)  || "FACECZFA9989".equals(code)  || "9000".equals(code)  || "9003".equals(code)
                || "9004".equals(code)  || "9005".equals(code)  || "9006".equals(code) || "9007".equals(code)
                || "9008".equals(code)  || "FACELGER9998".equals(code)  || "FACELGER9997".equals(code)  || "FACELGER9996".equals(code)
                || "FACELGFA9996".equals(code)  || "FACECZER0000".equals(code)  || "FACECZWA9992".equals(code) || "YBLTS1001832".equals(code)
                 || "YBLTS1001837".equals(code) || "YBLTS1001835".equals(code)  || "FACELZFA9983".equals(code) || "FACELZFA9990".equals(code)
        || "FACELGER9999".equals(code) || "FACELZFA9991".equals(code) || "FACELZFA9984".equals(code)  || "FACELZFA9992".equals(code) || "MPCGWZFA3202".equals(code)
        || "FACECZFA9988".equals(code) || "YBLTS1001836".equals(code) || "CPAYCFWA0001".equals(code)   || "YBLTS1001838".equals(code)){
            // A long list of payment, face-check and verification codes all map to one generic
            // system-busy message. To give one of these codes its own text, its branch must come
            // before this one.
            msig = "系统繁忙，请稍后重试";
        }return  msig;
    }
}
