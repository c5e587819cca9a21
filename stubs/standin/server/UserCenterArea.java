// Part of the server stand-in (see StandInServer): the user center (/platform/usercenter/...): register and
// login, SMS codes, passwords, user info, real name, app config, account closing, upload token, mall signs.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class UserCenterArea implements Area {
    static final String P = "/platform/usercenter";

    @Override
    public void register(StandInServer s) {
        Store st = s.store;

        s.on("POST", P + "/auth/check-register", ex -> {
            String mobile = Crypto.aesDecrypt(ex.required("mobile", "手机号"), Crypto.USER_IV);
            if (mobile == null) throw new Fail(1001, "参数错误");
            return Json.obj("register", st.user(mobile(mobile)) != null);
        });

        // A code for the logged-in user's own mobile.
        s.on("POST", P + "/sms/send-code-login", ex -> {
            User u = st.user(ex);
            st.sendCode(u.mobile, ex.required("type", "验证码类型"));
            return Json.obj("mobile", u.mobile);
        });

        // A code for any mobile, behind the captcha page's session.
        s.on("POST", P + "/sms/send-code-with-afs", ex -> {
            String mobile = mobile(ex.param("mobile"));
            String type = ex.required("type", "验证码类型");
            st.checkCaptcha(ex.param("sessionId"), ex.param("token"), ex.param("sig"));
            if (!type.equals("login") && st.user(mobile) == null) throw new Fail(1006, "该手机号未注册");
            st.sendCode(mobile, type);
            return Json.obj("mobile", mobile);
        });

        s.on("POST", P + "/sms/valid-code", ex -> {
            String mobile = mobile(ex.param("mobile"));
            String type = ex.required("type", "验证码类型");
            st.checkCode(mobile, type, ex.required("code", "验证码"));
            return Json.obj("validToken", st.issueValidToken(mobile, type));
        });

        s.on("POST", P + "/sms/valid-code-login", ex -> {
            User u = st.user(ex);
            String type = ex.required("type", "验证码类型");
            st.checkCode(u.mobile, type, ex.required("code", "验证码"));
            return Json.obj("validToken", st.issueValidToken(u.mobile, type));
        });

        // type 1: password; 2: SMS code (registers a new mobile, with the password if one is sent); 3: one-tap.
        s.on("POST", P + "/auth/login", ex -> {
            String type = ex.param("type");
            if (type.equals("3")) throw new Fail(1007, "一键登录暂不可用，请使用验证码登录");
            String mobile = mobile(ex.param("mobile"));
            String password = ex.param("password");
            User u = st.user(mobile);
            if (type.equals("1")) {
                if (u == null) throw new Fail(1006, "该手机号未注册");
                if (u.password == null) throw new Fail(1008, "尚未设置密码，请使用验证码登录");
                if (!u.password.equalsIgnoreCase(password)) throw new Fail(1009, "手机号或密码错误");
                u.isNewUser = false;
            } else if (type.equals("2")) {
                st.checkCode(mobile, "login", ex.required("code", "验证码"));
                if (u == null) {
                    u = st.register(mobile);
                    if (!password.isEmpty()) u.password = password(password);
                } else {
                    u.isNewUser = false;
                }
            } else {
                throw new Fail(1001, "不支持的登录方式");
            }
            st.login(u);
            return u.info(ex.city());
        });

        s.on("POST", P + "/auth/forget-password", ex -> {
            String mobile = mobile(ex.param("mobile"));
            User u = st.user(mobile);
            if (u == null) throw new Fail(1006, "该手机号未注册");
            String password = password(ex.required("password", "密码"));
            st.useValidToken(ex.param("validToken"), mobile, "forgetPassword");
            u.password = password;
            st.login(u);
            return u.info(ex.city());
        });

        s.on("POST", P + "/auth/set-password", ex -> {
            User u = st.user(ex);
            if (u.password != null) throw new Fail(1010, "已设置过密码，请使用修改密码");
            u.password = password(ex.required("password", "密码"));
            return Json.obj("mobile", u.mobile);
        });

        s.on("POST", P + "/auth/change-password", ex -> {
            User u = st.user(ex);
            String password = password(ex.required("password", "密码"));
            st.useValidToken(ex.param("validToken"), u.mobile, "changePassword");
            u.password = password;
            return Json.obj("mobile", u.mobile);
        });

        s.on("GET", P + "/user/info", ex -> st.user(ex).info(ex.city()));

        s.on("POST", P + "/realname", ex -> {
            User u = st.user(ex);
            certify(u, ex);
            if (ex.intParam("isUseFace", 0) == 1) {
                u.faceImage = ex.required("imageData", "人脸照片");
                u.face(ex.city(), true);
            }
            return Json.obj("userId", u.userId(), "isCertified", true);
        });

        s.on("GET", P + "/app/config", ex -> {
            JsonArray cities = new JsonArray();
            for (JsonElement c : st.seedArray("cities")) {
                JsonObject o = c.getAsJsonObject();
                cities.add(Json.obj("code", Json.num(o, "code"), "name", Json.str(o, "name"), "baseUrl", st.cityUrls.get(Json.num(o, "code")), "isCurCity", false));
            }
            return Json.obj("serviceMobile", st.seed.get("serviceMobile").getAsString(),
                    "appVersion", st.seed.get("appVersion"), "cityList", cities);
        });

        // Per city, the trips that still keep the account open (unfinished or unpaid).
        s.on("GET", P + "/user/destroy-account-check", ex -> {
            User u = st.user(ex);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement c : st.seedArray("cities")) {
                list.add(Json.obj("cityName", Json.str(c.getAsJsonObject(), "name"), "count", OrdersArea.openTrips(u, Json.num(c.getAsJsonObject(), "code"))));
            }
            return Json.page(list, 1, list.size());
        });

        s.on("POST", P + "/user/destroy-account-confirm", ex -> {
            User u = st.user(ex);
            if (u.certified() && !u.certNo.equalsIgnoreCase(ex.param("certNo").trim())) throw new Fail(1011, "证件号码与实名信息不一致");
            if (OrdersArea.openTrips(u) > 0) throw new Fail(1012, "存在未完成或未支付的行程，无法注销");
            st.remove(u);
            StandInServer.log("closed account " + u.id + " " + u.mobile + ": " + ex.param("note"));
            return Json.obj("userId", u.userId());
        });

        // An upload token in the object store's format: accessKey:sign:policy (HMAC-SHA1 over the policy).
        s.on("POST", P + "/qiniu/token", ex -> {
            st.user(ex);
            String bucket = ex.param("bucket").isEmpty() ? "zyhxametro" : ex.param("bucket");
            JsonObject policy = Json.obj("scope", bucket, "deadline", Store.now() + 3600);
            String encoded = Crypto.urlSafe(policy.toString().getBytes(StandardCharsets.UTF_8));
            return Json.obj("token", PagesArea.UPLOAD_ACCESS_KEY + ":" + Crypto.urlSafe(Crypto.hmac("HmacSHA1", encoded)) + ":" + encoded);
        });

        // The sign the mall-ops login takes as encryptedData.
        s.on("POST", P + "/mall/user-sign", ex -> {
            User u = st.user(ex);
            String payload = u.userId() + "|" + Store.now();
            return Json.obj("signStr", Base64.getEncoder().encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + "." + Crypto.sign(payload));
        });

        // Signed parameters for the mall's ride-card calls: {"bizContent":{"userCode":..},"cityLogin":..}.
        s.on("POST", P + "/mall/params-sign", ex -> {
            User u = st.user(ex);
            String userCode = ex.json != null && ex.json.has("bizContent") ? Json.str(ex.json.getAsJsonObject("bizContent"), "userCode") : "";
            if (!userCode.equals(u.userId())) throw new Fail(1001, "参数错误");
            String location = "";
            for (JsonElement c : st.seedArray("cities")) {
                if (Json.num(c.getAsJsonObject(), "code") == ex.intParam("cityLogin", 0)) location = Json.str(c.getAsJsonObject(), "location");
            }
            long timestamp = System.currentTimeMillis();
            String appKey = st.seed.getAsJsonObject("mall").get("appKey").getAsString();
            return Json.obj("requestBody", Json.obj("appKey", appKey, "bizContent", Json.obj("userCode", userCode),
                    "location", location, "sign", MallArea.sign(appKey, userCode, location, timestamp, "1.0"),
                    "timestamp", timestamp, "version", "1.0"));
        });
    }

    static String mobile(String mobile) {
        String m = mobile.trim();
        if (!m.matches("1\\d{10}")) throw new Fail(1001, "请输入正确的手机号");
        return m;
    }

    /** The app sends an MD5 hex digest of the password. */
    static String password(String md5) {
        if (!md5.matches("[0-9a-fA-F]{32}")) throw new Fail(1001, "密码格式错误");
        return md5.toLowerCase();
    }

    static void certify(User u, Exchange ex) {
        String name = ex.required("certName", "姓名");
        String no = ex.required("certNo", "证件号码").toUpperCase();
        if (!no.matches("\\d{17}[\\dX]|\\d{15}")) throw new Fail(1013, "证件号码格式错误");
        if (no.length() == 18) {
            // GB 11643: the weighted sum of the 17 digits, mod 11, names the check character
            int sum = 0;
            for (int i = 0; i < 17; i++) sum += (no.charAt(i) - '0') * ((1 << (17 - i)) % 11);
            if ("10X98765432".charAt(sum % 11) != no.charAt(17)) throw new Fail(1013, "证件号码校验位错误");
        }
        u.certName = name;
        u.certNo = no;
        u.certType = ex.param("certType").isEmpty() ? "0" : ex.param("certType");
        u.address = ex.param("address");
    }
}
