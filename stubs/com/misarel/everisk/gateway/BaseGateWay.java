// Stand-in for the risk loader's plugin update gateway (vendor server, not served): the update server
// cannot be had, so an update never succeeds.
package com.misarel.everisk.gateway;

import com.misarel.everisk.loader.Plugin;

public class BaseGateWay {
    public boolean updatePlugin(Plugin plugin) {
        return false;
    }
}
