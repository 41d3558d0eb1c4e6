// Stand-in for the TUTK P2P tunnel SDK's com.tutk.IOTC.sP2PTunnelSessionInfo (native SDK, not served by any registry).
package com.tutk.IOTC;

public class sP2PTunnelSessionInfo {
    private final int sid;

    sP2PTunnelSessionInfo(int sid) {
        this.sid = sid;
    }

    public int getSID() {
        return sid;
    }
}
