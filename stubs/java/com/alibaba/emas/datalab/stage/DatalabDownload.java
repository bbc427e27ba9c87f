// Stand-in for the EMAS datalab SDK's download stage content (not on Maven Central).
package com.alibaba.emas.datalab.stage;

public class DatalabDownload extends DatalabBaseStage {
}
