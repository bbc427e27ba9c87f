// Stand-in for the mtop SDK's HTTP method choice (not on Maven Central).
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET, POST
}
