// Stand-in for the app's servers (platform API, user center, mall, mall ops, object store, the H5 hosts and the TSM),
// which can't be had: one small HTTP server on loopback, one port, state in memory, seed data from seed.json.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Routes every request by method and path to the handlers that the areas register. A handler returns the
 * payload; it is wrapped as {code, msg, data} (code 0 is success for the platform and for the mall).
 * A {@link Fail} becomes the same envelope with its code; a {@link Raw} is written as it is.
 */
public final class StandInServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** The areas, one file each; a new area is one more entry here, before PagesArea (it answers every other GET). */
    private static Area[] areas() {
        return new Area[]{new UserCenterArea(), new UsersArea(), new OrdersArea(), new OpArea(),
                new MallArea(), new NativeMallArea(), new StandInArea(), new TsmArea(), new PagesArea()};
    }

    private static StandInServer running;

    private final List<Route> routes = new ArrayList<>();
    private final Executor executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-server");
        t.setDaemon(true);
        return t;
    });
    final Store store;
    final String baseUrl;

    /**
     * The platform on the given port; each city of the seed gets a port of its own, its base URL: the app keeps
     * only the scheme, host and port of a city's base URL, and the requests that reach it answer for that city.
     */
    private StandInServer(int port) throws IOException {
        List<HttpServer> servers = new ArrayList<>();
        servers.add(listen(port, null));
        baseUrl = "http://127.0.0.1:" + servers.get(0).getAddress().getPort() + "/";
        store = new Store(baseUrl);
        for (Area area : areas()) area.register(this);
        for (JsonElement c : store.seedArray("cities")) {
            int code = Json.num(c.getAsJsonObject(), "code");
            servers.add(listen(port == 0 ? 0 : port + servers.size(), code));
            store.cityUrls.put(code, "http://127.0.0.1:" + servers.get(servers.size() - 1).getAddress().getPort());
        }
        for (HttpServer http : servers) http.start();
    }

    private HttpServer listen(int port, Integer city) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", ex -> dispatch(new Exchange(ex, city)));
        http.setExecutor(executor);
        return http;
    }

    /** The cities' base URLs in the seed's order, comma-separated (the app's setting zhx.city.urls). */
    public static synchronized String cityUrls() {
        return String.join(",", running.store.cityUrls.values());
    }

    /** Starts the server on the port (0: a free one; else the cities on the ports after it) once per JVM and returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        if (running == null) {
            running = new StandInServer(port);
            log("listening on " + running.baseUrl + ", the cities on " + running.store.cityUrls);
        }
        return running.baseUrl;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8800);
    }

    /** Registers a handler; a path segment {name} matches any one segment, a trailing /** any rest. */
    void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    static void log(String msg) {
        System.out.println("[standin] " + msg);
    }

    private void dispatch(Exchange ex) throws IOException {
        try {
            Route route = find(ex);
            Object result;
            if (route == null) {
                ex.status = 404;
                result = envelope(404, "not found: " + ex.path, null);
            } else {
                try {
                    synchronized (store) {
                        result = envelope(0, "success", route.handler.handle(ex));
                    }
                } catch (Fail f) {
                    result = envelope(f.code, f.getMessage(), null);
                }
            }
            if (!(result instanceof Raw)) {
                String json = GSON.toJson(result);
                log(ex.method + " " + ex.path + " -> " + (json.length() > 300 ? json.substring(0, 300) + "..." : json));
            }
            write(ex, result);
        } catch (Exception e) {
            e.printStackTrace();
            ex.status = 500;
            write(ex, envelope(500, String.valueOf(e), null));
        } finally {
            ex.http.close();
        }
    }

    private Route find(Exchange ex) {
        for (Route r : routes) {
            if (r.method.equals(ex.method) && r.matches(ex)) return r;
        }
        return null;
    }

    private static Object envelope(int code, String msg, Object data) {
        if (data instanceof Raw) return data;
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg == null ? "" : msg);
        o.add("data", GSON.toJsonTree(data));
        return o;
    }

    private static void write(Exchange ex, Object result) throws IOException {
        byte[] bytes;
        String type;
        if (result instanceof Raw) {
            bytes = ((Raw) result).bytes;
            type = ((Raw) result).type;
        } else {
            bytes = GSON.toJson(result).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.http.getResponseHeaders().set("Content-Type", type);
        ex.http.sendResponseHeaders(ex.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.http.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
