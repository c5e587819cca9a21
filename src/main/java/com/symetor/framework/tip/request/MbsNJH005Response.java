/*
 * Parses the NJH005 reply by saving its page flow rows before the regular parse. Every non-empty
 * object in ARRAY becomes a FlowModel, and the list goes to the tip database in one insertFlowData
 * call. The superclass then parses the same text. A failure in that later step leaves the inserted
 * rows in place.
 */
package com.symetor.framework.tip.request;

import com.symetor.framework.tip.database.CcbTipManager;
import com.symetor.framework.tip.model.FlowModel;
import com.symetor.framework.transaction.MbsTransactionResponse;
import com.symetor.framework.transaction.TransactionException;
import com.symetor.mobile.platform.utils.MbsLogManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面流程: the rows of ARRAY are written to the local tip database.
 */
public class MbsNJH005Response extends MbsTransactionResponse {

    @Override
    public <T> T parseResult(String responseStr) throws TransactionException {
        try {
            // Throws on text that is not a JSON object; a missing ARRAY skips the database step.
            JSONArray array = new JSONObject(responseStr).optJSONArray("ARRAY");
            if (array != null && array.length() > 0) {
                List<FlowModel> models = new ArrayList<FlowModel>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    // Non-object or empty entries are dropped; [{...},{},1] yields one FlowModel.
                    if (item != null && item.length() > 0) {
                        models.add(new FlowModel(item));
                    }
                }
                // Runs whenever ARRAY is non-empty, even if no entry survived the filter.
                CcbTipManager.getInstance().insertFlowData(models);
            }
        } catch (Exception e) {
            MbsLogManager.logE(e.toString());
            // Anything thrown above is logged, then rethrown as TransactionException keeping only
            // the message.
            throw new TransactionException(e.getMessage());
        }
        return super.parseResult(responseStr);
    }
}
