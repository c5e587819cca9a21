// Part of the server stand-in (see StandInServer): small builders for the JSON it answers with.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class Json {
    private Json() {
    }

    /** An object from key/value pairs; values go through Gson. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], StandInServer.GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** One page (1-based) of a list: {list, page, pageSize, totalRecords, more}, as PageData reads it. */
    static JsonObject page(List<? extends JsonElement> all, int page, int pageSize) {
        if (page < 1) page = 1;
        if (pageSize < 1) pageSize = 10;
        JsonArray list = new JsonArray();
        int from = Math.min((page - 1) * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        for (JsonElement e : all.subList(from, to)) list.add(e);
        return obj("list", list, "page", page, "pageSize", pageSize, "totalRecords", all.size(), "more", to < all.size());
    }
}
