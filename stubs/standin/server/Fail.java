// Part of the server stand-in (see StandInServer): a business error, answered as {code, msg, data: null}.
package standin.server;

final class Fail extends RuntimeException {
    final int code;

    Fail(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
