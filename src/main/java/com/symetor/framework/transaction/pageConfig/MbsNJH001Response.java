/*
 * Flattens nested objects inside the response's PAGE_ARRAY before the inherited parser sees the
 * text. Each element of that array is rebuilt so that any member whose value is a JSON object
 * becomes a string holding that object's JSON text, while other members are copied unchanged. The
 * rebuilt array is wrapped in a new object containing only PAGE_ARRAY, and that text is passed to
 * super.parseResult. When PAGE_ARRAY is missing or empty, the received text is passed on
 * untouched.
 */
package com.symetor.framework.transaction.pageConfig;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.pageConfig.Bean.CommonPageCfg;
import com.symetor.framework.transaction.MbsTransactionResponse;
import com.symetor.framework.transaction.TransactionException;
import com.google.gson.JsonElement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MbsNJH001Response extends MbsTransactionResponse {
    /**
     * Starts as an empty list rather than null.
     */
    public List<CommonPageCfg> PAGE_ARRAY = new ArrayList<>();

    @Override
    public <T> T parseResult(String result) throws TransactionException {
        MbsLogManager.logD("===============  result : " + result);
        JsonParser parser = new JsonParser();
        // Gson returns null here when the key is absent, which leaves afterParsedObj null and the
        // original text in use.
        JsonArray parsedArray = parser.parse(result).getAsJsonObject().getAsJsonArray("PAGE_ARRAY");
        JsonArray afterParsedArray = null;
        JsonObject afterParsedObj = null;
        if (parsedArray != null && parsedArray.size() > 0) {
            afterParsedArray = new JsonArray();
            Iterator<JsonElement> arrayIterator = parsedArray.iterator();
            while (arrayIterator.hasNext()) {
                // Every element must be a JSON object; getAsJsonObject throws
                // IllegalStateException for a primitive, array or null element.
                JsonObject obj = arrayIterator.next().getAsJsonObject();
                afterParsedObj = new JsonObject();
                for (Iterator entryIterator = obj.entrySet().iterator(); entryIterator.hasNext();) {
                    Map.Entry<String, JsonElement> objItemEntry = (Map.Entry<String, JsonElement>) entryIterator.next();
                    // Object entries are stored as their toString() text; every
                    // other entry keeps its value as it is.
                    if (objItemEntry.getValue().isJsonObject()) {
                        // For example {"ID":"1","CFG":{"A":1}} becomes
                        // {"ID":"1","CFG":"{\"A\":1}"}, so the target field can be read as plain
                        // text.
                        afterParsedObj.addProperty(objItemEntry.getKey(), objItemEntry.getValue().toString());
                    } else {
                        afterParsedObj.add(objItemEntry.getKey(), objItemEntry.getValue());
                    }
                }
                // A rebuilt element is added unless it is JSON null.
                if (!afterParsedObj.isJsonNull()) {
                    afterParsedArray.add(afterParsedObj);
                }
            }
            // Reuses afterParsedObj as the wrapper, so the non-null check below sees the rebuilt
            // array and not the last element.
            afterParsedObj = new JsonObject();
            afterParsedObj.add("PAGE_ARRAY", afterParsedArray);
        }
        // 将解析后的数组内嵌到提供给Gson的字符串内
        if (afterParsedObj != null) {
            result = afterParsedObj.toString();
        }
        // Since the wrapper holds only PAGE_ARRAY, any other top-level members of a non-empty
        // response are not passed to the inherited parser.
        return super.parseResult(result);
    }
}
