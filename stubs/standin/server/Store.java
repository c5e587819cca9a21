// Part of the server stand-in (see StandInServer): the state it keeps (users, tokens, codes, uploads) and the
// seed data (cities, lines and fares, home content, mall content) read from seed.json. Handlers run one at a
// time (StandInServer locks the store around each).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {
    static final long CODE_TTL_MS = 5 * 60 * 1000;

    final JsonObject seed;
    /** The base URL without its trailing slash, as the app joins it with paths. */
    final String host;

    /** Each city's base URL (a port of its own), by city code. */
    final Map<Integer, String> cityUrls = new LinkedHashMap<>();
    final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Set<String> replacedTokens = new HashSet<>();
    private final Map<String, String[]> smsCodes = new HashMap<>();     // mobile|type -> code, time
    private final Map<String, String> lastCode = new HashMap<>();       // mobile -> last code
    private final Map<String, String[]> validTokens = new HashMap<>();  // validToken -> mobile, type, time
    private final Map<String, String> captchas = new HashMap<>();       // sessionId -> token|sig
    final Map<String, User> tickets = new HashMap<>();                  // third-party sign tickets
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<JsonObject> feedbacks = new ArrayList<>();
    private int nextUserId = 10001;
    private int nextId = 1;

    Store(String baseUrl) throws IOException {
        host = baseUrl.replaceAll("/+$", "");
        seed = JsonParser.parseString(readSeed().replace("{base}", host)).getAsJsonObject();
    }

    private static String readSeed() throws IOException {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) in = new FileInputStream(new File("stubs/standin/server/seed.json"));
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    JsonArray seedArray(String key) {
        return seed.getAsJsonArray(key);
    }

    int nextId() {
        return nextId++;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- users and tokens

    User user(String mobile) {
        return users.get(mobile);
    }

    User register(String mobile) {
        User u = new User(nextUserId++, mobile);
        u.score = seed.getAsJsonObject("mall").get("initialScore").getAsDouble();
        users.put(mobile, u);
        StandInServer.log("registered user " + u.id + " " + mobile);
        return u;
    }

    /** A new token for the user; the one it had before answers 1004 (logged in elsewhere) from now on. */
    String login(User u) {
        if (u.token != null) {
            tokens.remove(u.token);
            replacedTokens.add(u.token);
        }
        u.token = Crypto.token();
        u.lastLoginTime = now();
        tokens.put(u.token, u);
        return u.token;
    }

    void remove(User u) {
        users.remove(u.mobile);
        if (u.token != null) tokens.remove(u.token);
    }

    /** The user the request's token names; 1005 without a valid token, 1004 for one a later login replaced. */
    User user(Exchange ex) {
        String t = ex.token();
        User u = tokens.get(t);
        if (u != null) return u;
        if (replacedTokens.contains(t)) throw new Fail(1004, "您的账号已在其他设备登录");
        throw new Fail(1005, "登录已过期，请重新登录");
    }

    User userOrNull(Exchange ex) {
        return tokens.get(ex.token());
    }

    // ---- SMS codes, checked once

    String sendCode(String mobile, String type) {
        String code = Crypto.digits(4);
        smsCodes.put(mobile + "|" + type, new String[]{code, String.valueOf(System.currentTimeMillis())});
        lastCode.put(mobile, code);
        StandInServer.log("SMS to " + mobile + " (" + type + "): 验证码 " + code);
        return code;
    }

    String lastCode(String mobile) {
        return lastCode.get(mobile);
    }

    void checkCode(String mobile, String type, String code) {
        String[] sent = smsCodes.get(mobile + "|" + type);
        if (sent == null || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_TTL_MS) throw new Fail(1003, "验证码已失效，请重新获取");
        if (!sent[0].equals(code)) throw new Fail(1003, "验证码错误");
        smsCodes.remove(mobile + "|" + type);
    }

    String issueValidToken(String mobile, String type) {
        String t = Crypto.token();
        validTokens.put(t, new String[]{mobile, type, String.valueOf(System.currentTimeMillis())});
        return t;
    }

    void useValidToken(String token, String mobile, String type) {
        String[] v = validTokens.remove(token);
        if (v == null || !v[0].equals(mobile) || !v[1].equals(type)
                || System.currentTimeMillis() - Long.parseLong(v[2]) > CODE_TTL_MS) throw new Fail(1003, "验证已失效，请重新获取验证码");
    }

    // ---- the captcha page's sessions, used once

    JsonObject newCaptcha() {
        String session = Crypto.token();
        String token = Crypto.token();
        String sig = Crypto.sign(session + "|" + token);
        captchas.put(session, token + "|" + sig);
        return Json.obj("sessionId", session, "token", token, "sig", sig);
    }

    void checkCaptcha(String session, String token, String sig) {
        String issued = captchas.remove(session);
        if (issued == null || !issued.equals(token + "|" + sig)) throw new Fail(99, "人机验证失败，请重试");
    }

    // ---- stations, lines and fares

    JsonObject station(String stationNo) {
        for (JsonElement l : seedArray("lines")) {
            for (JsonElement s : l.getAsJsonObject().getAsJsonArray("stations")) {
                if (Json.str(s.getAsJsonObject(), "stationNo").equals(stationNo)) {
                    JsonObject st = s.getAsJsonObject().deepCopy();
                    st.addProperty("lineNo", Json.str(l.getAsJsonObject(), "lineNo"));
                    st.addProperty("lineName", Json.str(l.getAsJsonObject(), "lineName"));
                    st.addProperty("city", Json.num(l.getAsJsonObject(), "city"));
                    return st;
                }
            }
        }
        throw new Fail(1201, "站点不存在：" + stationNo);
    }

    /** The station, one of the city's. */
    JsonObject station(String stationNo, int city) {
        JsonObject st = station(stationNo);
        if (Json.num(st, "city") != city) throw new Fail(1201, "站点不存在：" + stationNo);
        return st;
    }

    /** The fewest stops between two stations; changing lines at a station of the same name (in the same city) costs none. */
    int stops(String from, String to) {
        Map<String, List<String>> next = new HashMap<>();
        Map<String, List<String>> sameName = new HashMap<>();
        for (JsonElement l : seedArray("lines")) {
            JsonArray st = l.getAsJsonObject().getAsJsonArray("stations");
            for (int i = 0; i < st.size(); i++) {
                String no = Json.str(st.get(i).getAsJsonObject(), "stationNo");
                String name = Json.num(l.getAsJsonObject(), "city") + "|" + Json.str(st.get(i).getAsJsonObject(), "stationName");
                if (!sameName.containsKey(name)) sameName.put(name, new ArrayList<String>());
                sameName.get(name).add(no);
                if (!next.containsKey(no)) next.put(no, new ArrayList<String>());
                if (i > 0) next.get(no).add(Json.str(st.get(i - 1).getAsJsonObject(), "stationNo"));
                if (i + 1 < st.size()) next.get(no).add(Json.str(st.get(i + 1).getAsJsonObject(), "stationNo"));
            }
        }
        Map<String, Integer> dist = new HashMap<>();
        Deque<String> queue = new ArrayDeque<>();
        dist.put(from, 0);
        queue.add(from);
        while (!queue.isEmpty()) {
            String s = queue.pollFirst();
            int d = dist.get(s);
            JsonObject here = station(s);
            for (String t : sameName.get(Json.num(here, "city") + "|" + Json.str(here, "stationName"))) {
                if (!dist.containsKey(t) || dist.get(t) > d) {
                    dist.put(t, d);
                    queue.addFirst(t);
                }
            }
            for (String t : next.get(s)) {
                if (!dist.containsKey(t) || dist.get(t) > d + 1) {
                    dist.put(t, d + 1);
                    queue.addLast(t);
                }
            }
        }
        Integer d = dist.get(to);
        if (d == null) throw new Fail(1201, "站点不存在：" + to);
        return d;
    }

    /** The fare in fen between two stations, from the seed's table of stops and fares. */
    int fare(String inStationNo, String outStationNo) {
        station(inStationNo);
        int stops = stops(inStationNo, outStationNo);
        for (JsonElement f : seedArray("fares")) {
            if (stops <= f.getAsJsonObject().get("maxStops").getAsInt()) return f.getAsJsonObject().get("fare").getAsInt();
        }
        throw new Fail(1202, "无法计算票价");
    }
}
