// Part of the server stand-in (see StandInServer): its own calls (/standin/...), standing for what reaches the
// platform from outside the app: the SMS a phone receives, a gate scanning the ride code, a bank signing a
// pay method (wallet 001, face pay 003).
package standin.server;

import com.google.gson.JsonObject;

final class StandInArea implements Area {

    @Override
    public void register(StandInServer s) {
        Store st = s.store;

        // The last SMS code sent to the mobile, as plain text.
        s.on("GET", "/standin/sms", ex -> {
            String code = st.lastCode(ex.param("mobile"));
            if (code == null) {
                ex.status = 404;
                return Raw.text("");
            }
            return Raw.text(code);
        });

        // A gate at the station scans the user's ride code of that city: entry opens a trip on the code's pay
        // method, exit closes the city's open trip and charges it (declined=1: the channel refuses the charge).
        s.on("POST", "/standin/gate", ex -> {
            User u = user(st, ex);
            JsonObject station = st.station(ex.required("stationNo", "站点"));
            int city = Json.num(station, "city");
            JsonObject seed = null;
            for (JsonObject issued : u.list("seeds")) if (Json.num(issued, "city") == city) seed = issued;
            if (seed == null || seed.get("expireTime").getAsLong() < Store.now()) throw new Fail(1101, "乘车码无效");
            JsonObject open = null;
            for (JsonObject t : u.trips) {
                if (Json.num(t, "payStatus") == OrdersArea.UNFINISHED && Json.num(t, "city") == city
                        && Store.now() - t.get("inTradeTime").getAsLong() <= OrdersArea.STALE_SECONDS) open = t;
            }
            if (open == null) {
                JsonObject account = u.payAccount(Json.str(seed, "payMethod"));
                if (account == null || account.get("locked").getAsBoolean()) throw new Fail(1122, "乘车码对应的支付方式不可用");
                return OrdersArea.enter(st, u, station, Json.str(seed, "payMethod"));
            }
            OrdersArea.exit(st, open, station, Store.now(), 2);
            OrdersArea.charge(u, open);
            // declined=1: the pay channel refuses the charge, so the trip becomes arrears.
            if (ex.param("declined").equals("1")) {
                open.addProperty("payStatus", OrdersArea.FAILED);
                open.addProperty("payAmount", 0);
            }
            return open;
        });

        s.on("POST", "/standin/payaccount", ex -> {
            User u = user(st, ex);
            return UsersArea.addPayAccount(st, u, ex.required("payMethod", "支付方式"), "bank_" + u.id);
        });
    }

    private static User user(Store st, Exchange ex) {
        User u = st.user(ex.param("mobile"));
        if (u == null) throw new Fail(1006, "该手机号未注册");
        return u;
    }
}
