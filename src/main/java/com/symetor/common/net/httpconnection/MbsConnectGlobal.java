package com.symetor.common.net.httpconnection;

import android.net.Uri;

/**
 * Telephony provider URIs for reading APN settings.
 */
public class MbsConnectGlobal {
    /** the APN table and the preferred APN of the telephony provider */
    public static final Uri APN_URI = Uri.parse("content://telephony/carriers");
    public static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
}
