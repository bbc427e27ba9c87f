/*
 * Looks up a zcache package by name, then registers a listener for zcache stage callbacks. The
 * listener returns true for every input, including null. Before returning, it casts the content
 * object to the subtype that matches the stage it receives.
 */
package test;

import com.alibaba.emas.datalab.DatalabBizType;
import com.alibaba.emas.datalab.DatalabListener;
import com.alibaba.emas.datalab.DatalabService;
import com.alibaba.emas.datalab.stage.DatalabBaseStage;
import com.alibaba.emas.datalab.stage.DatalabDownload;
import com.alibaba.emas.datalab.stage.DatalabEffect;
import com.alibaba.emas.datalab.stage.DatalabNotify;
import com.alibaba.emas.datalab.stage.Stage;

public class TestCase {

    public static void main(String[] args) {
        try {
            // Any exception from this call or from the registration below is caught at the end and
            // printed, so main never throws.
            DatalabService.getInstance().searchDmByName(DatalabBizType.zcache, "zcache package name");
            DatalabService.getInstance().registDatalabListener(DatalabBizType.zcache, new DatalabListener() {
                @Override
                public Boolean execute(Stage stage, DatalabBaseStage stageContent) {
                    // This check must come before stage.equals, which would throw
                    // NullPointerException on a null stage.
                    if (stage == null || stageContent == null) {
                        return true;
                    }

                    // Each stage is paired with its own content subtype, so a mismatched content
                    // object makes the cast throw ClassCastException.
                    if (stage.equals(Stage.NOTIFY)) {
                        DatalabNotify datalabNotify = (DatalabNotify) stageContent;
                    } else if (stage.equals(Stage.DOWNLOAD)) {
                        DatalabDownload downloadContent = (DatalabDownload) stageContent;
                    } else if (stage.equals(Stage.EFFECT)) {
                        DatalabEffect effectContent = (DatalabEffect) stageContent;
                    }
                    // Stages other than the three matched above also reach this line.
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
