// Stand-in for the mtop SDK's reply format switch (not on Maven Central).
package mtopsdk.mtop.domain;

public enum JsonTypeEnum {
    ORIGINALJSON
}
