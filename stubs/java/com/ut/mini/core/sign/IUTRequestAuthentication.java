// Stand-in for the UT analytics SDK's request signer (not on Maven Central).
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();
}
