/*
 * Tells Phenix's network statistics how to read mtop-based image requests. The key methods return
 * fixed names for mtop extra fields: CDN cache hit, connect type, CDN IP and port, first data,
 * send before and response code. The is... methods classify a failure cause by testing it with
 * instanceof against the mtop exception types.
 */
package cn.ixtanix.ticketbusiness.common.image;

import com.taobao.phenix.compat.mtop.MtopCertificateException;
import com.taobao.phenix.compat.mtop.MtopConnectTimeoutException;
import com.taobao.phenix.compat.mtop.MtopIndifferentException;
import com.taobao.phenix.compat.mtop.MtopInvalidHostException;
import com.taobao.phenix.compat.mtop.MtopInvalidUrlException;
import com.taobao.phenix.compat.mtop.MtopReadTimeoutException;
import com.taobao.phenix.compat.stat.NetworkAnalyzer;

public class DMNetworkAnalyzer implements NetworkAnalyzer {
    @Override
    public String keyOfHitCdnCache() {
        return "mtop_extra_hit_cdn_cache";
    }

    @Override
    public String keyOfConnectType() {
        return "mtop_extra_connect_type";
    }

    @Override
    public String keyOfCdnIpPort() {
        return "mtop_extra_ip_port";
    }

    @Override
    public String keyOfFirstData() {
        return "mtop_extra_first_data";
    }

    @Override
    public String keyOfSendBefore() {
        return "mtop_extra_send_before";
    }

    @Override
    public String keyOfResponseCode() {
        return "mtop_extra_response_code";
    }

    @Override
    public boolean isNoNetworkException(Throwable cause) {
        // -200: no network
        if (cause instanceof MtopIndifferentException) {
            // An indifferent exception with code -200 also satisfies isIndifferentException, so
            // both checks report true for it. Any other extra code gives false here.
            return ((MtopIndifferentException) cause).getExtraCode() == -200;
        }
        return false;
    }

    @Override
    public boolean isReadTimeoutException(Throwable cause) {
        // instanceof also matches subclasses, and a null cause returns false in this check and in
        // every other one.
        return cause instanceof MtopReadTimeoutException;
    }

    @Override
    public boolean isCertificateException(Throwable cause) {
        return cause instanceof MtopCertificateException;
    }

    @Override
    public boolean isInvalidHostException(Throwable cause) {
        return cause instanceof MtopInvalidHostException;
    }

    @Override
    public boolean isConnectTimeoutException(Throwable cause) {
        return cause instanceof MtopConnectTimeoutException;
    }

    @Override
    public boolean isInvalidUrlException(Throwable cause) {
        return cause instanceof MtopInvalidUrlException;
    }

    @Override
    public boolean isIndifferentException(Throwable cause) {
        return cause instanceof MtopIndifferentException;
    }
}
