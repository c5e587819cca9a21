// Stand-in for the light-pay SDK's result listener (not served): 0 sent, 1 failed.
package com.kcip.util;

public interface OnLightPayListener {
    void Lightpay(int result);
}
