/*
 * Sends a CheckAutoRequest through the request layer to a stub gateway and captures what reaches
 * the DMMtopRequestListener. call() turns the asynchronous callback into a return value: the
 * parsed TicketResultListBean on success, or the error code string on failure. Globals is given
 * the application and a fresh gateway is started for every test. The repeat-scan test relies on
 * the gateway keeping state between two calls inside one test.
 */
package cn.ixtanix.ticketbusiness.common.mtop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultBean;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultListBean;
import cn.ixtanix.ticketbusiness.check.net.CheckAutoRequest;
import cn.ixtanix.ticketbusiness.common.Globals;
import gateway.MtopGateway;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A check request goes through DMBaseMtopRequest to the gateway and back to the listener. */
@RunWith(RobolectricTestRunner.class)
public class DMMtopRequestTest {
    private MtopGateway gateway;

    @Before
    public void startGateway() throws Exception {
        Globals.getInstance().setApplication(RuntimeEnvironment.getApplication());
        gateway = MtopGateway.start(0, "stubs/gateway/data.json");
        System.setProperty("gateway.url", gateway.url());
    }

    @After
    public void stopGateway() {
        gateway.stop();
    }

    @Test
    public void checkReachesOnSuccessWithTheTicketAndRepeatsOnTheSecondScan() throws Exception {
        // The first check of QR1001 under session s1 returns resultType "0" together with the
        // ticket number and project name.
        TicketResultBean first = ((TicketResultListBean) call(check("1", "QR1001", "s1"))).resultList.get(0);
        assertEquals("0", first.resultType);
        assertEquals("T1001", first.ticketNO);
        assertEquals("春日音乐会", first.projectName);

        // The same code is sent again to the same gateway. The answer flips to resultType "1" with
        // the already-checked message and a validate count of "1", which shows the first check was
        // recorded.
        TicketResultListBean again = (TicketResultListBean) call(check("1", "QR1001", "s1"));
        assertEquals("1", again.resultList.get(0).resultType);
        assertEquals("已验票", again.resultList.get(0).resultMsg);
        assertEquals("1", again.validateCount);
    }

    @Test
    public void errorRetReachesOnFailWithItsCode() throws Exception {
        // An empty session id in the header makes the gateway answer with an error. That error
        // must go to onFail, so call returns the code string instead of a bean.
        assertEquals("-14010006", call(check("1", "QR1001", "")));
    }

    private static CheckAutoRequest check(String certType, String certCode, String ssid) {
        CheckAutoRequest request = new CheckAutoRequest();
        request.certType = certType;
        request.certCode = certCode;
        // Map.of rejects null values, so the session id must be non-null; the failure test passes
        // an empty string for that reason.
        request.setRequestHeader(Map.of("damai-ssid", ssid));
        return request;
    }

    /** The bean on success, the code on failure. */
    private static Object call(CheckAutoRequest request) throws InterruptedException {
        AtomicReference<Object> reply = new AtomicReference<>();
        request.request(new DMMtopRequestListener<TicketResultListBean>(TicketResultListBean.class) {
            @Override
            public void onSuccess(TicketResultListBean result) {
                reply.set(result);
            }

            @Override
            public void onFail(String code, String msg) {
                reply.set(code);
            }
        });
        // Polls at most 250 times with a 20 ms sleep each, about 5 s, idling the main looper each
        // round so posted callbacks run. If nothing arrives, null is returned and the caller fails
        // on its cast or its field access.
        for (int i = 0; i < 250 && reply.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply.get();
    }
}
