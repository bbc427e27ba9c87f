// Stand-in for the Phenix mtop network adapter's error type (not on Maven Central).
package com.taobao.phenix.compat.mtop;

public class MtopInvalidHostException extends Exception {
}
