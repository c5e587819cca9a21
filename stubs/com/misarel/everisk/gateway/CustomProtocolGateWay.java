// Stand-in for the risk loader's custom-protocol gateway (vendor server, not served): not in use.
package com.misarel.everisk.gateway;

import com.misarel.everisk.loader.Plugin;

public class CustomProtocolGateWay extends BaseGateWay {
    public static boolean isUsed() {
        return false;
    }

    @Override
    public boolean updatePlugin(Plugin plugin) {
        return false;
    }
}
