// Part of the server stand-in (see StandInServer): the mall ops API (/admin/..., /discount/...) and the mall
// API (/mall/product/..., /mall/api/...) that the app calls through the Domain-Name header and the H5 mall
// module; answers are wrapped as MallResponseData reads them (code 0 success, 401 not logged in to the mall).
// The native mall's own endpoints (goods, categories, addresses, orders) are in NativeMallArea.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class MallArea implements Area {

    @Override
    public void register(StandInServer s) {
        Store st = s.store;
        JsonObject mall = st.seed.getAsJsonObject("mall");

        s.on("GET", "/admin/ops_configuration_item", ex -> config(mall, "0", "0"));

        s.on("GET", "/admin/ops_banner/appBanner", ex -> {
            JsonArray records = new JsonArray();
            for (JsonElement b : mall.getAsJsonArray("banners")) {
                if (ex.param("locationId").isEmpty() || Json.str(b.getAsJsonObject(), "locationId").equals(ex.param("locationId"))) records.add(b);
            }
            return Json.obj("countId", null, "current", 1, "hitCount", false, "maxLimit", null, "optimizeCountSql", true,
                    "orders", new JsonArray(), "pages", 1, "records", records, "searchCount", true,
                    "size", records.size(), "total", records.size());
        });

        // The signed encryptedData from /platform/usercenter/mall/user-sign names the user.
        s.on("POST", "/admin/ops/login/v1", ex -> {
            String[] parts = ex.param("encryptedData").split("\\.");
            String payload = parts.length == 2 ? new String(Base64.getDecoder().decode(parts[0]), StandardCharsets.UTF_8) : "";
            if (parts.length != 2 || !Crypto.sign(payload).equals(parts[1])) throw new Fail(401, "商城登录签名无效");
            User u = userById(st, payload.split("\\|")[0]);
            u.mallToken = Crypto.token();
            return Json.obj("token", u.mallToken, "score", format(u.score), "overtime", "", "overScore", "0");
        });

        // The user's ride cash (乘车金), in yuan.
        s.on("GET", "/discount/cash_account/total", ex -> config(mall, "0", String.format("%.2f", mallUser(st, ex).rideCash / 100.0)));

        // What the user saved on rides through pay-method discounts, in yuan.
        s.on("GET", "/discount/discount/total", ex -> {
            User u = mallUser(st, ex);
            int fen = 0;
            for (JsonObject t : u.trips) fen += Json.num(t, "discountAmount");
            return config(mall, String.format("%.2f", fen / 100.0), "0");
        });

        // The mall's click and stay events (malltrack): kept with the user the ops-token names.
        s.on("POST", "/mall/analysis/track/collect/zhx", ex -> {
            User u = mallUser(st, ex);
            u.list("trackEvents").add(ex.json == null ? Json.obj("body", new String(ex.body, StandardCharsets.UTF_8)) : ex.json);
            return null;
        });

        s.on("GET", "/mall/product/productFeaturedCategory/all", ex -> mall.getAsJsonArray("featuredCategories"));

        // The goods of one featured category (by id, else by its type), one page of `size`.
        s.on("GET", "/mall/product/productFeaturedCategory/getByType", ex -> {
            String id = ex.param("id");
            String type = ex.param("type");
            List<String> categories = new ArrayList<>();
            for (JsonElement c : mall.getAsJsonArray("featuredCategories")) {
                JsonObject o = c.getAsJsonObject();
                if (id.isEmpty() ? Json.str(o, "type").equals(type) : Json.str(o, "id").equals(id)) categories.add(Json.str(o, "id"));
            }
            List<JsonObject> goods = new ArrayList<>();
            for (JsonElement g : mall.getAsJsonArray("goods")) {
                for (JsonElement c : g.getAsJsonObject().getAsJsonArray("featured")) {
                    if (categories.contains(c.getAsString())) {
                        goods.add(g.getAsJsonObject());
                        break;
                    }
                }
            }
            return Json.obj("datas", Json.page(goods, ex.intParam("page", 1), ex.intParam("size", 10)).get("list"));
        });

        s.on("GET", "/mall/product/share", ex -> {
            for (JsonElement e : mall.getAsJsonArray("shares")) {
                if (Json.str(e.getAsJsonObject(), "shareId").equals(ex.param("shareId"))) return e;
            }
            throw new Fail(1, "分享内容不存在");
        });

        // ---- ride cards: mall days (score) redeemed for a free-ride card

        s.on("POST", "/mall/api/metro/card/user-effective-card", ex -> {
            User u = mallUser(st, ex);
            if (u.effectiveCard == null) return null;
            long left = u.effectiveCard.get("expireTime").getAsLong() - System.currentTimeMillis();
            if (left <= 0) {
                u.effectiveCard = null;
                return null;
            }
            JsonObject card = u.effectiveCard.deepCopy();
            card.addProperty("remainingExpireTime", left);
            return card;
        });

        s.on("POST", "/mall/api/metro/card/list", ex -> {
            mallUser(st, ex);
            return mall.getAsJsonArray("metroCards");
        });

        s.on("POST", "/mall/api/metro/score/user-available-score", ex -> {
            User u = mallUser(st, ex);
            JsonObject card = mall.getAsJsonArray("metroCards").get(0).getAsJsonObject();
            return Json.obj("route", "", "card", card, "score", u.score, "tips", "可用乘车天数" + format(u.score) + "天");
        });

        s.on("POST", "/mall/api/metro/score/user-redeem-score", ex -> {
            User u = mallUser(st, ex);
            JsonObject card = null;
            for (JsonElement c : mall.getAsJsonArray("metroCards")) {
                if (Json.num(c.getAsJsonObject(), "id") == ex.intParam("cardId", -1)) card = c.getAsJsonObject();
            }
            if (card == null) throw new Fail(21001, "乘车卡不存在");
            double cost = card.get("redeemScore").getAsDouble();
            if (u.score < cost) throw new Fail(21001, "可用乘车天数不足");
            u.score -= cost;
            long ms = Json.num(card, "validDays") * 24L * 3600 * 1000;
            u.effectiveCard = Json.obj("backgroundImage", Json.str(card, "backgroundImage"),
                    "cardBackgroundColor", Json.str(card, "cardBackgroundColor"), "cardBackgroundImage", Json.str(card, "cardBackgroundImage"),
                    "name", Json.str(card, "cardName"), "expireTime", System.currentTimeMillis() + ms, "cardTag", Json.str(card, "cardTag"),
                    "remainingExpireTime", ms);
            return u.effectiveCard;
        });

        s.on("POST", "/mall/api/user/freeze/score", ex -> {
            User u = mallUser(st, ex);
            JsonObject card = u.effectiveCard != null ? u.effectiveCard : mall.getAsJsonArray("metroCards").get(0).getAsJsonObject();
            return Json.obj("backgroundImage", Json.str(card, "backgroundImage"), "cardBackgroundColor", Json.str(card, "cardBackgroundColor"),
                    "cardBackgroundImage", Json.str(card, "cardBackgroundImage"),
                    "name", card.has("name") ? Json.str(card, "name") : Json.str(card, "cardName"),
                    "cardTag", Json.str(card, "cardTag"), "freezeTime", System.currentTimeMillis());
        });

        s.on("POST", "/mall/api/user_agreement", ex -> {
            JsonObject a = mall.getAsJsonObject("agreement");
            return Json.obj("name", Json.str(a, "name"), "context", Json.str(a, "context"), "isRead", false, "version", Json.str(a, "version"));
        });
    }

    /** org.bridato.zhx.data.mall.MallConfigData, with the given totals. */
    private static JsonObject config(JsonObject mall, String total, String cash) {
        JsonObject c = mall.getAsJsonObject("config").deepCopy();
        c.addProperty("total", total);
        c.addProperty("cash", cash);
        return c;
    }

    static String sign(String appKey, String userCode, String location, long timestamp, String version) {
        return Crypto.sign(appKey + "|" + userCode + "|" + location + "|" + timestamp + "|" + version);
    }

    private static User userById(Store st, String id) {
        for (User u : st.users.values()) if (u.userId().equals(id)) return u;
        throw new Fail(401, "用户不存在");
    }

    /** The mall user: by the mall token (ops-token), the platform token, or a body signed by params-sign. */
    static User mallUser(Store st, Exchange ex) {
        String ops = ex.header("ops-token");
        for (User u : st.users.values()) if (!ops.isEmpty() && ops.equals(u.mallToken)) return u;
        User u = st.userOrNull(ex);
        if (u != null) return u;
        if (ex.json != null && ex.json.has("sign") && ex.json.has("bizContent")) {
            String userCode = Json.str(JsonParser.parseString(Json.str(ex.json, "bizContent")).getAsJsonObject(), "userCode");
            String expected = sign(Json.str(ex.json, "appKey"), userCode, Json.str(ex.json, "location"),
                    ex.json.get("timestamp").getAsLong(), Json.str(ex.json, "version"));
            if (expected.equals(Json.str(ex.json, "sign"))) return userById(st, userCode);
        }
        throw new Fail(401, "请先登录商城");
    }

    private static String format(double days) {
        return days == Math.floor(days) ? String.valueOf((long) days) : String.valueOf(days);
    }
}
