// Stand-in for the high-availability SDK's business error report (not on Maven Central).
package com.alibaba.ha.bizerrorreporter.module;

public class BizErrorModule {
    public String businessType;
    public AggregationType aggregationType;
    public String exceptionCode;
    public String exceptionDetail;
    public Thread thread;
    public Throwable throwable;
}
