// Stand-in for the mtop SDK's handle of a started call (not on Maven Central).
package mtopsdk.mtop.common;

public class ApiID {
}
