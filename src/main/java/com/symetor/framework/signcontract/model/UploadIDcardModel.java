/*
 * Parcelable holder for ID card data and the user it belongs to, so a screen can pass it along
 * inside an Intent or Bundle. writeToParcel writes sixteen strings in a fixed order, and the
 * Parcel constructor reads them back in the same order. CREATOR connects that constructor to
 * Android's Parcelable mechanism. Everything else is getters and setters over the public fields.
 */
package com.symetor.framework.signcontract.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ID card data of the upload screen (OCR text, picture file names) and the user it is for; passed
 * between the front and back steps.
 */
public class UploadIDcardModel implements Parcelable {
    /**
     * Every field is a String that starts as null. writeString and readString carry null through,
     * so a field left unset is still null after the trip.
     */
    public String IDCardName;
    public String IDCardSex;
    public String IDCardNation;
    public String IDCardBirthday;
    public String IDCardAddress;
    public String IDCardID;
    public String IDCardAuthority;
    public String IDCardValidBegin;
    public String IDCardValidEnd;
    public String IDCardPicture;
    public String IDCardBackPicture;
    public String IDCardAvatar;
    public String BranchId;
    public String UserId;
    public String UserP6Id;
    public String IDcardType;

    /**
     * A public no-argument constructor, so callers can create an empty model and fill it with
     * setters before it is parcelled.
     */
    public UploadIDcardModel() {
    }

    /**
     * Fields are read strictly in the order writeToParcel wrote them. A Parcel stores no field
     * names, so adding, removing or reordering a field on only one side shifts every later value.
     * For example, swapping the first two reads would put the sex value into IDCardName.
     */
    protected UploadIDcardModel(Parcel in) {
        IDCardName = in.readString();
        IDCardSex = in.readString();
        IDCardNation = in.readString();
        IDCardBirthday = in.readString();
        IDCardAddress = in.readString();
        IDCardID = in.readString();
        IDCardAuthority = in.readString();
        IDCardValidBegin = in.readString();
        IDCardValidEnd = in.readString();
        IDCardPicture = in.readString();
        IDCardBackPicture = in.readString();
        IDCardAvatar = in.readString();
        BranchId = in.readString();
        UserId = in.readString();
        UserP6Id = in.readString();
        IDcardType = in.readString();
    }

    /**
     * This order is the contract with the Parcel constructor: a new field must be written and read
     * at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(IDCardName);
        dest.writeString(IDCardSex);
        dest.writeString(IDCardNation);
        dest.writeString(IDCardBirthday);
        dest.writeString(IDCardAddress);
        dest.writeString(IDCardID);
        dest.writeString(IDCardAuthority);
        dest.writeString(IDCardValidBegin);
        dest.writeString(IDCardValidEnd);
        dest.writeString(IDCardPicture);
        dest.writeString(IDCardBackPicture);
        dest.writeString(IDCardAvatar);
        dest.writeString(BranchId);
        dest.writeString(UserId);
        dest.writeString(UserP6Id);
        dest.writeString(IDcardType);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, which is the only special content
        // this flag reports.
        return 0;
    }

    /**
     * Android looks up this public static field by name to rebuild the model on the receiving
     * side. newArray provides typed arrays when an array of models is unparcelled.
     */
    public static final Creator<UploadIDcardModel> CREATOR = new Creator<UploadIDcardModel>() {
        @Override
        public UploadIDcardModel createFromParcel(Parcel in) {
            return new UploadIDcardModel(in);
        }

        @Override
        public UploadIDcardModel[] newArray(int size) {
            return new UploadIDcardModel[size];
        }
    };

    public String getIDCardName() {
        return IDCardName;
    }

    /**
     * The parameter has the same name as the field, so this. is needed to write the field instead
     * of reassigning the parameter.
     */
    public void setIDCardName(String IDCardName) {
        this.IDCardName = IDCardName;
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

    public String getIDCardAddress() {
        return IDCardAddress;
    }

    public void setIDCardAddress(String IDCardAddress) {
        this.IDCardAddress = IDCardAddress;
    }

    public String getIDCardID() {
        return IDCardID;
    }

    public void setIDCardID(String IDCardID) {
        this.IDCardID = IDCardID;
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

    public String getIDCardPicture() {
        return IDCardPicture;
    }

    public void setIDCardPicture(String IDCardPicture) {
        this.IDCardPicture = IDCardPicture;
    }

    public String getIDCardBackPicture() {
        return IDCardBackPicture;
    }

    public void setIDCardBackPicture(String IDCardBackPicture) {
        this.IDCardBackPicture = IDCardBackPicture;
    }

    public String getIDCardAvatar() {
        return IDCardAvatar;
    }

    public void setIDCardAvatar(String IDCardAvatar) {
        this.IDCardAvatar = IDCardAvatar;
    }

    public String getBranchId() {
        return BranchId;
    }

    public void setBranchId(String BranchId) {
        this.BranchId = BranchId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getUserP6Id() {
        return UserP6Id;
    }

    public void setUserP6Id(String UserP6Id) {
        this.UserP6Id = UserP6Id;
    }

    public String getIDcardType() {
        return IDcardType;
    }

    public void setIDcardType(String IDcardType) {
        this.IDcardType = IDcardType;
    }

    @Override
    public String toString() {
        // Only the name and the card type are printed, so logging the model leaves out the card
        // number, address and picture file names.
        return "UploadIDcardModel[" + IDCardName + "," + IDcardType + "]";
    }
}
