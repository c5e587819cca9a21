// Stand-in for the risk loader's native dispatch class (a code protector's JNI library, not served):
// the protected method bodies stay hidden, so every call does nothing and returns the type's empty value.
package com.misarel.andJni;

public class JniLib1512723589 {
    public static void cV(Object... args) {
    }

    public static Object cL(Object... args) {
        return null;
    }

    public static boolean cZ(Object... args) {
        return false;
    }

    public static int cI(Object... args) {
        return 0;
    }

    public static long cJ(Object... args) {
        return 0L;
    }
}
