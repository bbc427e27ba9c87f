// Stand-in for the mtop SDK's typed reply base class (not on Maven Central).
package mtopsdk.mtop.domain;

public abstract class BaseOutDo {
}
