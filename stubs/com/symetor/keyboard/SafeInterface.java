// Stand-in for the vendor secure keyboard's callbacks (no artifact served).
package com.symetor.keyboard;

public class SafeInterface {

    /** told the plain text of the bound field */
    public interface SafePlain {
        void onPlain(String plain);
    }
}
