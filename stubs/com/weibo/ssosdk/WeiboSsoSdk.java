// Stand-in for the social SDK's single-sign-on module (a sign-in service, not served): it keeps the
// configuration it is given; with no sign-on server to ask, a lookup reports no result (null).
package com.weibo.ssosdk;

import f.k.a.d;
import f.k.a.e_2;

public class WeiboSsoSdk {
    private static final WeiboSsoSdk instance = new WeiboSsoSdk();
    public static e_2 config;

    public static synchronized void a(e_2 configuration) {
        config = configuration;
    }

    public static WeiboSsoSdk d() {
        return instance;
    }

    public void a(d callback) {
        callback.handler(null);
    }

    /** A lookup result. */
    public static final class h_2 {
        private final String aid;

        public h_2(String aid) {
            this.aid = aid;
        }

        public String b() {
            return aid;
        }
    }
}
