// Stand-in for the EMAS datalab SDK's effect stage content (not on Maven Central).
package com.alibaba.emas.datalab.stage;

public class DatalabEffect extends DatalabBaseStage {
}
