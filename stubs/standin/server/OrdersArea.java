// Part of the server stand-in (see StandInServer): trips and fares (/platform/orders/...), the station lists
// (/platform/stations/...), each of the city the request is for, and invoices (/platform/orders/invoice/...).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Registers trip, fare, station and invoice handlers over each user's trips and invoices in the
 * store. A ride passes through the static helpers in order: enter adds an unfinished trip, exit
 * sets the exit station and the amounts from the seed's fares, pay-method discounts and overtime
 * fee, and charge marks the trip paid or failed by whether the user's account for that pay method
 * exists and is unlocked. Invoicing takes paid trips with a positive amount and no historyId, tags
 * them with the new record's id, and appends an issued entry to its companies list; a re-issue
 * sets invoiceStatus 3 on every earlier entry and adds one pointing at the last. The file route
 * searches every user's invoices and draws the entry as a PNG from bit glyphs or as a hand-built
 * one-page PDF. Amounts are whole numbers in fen.
 */
final class OrdersArea implements Area {
    static final String P = "/platform/orders";
    /** payStatus: 0 unfinished (no exit yet), 3 paid, 4 payment failed (arrears). */
    static final int UNFINISHED = 0, PAID = 3, FAILED = 4;
    /** A trip left without an exit this long must be completed by hand before the next ride. */
    static final long STALE_SECONDS = 4 * 3600;

    @Override
    public void register(StandInServer s) {
        Store st = s.store;

        s.on("GET", P + "/trip/index", ex -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : newestFirst(st.user(ex).trips)) if (Json.num(t, "city") == ex.city()) list.add(journey(t));
            return Json.page(list, ex.intParam("page", 1), ex.intParam("pageSize", 10));
        });

        s.on("GET", P + "/trip/show", ex -> trip(st.user(ex), ex.param("orderNo")));

        // What completing the trip at that exit would cost, without storing it.
        s.on("GET", P + "/repair-info", ex -> {
            JsonObject t = trip(st.user(ex), ex.param("orderNo")).deepCopy();
            String out = ex.param("outStationNo");
            exit(st, t, st.station(out.isEmpty() ? Json.str(t, "outStationNo") : out), Store.now(), 3);
            return t;
        });

        // Completes an unfinished trip at the station the user names, then charges it.
        s.on("POST", P + "/actualizar", ex -> {
            User u = st.user(ex);
            JsonObject t = trip(u, ex.param("orderNo"));
            if (Json.num(t, "payStatus") != UNFINISHED) throw new Fail(1155, "该行程无需补登");
            JsonObject station = st.station(ex.required("stationNo", "出站站点"));
            if (!ex.param("lineNo").isEmpty() && !Json.str(station, "lineNo").equals(ex.param("lineNo"))) throw new Fail(1201, "站点不在该线路上");
            exit(st, t, station, Store.now(), 3);
            t.addProperty("tripStatus", 1);
            t.addProperty("timeoutAmount", 0);
            t.addProperty("totalAmount", Json.num(t, "mileageAmount"));
            t.addProperty("amountStatus", 0);
            charge(u, t);
            return Json.obj("msg", Json.num(t, "payStatus") == PAID
                    ? String.format("补登成功，已支付%.2f元", Json.num(t, "payAmount") / 100.0) : "补登成功，扣款失败，请补缴欠款");
        });

        s.on("GET", P + "/cal-ticket-rate", ex -> {
            String in = Json.str(st.station(ex.required("inStationNo", "进站站点"), ex.city()), "stationNo");
            String out = ex.required("outStationNo", "出站站点");
            return Json.obj("mileageAmount", st.fare(in, out), "stops", st.stops(in, out));
        });

        Handler lines = ex -> {
            JsonArray result = new JsonArray();
            for (JsonElement l : st.seedArray("lines")) {
                JsonObject line = l.getAsJsonObject();
                if (Json.num(line, "city") != ex.city()) continue;
                JsonArray stations = new JsonArray();
                for (JsonElement e : line.getAsJsonArray("stations")) {
                    stations.add(Json.obj("lineName", Json.str(line, "lineName"), "lineNo", Json.str(line, "lineNo"),
                            "stationName", Json.str(e.getAsJsonObject(), "stationName"), "stationNo", Json.str(e.getAsJsonObject(), "stationNo")));
                }
                result.add(Json.obj("lineName", Json.str(line, "lineName"), "lineNo", Json.str(line, "lineNo"), "stations", stations));
            }
            return result;
        };
        s.on("GET", "/platform/stations/index", lines);
        s.on("GET", "/platform/stations/actualizar", lines);

        // ---- invoices

        s.on("GET", P + "/invoice/status", ex -> {
            st.user(ex);
            return Json.obj("status", st.seed.get("invoiceOpen").getAsBoolean());
        });

        s.on("GET", P + "/invoice/trip-list", ex -> {
            User u = st.user(ex);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject t : invoiceable(u)) list.add(invoiceJourney(u, t));
            JsonObject page = ex.intParam("all", 0) == 1 ? Json.page(list, 1, Math.max(1, list.size()))
                    : Json.page(list, ex.intParam("page", 1), ex.intParam("pageSize", 10));
            page.addProperty("invoiceCount", invoicesThisMonth(u));
            return page;
        });

        s.on("POST", P + "/invoice/order", ex -> {
            User u = st.user(ex);
            if (invoicesThisMonth(u) >= 10) throw new Fail(1301, "本月开票次数已达上限");
            List<JsonObject> trips = invoiceable(u);
            if (ex.intParam("all", 0) != 1) {
                List<String> wanted = Arrays.asList(ex.param("orderNos").split(","));
                trips.removeIf(t -> !wanted.contains(Json.str(t, "orderNo")));
                if (trips.size() != wanted.size()) throw new Fail(1302, "所选行程不可开票");
            }
            if (trips.isEmpty()) throw new Fail(1302, "没有可开票的行程");
            JsonObject inv = buyer(ex, Json.obj("id", st.nextId(), "createdAt", Store.now(), "historyStatus", 2));
            int price = 0;
            JsonArray orderNos = new JsonArray();
            for (JsonObject t : trips) {
                price += Json.num(t, "payAmount");
                orderNos.add(Json.str(t, "orderNo"));
                t.addProperty("historyId", Json.num(inv, "id"));
            }
            inv.addProperty("price", price);
            inv.add("orderNos", orderNos);
            inv.add("companies", new JsonArray());
            issue(st, u, inv, 0);
            u.invoices.add(inv);
            return Json.obj("historyId", Json.num(inv, "id"));
        });

        // A new invoice for the same trips under new buyer details; the earlier one is voided by it.
        s.on("POST", P + "/invoice/re-order", ex -> {
            User u = st.user(ex);
            JsonObject inv = invoice(u, ex.intParam("historyId", -1));
            int status = Json.num(inv, "historyStatus");
            if (status != 2 && status != 6) throw new Fail(1303, "该发票当前不能重开");
            JsonArray companies = inv.getAsJsonArray("companies");
            int blue = Json.num(companies.get(companies.size() - 1).getAsJsonObject(), "id");
            for (JsonElement c : companies) c.getAsJsonObject().addProperty("invoiceStatus", 3);
            buyer(ex, inv);
            inv.addProperty("historyStatus", 6);
            issue(st, u, inv, blue);
            return Json.obj("historyId", Json.num(inv, "id"));
        });

        s.on("GET", P + "/invoice/history", ex -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject i : newestFirst(st.user(ex).invoices)) {
                list.add(Json.obj("id", Json.num(i, "id"), "price", Json.num(i, "price"),
                        "historyStatus", Json.num(i, "historyStatus"), "createdAt", i.get("createdAt").getAsLong()));
            }
            return Json.page(list, ex.intParam("page", 1), ex.intParam("pageSize", 10));
        });

        // The buyer titles used before, newest first, each once.
        s.on("GET", P + "/invoice/history_title", ex -> {
            List<JsonObject> titles = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (JsonObject i : newestFirst(st.user(ex).invoices)) {
                String key = Json.str(i, "buyerName") + "|" + Json.str(i, "buyerTaxNum");
                if (seen.contains(key)) continue;
                seen.add(key);
                JsonObject title = new JsonObject();
                for (String f : BUYER_FIELDS) if (!f.equals("buyerType")) title.addProperty(f, Json.str(i, f));
                titles.add(title);
            }
            return Json.page(titles, 1, Math.max(1, titles.size()));
        });

        s.on("GET", P + "/invoice/history/{id}", ex -> {
            JsonObject inv = invoice(st.user(ex), ex.intParam("id", -1));
            JsonObject info = inv.deepCopy();
            info.remove("companies");
            info.remove("orderNos");
            return Json.obj("invoiceCount", inv.getAsJsonArray("companies").size(),
                    "tripCount", inv.getAsJsonArray("orderNos").size(), "info", info);
        });

        s.on("GET", P + "/invoice/history/trip/{id}", ex -> {
            User u = st.user(ex);
            JsonObject inv = invoice(u, ex.intParam("id", -1));
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement no : inv.getAsJsonArray("orderNos")) list.add(invoiceJourney(u, trip(u, no.getAsString())));
            JsonObject page = Json.page(list, ex.intParam("page", 1), ex.intParam("pageSize", 10));
            page.addProperty("invoiceCount", inv.getAsJsonArray("companies").size());
            return page;
        });

        // An issued invoice's picture (<id>.png) and document (<id>.pdf), drawn from its fields; the app's image
        // loader and the PDF viewer fetch them without the user's token.
        s.on("GET", P + "/invoice/file/{file}", ex -> {
            String[] file = ex.param("file").split("\\.");
            JsonObject c = null;
            for (User u : st.users.values()) {
                for (JsonObject i : u.invoices) {
                    for (JsonElement e : i.getAsJsonArray("companies")) {
                        if (file.length == 2 && String.valueOf(Json.num(e.getAsJsonObject(), "id")).equals(file[0])) c = e.getAsJsonObject();
                    }
                }
            }
            if (c == null || !file[1].matches("png|pdf")) {
                ex.status = 404;
                throw new Fail(404, "not found: " + ex.path);
            }
            return file[1].equals("png") ? new Raw("image/png", picture(c)) : new Raw("application/pdf", pdf(c));
        });

        s.on("GET", P + "/invoice/history/info/{id}", ex -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement c : invoice(st.user(ex), ex.intParam("id", -1)).getAsJsonArray("companies")) list.add(c.getAsJsonObject());
            return Json.page(list, 1, Math.max(1, list.size()));
        });
    }

    // ---- trips

    /** A gate entry: an unfinished trip on the pay method of the user's ride code. */
    static JsonObject enter(Store st, User u, JsonObject station, String payMethod) {
        long now = Store.now();
        int id = st.nextId();
        JsonObject t = Json.obj("id", id, "orderNo", "T" + now + id, "city", Json.num(station, "city"),
                "inStationNo", Json.str(station, "stationNo"), "inStationName", Json.str(station, "stationName"),
                "inTradeTime", now, "outStationNo", "", "outStationName", "", "outTradeTime", 0,
                "mileageAmount", 0, "discountAmount", 0, "channelDiscountAmount", 0, "timeoutAmount", 0,
                "realAmount", 0, "totalAmount", 0, "payAmount", 0, "createdAt", now, "amountStatus", 0,
                "payMethod", payMethod, "payStatus", UNFINISHED, "inScanType", 2, "outScanType", 0, "tripStatus", 0);
        u.trips.add(t);
        return t;
    }

    /** Sets the exit and the amounts: the fare, the pay method's discount and the overtime fee. */
    static void exit(Store st, JsonObject t, JsonObject station, long time, int scanType) {
        int fare = st.fare(Json.str(t, "inStationNo"), Json.str(station, "stationNo"));
        JsonObject kind = st.seed.getAsJsonObject("payMethods").getAsJsonObject(Json.str(t, "payMethod"));
        int discount = kind == null ? 0 : fare * Json.num(kind, "discountPercent") / 100;
        boolean overtime = time - t.get("inTradeTime").getAsLong() > st.seed.get("maxRideMinutes").getAsLong() * 60;
        int timeout = overtime ? st.seed.get("overtimeFee").getAsInt() : 0;
        t.addProperty("outStationNo", Json.str(station, "stationNo"));
        t.addProperty("outStationName", Json.str(station, "stationName"));
        t.addProperty("outTradeTime", time);
        t.addProperty("outScanType", scanType);
        t.addProperty("mileageAmount", fare);
        t.addProperty("channelDiscountAmount", discount);
        t.addProperty("discountAmount", discount);
        t.addProperty("timeoutAmount", timeout);
        t.addProperty("amountStatus", overtime ? 1 : 0);
        t.addProperty("totalAmount", fare + timeout);
        t.addProperty("realAmount", fare - discount + timeout);
    }

    /** Charges the trip to its pay method: paid when that contract stands, else it becomes arrears. */
    static void charge(User u, JsonObject t) {
        JsonObject a = u.payAccount(Json.str(t, "payMethod"));
        boolean ok = a != null && !a.get("locked").getAsBoolean();
        t.addProperty("payStatus", ok ? PAID : FAILED);
        t.addProperty("payAmount", ok ? Json.num(t, "realAmount") : 0);
    }

    /** Pays every failed trip with the given account; returns how many. */
    static int payArrears(User u, JsonObject account) {
        int n = 0;
        for (JsonObject t : u.trips) {
            if (Json.num(t, "payStatus") == FAILED) {
                t.addProperty("payMethod", Json.str(account, "payMethod"));
                t.addProperty("payStatus", PAID);
                t.addProperty("payAmount", Json.num(t, "realAmount"));
                n++;
            }
        }
        return n;
    }

    /** The amount owed, in fen. */
    static int arrears(User u) {
        int sum = 0;
        for (JsonObject t : u.trips) if (Json.num(t, "payStatus") == FAILED) sum += Json.num(t, "realAmount");
        return sum;
    }

    static int staleTrips(User u) {
        int n = 0;
        for (JsonObject t : u.trips) {
            if (Json.num(t, "payStatus") == UNFINISHED && Store.now() - t.get("inTradeTime").getAsLong() > STALE_SECONDS) n++;
        }
        return n;
    }

    /** Trips not finished or not paid, of every pay method (payMethod null) or of one. */
    static int openTrips(User u, String payMethod) {
        int n = 0;
        for (JsonObject t : u.trips) {
            int status = Json.num(t, "payStatus");
            if ((status == UNFINISHED || status == FAILED) && (payMethod == null || payMethod.equals(Json.str(t, "payMethod")))) n++;
        }
        return n;
    }

    static int openTrips(User u) {
        return openTrips(u, null);
    }

    static int openTrips(User u, int city) {
        int n = 0;
        for (JsonObject t : u.trips) {
            int status = Json.num(t, "payStatus");
            if ((status == UNFINISHED || status == FAILED) && Json.num(t, "city") == city) n++;
        }
        return n;
    }

    static JsonObject trip(User u, String orderNo) {
        for (JsonObject t : u.trips) if (Json.str(t, "orderNo").equals(orderNo)) return t;
        throw new Fail(1150, "行程不存在");
    }

    /** org.bridato.zhx.data.journey.Journey */
    private static JsonObject journey(JsonObject t) {
        JsonObject j = t.deepCopy();
        long out = t.get("outTradeTime").getAsLong();
        j.addProperty("tradeTime", out != 0 ? out : t.get("inTradeTime").getAsLong());
        j.addProperty("scanType", Json.num(t, "inScanType"));
        j.addProperty("temperature", "");
        return j;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> l) {
        List<JsonObject> copy = new ArrayList<>(l);
        Collections.reverse(copy);
        return copy;
    }

    // ---- invoices

    private static final String[] BUYER_FIELDS = {"buyerType", "buyerName", "buyerTaxNum", "buyerAddress", "buyerTel",
            "buyerAccountBank", "buyerAccountNo", "pushMode", "buyerEmail", "buyerPhone"};

    private static List<JsonObject> invoiceable(User u) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : newestFirst(u.trips)) {
            if (Json.num(t, "payStatus") == PAID && Json.num(t, "payAmount") > 0 && !t.has("historyId")) l.add(t);
        }
        return l;
    }

    private static JsonObject invoiceJourney(User u, JsonObject t) {
        return Json.obj("id", Json.num(t, "id"), "inStationName", Json.str(t, "inStationName"),
                "inStationNo", Json.str(t, "inStationNo"), "orderNo", Json.str(t, "orderNo"),
                "outStationName", Json.str(t, "outStationName"), "outStationNo", Json.str(t, "outStationNo"),
                "payAmount", Json.num(t, "payAmount"), "totalAmount", Json.num(t, "totalAmount"),
                "tradeTime", t.get("outTradeTime").getAsLong(), "userId", u.userId());
    }

    private static int invoicesThisMonth(User u) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.DAY_OF_MONTH, 1);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        long since = start.getTimeInMillis() / 1000;
        int n = 0;
        for (JsonObject i : u.invoices) if (i.get("createdAt").getAsLong() >= since) n++;
        return n;
    }

    private static JsonObject invoice(User u, int id) {
        for (JsonObject i : u.invoices) if (Json.num(i, "id") == id) return i;
        throw new Fail(1304, "发票不存在");
    }

    /** Copies and checks the buyer fields: a company needs its tax number; the push mode needs its address. */
    private static JsonObject buyer(Exchange ex, JsonObject inv) {
        for (String f : BUYER_FIELDS) inv.addProperty(f, ex.param(f).trim());
        if (Json.str(inv, "buyerName").isEmpty()) throw new Fail(1305, "请输入发票抬头");
        if (Json.str(inv, "buyerType").equals("1") && Json.str(inv, "buyerTaxNum").isEmpty()) throw new Fail(1305, "请输入税号");
        String mode = Json.str(inv, "pushMode");
        if ((mode.equals("0") || mode.equals("2")) && !Json.str(inv, "buyerEmail").contains("@")) throw new Fail(1305, "请输入正确的邮箱");
        if ((mode.equals("1") || mode.equals("2")) && !Json.str(inv, "buyerPhone").matches("1\\d{10}")) throw new Fail(1305, "请输入正确的手机号");
        return inv;
    }

    /** Issues one electronic invoice for the record's trips and buyer. */
    private static void issue(Store st, User u, JsonObject inv, int blueInfoId) {
        int id = st.nextId();
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String now = iso.format(new Date());
        String url = st.host + "/platform/op/page/index.html#/invoice/" + id;
        String file = st.host + P + "/invoice/file/" + id;
        inv.getAsJsonArray("companies").add(Json.obj("blueInfoId", blueInfoId, "createdAt", now, "historyId", Json.num(inv, "id"),
                "id", id, "imgUrl", file + ".png", "invoiceCode", Crypto.digits(12), "invoiceNo", Crypto.digits(8),
                "invoiceShowUrl", url, "invoiceStatus", 2, "invoiceSubject", Json.str(inv, "buyerType").equals("1") ? 1 : 0,
                "invoiceType", 1, "subjectName", Json.str(inv, "buyerName"), "orderNo", "", "pdfUrl", file + ".pdf",
                "price", Json.num(inv, "price"), "updatedAt", now, "userId", u.userId()));
        StandInServer.log("invoice " + id + " issued to " + Json.str(inv, "buyerName") + " for " + Json.num(inv, "price") + " fen");
    }

    private static String yuan(JsonObject c) {
        return String.format("%d.%02d", Json.num(c, "price") / 100, Json.num(c, "price") % 100);
    }

    /** 3x5 glyphs of "0123456789.-", one octal digit a row. */
    private static final int[] GLYPHS = {075557, 026227, 071747, 071717, 055711, 074717, 074757, 071111, 075757, 075717, 02, 0700};

    /** The invoice's picture: a paper sheet under a red band, its code, number, amount and date in digits. */
    private static byte[] picture(JsonObject c) throws java.io.IOException {
        String[] lines = {Json.str(c, "invoiceCode"), Json.str(c, "invoiceNo"), yuan(c), Json.str(c, "createdAt").substring(0, 10)};
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(240, 160, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new java.awt.Color(0xFFF8E7));
        g.fillRect(0, 0, 240, 160);
        g.setColor(new java.awt.Color(0xC0392B));
        g.fillRect(0, 0, 240, 16);
        g.setColor(java.awt.Color.DARK_GRAY);
        for (int l = 0; l < lines.length; l++) {
            for (int k = 0; k < lines[l].length(); k++) {
                int glyph = GLYPHS["0123456789.-".indexOf(lines[l].charAt(k))];
                for (int bit = 0; bit < 15; bit++) {
                    if ((glyph >> (14 - bit) & 1) == 1) g.fillRect(12 + k * 16 + bit % 3 * 4, 28 + l * 32 + bit / 3 * 4, 4, 4);
                }
            }
        }
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The invoice as a one-page PDF, its text in the readers' built-in Chinese font. */
    private static byte[] pdf(JsonObject c) {
        String[] lines = {"电子发票（普通发票）", "发票代码：" + Json.str(c, "invoiceCode"), "发票号码：" + Json.str(c, "invoiceNo"),
                "开票日期：" + Json.str(c, "createdAt").substring(0, 10), "购买方：" + Json.str(c, "subjectName"), "价税合计：" + yuan(c) + "元"};
        StringBuilder text = new StringBuilder("BT /F1 14 Tf 30 210 Td 24 TL");
        for (String line : lines) {
            text.append(" <");
            for (byte b : line.getBytes(StandardCharsets.UTF_16BE)) text.append(String.format("%02X", b));
            text.append("> Tj T*");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 250] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [<< /Type /Font"
                        + " /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 6 0 R >>] >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] /ItalicAngle 0"
                        + " /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
