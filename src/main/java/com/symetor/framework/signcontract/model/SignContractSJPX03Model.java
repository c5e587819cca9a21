/*
 * Plain data holder for an ID check and face-match result. It has public fields with matching
 * getters and setters that read or write them unchanged.
 */
package com.symetor.framework.signcontract.model;

/**
 * Result of the ID check and face match handed to the sign-contract caller (SJPX03 data).
 */
public class SignContractSJPX03Model {
    /**
     * All fifteen fields are strings that start as null. Nothing here checks or converts them, so
     * a value that was never set is still null when it is read.
     */
    public String Cst_Nm;
    public String Crdt_No;
    public String IDCardAddress;
    public String IDCardSex;
    public String IDCardNation;
    public String IDCardBirthday;
    public String IDCardAuthority;
    public String IDCardValidBegin;
    public String IDCardValidEnd;
    public String Enc_Rslt_Info;
    public String Cmp_Rslt_Ind;
    public String Smlr_Dgr_Cmnt;
    public String SYS_EVT_TRACE_ID;
    public String Consult;
    public String Content;

    /**
     * Because the fields are public, these getters and direct field access always read the same
     * value. Gson maps JSON keys to field names by default, so with Gson the keys would have to
     * match these names exactly as spelled.
     */
    public String getCst_Nm() {
        return Cst_Nm;
    }

    /**
     * Each setter's parameter has the same name as its field, so the this. prefix is what writes
     * the field. Without it, the parameter would just be assigned to itself.
     */
    public void setCst_Nm(String Cst_Nm) {
        this.Cst_Nm = Cst_Nm;
    }

    public String getCrdt_No() {
        return Crdt_No;
    }

    public void setCrdt_No(String Crdt_No) {
        this.Crdt_No = Crdt_No;
    }

    public String getIDCardAddress() {
        return IDCardAddress;
    }

    public void setIDCardAddress(String IDCardAddress) {
        this.IDCardAddress = IDCardAddress;
    }

    public String getIDCardSex() {
        return IDCardSex;
    }

    public void setIDCardSex(String IDCardSex) {
        this.IDCardSex = IDCardSex;
    }

    public String getIDCardNation() {
        return IDCardNation;
    }

    public void setIDCardNation(String IDCardNation) {
        this.IDCardNation = IDCardNation;
    }

    public String getIDCardBirthday() {
        return IDCardBirthday;
    }

    public void setIDCardBirthday(String IDCardBirthday) {
        this.IDCardBirthday = IDCardBirthday;
    }

    public String getIDCardAuthority() {
        return IDCardAuthority;
    }

    public void setIDCardAuthority(String IDCardAuthority) {
        this.IDCardAuthority = IDCardAuthority;
    }

    public String getIDCardValidBegin() {
        return IDCardValidBegin;
    }

    public void setIDCardValidBegin(String IDCardValidBegin) {
        this.IDCardValidBegin = IDCardValidBegin;
    }

    public String getIDCardValidEnd() {
        return IDCardValidEnd;
    }

    public void setIDCardValidEnd(String IDCardValidEnd) {
        this.IDCardValidEnd = IDCardValidEnd;
    }

    public String getEnc_Rslt_Info() {
        return Enc_Rslt_Info;
    }

    public void setEnc_Rslt_Info(String Enc_Rslt_Info) {
        this.Enc_Rslt_Info = Enc_Rslt_Info;
    }

    public String getCmp_Rslt_Ind() {
        return Cmp_Rslt_Ind;
    }

    public void setCmp_Rslt_Ind(String Cmp_Rslt_Ind) {
        this.Cmp_Rslt_Ind = Cmp_Rslt_Ind;
    }

    public String getSmlr_Dgr_Cmnt() {
        return Smlr_Dgr_Cmnt;
    }

    public void setSmlr_Dgr_Cmnt(String Smlr_Dgr_Cmnt) {
        this.Smlr_Dgr_Cmnt = Smlr_Dgr_Cmnt;
    }

    public String getSYS_EVT_TRACE_ID() {
        return SYS_EVT_TRACE_ID;
    }

    public void setSYS_EVT_TRACE_ID(String SYS_EVT_TRACE_ID) {
        this.SYS_EVT_TRACE_ID = SYS_EVT_TRACE_ID;
    }

    public String getConsult() {
        return Consult;
    }

    public void setConsult(String Consult) {
        this.Consult = Consult;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }
}
