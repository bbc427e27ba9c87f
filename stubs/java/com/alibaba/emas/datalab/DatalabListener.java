// Stand-in for the EMAS datalab SDK's stage listener (not on Maven Central).
package com.alibaba.emas.datalab;

import com.alibaba.emas.datalab.stage.DatalabBaseStage;
import com.alibaba.emas.datalab.stage.Stage;

public interface DatalabListener {
    Boolean execute(Stage stage, DatalabBaseStage stageContent);
}
