/*
 * Tests CheckActivity's query mode and C1ProQueryActivity against an MtopGateway started in setUp
 * on the default data file. open pushes the check route with quick false, builds the activity from
 * the started intent and waits until the check rule is stored, so queries start only after the
 * screen has its settings. query types into ed_number and presses btn_query. lv_show is shared by
 * every stage, and its adapter type shows which stage is up: QueryShowAdapter for the tickets
 * found, QueryCheckResultAdapter after checking. The C1Pro test builds its activity directly, so
 * controller stays null there.
 */
package cn.ixtanix.ticketbusiness.check.activity;

import static android.os.Looper.getMainLooper;
import static cn.ixtanix.ticketbusiness.check.CheckScreens.text;
import static cn.ixtanix.ticketbusiness.check.CheckScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.adapter.QueryCheckResultAdapter;
import cn.ixtanix.ticketbusiness.check.adapter.QueryCheckResultC1ProAdapter;
import cn.ixtanix.ticketbusiness.check.adapter.QueryShowAdapter;
import cn.ixtanix.ticketbusiness.check.adapter.QueryShowC1ProAdapter;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultBean;
import cn.ixtanix.ticketbusiness.flutter.FlutterNativeNavProcessor;
import cn.ixtanix.ticketbusiness.login.LoginHelper;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import gateway.MtopGateway;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Query mode of CheckActivity (search a number, pick, check or reset tickets) and C1ProQueryActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class QueryCheckTest {
    private MtopGateway gateway;
    private ActivityController<CheckActivity> controller;
    private CheckActivity activity;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Preferences read when the screen starts: voice on makes check_success assertable, and
        // the login permit and key are set before any query is made.
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("flutter.CHECK_TICKET_VOICE", true)
                .putString("flutter.sp_login_permit", "pc_reprint")
                .putString("flutter.sp_login_Key", "key-1").commit();
        // Started before any activity, so gateway.url already points at this gateway when requests
        // begin.
        gateway = MtopGateway.start(0, "stubs/gateway/data.json");
        System.setProperty("gateway.url", gateway.url());
        LoginHelper.getInstance().setDamaiSsid("s1");
    }

    /** Opens the check screen in query mode the way a Dart page pushes the native route. */
    private void open() throws Exception {
        Map<String, Object> args = new HashMap<>();
        args.put("quick", false);
        new FlutterNativeNavProcessor().onOpen(app, "damai_ticketbusiness://check", null, 0,
                new FlutterBoostRouteOptions.Builder().pageName("damai_ticketbusiness://check").arguments(args).build());
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(CheckActivity.class, intent).setup();
        activity = controller.get();
        waitFor(() -> "lianxu".equals(app.getSharedPreferences("bussiness_name", Context.MODE_PRIVATE)
                .getString("bussiness.lianxu", "")));
    }

    @After
    public void tearDown() {
        // The guard covers the C1Pro test and any other test that never calls open.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        gateway.stop();
    }

    @Test
    public void picksAndChecksTheTicketsOfANumber() throws Exception {
        open();
        query("13800000000");
        // This number matches two tickets in the data file; waiting on both the adapter type and
        // the child count makes sure the rows are laid out before they are read.
        waitFor(() -> list().getAdapter() instanceof QueryShowAdapter && list().getChildCount() == 2);
        assertEquals("共查询到2张票", text(row(0), R.id.tv_shownums));
        assertEquals("(已选0张)", text(activity, R.id.tv_choose_num));
        // Each row tap adds one to the selected count shown in tv_choose_num.
        row(0).findViewById(R.id.rl_back).performClick();
        assertEquals("(已选1张)", text(activity, R.id.tv_choose_num));
        row(1).findViewById(R.id.rl_back).performClick();
        assertEquals("(已选2张)", text(activity, R.id.tv_choose_num));

        // Checking the two selected tickets swaps in the result adapter: 2 succeeded, 0 failed,
        // row 1 shows T1005, the bottom bar is hidden and the checked total is 2.
        activity.findViewById(R.id.rl_check).performClick();
        waitFor(() -> list().getAdapter() instanceof QueryCheckResultAdapter && list().getChildCount() == 2);
        assertEquals("成功验票2张，失败0张", text(row(0), R.id.tv_shownums));
        assertEquals("T1005", text(row(1), R.id.tv_show_ticketid));
        assertEquals(View.GONE, activity.findViewById(R.id.bot_view).getVisibility());
        assertEquals("已验票：2", text(activity, R.id.tv_check_num));
        waitFor(() -> shadowOf(activity.soundPool).wasResourcePlayed(R.raw.check_success));
    }

    @Test
    public void emptyNumberIsRefusedAndUnknownNumberShowsTheGatewayMessage() throws Exception {
        open();
        // An empty number is refused before any request is sent; the 200 ms sleep and idle give a
        // stray response time to show a second toast, which the count of 1 rules out.
        query("");
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertEquals("请输入查询号码", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        // An unknown number shows the gateway's message as a toast and leaves the result area
        // hidden.
        query("13900000000");
        waitFor(() -> "未查询到该证件下的票".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_show_result).getVisibility());
    }

    @Test
    public void resetAsksAndShowsTheExchangedTicketUnchecked() throws Exception {
        open();
        // The ID-number query below is made with rb_group3 checked.
        activity.findViewById(R.id.rb_group3).performClick();
        query("110101199001010011");
        waitFor(() -> list().getAdapter() instanceof QueryShowAdapter && list().getChildCount() == 2);
        assertEquals("已换票", text(row(1), R.id.tv_status));
        assertEquals(View.GONE, row(0).findViewById(R.id.tv_reset_exchange).getVisibility());

        // Reset opens a confirm dialog; after confirming, row 1 reads "未验票" and its reset link is
        // hidden.
        row(1).findViewById(R.id.tv_reset_exchange).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitFor(() -> "未验票".equals(text(row(1), R.id.tv_status)));
        assertEquals(View.GONE, row(1).findViewById(R.id.tv_reset_exchange).getVisibility());
    }

    @Test
    public void c1ProQueryQueriesChecksAndClosesAfterThreeSeconds() throws Exception {
        // C1ProQueryActivity is started with certType and certCode extras and queries on its own,
        // with no route or query button.
        Intent intent = new Intent(app, C1ProQueryActivity.class)
                .putExtra("certType", "4").putExtra("certCode", "110101199001010011");
        ActivityController<C1ProQueryActivity> c1pro = Robolectric.buildActivity(C1ProQueryActivity.class, intent).setup();
        C1ProQueryActivity page = c1pro.get();
        ListView list = page.findViewById(R.id.lv_show);
        waitFor(() -> list.getAdapter() instanceof QueryShowC1ProAdapter && list.getChildCount() == 2);
        assertEquals("共查询到 2 张票", text(list.getChildAt(0), R.id.tv_shownums));
        // Row 1's choose icon is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.itv_item_choose).getVisibility());
        list.getChildAt(0).findViewById(R.id.rl_back).performClick();

        page.findViewById(R.id.rl_check).performClick();
        waitFor(() -> list.getAdapter() instanceof QueryCheckResultC1ProAdapter && list.getChildCount() == 1);
        assertEquals("成功验票 1 张，失败 0 张", text(list.getChildAt(0), R.id.tv_shownums));
        assertEquals("T1001", text(list.getChildAt(0), R.id.tv_show_ticketid));
        // The page closes three seconds after the result: it is still open at 2900 ms and
        // finishing after 2900 + 200 = 3100 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(page.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(page.isFinishing());
        c1pro.pause().stop().destroy();
    }

    @Test
    public void resultWithoutResultTypeShowsAsFailed() throws Exception {
        open();
        // A bean with no fields set has no result type, and the adapter counts it as failed: 0
        // succeeded, 1 failed.
        View row = new QueryCheckResultAdapter(activity, Collections.singletonList(new TicketResultBean())).getView(0, null, list());
        assertEquals("成功验票0张，失败1张", text(row, R.id.tv_shownums));
    }

    private void query(String number) {
        ((EditText) activity.findViewById(R.id.ed_number)).setText(number);
        activity.findViewById(R.id.btn_query).performClick();
    }

    private ListView list() {
        return activity.findViewById(R.id.lv_show);
    }

    private View row(int i) {
        return list().getChildAt(i);
    }
}
