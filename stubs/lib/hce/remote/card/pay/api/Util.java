// Stand-in for the remote HCE payment API's helpers (not served): the card list entry, and the
// check of the calling wallet's signature, which needs the scheme's keys and so always refuses.
package lib.hce.remote.card.pay.api;

import android.content.Context;

public class Util {

    public static class CardBean {
        public String cardNo;
        public String cardKind;
    }

    public static boolean verifySignature(Context context, String signature) {
        return false;
    }
}
