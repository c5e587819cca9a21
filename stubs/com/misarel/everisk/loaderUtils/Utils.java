// Stand-in for the risk loader's helper class (vendor code, not served): the two members its loader calls.
package com.misarel.everisk.loaderUtils;

public class Utils {
    public static void throwException(int code, String message) {
        throw new RuntimeException("errno:[" + code + "] " + message);
    }

    public static void sleep(int seconds) {
        try {
            Thread.sleep(seconds * 1000L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
