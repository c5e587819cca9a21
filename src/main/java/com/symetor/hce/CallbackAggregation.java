/*
 * Groups the callback interfaces of the card features under one outer class, each with a success
 * method carrying its result and a failure method. The interfaces for card application, SMS
 * verification, key update, pay-password check, card detail, card deletion and terminal trades
 * report an int code with the message. The interfaces for abnormal deletion, trade logs, main-card
 * info, transfers, QR bitmaps and light pay pass only the message.
 */
package com.symetor.hce;

import android.graphics.Bitmap;

import com.symetor.bean.MineCard;
import com.symetor.hce.PBOCHCE.bean.CardTradeLogBean;
import com.symetor.hce.PBOCHCE.bean.TransferBean;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.card.MobileCardDetail;

/**
 * The callbacks of the card SDK. Failures carry a code and a message, or a message alone.
 */
public class CallbackAggregation {

    public interface ApplyCardCallBack {
        void onSuccess(HCECardModel card);

        void onFailure(int code, String msg);

        void onProgress(Integer progress);
    }

    public interface SMSVerifyCallBack {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public interface UpdateKeyCallback {
        void onSuccess();

        void onFailure(int errCode, String desc);

        /**
         * onUpdating is a third method that reports a key update in progress, separate from its
         * final success or failure.
         */
        void onUpdating();
    }

    public interface VerifyCardPayPasswordCallback {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public interface CardDetailCallback {
        void onSuccess(MobileCardDetail detail);

        void onFailure(int code, String msg);
    }

    public interface DeleteCardCallback {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public interface DeleteAbnormalCallBack {
        void onSuccess();

        void onFailure(String msg);
    }

    public interface TradeLogCallBack {
        void onSuccess(CardTradeLogBean log);

        void onFailure(String msg);
    }

    public interface QueryTradeLogInfo {
        void onSuccess(CardTradeLogBean log);

        void onFailure(String msg);
    }

    public interface DebitMainInfoCallBack {
        void onSuccess(MineCard card);

        void onFailure(String msg);
    }

    public interface CrebitMainInfoCallBack {
        void onSuccess(MineCard card);

        void onFailure(String msg);
    }

    public interface TransferCallBack {
        void onSuccess(TransferBean transfer);

        void onFailure(String msg);
    }

    public interface generateQRBitmapCallBack {
        void onSuccess(Bitmap bitmap);

        void onFailure(String msg);
    }

    public interface LightPayUICallBack {
        void onSuccess(String msg);

        void onFailure(String msg);
    }

    /** Told when the emulated card has answered a payment terminal. */
    public interface TradeCallback {
        /**
         * dpan is the card token, the same value that Response1002 carries.
         */
        void onSuccess(String dpan);

        void onFailure(int code, String msg);
    }
}
