// Stand-in for the ANet network SDK's speed monitor (not on Maven Central).
package anetwork.channel.monitor;

import anetwork.channel.monitor.speed.NetworkSpeed;

public class Monitor {

    /** ANet rates speed from its own traffic; nothing goes through ANet here, so the network counts as fast. */
    public static NetworkSpeed getNetworkSpeed() {
        return NetworkSpeed.Fast;
    }
}
