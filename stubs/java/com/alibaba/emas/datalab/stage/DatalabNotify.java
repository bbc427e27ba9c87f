// Stand-in for the EMAS datalab SDK's notify stage content (not on Maven Central).
package com.alibaba.emas.datalab.stage;

public class DatalabNotify extends DatalabBaseStage {
}
