/*
 * Keeps one shared instance that sets up the Weibo SSO SDK from a context and consumer key, then
 * asks the SDK for a value through an asynchronous callback and stores what arrives in field c.
 * Both c and b repeat the SDK setup on every call before registering the callback.
 */
package com.sina.weibo.sdk.a;

import android.content.Context;

import com.weibo.ssosdk.WeiboSsoSdk;

import f.k.a.d;
import f.k.a.e_2;

/**
 * Sina weibo sso client.
 */
public final class a_2 {
    /**
     * Written only by the callbacks registered in c and b, and read by c.
     */
    public String c = "";

    public static void a(Context context, String consumerKey) {
        e_2 config = new e_2();
        // Using the application context keeps the configuration from holding a shorter-lived
        // context.
        config.a(context.getApplicationContext());
        config.a(consumerKey);
        config.b("YOUR_WEIBO_APP_KEY");
        config.g("1000_0001");
        // To init weibo sso sdk in client.
        WeiboSsoSdk.a(config);
    }

    /**
     * Returns the single instance held by a_3, created when that holder class first loads.
     */
    public static synchronized a_2 b() {
        return a_3.c();
    }

    // Returns the value currently stored; the callback may update it later.
    public final String c(Context context, String consumerKey) {
        a(context, consumerKey);
        try {
            WeiboSsoSdk.d().a(new d() {
                @Override
                public final void handler(WeiboSsoSdk.h_2 result) {
                    if (result != null) {
                        // A null result leaves c unchanged, and an exception while reading the
                        // result is printed and swallowed.
                        try {
                            a_2.this.c = result.b();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Errors while registering are printed and swallowed, so the caller still gets the
            // current c.
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Same registration as c, but synchronized on this instance and returning nothing; callers
     * read c afterwards.
     */
    public final synchronized void b(Context context, String consumerKey) {
        a(context, consumerKey);
        try {
            WeiboSsoSdk.d().a(new d() {
                @Override
                public final void handler(WeiboSsoSdk.h_2 result) {
                    if (result != null) {
                        try {
                            a_2.this.c = result.b();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final class a_3 {
        public static final a_2 e = new a_2();

        public static a_2 c() {
            return e;
        }
    }
}
