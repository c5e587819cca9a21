/*
 * Declares what every user-facing card provides: string accessors for identifiers, holder,
 * balance, validity and dpan, plus kind, status, apply type and a settable nickname. It also
 * declares callback-driven operations for detail, deletion and trade log. Extending Serializable
 * lets implementations go through Java serialization.
 */
package com.symetor.hce.card;

import com.symetor.hce.CallbackAggregation;

import java.io.Serializable;

public interface MobileCard extends Serializable {

    public enum CardKind {
        Debit, // 储蓄卡
        Credit, // 信用卡
        VISA // VISA借记卡
    }

    /**
     * Records how a card was provisioned. This matches the separate HCE, QR and light lists
     * offered by the service facade.
     */
    public enum ApplyCardType {
        HCE, // hce
        QR, // 二维码
        LIGHT; // 轻触
    }

    String getCardMACARDNO();

    // 获取参与机构代码
    String getCardPanInstCode();

    String getCardprocessId();

    // 获取卡种类型
    CardKind getCardKind();

    // 获取用户名
    String getCardHolderName();

    // 获取卡主账户可用余额
    String getCardAcc_Amount();

    // 获取卡主账户有效期
    String getValidTime();

    // 获取卡状态
    int getCardSTATUS();

    // 获取应用pan序列号
    String getDpan();

    // 获取昵称
    String getNickName();

    // 设置昵称
    boolean setNickName(String nickName);

    // 获取申请卡的类型
    ApplyCardType getApplyCardType();

    // 获取卡详情
    void getCardDetail(CallbackAggregation.CardDetailCallback getCardDetailCallback, String dPan);

    // 删除卡
    void deleteCard(MobileCardDetail mobileCardDetail, CallbackAggregation.DeleteCardCallback deleteCardCallback);

    // 获取卡交易记录
    void getTradeLog(MobileCardDetail mobileCardDetail, CallbackAggregation.TradeLogCallBack tradeLogCallBack);

    String getCardCTQ();

}
