/*
 * Holds one response as plain strings: an error code and message, a flag, a total and a record
 * count as text, and a list of nested per-item records. Every field is public and also has a
 * getter and setter that only read or assign it, so both routes use the same storage. No value is
 * parsed, checked or defaulted here, and fields stay null until set. Both classes implement
 * Serializable, so the whole object, list included, can be written out through Java serialization.
 */
package org.bridato.zhx.bean;

import java.io.Serializable;
import java.util.List;

public class YJBJ01RespParams implements Serializable {

    /**
     * The two error fields are independent strings; nothing here ties ERRORCODE to ERRORMSG or
     * decides what counts as success.
     */
    public String ERRORCODE;
    public String ERRORMSG;
    public String debt_flag;

    /**
     * Null until set; whether it is null, empty or filled depends only on whoever fills it.
     * Rcrd_Num is kept as separate text and is never compared with this list's size here.
     */
    public List<ARREARAGEINFOBean> ARREARAGE_INFO;
    public String Acm_Ow_Tamt;
    public String Rcrd_Num;


    public List<ARREARAGEINFOBean> getARREARAGE_INFO() {
        return ARREARAGE_INFO;
    }

    public String getAcm_Ow_Tamt() {
        return Acm_Ow_Tamt;
    }

    public String getRcrd_Num() {
        return Rcrd_Num;
    }

    /**
     * Stores the caller's list reference itself rather than a copy, so later changes to that list
     * show through the getter.
     */
    public void setARREARAGE_INFO(List<ARREARAGEINFOBean> ARREARAGE_INFO) {
        this.ARREARAGE_INFO = ARREARAGE_INFO;
    }

    public void setAcm_Ow_Tamt(String Acm_Ow_Tamt) {
        this.Acm_Ow_Tamt = Acm_Ow_Tamt;
    }

    public void setRcrd_Num(String Rcrd_Num) {
        this.Rcrd_Num = Rcrd_Num;
    }

    public String getERRORCODE() {
        return ERRORCODE;
    }

    public void setERRORCODE(String ERRORCODE) {
        this.ERRORCODE = ERRORCODE;
    }

    public String getERRORMSG() {
        return ERRORMSG;
    }

    public void setERRORMSG(String ERRORMSG) {
        this.ERRORMSG = ERRORMSG;
    }

    public String getDebt_flag() {
        return debt_flag;
    }

    public void setDebt_flag(String debt_flag) {
        this.debt_flag = debt_flag;
    }

    /**
     * Static nested, so instances need no outer object. It implements Serializable because the
     * outer class holds a List of it, and serializing the outer object also serializes every
     * element.
     */
    public static class ARREARAGEINFOBean implements Serializable {

        /**
         * All fifteen fields are strings, including the amount, dates and times, so any format or
         * number check belongs to the code that reads them.
         */
        public String Acpt_Lnd_Txn_Dt;
        public String Orig_TxnSrlNo;
        public String Acpt_Lnd_Txn_Tm;
        public String InStationId;
        public String OutStationId;
        public String Cst_AccNo;
        public String InDate;
        public String OutDate;
        public String CcyCd;
        public String Ahn_TxnAmt;
        public String OnLn_Py_Txn_Ordr_ID;
        public String Svc_ID;
        public String PltNo_No;
        public String Cptl_AccNo;
        public String Ed_Crd_Prty_Idr_CD;

        public String getAcpt_Lnd_Txn_Dt() {
            return Acpt_Lnd_Txn_Dt;
        }

        public String getOrig_TxnSrlNo() {
            return Orig_TxnSrlNo;
        }

        public String getAcpt_Lnd_Txn_Tm() {
            return Acpt_Lnd_Txn_Tm;
        }

        public String getInStationId() {
            return InStationId;
        }

        public String getOutStationId() {
            return OutStationId;
        }

        public String getCst_AccNo() {
            return Cst_AccNo;
        }

        public String getInDate() {
            return InDate;
        }

        public String getOutDate() {
            return OutDate;
        }

        public String getCcyCd() {
            return CcyCd;
        }

        public String getAhn_TxnAmt() {
            return Ahn_TxnAmt;
        }

        public String getOnLn_Py_Txn_Ordr_ID() {
            return OnLn_Py_Txn_Ordr_ID;
        }

        public String getSvc_ID() {
            return Svc_ID;
        }

        public String getPltNo_No() {
            return PltNo_No;
        }

        public String getCptl_AccNo() {
            return Cptl_AccNo;
        }

        public String getEd_Crd_Prty_Idr_CD() {
            return Ed_Crd_Prty_Idr_CD;
        }

        public void setAcpt_Lnd_Txn_Dt(String Acpt_Lnd_Txn_Dt) {
            this.Acpt_Lnd_Txn_Dt = Acpt_Lnd_Txn_Dt;
        }

        public void setOrig_TxnSrlNo(String Orig_TxnSrlNo) {
            this.Orig_TxnSrlNo = Orig_TxnSrlNo;
        }

        public void setAcpt_Lnd_Txn_Tm(String Acpt_Lnd_Txn_Tm) {
            this.Acpt_Lnd_Txn_Tm = Acpt_Lnd_Txn_Tm;
        }

        public void setInStationId(String InStationId) {
            this.InStationId = InStationId;
        }

        public void setOutStationId(String OutStationId) {
            this.OutStationId = OutStationId;
        }

        public void setCst_AccNo(String Cst_AccNo) {
            this.Cst_AccNo = Cst_AccNo;
        }

        public void setInDate(String InDate) {
            this.InDate = InDate;
        }

        public void setOutDate(String OutDate) {
            this.OutDate = OutDate;
        }

        public void setCcyCd(String CcyCd) {
            this.CcyCd = CcyCd;
        }

        public void setAhn_TxnAmt(String Ahn_TxnAmt) {
            this.Ahn_TxnAmt = Ahn_TxnAmt;
        }

        public void setOnLn_Py_Txn_Ordr_ID(String OnLn_Py_Txn_Ordr_ID) {
            this.OnLn_Py_Txn_Ordr_ID = OnLn_Py_Txn_Ordr_ID;
        }

        public void setSvc_ID(String Svc_ID) {
            this.Svc_ID = Svc_ID;
        }

        public void setPltNo_No(String PltNo_No) {
            this.PltNo_No = PltNo_No;
        }

        public void setCptl_AccNo(String Cptl_AccNo) {
            this.Cptl_AccNo = Cptl_AccNo;
        }

        public void setEd_Crd_Prty_Idr_CD(String Ed_Crd_Prty_Idr_CD) {
            this.Ed_Crd_Prty_Idr_CD = Ed_Crd_Prty_Idr_CD;
        }
    }
}
