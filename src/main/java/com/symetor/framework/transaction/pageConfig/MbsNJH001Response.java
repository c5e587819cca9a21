package com.symetor.framework.transaction.pageConfig;

import com.symetor.common.log.MbsLogManager;
import com.symetor.framework.pageConfig.Bean.CommonPageCfg;
import com.symetor.framework.transaction.MbsTransactionResponse;
import com.symetor.framework.transaction.TransactionException;
import com.google.gson.JsonElement;

import i.f.b.i_2;
import i.f.b.l_2;
import i.f.b.o_2;
import i.f.b.q_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Rebuilds each PAGE_ARRAY element entry by entry before the shared parse runs on the rewritten
 * text.
 */
public class MbsNJH001Response extends MbsTransactionResponse {
    public List<CommonPageCfg> PAGE_ARRAY = new ArrayList<>();

    @Override
    public <T> T parseResult(String result) throws TransactionException {
        MbsLogManager.logD("===============  result : " + result);
        q_2 parser = new q_2();
        i_2 parsedArray = parser.a(result).n().b("PAGE_ARRAY");
        i_2 afterParsedArray = null;
        o_2 afterParsedObj = null;
        // When PAGE_ARRAY is empty, afterParsedObj stays null and the original result reaches
        // super.parseResult unchanged.
        if (parsedArray.size() > 0) {
            afterParsedArray = new i_2();
            Iterator<l_2> arrayIterator = parsedArray.iterator();
            while (arrayIterator.hasNext()) {
                o_2 obj = arrayIterator.next().n();
                afterParsedObj = new o_2();
                for (Iterator entryIterator = obj.entrySet().iterator(); entryIterator.hasNext();) {
                    Map.Entry<String, JsonElement> objItemEntry = (Map.Entry<String, JsonElement>) entryIterator.next();
                    // Entries for which v() is true are stored as their toString() text; every
                    // other entry keeps its value as it is.
                    if (((l_2) objItemEntry.getValue()).v()) {
                        afterParsedObj.a(objItemEntry.getKey(), ((l_2) objItemEntry.getValue()).toString());
                    } else {
                        afterParsedObj.a(objItemEntry.getKey(), (l_2) objItemEntry.getValue());
                    }
                }
                // A rebuilt element is added only when u() is false.
                if (!afterParsedObj.u()) {
                    afterParsedArray.a(afterParsedObj);
                }
            }
            // The replacement object holds only PAGE_ARRAY, so any other top-level field of the
            // original result is dropped.
            afterParsedObj = new o_2();
            afterParsedObj.a("PAGE_ARRAY", afterParsedArray);
        }
        // 将解析后的数组内嵌到提供给Gson的字符串内
        if (afterParsedObj != null) {
            result = afterParsedObj.toString();
        }
        return super.parseResult(result);
    }
}
