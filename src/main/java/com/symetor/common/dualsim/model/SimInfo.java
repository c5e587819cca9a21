/*
 * Plain record of one SIM's subscription details. toString shows only the slot index, display name
 * and carrier name, in the form SimInfo[slot,display,carrier].
 */
package com.symetor.common.dualsim.model;

/**
 * One SIM card of the device.
 */
public class SimInfo {
    public String CarrierName;
    public String DisplayName;
    public int Mcc;
    public int Mnc;
    public String Number;
    public String ShowText;
    public int SimSlotIndex;
    public String SubscriberId;
    public int SubscriptionId;

    @Override
    public String toString() {
        return "SimInfo[" + SimSlotIndex + "," + DisplayName + "," + CarrierName + "]";
    }
}
