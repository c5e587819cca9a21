/*
 * Static helpers over the locally stored cards and the app's preferences, all using
 * YunpayHBApp.mContext. The list methods copy each HCECardModel from the store into a new
 * List<MobileCard>, so callers get the MobileCard view. Default pay cards are read from
 * preferences, with one key for the general default and one per P6 value, and are written through
 * YunpayHBApp.mInstance. setDefaultHCEAPP checks whether PBOCService is the system's default
 * payment service and, if not, starts the system dialog to change it.
 */
package com.symetor.hce.PBOCHCE.manager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;

import com.symetor.hce.PBOCHCE.PBOCService;
import com.symetor.hce.PBOCHCE.YunpayHBApp;
import com.symetor.hce.PBOCHCE.db.HCECardModel;
import com.symetor.hce.PBOCHCE.util.HCETools;
import com.symetor.hce.PBOCHCE.util.PreferenceUtils;
import com.symetor.hce.card.MobileCard;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> Filename : CardManagerImpl.java </p>
 * <p> 功能 : 卡片管理 </p>
 */
public class CardManagerImpl {

    /**
     * 获取本地保存的所有卡片
     * @return 不为null，长度为0标示没有卡
     */
    public static final List<MobileCard> getMobileCardList() {
        // Each list method returns a new ArrayList, so adding to or removing from it does not
        // touch the stored list.
        List<HCECardModel> cardlist = HCECardModel.getAllCardList(YunpayHBApp.mContext);
        List<MobileCard> mcardlist = new ArrayList<MobileCard>();
        // An element-by-element copy widens List<HCECardModel> to List<MobileCard>, which Java
        // generics do not allow by a plain cast.
        for (HCECardModel cm : cardlist) {
            mcardlist.add(cm);
        }
        return mcardlist;
    }

    /**
     * 获取本地保存的HCE卡
     * @return 不为null，长度为0标示没有卡
     */
    public static final List<MobileCard> getHCECardList() {
        // Same copy pattern as getMobileCardList, over the HCE-card query only.
        List<HCECardModel> cardlist = HCECardModel.getHCECardList(YunpayHBApp.mContext);
        List<MobileCard> mcardlist = new ArrayList<MobileCard>();
        for (HCECardModel cm : cardlist) {
            mcardlist.add(cm);
        }
        return mcardlist;
    }

    /**
     * 获取本地保存的二维码卡
     * @return 不为null，长度为0标示没有卡
     */
    public static final List<MobileCard> getQRCardList() {
        // Same copy pattern, over the QR-code card query.
        List<HCECardModel> cardlist = HCECardModel.getQRCardList(YunpayHBApp.mContext);
        List<MobileCard> mcardlist = new ArrayList<MobileCard>();
        for (HCECardModel cm : cardlist) {
            mcardlist.add(cm);
        }
        return mcardlist;
    }

    /**
     * 获取本地保存的Light卡
     * @return 不为null，长度为0标示没有卡
     */
    public static final List<MobileCard> getLightCardList() {
        // Same copy pattern, over the Light card query.
        List<HCECardModel> cardlist = HCECardModel.getLightCardList(YunpayHBApp.mContext);
        List<MobileCard> mcardlist = new ArrayList<MobileCard>();
        for (HCECardModel cm : cardlist) {
            mcardlist.add(cm);
        }
        return mcardlist;
    }

    /**
     * 查询默认支付卡
     */
    public static final MobileCard getDefaultPayCard() {
        // With no saved number, an empty string is passed on, and the card returned is whatever
        // getHCECardByCardNoOrDefault chooses.
        String payNum = PreferenceUtils.getPrefString(YunpayHBApp.mContext, "default_paynum", "");
        return HCECardModel.getHCECardByCardNoOrDefault(YunpayHBApp.mContext, payNum);
    }

    /**
     * 设置默认支付卡
     * @param paynum
     * @return 总是true
     */
    public static final boolean setDefaultPayCard(String paynum) {
        // Always reports success, whatever setDefaultPayNum does.
        YunpayHBApp.mInstance.setDefaultPayNum(paynum);
        return true;
    }

    /**
     * 根据P6设备获取默认HCE支付卡
     * @param P6
     */
    public static final MobileCard getDefaultPayCard(String P6) {
        // The key appends "|" and the P6 value, so P6 "A1" reads "default_paynum|A1", apart from
        // the general default.
        String payNum = PreferenceUtils.getPrefString(YunpayHBApp.mContext, "default_paynum|" + P6, "");
        return HCECardModel.getHCECardByCardNoOrDefault(YunpayHBApp.mContext, payNum);
    }

    /**
     * 设置P6设备默认支付卡
     * @param paynum
     * @param P6
     * @return 总是true
     */
    public static final boolean setDefaultPayCard(String paynum, String P6) {
        YunpayHBApp.mInstance.setDefaultPayNum(paynum, P6);
        return true;
    }

    /**
     * 同时设置默认支付卡和P6设备默认支付卡
     * @param paynum
     * @param P6
     * @return 总是true
     */
    public static final boolean setDefaultPayCardP6(String paynum, String P6) {
        // Sets the general default first, then the one for this P6, and ignores both results
        // because each is always true.
        setDefaultPayCard(paynum);
        setDefaultPayCard(paynum, P6);
        return true;
    }

    /**
     * 获取本地保存的所有卡片数量
     */
    public static final int getMobileCardCount() {
        // Counts come straight from HCECardModel and are not derived from the list methods above.
        return HCECardModel.getAllCardCount(YunpayHBApp.mContext);
    }

    /**
     * 获取HCE卡总数
     */
    public static final int getHCECardCount() {
        return HCECardModel.getHCECardCount(YunpayHBApp.mContext);
    }

    /**
     * 获取当前设备是否支持HCE
     * @return 能够支持
     */
    public static final boolean isDeviceSupportHCE() {
        // The HCE check is left entirely to HCETools.
        return HCETools.checkSystemSupportHce(YunpayHBApp.mContext);
    }

    /**
     * CardEmulation exists only from KITKAT on, and the annotation only silences the lint check,
     * so callers on older devices must not reach this.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static final void setDefaultHCEAPP(Activity act) {
        try {
            // 判断手机是否支持NFC功能
            if (NfcAdapter.getDefaultAdapter(act) == null) {
                return;
            }
            CardEmulation cardEmulationManager = CardEmulation.getInstance(NfcAdapter.getDefaultAdapter(act));
            // component name of your service
            ComponentName componentName = new ComponentName(act, PBOCService.class.getCanonicalName());
            // check if this app is set as default for tap&pay action
            boolean bDefaultService = cardEmulationManager.isDefaultServiceForCategory(componentName, CardEmulation.CATEGORY_PAYMENT);
            // The prompt appears only when PBOCService is not already the default, so repeat calls
            // on a configured device do nothing.
            if (!bDefaultService) {
                // 将本应用设置为默认的HCE支付应用
                Intent intent = new Intent(CardEmulation.ACTION_CHANGE_DEFAULT);
                intent.putExtra(CardEmulation.EXTRA_CATEGORY, CardEmulation.CATEGORY_PAYMENT);
                intent.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT, componentName);
                // Request code 0 comes back to the activity's onActivityResult, and nothing here
                // waits for the user's choice.
                act.startActivityForResult(intent, 0);
            }
        } catch (Exception e) {
            // Failures such as a missing CardEmulation service are printed and swallowed, and the
            // caller sees no error.
            e.printStackTrace();
        }
    }
}
