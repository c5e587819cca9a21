// Stand-in for the social SDK's sign-on result callback (obfuscated vendor class, not served).
package f.k.a;

import com.weibo.ssosdk.WeiboSsoSdk;

public interface d {
    void handler(WeiboSsoSdk.h_2 result);
}
