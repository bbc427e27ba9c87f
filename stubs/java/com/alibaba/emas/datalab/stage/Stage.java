// Stand-in for the EMAS datalab SDK's stages (not on Maven Central).
package com.alibaba.emas.datalab.stage;

public enum Stage {
    NOTIFY, DOWNLOAD, EFFECT
}
