// Stand-in for the device-identifier SDK's client (a phone maker's identifier service, not served):
// this host has no such service, so identifiers are unsupported and none is given.
package app.identifier.observer;

import android.content.Context;

public class IdentifierClient {
    private static IdentifierClient instance;

    public static synchronized IdentifierClient getInstance(Context context) {
        if (instance == null) {
            instance = new IdentifierClient();
        }
        return instance;
    }

    public boolean isSupported() {
        return false;
    }

    public String getOaid() {
        return null;
    }

    public String getVaid() {
        return null;
    }

    public String getAppId(String appId) {
        return null;
    }

    public String getAppIdForSuffix(String suffix) {
        return null;
    }

    public void onIdentifierChanged(int identifierId, String identifierName) {
    }
}
