// Stand-in for the Phenix image loader's network statistics classifier (not on Maven Central).
package com.taobao.phenix.compat.stat;

public interface NetworkAnalyzer {
    String keyOfHitCdnCache();

    String keyOfConnectType();

    String keyOfCdnIpPort();

    String keyOfFirstData();

    String keyOfSendBefore();

    String keyOfResponseCode();

    boolean isNoNetworkException(Throwable cause);

    boolean isReadTimeoutException(Throwable cause);

    boolean isCertificateException(Throwable cause);

    boolean isInvalidHostException(Throwable cause);

    boolean isConnectTimeoutException(Throwable cause);

    boolean isInvalidUrlException(Throwable cause);

    boolean isIndifferentException(Throwable cause);
}
