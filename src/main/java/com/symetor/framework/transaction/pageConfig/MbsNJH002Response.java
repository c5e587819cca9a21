package com.symetor.framework.transaction.pageConfig;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.pageConfig.Bean.UserPageCfg;
import com.symetor.framework.transaction.MbsTransactionResponse;
import com.symetor.framework.transaction.TransactionException;
import com.google.gson.JsonElement;

import i.f.b.i_2;
import i.f.b.l_2;
import i.f.b.o_2;
import i.f.b.q_2;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MbsNJH002Response extends MbsTransactionResponse {
    /**
     * Starts as null, unlike the empty list in MbsNJH001Response, so callers must allow for null.
     */
    public List<UserPageCfg> PAGE_ARRAY;

    @Override
    public <T> T parseResult(String result) throws TransactionException {
        MbsLogManager.logD("===============  result : " + result);
        q_2 parser = new q_2();
        i_2 parsedArray = parser.a(result).n().b("PAGE_ARRAY");
        i_2 afterParsedArray = null;
        o_2 afterParsedObj = null;
        // An empty PAGE_ARRAY leaves afterParsedObj null, and the original result is then parsed
        // unchanged.
        if (parsedArray.size() > 0) {
            afterParsedArray = new i_2();
            Iterator<l_2> arrayIterator = parsedArray.iterator();
            while (arrayIterator.hasNext()) {
                o_2 obj = arrayIterator.next().n();
                afterParsedObj = new o_2();
                for (Iterator entryIterator = obj.entrySet().iterator(); entryIterator.hasNext();) {
                    Map.Entry<String, JsonElement> objItemEntry = (Map.Entry<String, JsonElement>) entryIterator.next();
                    // Entries for which v() is true become their toString() text; all other
                    // entries are copied as they are.
                    if (((l_2) objItemEntry.getValue()).v()) {
                        afterParsedObj.a(objItemEntry.getKey(), ((l_2) objItemEntry.getValue()).toString());
                    } else {
                        afterParsedObj.a(objItemEntry.getKey(), (l_2) objItemEntry.getValue());
                    }
                }
                if (!afterParsedObj.u()) {
                    afterParsedArray.a(afterParsedObj);
                }
            }
            // Only PAGE_ARRAY goes into the replacement, so other top-level fields of the result
            // are not parsed.
            afterParsedObj = new o_2();
            afterParsedObj.a("PAGE_ARRAY", afterParsedArray);
        }
        if (afterParsedObj != null) {
            result = afterParsedObj.toString();
        }
        return super.parseResult(result);
    }
}
