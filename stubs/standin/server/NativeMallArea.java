// Part of the server stand-in (see StandInServer): the native mall's API (/mall/api/address, area, banner,
// category, award-day, goods, merchant, order, ride-card) that org.bridato.zhx.mall calls through the
// Domain-Name: mall header. Goods, categories, merchants, brands and areas come from seed.json ("nativeMall");
// each user's addresses and orders are stored with the user. Two of the stand-in's own calls stand for what
// reaches the mall from outside: the pay channel's notice that an order is paid, and the merchant shipping it.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NativeMallArea implements Area {
    static final int PAGE_SIZE = 10;
    static final long PAY_MINUTES = 15;

    static final String WAIT_PAY = "WaitingForPayment";
    static final String WAIT_SHIP = "WaitingForShip";
    static final String WAIT_RECEIVE = "WaitingForReceive";
    static final String FINISHED = "Finished";
    static final String CANCELED = "Canceled";
    /** org.bridato.zhx.mall.data.OrderStatus values, as the order list is queried. */
    private static final String[] STATUS_BY_TYPE = {null, WAIT_PAY, WAIT_SHIP, WAIT_RECEIVE, FINISHED};

    private Store st;
    private JsonObject seed;

    @Override
    public void register(StandInServer s) {
        st = s.store;
        seed = st.seed.getAsJsonObject("nativeMall");

        // ---- addresses: the default one first, then the newest
        s.on("GET", "/mall/api/address/list", ex -> {
            List<JsonObject> all = addresses(user(ex));
            int from = Math.min(Math.max(ex.intParam("start", 0), 0) * PAGE_SIZE, all.size());
            return Json.obj("results", all.subList(from, Math.min(from + PAGE_SIZE, all.size())), "total", all.size());
        });
        s.on("GET", "/mall/api/address/detail", ex -> address(user(ex), ex.required("id", "地址")));
        s.on("GET", "/mall/api/address/default", ex -> {
            List<JsonObject> all = addresses(user(ex));
            return all.isEmpty() ? null : all.get(0);
        });
        s.on("POST", "/mall/api/address/add", ex -> {
            User u = user(ex);
            JsonObject a = checkedAddress(ex);
            a.addProperty("id", String.valueOf(st.nextId()));
            a.addProperty("userId", u.userId());
            if (u.list("addresses").isEmpty()) a.addProperty("defaultFlag", 1);
            if (Json.num(a, "defaultFlag") == 1) clearDefault(u);
            u.list("addresses").add(a);
            return null;
        });
        s.on("POST", "/mall/api/address/update", ex -> {
            User u = user(ex);
            JsonObject old = address(u, ex.required("id", "地址"));
            JsonObject a = checkedAddress(ex);
            if (Json.num(a, "defaultFlag") == 1) clearDefault(u);
            for (Map.Entry<String, JsonElement> e : a.entrySet()) {
                if (!e.getKey().equals("id") && !e.getKey().equals("userId")) old.add(e.getKey(), e.getValue());
            }
            return null;
        });
        s.on("POST", "/mall/api/address/remove", ex -> {
            User u = user(ex);
            JsonObject a = address(u, ex.required("id", "地址"));
            u.list("addresses").remove(a);
            if (Json.num(a, "defaultFlag") == 1 && !u.list("addresses").isEmpty()) {
                u.list("addresses").get(u.list("addresses").size() - 1).addProperty("defaultFlag", 1);
            }
            return null;
        });
        s.on("GET", "/mall/api/area/provinces", ex -> areas("0"));
        s.on("GET", "/mall/api/area/children", ex -> areas(ex.required("parentId", "上级地区")));

        // ---- goods, categories, award days, merchants
        s.on("GET", "/mall/api/banner/list", ex -> seed.getAsJsonArray("banners"));
        s.on("GET", "/mall/api/category/tree", ex -> seed.getAsJsonArray("categories"));
        s.on("GET", "/mall/api/category/tabs", ex -> {
            JsonArray tabs = new JsonArray();
            for (JsonElement c : seed.getAsJsonArray("categories")) {
                tabs.add(Json.obj("id", Json.str(c.getAsJsonObject(), "categoryCode"), "categoryName", Json.str(c.getAsJsonObject(), "categoryName")));
            }
            return tabs;
        });
        s.on("GET", "/mall/api/award-day/tabs", ex -> {
            JsonArray tabs = new JsonArray();
            for (JsonElement d : seed.getAsJsonArray("awardDays")) {
                tabs.add(Json.obj("id", Json.str(d.getAsJsonObject(), "id"), "dayName", Json.str(d.getAsJsonObject(), "dayName")));
            }
            return tabs;
        });
        s.on("GET", "/mall/api/award-day/filter", ex -> filterTabs(inDay(allGoods(), ex.required("dayId", "天数"))));
        s.on("GET", "/mall/api/award-day/filter/refresh", ex ->
                narrowed(inDay(allGoods(), ex.required("dayId", "天数")), ex.required("code", "筛选项"), ex.intParam("type", 0)));
        s.on("GET", "/mall/api/goods/list", ex -> {
            String value = ex.required("value", "分类");
            List<JsonObject> goods = ex.intParam("type", 0) == 1 ? inDay(allGoods(), value) : inCategory(allGoods(), value);
            return page(goods, ex.intParam("page", 1));
        });
        s.on("POST", "/mall/api/goods/by-day", ex -> {
            List<JsonObject> goods = filtered(inDay(allGoods(), ex.required("dayId", "天数")), ex);
            return page(goods, ex.intParam("page", 1));
        });
        s.on("POST", "/mall/api/goods/by-category", ex -> page(filtered(allGoods(), ex), ex.intParam("page", 1)));
        s.on("POST", "/mall/api/goods/by-merchant", ex -> page(filtered(allGoods(), ex), ex.intParam("page", 1)));
        s.on("GET", "/mall/api/merchant/info", ex -> {
            JsonObject m = merchant(ex.required("merchantCode", "商户"));
            return Json.obj("background", Json.str(m, "background"), "logoUrl", Json.str(m, "logoUrl"),
                    "merchantName", Json.str(m, "merchantName"), "totalProduct", ofMerchant(Json.str(m, "merchantCode")).size());
        });
        s.on("GET", "/mall/api/merchant/categories", ex -> {
            List<JsonObject> goods = ofMerchant(merchant(ex.required("merchantCode", "商户")).get("merchantCode").getAsString());
            return categoriesWith(seed.getAsJsonArray("categories"), goods);
        });
        s.on("GET", "/mall/api/merchant/filter", ex -> filterTabs(ofMerchant(ex.param("merchantCode").trim())));
        s.on("GET", "/mall/api/merchant/brands", ex ->
                filterTabs(inCategory(ofMerchant(ex.param("merchantCode").trim()), ex.required("categoryCode", "分类"))).get("brandSet"));
        s.on("GET", "/mall/api/merchant/filter/refresh", ex ->
                narrowed(ofMerchant(ex.param("merchantCode").trim()), ex.required("code", "筛选项"), ex.intParam("type", 0)));

        // ---- orders: newest first; an unpaid order is canceled once its payment time has passed
        s.on("POST", "/mall/api/order/create", ex -> {
            User u = user(ex);
            JsonObject address = address(u, ex.required("addressId", "收货地址"));
            JsonArray items = ex.json == null ? null : ex.json.getAsJsonArray("goods");
            if (items == null || items.size() == 0) throw new Fail(22001, "请选择商品");
            JsonArray details = new JsonArray();
            double amount = 0;
            double score = 0;
            for (JsonElement i : items) {
                JsonObject g = goods(Json.str(i.getAsJsonObject(), "spuCode"));
                int quantity = Math.max(1, Json.num(i.getAsJsonObject(), "quantity"));
                double price = Double.parseDouble(Json.str(g, "currentPrice"));
                amount += price * quantity;
                score += g.get("score").getAsDouble() * quantity;
                details.add(Json.obj("spuCode", Json.str(g, "spuCode"), "skuCode", Json.str(g, "skuCode"),
                        "skuName", Json.str(g, "spuName"), "skuImageUrl", Json.str(g, "imageUrl"),
                        "merchantCode", Json.str(g, "merchantCode"), "merchantName", Json.str(merchant(Json.str(g, "merchantCode")), "merchantName"),
                        "propertyList", g.get("properties"), "quantity", quantity, "unitPrice", price,
                        "originalPrice", g.has("originalPrice") ? Double.parseDouble(Json.str(g, "originalPrice")) : null,
                        "totalAmount", round(price * quantity), "totalScore", g.get("score").getAsDouble() * quantity));
            }
            long now = System.currentTimeMillis();
            JsonObject order = Json.obj("orderCode", "NM" + now + st.nextId(), "orderStatus", WAIT_PAY,
                    "receiverAddress", Json.obj("receiver", Json.str(address, "receiver"), "phone", Json.str(address, "mobile"),
                            "province", Json.str(address, "province"), "city", Json.str(address, "city"),
                            "area", Json.str(address, "county"), "address", Json.str(address, "address")),
                    "detailList", details, "paymentType", null, "paymentTransactionCode", null,
                    "paymentExpireTime", now + PAY_MINUTES * 60 * 1000, "postTime", now,
                    "payableAmount", round(amount), "orderScore", score);
            u.list("mallOrders").add(order);
            return Json.obj("orderCode", Json.str(order, "orderCode"), "payableAmount", round(amount),
                    "paymentExpireTime", order.get("paymentExpireTime"), "postTime", now, "orderScore", score);
        });
        s.on("POST", "/mall/api/order/pay", ex -> {
            User u = user(ex);
            JsonObject order = order(u, ex.required("orderCode", "订单"));
            if (!WAIT_PAY.equals(Json.str(order, "orderStatus"))) throw new Fail(22002, "订单已支付或已取消");
            if (Math.abs(Double.parseDouble(ex.required("amount", "金额")) - order.get("payableAmount").getAsDouble()) > 0.001) {
                throw new Fail(22003, "支付金额与订单不符");
            }
            if (!"Weixin".equals(ex.param("channel"))) throw new Fail(22004, "暂不支持该支付方式");
            String prepayId = "wx" + Crypto.token();
            String nonce = Crypto.token();
            String time = String.valueOf(Store.now());
            order.addProperty("prepayId", prepayId);
            return Json.obj("orderCode", Json.str(order, "orderCode"), "wxPaymentRequestResult", Json.obj(
                    "appId", Json.str(seed, "wxAppId"), "partnerId", Json.str(seed, "wxPartnerId"), "prepayId", prepayId,
                    "packageValue", "Sign=WXPay", "nonceStr", nonce, "timeStamp", time,
                    "sign", Crypto.sign(prepayId + "|" + nonce + "|" + time)));
        });
        s.on("POST", "/mall/api/order/list", ex -> {
            User u = user(ex);
            int type = ex.json != null && ex.json.has("type") && !ex.json.get("type").isJsonNull() ? ex.json.get("type").getAsInt() : -1;
            String status = type >= 1 && type < STATUS_BY_TYPE.length ? STATUS_BY_TYPE[type] : null;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : orders(u)) if (status == null || status.equals(Json.str(o, "orderStatus"))) list.add(o);
            int limit = Math.max(1, ex.intParam("limit", PAGE_SIZE));
            int from = Math.min((Math.max(1, ex.intParam("start", 1)) - 1) * limit, list.size());
            return Json.obj("results", list.subList(from, Math.min(from + limit, list.size())), "total", list.size());
        });
        s.on("GET", "/mall/api/order/detail", ex -> order(user(ex), ex.required("orderCode", "订单")));
        s.on("POST", "/mall/api/order/delete", ex -> {
            User u = user(ex);
            JsonObject order = order(u, ex.required("orderCode", "订单"));
            String status = Json.str(order, "orderStatus");
            if (!FINISHED.equals(status) && !CANCELED.equals(status)) throw new Fail(22005, "该订单不能删除");
            u.list("mallOrders").remove(order);
            return Json.str(order, "orderCode");
        });
        s.on("POST", "/mall/api/order/receive", ex -> {
            JsonObject order = order(user(ex), ex.required("orderCode", "订单"));
            move(order, WAIT_RECEIVE, FINISHED);
            return null;
        });
        s.on("POST", "/mall/api/order/comment", ex -> {
            JsonObject order = order(user(ex), ex.required("orderCode", "订单"));
            if (!FINISHED.equals(Json.str(order, "orderStatus"))) throw new Fail(22006, "订单完成后才能评价");
            if (order.has("grade")) throw new Fail(22007, "该订单已评价");
            double grade = Double.parseDouble(ex.required("score", "评分"));
            if (grade < 1 || grade > 5) throw new Fail(22008, "评分为1到5分");
            order.addProperty("grade", grade);
            return null;
        });

        // ---- the pay channel's notice and the merchant's shipping (the stand-in's own calls, by mobile)
        s.on("POST", "/standin/mall/paid", ex -> {
            JsonObject order = order(userByMobile(ex), ex.required("orderCode", "订单"));
            move(order, WAIT_PAY, WAIT_SHIP);
            order.addProperty("paymentType", "Weixin");
            order.addProperty("paymentTransactionCode", "T" + System.currentTimeMillis());
            return order;
        });
        s.on("POST", "/standin/mall/shipped", ex -> {
            JsonObject order = order(userByMobile(ex), ex.required("orderCode", "订单"));
            move(order, WAIT_SHIP, WAIT_RECEIVE);
            return order;
        });

        // ---- ride cards as the native mall asks for them (the user's days and the card they redeemed)
        s.on("GET", "/mall/api/ride-card/effective", ex -> {
            User u = user(ex);
            return u.effectiveCard == null || u.effectiveCard.get("expireTime").getAsLong() < System.currentTimeMillis() ? null : u.effectiveCard;
        });
        s.on("GET", "/mall/api/ride-card/list", ex -> {
            user(ex);
            return st.seed.getAsJsonObject("mall").getAsJsonArray("metroCards");
        });
        s.on("GET", "/mall/api/ride-card/score", ex -> user(ex).score);
        s.on("POST", "/mall/api/ride-card/exchange", ex -> {
            User u = user(ex);
            for (JsonElement c : st.seed.getAsJsonObject("mall").getAsJsonArray("metroCards")) {
                JsonObject card = c.getAsJsonObject();
                if (Json.num(card, "id") != ex.intParam("cardId", -1)) continue;
                if (u.score < card.get("redeemScore").getAsDouble()) throw new Fail(21001, "可用乘车天数不足");
                u.score -= card.get("redeemScore").getAsDouble();
                u.effectiveCard = Json.obj("name", Json.str(card, "cardName"), "cardTag", Json.str(card, "cardTag"),
                        "backgroundImage", Json.str(card, "backgroundImage"), "cardBackgroundColor", Json.str(card, "cardBackgroundColor"),
                        "cardBackgroundImage", Json.str(card, "cardBackgroundImage"),
                        "expireTime", System.currentTimeMillis() + Json.num(card, "validDays") * 24L * 3600 * 1000);
                return u.score;
            }
            throw new Fail(21001, "乘车卡不存在");
        });
    }

    private User user(Exchange ex) {
        return MallArea.mallUser(st, ex);
    }

    private User userByMobile(Exchange ex) {
        User u = st.user(ex.param("mobile"));
        if (u == null) throw new Fail(1006, "该手机号未注册");
        return u;
    }

    // ---- addresses and areas

    private static List<JsonObject> addresses(User u) {
        List<JsonObject> all = new ArrayList<>(u.list("addresses"));
        Collections.reverse(all);
        all.sort(Comparator.comparingInt(a -> -Json.num(a, "defaultFlag")));
        return all;
    }

    private static JsonObject address(User u, String id) {
        for (JsonObject a : u.list("addresses")) if (Json.str(a, "id").equals(id)) return a;
        throw new Fail(22010, "收货地址不存在");
    }

    private static void clearDefault(User u) {
        for (JsonObject a : u.list("addresses")) a.addProperty("defaultFlag", 0);
    }

    private JsonObject checkedAddress(Exchange ex) {
        if (ex.json == null) throw new Fail(400, "请填写收货地址");
        ex.required("receiver", "收货人");
        if (!ex.required("mobile", "手机号码").matches("1\\d{10}")) throw new Fail(22011, "请输入正确的手机号码");
        ex.required("address", "详细地址");
        JsonObject county = area(ex.required("countyId", "所在地区"));
        JsonObject city = area(Json.str(county, "parentId"));
        if (!Json.str(city, "id").equals(ex.param("cityId")) || !Json.str(city, "parentId").equals(ex.param("provinceId"))) {
            throw new Fail(22012, "所在地区有误");
        }
        JsonObject a = ex.json.deepCopy();
        a.addProperty("defaultFlag", ex.intParam("defaultFlag", 0) == 1 ? 1 : 0);
        return a;
    }

    private JsonObject area(String id) {
        for (JsonElement a : seed.getAsJsonArray("areas")) if (Json.str(a.getAsJsonObject(), "id").equals(id)) return a.getAsJsonObject();
        throw new Fail(22012, "所在地区有误");
    }

    private JsonArray areas(String parentId) {
        JsonArray list = new JsonArray();
        for (JsonElement a : seed.getAsJsonArray("areas")) if (Json.str(a.getAsJsonObject(), "parentId").equals(parentId)) list.add(a);
        return list;
    }

    // ---- goods

    private List<JsonObject> allGoods() {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement g : seed.getAsJsonArray("goods")) all.add(g.getAsJsonObject());
        return all;
    }

    private JsonObject goods(String spuCode) {
        for (JsonObject g : allGoods()) if (Json.str(g, "spuCode").equals(spuCode)) return g;
        throw new Fail(22013, "商品不存在");
    }

    private JsonObject merchant(String code) {
        for (JsonElement m : seed.getAsJsonArray("merchants")) if (Json.str(m.getAsJsonObject(), "merchantCode").equals(code)) return m.getAsJsonObject();
        throw new Fail(22014, "商户不存在");
    }

    /** The goods of a merchant; an empty merchant code (the category lists send one) means all merchants. */
    private List<JsonObject> ofMerchant(String merchantCode) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : allGoods()) if (merchantCode.isEmpty() || Json.str(g, "merchantCode").equals(merchantCode)) list.add(g);
        return list;
    }

    /** The goods whose award days fall in the day tab's range [minScore, maxScore). */
    private List<JsonObject> inDay(List<JsonObject> goods, String dayId) {
        for (JsonElement d : seed.getAsJsonArray("awardDays")) {
            JsonObject day = d.getAsJsonObject();
            if (Json.str(day, "id").equals(dayId)) return inScore(goods, day.get("minScore").getAsDouble(), day.get("maxScore").getAsDouble());
        }
        throw new Fail(22015, "兑换天数不存在");
    }

    private static List<JsonObject> inScore(List<JsonObject> goods, double min, double max) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : goods) {
            double score = g.get("score").getAsDouble();
            if (score >= min && score < max) list.add(g);
        }
        return list;
    }

    /** The goods in a category of any level: their leaf category is the code or lies under it. */
    private List<JsonObject> inCategory(List<JsonObject> goods, String code) {
        List<String> leaves = new ArrayList<>();
        collectLeaves(seed.getAsJsonArray("categories"), code, false, leaves);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : goods) if (leaves.contains(Json.str(g, "categoryCode"))) list.add(g);
        return list;
    }

    private static void collectLeaves(JsonArray categories, String code, boolean under, List<String> leaves) {
        if (categories == null) return;
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            boolean in = under || Json.str(c, "categoryCode").equals(code);
            if (in) leaves.add(Json.str(c, "categoryCode"));
            collectLeaves(children(c), code, in, leaves);
        }
    }

    /** The request's filter (price, brand, category, award days) and sort (0 composite, 1 sales, 2 days, 3 price; value 1 up). */
    private List<JsonObject> filtered(List<JsonObject> goods, Exchange ex) {
        List<JsonObject> list = new ArrayList<>(goods);
        if (!ex.param("merchantCode").isEmpty()) list.retainAll(ofMerchant(ex.param("merchantCode")));
        if (!ex.param("categoryCode").isEmpty()) list.retainAll(inCategory(list, ex.param("categoryCode")));
        if (!ex.param("brandCode").isEmpty()) list.removeIf(g -> !Json.str(g, "brandCode").equals(ex.param("brandCode")));
        if (!ex.param("minScore").isEmpty()) {
            list = inScore(list, Double.parseDouble(ex.param("minScore")),
                    ex.param("maxScore").isEmpty() ? Double.MAX_VALUE : Double.parseDouble(ex.param("maxScore")));
        }
        if (!ex.param("minPrice").isEmpty() && !ex.param("maxPrice").isEmpty()) {
            double min = Double.parseDouble(ex.param("minPrice"));
            double max = Double.parseDouble(ex.param("maxPrice"));
            list.removeIf(g -> Double.parseDouble(Json.str(g, "currentPrice")) < min || Double.parseDouble(Json.str(g, "currentPrice")) > max);
        }
        Comparator<JsonObject> order = null;
        switch (ex.intParam("orderKey", 0)) {
            case 1: order = Comparator.comparingInt(g -> Json.num(g, "sales")); break;
            case 2: order = Comparator.comparingDouble(g -> g.get("score").getAsDouble()); break;
            case 3: order = Comparator.comparingDouble(g -> Double.parseDouble(Json.str(g, "currentPrice"))); break;
            default: break;
        }
        if (order != null) list.sort(ex.intParam("orderValue", 0) == 1 ? order : order.reversed());
        return list;
    }

    /** org.bridato.zhx.mall.data.GoodsList: one page (1-based) of GoodsItem. */
    private static JsonObject page(List<JsonObject> goods, int page) {
        page = Math.max(1, page);
        JsonArray results = new JsonArray();
        int from = Math.min((page - 1) * PAGE_SIZE, goods.size());
        for (JsonObject g : goods.subList(from, Math.min(from + PAGE_SIZE, goods.size()))) {
            results.add(Json.obj("spuCode", Json.str(g, "spuCode"), "spuName", Json.str(g, "spuName"), "imageUrl", Json.str(g, "imageUrl"),
                    "currentPrice", Json.str(g, "currentPrice"), "originalPrice", g.has("originalPrice") ? Json.str(g, "originalPrice") : null,
                    "sellingPoint", Json.str(g, "sellingPoint")));
        }
        return Json.obj("results", results, "total", goods.size(), "currentPage", page);
    }

    /** The brands and (leaf) categories the goods have, each once. */
    private JsonObject filterTabs(List<JsonObject> goods) {
        Map<String, String> brands = new LinkedHashMap<>();
        Map<String, String> categories = new LinkedHashMap<>();
        for (JsonObject g : goods) {
            brands.put(Json.str(g, "brandCode"), brandName(Json.str(g, "brandCode")));
            categories.put(Json.str(g, "categoryCode"), categoryName(seed.getAsJsonArray("categories"), Json.str(g, "categoryCode")));
        }
        JsonArray brandSet = new JsonArray();
        for (Map.Entry<String, String> b : brands.entrySet()) brandSet.add(Json.obj("brandCode", b.getKey(), "brandName", b.getValue()));
        JsonArray categorySet = new JsonArray();
        for (Map.Entry<String, String> c : categories.entrySet()) categorySet.add(Json.obj("categoryCode", c.getKey(), "categoryName", c.getValue()));
        return Json.obj("brandSet", brandSet, "categorySet", categorySet);
    }

    /** type 0: a brand was picked, so the categories of its goods; otherwise a category, so the brands of its goods. */
    private JsonObject narrowed(List<JsonObject> goods, String code, int type) {
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject g : goods) if (Json.str(g, type == 0 ? "brandCode" : "categoryCode").equals(code)) picked.add(g);
        return filterTabs(picked);
    }

    private String brandName(String code) {
        for (JsonElement b : seed.getAsJsonArray("brands")) if (Json.str(b.getAsJsonObject(), "brandCode").equals(code)) return Json.str(b.getAsJsonObject(), "brandName");
        return code;
    }

    private static String categoryName(JsonArray categories, String code) {
        if (categories == null) return null;
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            if (Json.str(c, "categoryCode").equals(code)) return Json.str(c, "categoryName");
            String name = categoryName(children(c), code);
            if (name != null) return name;
        }
        return null;
    }

    /** The category tree cut to the categories that hold some of the goods. */
    private JsonArray categoriesWith(JsonArray categories, List<JsonObject> goods) {
        JsonArray list = new JsonArray();
        if (categories == null) return list;
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            if (inCategory(goods, Json.str(c, "categoryCode")).isEmpty()) continue;
            JsonObject copy = Json.obj("categoryCode", Json.str(c, "categoryCode"), "categoryName", Json.str(c, "categoryName"),
                    "categoryLevel", Json.num(c, "categoryLevel"));
            copy.add("categoryList", children(c) == null ? JsonNull.INSTANCE : categoriesWith(children(c), goods));
            list.add(copy);
        }
        return list;
    }

    private static JsonArray children(JsonObject category) {
        JsonElement list = category.get("categoryList");
        return list == null || list.isJsonNull() ? null : list.getAsJsonArray();
    }

    // ---- orders

    private static List<JsonObject> orders(User u) {
        List<JsonObject> all = new ArrayList<>(u.list("mallOrders"));
        for (JsonObject o : all) {
            if (WAIT_PAY.equals(Json.str(o, "orderStatus")) && o.get("paymentExpireTime").getAsLong() < System.currentTimeMillis()) {
                o.addProperty("orderStatus", CANCELED);
            }
        }
        Collections.reverse(all);
        return all;
    }

    private static JsonObject order(User u, String orderCode) {
        for (JsonObject o : orders(u)) if (Json.str(o, "orderCode").equals(orderCode)) return o;
        throw new Fail(22016, "订单不存在");
    }

    private static void move(JsonObject order, String from, String to) {
        if (!from.equals(Json.str(order, "orderStatus"))) throw new Fail(22017, "订单状态已变化，请刷新");
        order.addProperty("orderStatus", to);
    }

    private static double round(double yuan) {
        return Math.round(yuan * 100) / 100.0;
    }
}
