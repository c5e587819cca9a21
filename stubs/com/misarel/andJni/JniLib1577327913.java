// Stand-in for the H5 SDK's native dispatch class (a code protector's JNI library, not served): the
// protected method bodies stay hidden, so every call does nothing and returns the type's empty value.
package com.misarel.andJni;

public class JniLib1577327913 {
    public static void cV(Object... args) {
    }

    public static Object cL(Object... args) {
        return null;
    }

    public static boolean cZ(Object... args) {
        return false;
    }
}
