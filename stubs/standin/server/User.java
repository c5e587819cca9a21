// Part of the server stand-in (see StandInServer): one registered user and everything stored for them.
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class User {
    final int id;
    final String mobile;
    final long createdAt = System.currentTimeMillis() / 1000;
    String password;          // MD5 hex as the app sends it; null until one is set
    String token;
    long lastLoginTime;
    boolean isNewUser = true;
    String certName;          // null until real-name certified
    String certNo;
    String certType = "0";
    String address = "";
    int cityFaceTag;          // the cities where face pay is open, bit 1 << city code
    String faceImage;
    String mallToken;
    double score;             // mall ride days
    int rideCash;             // ride cash (乘车金) in fen, none until the mall credits some
    JsonObject effectiveCard; // redeemed mall card, with its expireTime (ms)

    final List<JsonObject> payAccounts = new ArrayList<>();
    final List<JsonObject> trips = new ArrayList<>();
    final List<JsonObject> invoices = new ArrayList<>();
    /** Other per-user records by name (addresses, orders, ...), newest last, for areas that need them. */
    final Map<String, List<JsonObject>> lists = new HashMap<>();

    User(int id, String mobile) {
        this.id = id;
        this.mobile = mobile;
    }

    String userId() {
        return String.valueOf(id);
    }

    boolean faceTag(int city) {
        return (cityFaceTag & 1 << city) != 0;
    }

    void face(int city, boolean open) {
        cityFaceTag = open ? cityFaceTag | 1 << city : cityFaceTag & ~(1 << city);
        if (cityFaceTag == 0) faceImage = null;
    }

    boolean certified() {
        return certName != null;
    }

    List<JsonObject> list(String name) {
        List<JsonObject> l = lists.get(name);
        if (l == null) lists.put(name, l = new ArrayList<>());
        return l;
    }

    JsonObject payAccount(String payMethod) {
        for (JsonObject a : payAccounts) {
            if (a.get("payMethod").getAsString().equals(payMethod) || a.get("id").getAsString().equals(payMethod)) return a;
        }
        return null;
    }

    JsonObject defaultPayAccount() {
        for (JsonObject a : payAccounts) if (a.get("active").getAsBoolean()) return a;
        return payAccounts.isEmpty() ? null : payAccounts.get(0);
    }

    /** The real-name details as the app decrypts them: a JSON map, AES encrypted with the given IV. */
    String certDetail(String iv) {
        if (!certified()) return "";
        JsonObject o = new JsonObject();
        o.addProperty("certName", certName);
        o.addProperty("certNo", certNo);
        o.addProperty("certType", certType);
        o.addProperty("address", address);
        return Crypto.aesEncrypt(o.toString(), iv);
    }

    /** org.bridato.zhx.data.UserInfo, its faceTag for the city. */
    JsonObject info(int city) {
        return Json.obj("id", id, "token", token, "lastLoginTime", lastLoginTime, "mobile", mobile,
                "userId", userId(), "isCertified", certified(), "hasPassword", password != null,
                "appPushAlias", "alias_" + id, "isNewUser", isNewUser, "certDetail", certDetail(Crypto.USER_IV),
                "faceTag", faceTag(city), "cityFaceTag", cityFaceTag);
    }
}
