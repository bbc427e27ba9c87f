// Stand-in for the mtop SDK's marker for request objects (not on Maven Central).
package mtopsdk.mtop.domain;

public interface IMTOPDataObject {
}
