/*
 * Prepares the response text before the inherited parser sees it. Each member of each PAGE_ARRAY
 * element whose value is a JSON object is replaced by that object's JSON text as a string, and
 * other members are copied unchanged. The rebuilt array is then passed on in a fresh object that
 * holds only PAGE_ARRAY. A missing or empty PAGE_ARRAY leaves the text as received.
 */
package com.symetor.framework.transaction.pageConfig;

import com.symetor.mobile.platform.utils.MbsLogManager;
import com.symetor.framework.pageConfig.Bean.UserPageCfg;
import com.symetor.framework.transaction.MbsTransactionResponse;
import com.symetor.framework.transaction.TransactionException;
import com.google.gson.JsonElement;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MbsNJH002Response extends MbsTransactionResponse {
    /**
     * Has no initializer, so it stays null unless the inherited parser assigns it.
     */
    public List<UserPageCfg> PAGE_ARRAY;

    @Override
    public <T> T parseResult(String result) throws TransactionException {
        MbsLogManager.logD("===============  result : " + result);
        JsonParser parser = new JsonParser();
        // An absent PAGE_ARRAY key gives null here, so the original result text is used further
        // down.
        JsonArray parsedArray = parser.parse(result).getAsJsonObject().getAsJsonArray("PAGE_ARRAY");
        JsonArray afterParsedArray = null;
        JsonObject afterParsedObj = null;
        if (parsedArray != null && parsedArray.size() > 0) {
            afterParsedArray = new JsonArray();
            Iterator<JsonElement> arrayIterator = parsedArray.iterator();
            while (arrayIterator.hasNext()) {
                // Gson's getAsJsonObject throws IllegalStateException when an element is not an
                // object.
                JsonObject obj = arrayIterator.next().getAsJsonObject();
                afterParsedObj = new JsonObject();
                for (Iterator entryIterator = obj.entrySet().iterator(); entryIterator.hasNext();) {
                    Map.Entry<String, JsonElement> objItemEntry = (Map.Entry<String, JsonElement>) entryIterator.next();
                    // Object entries become their toString() text; all other
                    // entries are copied as they are.
                    if (objItemEntry.getValue().isJsonObject()) {
                        // For example "CFG":{"X":2} is stored as the string "{\"X\":2}".
                        afterParsedObj.addProperty(objItemEntry.getKey(), objItemEntry.getValue().toString());
                    } else {
                        afterParsedObj.add(objItemEntry.getKey(), objItemEntry.getValue());
                    }
                }
                if (!afterParsedObj.isJsonNull()) {
                    afterParsedArray.add(afterParsedObj);
                }
            }
            // The wrapper replaces the last rebuilt element in afterParsedObj, so the check below
            // picks up the whole array.
            afterParsedObj = new JsonObject();
            afterParsedObj.add("PAGE_ARRAY", afterParsedArray);
        }
        if (afterParsedObj != null) {
            // Only PAGE_ARRAY survives in this text; other top-level members of the original
            // response are not included.
            result = afterParsedObj.toString();
        }
        return super.parseResult(result);
    }
}
