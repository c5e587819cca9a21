/*
 * Holds the function configuration list FUNC_ARRAY as ConfigEntity items and hands parsing
 * straight to the inherited parser. A private helper takes a different route: it returns an empty
 * response for empty text, otherwise it re-serializes the text through org.json before the
 * inherited parse and falls back to an empty response on any exception. Both classes implement
 * Serializable, so a response and its entries can be serialized together.
 */
package com.symetor.framework.transaction.pageConfig;

import android.text.TextUtils;

import com.symetor.framework.transaction.MbsTransactionResponse;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.framework.util.CcbLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MbsNJH004Response extends MbsTransactionResponse implements Serializable {
    /**
     * Starts empty, so toString prints "[]" until the list is filled.
     */
    public List<ConfigEntity> FUNC_ARRAY = new ArrayList<>();

    @Override
    public <T> T parseResult(String result) throws TransactionException {
        // No preprocessing; the text reaches the inherited parser exactly as received.
        return (T) super.parseResult(result);
    }

    private <T> T handleMbsNJH004Response(String result) {
        MbsNJH004Response mbsNJH004Response = new MbsNJH004Response();
        // TextUtils.isEmpty is true for both null and "", and either case yields a fresh response
        // with an empty FUNC_ARRAY.
        if (TextUtils.isEmpty(result)) {
            return (T) mbsNJH004Response;
        }
        try {
            CcbLogger.debug("MbsNJH004Response", "=result=" + result.toString());
            // Round-tripping through JSONObject rejects text that is not a JSON object with a
            // JSONException and re-serializes valid text without the original whitespace.
            JSONObject jsonObject = new JSONObject(result);
            CcbLogger.debug("MbsNJH004Response", "=jsonObject=" + jsonObject.toString());
            return (T)super.parseResult(jsonObject.toString());
        }catch (Exception e){
            CcbLogger.error("MbsNJH004Response", e.toString());
        }
        // Reached after any caught exception, including a TransactionException from the inherited
        // parser, so callers get an empty response rather than an error.
        return (T) mbsNJH004Response;
    }


    @Override
    public String toString() {
        // List.toString calls ConfigEntity.toString on each element, giving one readable line for
        // the whole list.
        return "MbsNJH004Response{" +
                "FUNC_ARRAY=" + FUNC_ARRAY +
                '}';
    }

    /**
     * Each field defaults to "" rather than null, so toString shows '' for any field left unset.
     */
    public static class ConfigEntity implements Serializable {
        public String FUNC_ID = "";
        public String FUNC_NAME = "";
        public String FUNC_FLAG = "";
        public String FUNC_STATUS = "";
        public String FUNC_KEYWORD = "";
        public String FUNC_ICON = "";
        public String UPD_TIMESTAMP = "";
        public String CLASS_NAME = "";
        public String FUNC_DISP_NAME = "";

        @Override
        public String toString() {
            return "ConfigEntity{" +
                    "FUNC_ID='" + FUNC_ID + '\'' +
                    ", FUNC_NAME='" + FUNC_NAME + '\'' +
                    ", FUNC_FLAG='" + FUNC_FLAG + '\'' +
                    ", FUNC_STATUS='" + FUNC_STATUS + '\'' +
                    ", FUNC_KEYWORD='" + FUNC_KEYWORD + '\'' +
                    ", FUNC_ICON='" + FUNC_ICON + '\'' +
                    ", UPD_TIMESTAMP='" + UPD_TIMESTAMP + '\'' +
                    ", CLASS_NAME='" + CLASS_NAME + '\'' +
                    ", FUNC_DISP_NAME='" + FUNC_DISP_NAME + '\'' +
                    '}';
        }
    }
}
