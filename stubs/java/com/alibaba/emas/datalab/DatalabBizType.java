// Stand-in for the EMAS datalab SDK's business types (not on Maven Central).
package com.alibaba.emas.datalab;

public enum DatalabBizType {
    update,
    zcache
}
