/*
 * Base for a single native library: subclasses name it, fetch it ahead of time, load it and report
 * its path, while shared status and patch version fields track its progress. Status values are
 * ordered from FAILED up to LOADED, and readiness is decided by that order.
 */
package com.taobao.soloader;

/**
 * So安装实例
 */
public abstract class SoSource {

    public static class SoStatus {
        public static final SoStatus FAILED = new SoStatus(-2);
        public static final SoStatus UnPREPARE = new SoStatus(-1);
        public static final SoStatus PREPARING = new SoStatus(0);
        public static final SoStatus PREPARED = new SoStatus(1);
        public static final SoStatus LOADED = new SoStatus(2);

        public final int status;
        public String msg;

        public SoStatus(int status) {
            this.status = status;
        }
    }

    //So名，不包含 .so lib
    public abstract String soName();

    //So预下载
    public abstract void prepareSo();

    public abstract SoLoaderConstants.SoLoaderError loadLibrary();

    //So文件地址
    public abstract String soPath();

    //So加载状态
    public volatile SoStatus mSoStatus = SoStatus.UnPREPARE;
    //补丁版本
    private String mPatchVersion;

    /**
     * True only for PREPARED or LOADED, since their codes are 1 and 2.
     */
    public boolean ready() {
        return mSoStatus.status >= SoStatus.PREPARED.status;
    }

    public void destroy() {
        // Setting FAILED makes ready return false from then on.
        mSoStatus = SoStatus.FAILED;
    }

    public String getPatchVersion() {
        return mPatchVersion;
    }

    public void setPatchVersion(String mPatchVersion) {
        this.mPatchVersion = mPatchVersion;
    }
}
