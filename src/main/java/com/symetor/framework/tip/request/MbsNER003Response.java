/*
 * Parses the NER003 reply by storing its tips, then runs the superclass parse. Each non-empty
 * object of ARRAY becomes a TipModel, and the list is written to the tip database through
 * insertTipValue. The write happens first, so it is not undone when the later parse fails.
 */
package com.symetor.framework.tip.request;

import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.tip.model.TipModel;
import com.symetor.framework.transaction.MbsTransactionResponse;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.mobile.platform.utils.MbsLogManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示语: the rows of ARRAY are written to the local tip database.
 */
public class MbsNER003Response extends MbsTransactionResponse {

    @Override
    public <T> T parseResult(String responseStr) throws TransactionException {
        try {
            // The JSONObject constructor rejects malformed text; without an ARRAY array the method
            // goes straight to the superclass parse.
            JSONArray array = new JSONObject(responseStr).optJSONArray("ARRAY");
            if (array != null && array.length() > 0) {
                List<TipModel> models = new ArrayList<TipModel>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // An ARRAY of two objects and one empty {} produces two TipModel entries.
                    if (item != null && item.length() > 0) {
                        models.add(new TipModel(item));
                    }
                }
                // Still invoked when all entries were filtered out, then with an empty list.
                CcbTipManager.getInstance().insertTipValue(models);
            }
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
            // Exceptions of any kind are logged and rethrown as TransactionException with their
            // message.
            throw new TransactionException(e.getMessage());
        }
        return super.parseResult(responseStr);
    }
}
