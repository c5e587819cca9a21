// Part of the server stand-in (see StandInServer): one request, its parameters (query, form, JSON or
// multipart body) read once, the user its token names, and the city whose base URL it reached.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Exchange {
    final HttpExchange http;
    final String method;
    final String path;
    final Map<String, String> pathValues = new HashMap<>();
    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final byte[] body;
    /** The city whose base URL the request reached; null on the platform's own. */
    private final Integer reached;
    JsonObject json;
    int status = 200;

    Exchange(HttpExchange http, Integer city) throws IOException {
        this.http = http;
        this.reached = city;
        method = http.getRequestMethod();
        path = http.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        body = readAll(http.getRequestBody());
        decodeForm(http.getRequestURI().getRawQuery());
        String type = header("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            decodeForm(text);
        } else if (type.startsWith("multipart/form-data")) {
            decodeMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (text.trim().startsWith("{")) {
            json = JsonParser.parseString(text).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }

    String header(String name) {
        String v = http.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    /** A parameter from the path, the query, the form or a top-level JSON field; "" when absent. */
    String param(String name) {
        String v = pathValues.containsKey(name) ? pathValues.get(name) : params.get(name);
        return v == null ? "" : v;
    }

    /** A parameter that must be there and not blank. */
    String required(String name, String what) {
        String v = param(name).trim();
        if (v.isEmpty()) throw new Fail(400, "请输入" + what);
        return v;
    }

    /** The city the request is for: the one whose base URL it reached, else the cityLogin it names, else code 0. */
    int city() {
        return reached != null ? reached : intParam("cityLogin", 0);
    }

    int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The platform token the app sends (app-token, token or Authorization: Bearer). */
    String token() {
        String t = header("app-token");
        if (t.isEmpty()) t = header("token");
        if (t.isEmpty()) t = header("Authorization").replaceFirst("^Bearer\\s+", "");
        return t;
    }

    private void decodeForm(String raw) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) params.put(URLDecoder.decode(pair, "UTF-8"), "");
            else params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Form fields go to params, parts with a file name to files (bytes kept as sent). */
    private void decodeMultipart(String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) files.put(name.group(1), bytes);
            else params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
