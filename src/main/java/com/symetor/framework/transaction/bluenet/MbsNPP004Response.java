/*
 * Holds the NPP004 reply as a list of TRACK_GROUP rows that starts empty. Each row is Parcelable
 * and Serializable, and it writes its four strings to a Parcel in the same order its Parcel
 * constructor reads them.
 */
package com.symetor.framework.transaction.bluenet;

import android.os.Parcel;
import android.os.Parcelable;

import com.symetor.framework.transaction.MbsTransactionResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class MbsNPP004Response extends MbsTransactionResponse implements Serializable {
    public ArrayList<TRACK_GROUP> TRACK_GROUP;

    {
        // Instance initializer, so the list is empty rather than null when nothing fills it.
        TRACK_GROUP = new ArrayList<TRACK_GROUP>();
    }

    public static class TRACK_GROUP implements Parcelable, Serializable {

        public String Ctfn_TpCd = "";
        public String CoPlf_ID = "";
        public String Pltfrm_Nm = "";
        public String Mnplt_Dt_Tm = "";

        /**
         * Read order must match writeToParcel field for field, or values land in the wrong fields.
         */
        public TRACK_GROUP(Parcel in) {
            Ctfn_TpCd = in.readString();
            CoPlf_ID = in.readString();
            Pltfrm_Nm = in.readString();
            Mnplt_Dt_Tm = in.readString();
        }

        public static final Parcelable.Creator<TRACK_GROUP> CREATOR = new Parcelable.Creator<TRACK_GROUP>() {
            @Override
            public TRACK_GROUP createFromParcel(Parcel in) {
                return new TRACK_GROUP(in);
            }

            @Override
            public TRACK_GROUP[] newArray(int size) {
                return new TRACK_GROUP[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int f) {
            // The flags argument f is ignored; only the four strings are written.
            dest.writeString(Ctfn_TpCd);
            dest.writeString(CoPlf_ID);
            dest.writeString(Pltfrm_Nm);
            dest.writeString(Mnplt_Dt_Tm);
        }
    }
}
