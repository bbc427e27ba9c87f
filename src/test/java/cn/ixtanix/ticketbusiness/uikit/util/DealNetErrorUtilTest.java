/*
 * Builds ResponseErrorTipPage directly on a bare activity, giving it a message and a server error
 * code. Each test checks the operation button's label and what a click does. With code 500 the
 * click reaches the listener as the reload operation. With code 550, and no listener set, the
 * click starts a dial intent on the host activity.
 */
package cn.ixtanix.ticketbusiness.uikit.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.uikit.view.ResponseErrorTipPage;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The error page picks its action from the server's error code. */
@RunWith(RobolectricTestRunner.class)
public class DealNetErrorUtilTest {

    /**
     * A plain activity is enough as context. Its shadow records the activities started from it,
     * which the 550 test reads.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void code500ShowsReloadAndHandsItToTheListener() {
        ResponseErrorTipPage page = new ResponseErrorTipPage(activity, "服务器开小差了", 500);
        List<Integer> handled = new ArrayList<>();
        // handled::add collects every operation type the page passes on, so the test can see both
        // which operations arrived and how many.
        page.setOperationListener(handled::add);
        Button operation = page.findViewById(R.id.btn_operation);
        assertEquals("重新加载", operation.getText().toString());
        operation.performClick();
        // List equality checks order and count, so a single click must give exactly one reload.
        assertEquals(List.of(DealNetErrorUtil.OperationInfo.OPERATION_TYPR_RELOAD), handled);
    }

    @Test
    public void code550ShowsServiceAndDialsIt() {
        ResponseErrorTipPage page = new ResponseErrorTipPage(activity, "请联系客服", 550);
        Button operation = page.findViewById(R.id.btn_operation);
        assertEquals("联系客服", operation.getText().toString());
        operation.performClick();
        // getNextStartedActivity takes the intent the shadow recorded. It would be null if the
        // click had started nothing.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100", dial.getDataString());
    }
}
