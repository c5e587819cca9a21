/*
 * Holds the NPP001 reply as two lists of row objects, CTFN_GROUP and PLTFRM_GROUP, each starting
 * empty. Each row type is Parcelable as well as Serializable and writes its string fields to a
 * Parcel in a fixed order. Its Parcel constructor reads them back in that same order.
 */
package com.symetor.framework.transaction.bluenet;

import android.os.Parcel;
import android.os.Parcelable;

import com.symetor.framework.transaction.MbsTransactionResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class MbsNPP001Response extends MbsTransactionResponse implements Serializable {
    public ArrayList<CTFN_GROUP> CTFN_GROUP;

    {
        // Instance initializer, so the list is empty rather than null when nothing fills it; the
        // field shares its name with the nested type, and Java picks the type here because it sits
        // in a type-argument position.
        CTFN_GROUP = new ArrayList<CTFN_GROUP>();
    }

    /**
     * Its only constructor takes a Parcel, so rows outside parcel code start from these
     * empty-string defaults only through that path.
     */
    public static class CTFN_GROUP implements Parcelable, Serializable {
        public String Ctfn_TpCd = "";
        public String Ahn_Dt_Tm = "";
        public String strtUsInd = "";

        /**
         * Reads in exactly the order writeToParcel writes; swapping either side would put values
         * into the wrong fields.
         */
        public CTFN_GROUP(Parcel in) {
            Ctfn_TpCd = in.readString();
            Ahn_Dt_Tm = in.readString();
            strtUsInd = in.readString();
        }

        public static final Parcelable.Creator<CTFN_GROUP> CREATOR = new Parcelable.Creator<CTFN_GROUP>() {
            @Override
            public CTFN_GROUP createFromParcel(Parcel in) {
                return new CTFN_GROUP(in);
            }

            @Override
            public CTFN_GROUP[] newArray(int size) {
                return new CTFN_GROUP[size];
            }
        };

        @Override
        public int describeContents() {
            // Zero declares that no file descriptors are among the contents.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int f) {
            // The flags argument f is ignored; the three strings are written in constructor order.
            dest.writeString(Ctfn_TpCd);
            dest.writeString(Ahn_Dt_Tm);
            dest.writeString(strtUsInd);
        }
    }

    /**
     * Starts empty through the initializer below, for the same reason as CTFN_GROUP.
     */
    public ArrayList<PLTFRM_GROUP> PLTFRM_GROUP;

    {
        PLTFRM_GROUP = new ArrayList<PLTFRM_GROUP>();
    }

    public static class PLTFRM_GROUP implements Parcelable, Serializable {
        public String CoPlf_ID = "";
        public String Pltfrm_Nm = "";
        public String Ahn_Dt_Tm = "";
        public String strtUsInd = "";

        /**
         * The four reads mirror the four writes in writeToParcel, one for one.
         */
        public PLTFRM_GROUP(Parcel in) {
            CoPlf_ID = in.readString();
            Pltfrm_Nm = in.readString();
            Ahn_Dt_Tm = in.readString();
            strtUsInd = in.readString();
        }

        public static final Parcelable.Creator<PLTFRM_GROUP> CREATOR = new Parcelable.Creator<PLTFRM_GROUP>() {
            @Override
            public PLTFRM_GROUP createFromParcel(Parcel in) {
                return new PLTFRM_GROUP(in);
            }

            @Override
            public PLTFRM_GROUP[] newArray(int size) {
                return new PLTFRM_GROUP[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int f) {
            dest.writeString(CoPlf_ID);
            dest.writeString(Pltfrm_Nm);
            dest.writeString(Ahn_Dt_Tm);
            dest.writeString(strtUsInd);
        }
    }
}
