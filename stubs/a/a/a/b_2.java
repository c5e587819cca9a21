// Stand-in for an obfuscated Base64 helper of the H5 SDK (real name unknown, not served): hands on to
// android.util.Base64.
package a.a.a;

import android.util.Base64;

public class b_2 {
    public static String a(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
