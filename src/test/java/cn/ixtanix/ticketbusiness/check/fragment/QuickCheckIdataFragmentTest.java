/*
 * Runs the quick check flow end to end under Robolectric. The build model and product are set and
 * a stub gateway is started from a JSON data file. Its URL and key file reach the app through
 * system properties, and a session id is stored, all before the activity is set up. The test
 * expects QuickCheckIdataFragment in the container and waits for the first load. It then feeds a
 * scan key code through a key event plus a scan-result broadcast, and an ID card through
 * TransportDevice. Each credential must bring up its own ticket number with the success status.
 */
package cn.ixtanix.ticketbusiness.check.fragment;

import static cn.ixtanix.ticketbusiness.check.CheckScreens.text;
import static cn.ixtanix.ticketbusiness.check.CheckScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.activity.CheckActivity;
import cn.ixtanix.ticketbusiness.login.LoginHelper;
import com.quanetia.android.biometric.core.device.TransportDevice;
import gateway.MtopGateway;
import java.util.HashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

/** CheckActivity on an iData70: the scan key's code and the reader's ID card are checked against the gateway. */
@RunWith(RobolectricTestRunner.class)
public class QuickCheckIdataFragmentTest {

    @Test
    public void scanKeyCodeAndIdCardAreChecked() throws Exception {
        ShadowBuild.setModel("70 Series");
        ShadowBuild.setProduct("70 Series");
        System.setProperty("rsa.public.key.file", "stubs/gateway/rsa_public.pem");
        // The gateway's address is read back through url() rather than fixed, so the gateway.url
        // property can only be set after start returns.
        MtopGateway gateway = MtopGateway.start(0, "stubs/gateway/data.json");
        System.setProperty("gateway.url", gateway.url());
        LoginHelper.getInstance().setDamaiSsid("s1");
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, Object> params = new HashMap<>();
        params.put("quick", true);
        Intent intent = new Intent(app, CheckActivity.class).putExtra("params", params);
        ActivityController<CheckActivity> controller = Robolectric.buildActivity(CheckActivity.class, intent).setup();
        CheckActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof QuickCheckIdataFragment);
        // Scanning starts only once the header shows two open performances, which proves the
        // activity's first call to the gateway has completed.
        waitFor(() -> "已开启场次(2)".equals(text(activity, R.id.tv_perform_num)));

        // The key-down comes first and the SCANRESULT broadcast carries the code. The trailing
        // newline stays in the value, so the check path must still arrive at ticket T1001 with it
        // present.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 139));
        app.sendBroadcast(new Intent("android.intent.action.SCANRESULT").putExtra("value", "QR1001\n"));
        waitFor(() -> "T1001".equals(text(activity, R.id.tv_show_ticketid)));
        assertEquals("验票成功", text(activity, R.id.tv_status));

        // The card is a separate credential that leads to a different ticket, T1003. A changed
        // ticket number shows that the card went through its own check rather than the screen
        // still showing the scan result.
        TransportDevice.putCard("110101199202020022", "张三");
        waitFor(() -> "T1003".equals(text(activity, R.id.tv_show_ticketid)));
        assertEquals("验票成功", text(activity, R.id.tv_status));

        controller.pause().stop().destroy();
        gateway.stop();
    }
}
