/*
 * Plain holder that the PBOC engine fills with values read from a card. Every field is public and
 * mutable with no checks; cardType and iCardType are ints and the rest are strings.
 */
package com.symetor.bean;

/**
 * What the PBOC engine read from a card.
 */
public class CardInfo {
    public int cardType;
    public int iCardType;
    public String accNo;
    public String cardvilddate;
    public String personID;
    public String twotrack;
    public String fivefive;
    public String accSeqNo;
    public String curFlag;
    public String ewalletbalance;
    public String rechargeLimit;
    public String cvn2;
    public String branchId;
    public String APID;
    public String twotwo;
    public String DF31;
}
