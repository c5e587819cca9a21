/*
 * Immutable outcome of a check, created only through legal() and illegal(error); callers test
 * isLegal and show getError when it is false.
 */
package org.bridato.zhx.utils;

/**
 * 校验结果：合法时 error 为 null，不合法时 error 为给用户看的原因
 */
public class Result {
    private final boolean legal;
    private final String error;

    private Result(boolean legal, String error) {
        this.legal = legal;
        this.error = error;
    }

    public static Result legal() {
        return new Result(true, null);
    }

    public static Result illegal(String error) {
        return new Result(false, error);
    }

    public boolean isLegal() {
        return legal;
    }

    public String getError() {
        return error;
    }
}
