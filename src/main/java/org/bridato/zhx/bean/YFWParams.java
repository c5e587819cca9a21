/*
 * Bundles 26 string fields so the object can be passed between Android components through a
 * Parcel. writeToParcel writes the fields in one fixed order, and the Parcel constructor reads
 * them back in that same order. CREATOR is what the framework uses to rebuild instances from a
 * Parcel. The plain getters and setters, and toString, only copy or print the fields. Because a
 * Parcel stores values positionally, the declaration list, writeToParcel, the Parcel constructor
 * and toString all have to be kept in step.
 */
package org.bridato.zhx.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 整合平台交互对象
 **/
public class YFWParams implements Parcelable {

    /**
     * Declaration order here matches both the write order and the read order. A new field has to
     * be added at the same position in writeToParcel and in the Parcel constructor, or every later
     * field will be read into the wrong variable.
     */
    public String CCBTraceId;//报文流水号
    public String MERCHANTID;//商户代码
    public String POSID;//设备代码
    public String BRANCHID;//柜员机构号
    public String TXCODE;//服务代码
    public String Txn_Fcn_No;//业务功能编号
    public String custid;//客户号
    public String Crdt_TpCd;//证件类型
    public String Crdt_No;//证件号码
    public String Cst_AccNo_ShrtNm;//客户简称
    public String Sign_MblPh_No;//签约手机号
    public String ACC_NO;//账号
    public String Cst_MblPh_No;//客户交易手机号
    public String Pay_Type;
    public String channelID;//渠道号
    public String openSign;//签约状态
    public String commonSite;
    public String updateTime;//最近更新时间
    public String Face_Open_Flag;//人脸支付开通标志
    public String signType;
    public String custName;
    public String idType;
    public String idNo;
    public String debt_flag;
    public String white_flag;//是否白名单
    public String token;

    public String getACC_NO() {
        return ACC_NO;
    }

    public void setACC_NO(String ACC_NO) {
        this.ACC_NO = ACC_NO;
    }

    public String getBRANCHID() {
        return BRANCHID;
    }

    public void setBRANCHID(String BRANCHID) {
        this.BRANCHID = BRANCHID;
    }

    public String getCCBTraceId() {
        return CCBTraceId;
    }

    public void setCCBTraceId(String CCBTraceId) {
        this.CCBTraceId = CCBTraceId;
    }

    public String getCommonSite() {
        return commonSite;
    }

    public void setCommonSite(String commonSite) {
        this.commonSite = commonSite;
    }

    public String getCrdt_No() {
        return Crdt_No;
    }

    /**
     * There is no this. qualifier here. The assignment reaches the field only because the
     * parameter crdt_No differs in case from the field Crdt_No. The same holds for the other
     * unqualified setters in this class.
     */
    public void setCrdt_No(String crdt_No) {
        Crdt_No = crdt_No;
    }

    public String getCrdt_TpCd() {
        return Crdt_TpCd;
    }

    public void setCrdt_TpCd(String crdt_TpCd) {
        Crdt_TpCd = crdt_TpCd;
    }

    public String getCst_AccNo_ShrtNm() {
        return Cst_AccNo_ShrtNm;
    }

    public void setCst_AccNo_ShrtNm(String cst_AccNo_ShrtNm) {
        Cst_AccNo_ShrtNm = cst_AccNo_ShrtNm;
    }

    public String getCst_MblPh_No() {
        return Cst_MblPh_No;
    }

    public void setCst_MblPh_No(String cst_MblPh_No) {
        Cst_MblPh_No = cst_MblPh_No;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getDebt_flag() {
        return debt_flag;
    }

    public void setDebt_flag(String debt_flag) {
        this.debt_flag = debt_flag;
    }

    public String getFace_Open_Flag() {
        return Face_Open_Flag;
    }

    public void setFace_Open_Flag(String face_Open_Flag) {
        Face_Open_Flag = face_Open_Flag;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getMERCHANTID() {
        return MERCHANTID;
    }

    public void setMERCHANTID(String MERCHANTID) {
        this.MERCHANTID = MERCHANTID;
    }

    public String getOpenSign() {
        return openSign;
    }

    public void setOpenSign(String openSign) {
        this.openSign = openSign;
    }

    public String getPOSID() {
        return POSID;
    }

    public void setPOSID(String POSID) {
        this.POSID = POSID;
    }

    public String getPay_Type() {
        return Pay_Type;
    }

    public void setPay_Type(String pay_Type) {
        Pay_Type = pay_Type;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getSign_MblPh_No() {
        return Sign_MblPh_No;
    }

    public void setSign_MblPh_No(String sign_MblPh_No) {
        Sign_MblPh_No = sign_MblPh_No;
    }

    public String getTXCODE() {
        return TXCODE;
    }

    public void setTXCODE(String TXCODE) {
        this.TXCODE = TXCODE;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTxn_Fcn_No() {
        return Txn_Fcn_No;
    }

    public void setTxn_Fcn_No(String txn_Fcn_No) {
        Txn_Fcn_No = txn_Fcn_No;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getWhite_flag() {
        return white_flag;
    }

    public void setWhite_flag(String white_flag) {
        this.white_flag = white_flag;
    }

    /**
     * Each value is wrapped in single quotes. String concatenation turns a null field into the
     * text null, so an unset CCBTraceId prints as CCBTraceId='null' and looks the same as the
     * literal string "null".
     */
    @Override
    public String toString() {
        return "YFWParams{" +
                "CCBTraceId='" + CCBTraceId + '\'' +
                ", MERCHANTID='" + MERCHANTID + '\'' +
                ", POSID='" + POSID + '\'' +
                ", BRANCHID='" + BRANCHID + '\'' +
                ", TXCODE='" + TXCODE + '\'' +
                ", Txn_Fcn_No='" + Txn_Fcn_No + '\'' +
                ", custid='" + custid + '\'' +
                ", Crdt_TpCd='" + Crdt_TpCd + '\'' +
                ", Crdt_No='" + Crdt_No + '\'' +
                ", Cst_AccNo_ShrtNm='" + Cst_AccNo_ShrtNm + '\'' +
                ", Sign_MblPh_No='" + Sign_MblPh_No + '\'' +
                ", ACC_NO='" + ACC_NO + '\'' +
                ", Cst_MblPh_No='" + Cst_MblPh_No + '\'' +
                ", Pay_Type='" + Pay_Type + '\'' +
                ", channelID='" + channelID + '\'' +
                ", openSign='" + openSign + '\'' +
                ", commonSite='" + commonSite + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", Face_Open_Flag='" + Face_Open_Flag + '\'' +
                ", signType='" + signType + '\'' +
                ", custName='" + custName + '\'' +
                ", idType='" + idType + '\'' +
                ", idNo='" + idNo + '\'' +
                ", debt_flag='" + debt_flag + '\'' +
                ", white_flag='" + white_flag + '\'' +
                ", token='" + token + '\'' +
                '}';
    }

    /**
     * Android treats the returned bits as content flags, such as whether file descriptors are
     * included. Only strings are written here, so 0 is returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel.writeString accepts null, and readString returns null for it, so unset fields
     * round-trip as null. The flags argument i is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(CCBTraceId);
        parcel.writeString(MERCHANTID);
        parcel.writeString(POSID);
        parcel.writeString(BRANCHID);
        parcel.writeString(TXCODE);
        parcel.writeString(Txn_Fcn_No);
        parcel.writeString(custid);
        parcel.writeString(Crdt_TpCd);
        parcel.writeString(Crdt_No);
        parcel.writeString(Cst_AccNo_ShrtNm);
        parcel.writeString(Sign_MblPh_No);
        parcel.writeString(ACC_NO);
        parcel.writeString(Cst_MblPh_No);
        parcel.writeString(Pay_Type);
        parcel.writeString(channelID);
        parcel.writeString(openSign);
        parcel.writeString(commonSite);
        parcel.writeString(updateTime);
        parcel.writeString(Face_Open_Flag);
        parcel.writeString(signType);
        parcel.writeString(custName);
        parcel.writeString(idType);
        parcel.writeString(idNo);
        parcel.writeString(debt_flag);
        parcel.writeString(white_flag);
        parcel.writeString(token);
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling. Renaming it or
     * making it non-public stops instances from being rebuilt from a Parcel.
     */
    public static final Creator<YFWParams> CREATOR = new Creator<YFWParams>() {

        @Override
        public YFWParams createFromParcel(Parcel parcel) {
            // Delegates to the Parcel constructor, which relies on the read position being at the
            // first field written by writeToParcel.
            return new YFWParams(parcel);
        }

        @Override
        public YFWParams[] newArray(int i) {
            // Returns an array of length i whose slots are all null. The framework fills it when
            // reading arrays of this type.
            return new YFWParams[i];
        }
    };

    /**
     * Returns the same CREATOR instance that is already reachable as a public static field.
     */
    public static Creator<YFWParams> getCREATOR() {
        return CREATOR;
    }

    /**
     * Leaves every field null. It is declared explicitly because adding the Parcel constructor
     * removes Java's implicit no-argument constructor.
     */
    public YFWParams() {

    }

    /**
     * Reads must follow the write order exactly, because a Parcel stores no names or tags. If
     * writeToParcel swapped MERCHANTID and POSID, this constructor would put the POSID value into
     * MERCHANTID and the reverse, and nothing would report an error.
     */
    public YFWParams(Parcel parcel) {
        CCBTraceId = parcel.readString();
        MERCHANTID = parcel.readString();
        POSID = parcel.readString();
        BRANCHID = parcel.readString();
        TXCODE = parcel.readString();
        Txn_Fcn_No = parcel.readString();
        custid = parcel.readString();
        Crdt_TpCd = parcel.readString();
        Crdt_No = parcel.readString();
        Cst_AccNo_ShrtNm = parcel.readString();
        Sign_MblPh_No = parcel.readString();
        ACC_NO = parcel.readString();
        Cst_MblPh_No = parcel.readString();
        Pay_Type = parcel.readString();
        channelID = parcel.readString();
        openSign = parcel.readString();
        commonSite = parcel.readString();
        updateTime = parcel.readString();
        Face_Open_Flag = parcel.readString();
        signType = parcel.readString();
        custName = parcel.readString();
        idType = parcel.readString();
        idNo = parcel.readString();
        debt_flag = parcel.readString();
        white_flag = parcel.readString();
        token = parcel.readString();
    }
}
