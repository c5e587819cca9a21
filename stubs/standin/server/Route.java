// Part of the server stand-in (see StandInServer): one registered path pattern and its handler.
package standin.server;

final class Route {
    final String method;
    final Handler handler;
    private final String[] segments;
    private final boolean rest;

    Route(String method, String pattern, Handler handler) {
        this.method = method;
        this.handler = handler;
        rest = pattern.endsWith("/**");
        segments = split(rest ? pattern.substring(0, pattern.length() - 3) : pattern);
    }

    /** On a match, the {name} segments are put into the exchange's path values. */
    boolean matches(Exchange ex) {
        String[] parts = split(ex.path);
        if (rest ? parts.length < segments.length : parts.length != segments.length) return false;
        for (int i = 0; i < segments.length; i++) {
            if (!segments[i].startsWith("{") && !segments[i].equals(parts[i])) return false;
        }
        for (int i = 0; i < segments.length; i++) {
            if (segments[i].startsWith("{")) ex.pathValues.put(segments[i].substring(1, segments[i].length() - 1), parts[i]);
        }
        return true;
    }

    private static String[] split(String path) {
        String p = path.replaceAll("^/+|/+$", "");
        return p.isEmpty() ? new String[0] : p.split("/+");
    }
}
