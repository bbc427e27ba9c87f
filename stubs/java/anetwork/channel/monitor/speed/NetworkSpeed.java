// Stand-in for the ANet network SDK's speed classes (not on Maven Central).
package anetwork.channel.monitor.speed;

public enum NetworkSpeed {
    Slow, Fast
}
