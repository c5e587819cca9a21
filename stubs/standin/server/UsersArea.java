// Part of the server stand-in (see StandInServer): the user's account on the platform (/platform/users/...,
// /platform/contract/..., /platform/base/...): pay accounts and their contracts, ride QR seeds, face pay,
// real-name checks, arrears.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;

final class UsersArea implements Area {
    static final String P = "/platform/users";

    @Override
    public void register(StandInServer s) {
        Store st = s.store;

        s.on("GET", P + "/face/available", ex -> Json.obj("res", st.user(ex).certified()));

        // Opens face pay in the city, with a new face, or with no picture the face another city holds.
        s.on("POST", P + "/face/open", ex -> {
            User u = st.user(ex);
            if (!u.certified()) throw new Fail(1156, "请先完成实名认证");
            String image = ex.param("faceImage");
            if (image.isEmpty() && u.cityFaceTag != 0) image = u.faceImage;
            if (!validImage(image)) throw new Fail(1157, "人脸照片不合格，请重新采集");
            u.faceImage = image;
            u.face(ex.city(), true);
            return Json.obj("userId", u.userId(), "faceTag", true);
        });

        s.on("POST", P + "/face/close", ex -> {
            User u = st.user(ex);
            u.face(ex.city(), false);
            return Json.obj("userId", u.userId(), "faceTag", false);
        });

        s.on("POST", P + "/temperature/update-face", ex -> {
            User u = st.user(ex);
            if (!u.certified()) throw new Fail(1156, "请先完成实名认证");
            if (!validImage(ex.param("imageData"))) throw new Fail(1157, "人脸照片不合格，请重新采集");
            u.faceImage = ex.param("imageData");
            return Json.obj("userId", u.userId());
        });

        s.on("GET", P + "/temperature/check", ex -> {
            User u = st.user(ex);
            return Json.obj("userId", u.userId(), "isCertRiding", u.certified() && u.faceImage != null,
                    "isCertified", u.certified(), "isOpenFace", u.faceTag(ex.city()), "certDetail", u.certDetail(Crypto.REAL_NAME_IV));
        });

        s.on("POST", P + "/temperature/bind-face", ex -> {
            User u = st.user(ex);
            if (!validImage(ex.param("imageData"))) throw new Fail(1157, "人脸照片不合格，请重新采集");
            UserCenterArea.certify(u, ex);
            u.faceImage = ex.param("imageData");
            return Json.obj("userId", u.userId(), "isCertified", true);
        });

        s.on("POST", P + "/user/set-user-realname", ex -> {
            User u = st.user(ex);
            UserCenterArea.certify(u, ex);
            return u.info(ex.city());
        });

        s.on("GET", P + "/payaccount/list", ex -> {
            User u = st.user(ex);
            JsonArray accounts = new JsonArray();
            for (JsonObject a : u.payAccounts) accounts.add(a);
            return Json.obj("faceTag", u.faceTag(ex.city()), "overdueStatus", OrdersArea.arrears(u) > 0, "userPayAccounts", accounts);
        });

        s.on("POST", P + "/payaccount/change", ex -> {
            User u = st.user(ex);
            JsonObject chosen = account(u, ex.param("payMethod"));
            if (chosen.get("locked").getAsBoolean()) throw new Fail(1122, "该支付方式解约中，不能设为默认");
            for (JsonObject a : u.payAccounts) a.addProperty("active", a == chosen);
            return Json.obj("payMethod", Json.str(chosen, "payMethod"));
        });

        s.on("GET", P + "/payaccount/detail", ex -> Json.obj("userPayAccount", account(st.user(ex), ex.param("payAccountId"))));

        // Releasing locks the contract until it is cancelled; trips not yet paid keep it (1140).
        s.on("GET", P + "/payaccount/delete-contract", ex -> {
            User u = st.user(ex);
            JsonObject a = account(u, ex.param("payAccountId"));
            if (OrdersArea.openTrips(u, Json.str(a, "payMethod")) > 0) throw new Fail(1140, "存在未完成或未支付的行程，请先补缴");
            a.addProperty("locked", true);
            if (a.get("active").getAsBoolean()) {
                a.addProperty("active", false);
                for (JsonObject other : u.payAccounts) {
                    if (!other.get("locked").getAsBoolean()) {
                        other.addProperty("active", true);
                        break;
                    }
                }
            }
            return Json.obj("userPayAccount", a);
        });

        s.on("GET", P + "/payaccount/cancel-delete-contract", ex -> {
            User u = st.user(ex);
            JsonObject a = account(u, ex.param("payAccountId"));
            if (!a.get("locked").getAsBoolean()) throw new Fail(1001, "该支付方式未在解约中");
            a.addProperty("locked", false);
            if (u.defaultPayAccount() == a || u.defaultPayAccount().get("locked").getAsBoolean()) {
                for (JsonObject other : u.payAccounts) other.addProperty("active", other == a);
            }
            return Json.obj("userPayAccount", a);
        });

        // A seed per user, pay method and city; the app draws ride codes from it offline.
        s.on("POST", P + "/qrcode/seed", ex -> {
            User u = st.user(ex);
            JsonObject a = u.payAccount(ex.param("payMethod"));
            if (a == null) throw new Fail(1109, "未开通该支付方式");
            if (a.get("locked").getAsBoolean()) throw new Fail(1122, "该支付方式解约中，无法获取乘车码");
            if (OrdersArea.arrears(u) > 0) throw new Fail(1141, "存在交通欠款，请先补缴");
            if (OrdersArea.staleTrips(u) > 0) throw new Fail(1154, "存在未完成行程，请先补登");
            long now = Store.now();
            JsonObject seed = Json.obj("id", 0, "seed", Base64.getEncoder().encodeToString(Crypto.bytes(32)),
                    "userKey", Base64.getEncoder().encodeToString(Crypto.bytes(16)), "autoRefreshTime", 60,
                    "intervalTime", 3, "expireTime", now + 24 * 3600, "offlineSeedCount", 20, "systemTime", now);
            JsonObject issued = seed.deepCopy();
            issued.addProperty("payMethod", Json.str(a, "payMethod"));
            issued.addProperty("city", ex.city());
            u.list("seeds").add(issued);
            return seed;
        });

        s.on("GET", "/platform/base/wallet/pay-arrears", ex -> {
            User u = st.user(ex);
            int amount = OrdersArea.arrears(u);
            if (amount == 0) throw new Fail(1001, "没有需要补缴的欠款");
            JsonObject a = u.defaultPayAccount();
            if (a == null || a.get("locked").getAsBoolean()) throw new Fail(1109, "请先开通支付方式");
            int paid = OrdersArea.payArrears(u, a);
            return Json.obj("paidTrips", paid, "amount", amount);
        });

        // The WeChat contract: entrusturl hands out a ticket, the mini program returns it, appcallback signs.
        s.on("GET", "/platform/contract/tenpay/entrusturl", ex -> {
            User u = st.user(ex);
            String ticket = Crypto.token();
            st.tickets.put(ticket, u);
            return Json.obj("url", "pages/entrust/index?ticket=" + ticket);
        });

        s.on("POST", "/platform/contract/tenpay/appcallback", ex -> {
            User u = st.user(ex);
            User signer = st.tickets.remove(ex.param("wechatToken"));
            if (signer != u) throw new Fail(1123, "签约信息已失效，请重新签约");
            addPayAccount(st, u, "002", ex.required("openId", "openId"));
            return u.info(ex.city());
        });

        s.on("GET", "/platform/contract/tenpay/appdebtUrl", ex -> {
            User u = st.user(ex);
            int amount = OrdersArea.arrears(u);
            if (amount == 0) throw new Fail(1001, "没有需要补缴的欠款");
            return Json.obj("url", "pages/repay/index?amount=" + amount + "&openId=" + ex.param("openId"));
        });
    }

    private static boolean validImage(String base64) {
        try {
            return base64.length() > 16 && Base64.getMimeDecoder().decode(base64).length > 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    static JsonObject account(User u, String id) {
        JsonObject a = u.payAccount(id);
        if (a == null) throw new Fail(1109, "支付方式不存在");
        return a;
    }

    /** Signs a pay method for the user (or renews it); the first one becomes the default. */
    static JsonObject addPayAccount(Store st, User u, String payMethod, String channelUserId) {
        JsonObject kind = st.seed.getAsJsonObject("payMethods").getAsJsonObject(payMethod);
        if (kind == null) throw new Fail(1001, "不支持的支付方式：" + payMethod);
        JsonObject a = u.payAccount(payMethod);
        if (a == null) {
            a = Json.obj("autoGenerateId", 0, "active", u.payAccounts.isEmpty(), "cardNo", "****" + Crypto.digits(4),
                    "channelNo", Json.str(kind, "channelNo"), "channelUserId", channelUserId, "id", "PA" + st.nextId(),
                    "locked", false, "payMethod", payMethod, "userId", u.userId(), "signTime", Store.now());
            u.payAccounts.add(a);
        } else {
            a.addProperty("locked", false);
            a.addProperty("channelUserId", channelUserId);
            a.addProperty("signTime", Store.now());
        }
        StandInServer.log("user " + u.id + " signed pay method " + payMethod);
        return a;
    }
}
