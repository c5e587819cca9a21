/*
 * Declares a PBOC transaction processor over one card: terminal initialisation, starting and
 * finishing an online transaction, electronic wallet load and balance, and readers of card data
 * such as the account number and validity date. Step classes such as GPO send their commands
 * through RunScript.
 */
package com.symetor.pboc;

import android.content.Context;

import com.symetor.bean.CardInfo;

/**
 * A PBOC processor over one card: the terminal steps send their commands through RunScript.
 */
public interface PBOC {

    boolean initiateCustomerTerminal(PbocImpl pbocBsp);

    boolean customerTerminalInitProcedure() throws Exception;

    int onLineTransactionLanchProcedure(String authorityAmount, String transactionType);

    int onLineTransactionTerminateProcedure(int onLineStatus, String onLineResponseData) throws Exception;

    boolean shutdown();

    void registerListener(PBOC_Listener listener);

    /**
     * Takes and returns hex strings; GPO expects the reply to end in the status word.
     */
    String RunScript(String apdu) throws Exception;

    String writeCardForEwalletRecharge(String num);

    String readCardForEwalletBalance();

    CardInfo getCardInfo();

    int getAccountType();

    String getAccountNo();

    String getEletCach();

    String getValidDate();

    String getPersonID();

    String getFiveFive();

    String getAccountSeqNo();

    String getCurFlag();

    String getTwoTrack();

    String getTwoTwo();

    Context getContext();
}
