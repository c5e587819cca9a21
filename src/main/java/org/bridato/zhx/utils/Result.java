package org.bridato.zhx.utils;

/**
 * 校验结果：是否合法，不合法时的提示
 */
public class Result {
    private final boolean legal;
    private final String error;

    public Result(boolean legal, String error) {
        this.legal = legal;
        this.error = error;
    }

    public boolean isLegal() {
        return legal;
    }

    public String getError() {
        return error;
    }
}
