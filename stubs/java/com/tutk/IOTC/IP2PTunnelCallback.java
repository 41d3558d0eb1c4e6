// Stand-in for the TUTK P2P tunnel SDK's com.tutk.IOTC.IP2PTunnelCallback (native SDK, not served by any registry).
package com.tutk.IOTC;

public interface IP2PTunnelCallback {
    void onTunnelStatusChanged(int errCode, int sid);

    int onTunnelSessionInfoChanged(sP2PTunnelSessionInfo info);
}
