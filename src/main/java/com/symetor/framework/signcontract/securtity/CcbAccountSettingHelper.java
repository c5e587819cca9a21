/*
 * Process-wide holder of one SignContractSJPX03Model. getInstance creates the single helper lazily
 * under the class lock, and setModel overwrites whatever model was stored before.
 */
package com.symetor.framework.signcontract.securtity;

import com.symetor.framework.signcontract.model.SignContractSJPX03Model;

/**
 * Keeps the last sign-contract result for the account settings.
 */
public class CcbAccountSettingHelper {

    private static CcbAccountSettingHelper instance;
    public SignContractSJPX03Model model;

    public static synchronized CcbAccountSettingHelper getInstance() {
        if (instance == null) {
            instance = new CcbAccountSettingHelper();
        }
        return instance;
    }

    public void setModel(SignContractSJPX03Model model) {
        this.model = model;
    }
}
