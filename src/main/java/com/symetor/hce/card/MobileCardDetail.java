package com.symetor.hce.card;

import java.io.Serializable;

/**
 * What the bank reports about one card: status, limits and balance.
 */
public interface MobileCardDetail extends Serializable {

    /**
     * Every value is text as the bank sends it. Implementations must stay Serializable.
     */
    String getCardNo();

    String getCardStatus();

    String getCardSingleLimit();

    String getCardTodayLimit();

    String getCardRemainMain();

    String getCardTodayPay();
}
