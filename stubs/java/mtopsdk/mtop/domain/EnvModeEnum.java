// Stand-in for the mtop SDK's server environments (not on Maven Central).
package mtopsdk.mtop.domain;

public enum EnvModeEnum {
    ONLINE, PREPARE, TEST
}
