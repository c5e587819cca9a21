// Part of the server stand-in (see StandInServer): a response written as it is (pages, images, plain text).
package standin.server;

import java.nio.charset.StandardCharsets;

final class Raw {
    final String type;
    final byte[] bytes;

    Raw(String type, byte[] bytes) {
        this.type = type;
        this.bytes = bytes;
    }

    static Raw html(String html) {
        return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static Raw text(String text) {
        return new Raw("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
