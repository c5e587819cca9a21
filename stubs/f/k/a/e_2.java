// Stand-in for the social SDK's sign-on configuration (obfuscated vendor class, not served): the
// application context, consumer key, app key and source id that the client sets.
package f.k.a;

import android.content.Context;

public class e_2 {
    public Context context;
    public String consumerKey;
    public String appKey;
    public String from;

    public void a(Context context) {
        this.context = context;
    }

    public void a(String consumerKey) {
        this.consumerKey = consumerKey;
    }

    public void b(String appKey) {
        this.appKey = appKey;
    }

    public void g(String from) {
        this.from = from;
    }
}
