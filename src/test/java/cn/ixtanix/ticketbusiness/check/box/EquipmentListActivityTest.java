/*
 * Tests the device-box screens: EquipmentListActivity opened through its route, then the detail,
 * help, check-log and Wi-Fi pairing screens it starts, each built from the intent the screen
 * before it started. setUp stores account and supplier IDs, sets the ssid and starts a gateway. A
 * test may start another gateway, and since each start overwrites gateway.url, later requests go
 * to the newest one. Every controller and gateway is kept in a list, so tearDown can destroy and
 * stop whatever a test opened. QR codes shown on screen are checked by decoding their bitmaps with
 * ZXing.
 */
package cn.ixtanix.ticketbusiness.check.box;

import static android.os.Looper.getMainLooper;
import static cn.ixtanix.ticketbusiness.check.CheckScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.login.LoginHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import gateway.MtopGateway;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The device-box screens, opened from the list's route, against the gateway's devices and check logs. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentListActivityTest {
    /**
     * Controllers are added before setup, so tearDown also reaches one whose setup threw.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final List<MtopGateway> gateways = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("rsa.public.key.file", "stubs/gateway/rsa_public.pem");
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("flutter.sp_login_accountid", "A1").putString("flutter.sp_login_supplierid", "S1").commit();
        LoginHelper.getInstance().setDamaiSsid("s1");
        startGateway("stubs/gateway/data.json");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        gateways.forEach(MtopGateway::stop);
    }

    @Test
    public void listShowsDevicesAndPullReloads() throws Exception {
        EquipmentListActivity list = openList();
        waitFor(() -> rows(list).size() == 2);
        // Each row reads as name, status and check count, in data-file order.
        assertEquals(Arrays.asList("东门1号", "在线", "2"), row(list, 0));
        assertEquals(Arrays.asList("西门2号", "离线", "1"), row(list, 1));

        Path empty = Files.createTempFile("gateway", ".json");
        // (?s) lets . match newlines, so the lazy .*? spans the devices array up to its first
        // closing bracket and replaces it with an empty array.
        Files.writeString(empty, Files.readString(Path.of("stubs/gateway/data.json")).replaceAll("(?s)\"devices\": \\[.*?\\]", "\"devices\": []"));
        startGateway(empty.toString());
        // Pulling down makes the list reload from the newest gateway; with no devices it hides the
        // recycler and shows the error page with its add-device tip.
        pull(list.findViewById(R.id.irc_irecyclerview));
        waitFor(() -> list.findViewById(R.id.errorPageView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.irc_irecyclerview).getVisibility());
        assertEquals("您还没有设备哦\n快点击\"添加设备\"添加一台", text(list, R.id.ticklet_error_tip));
    }

    @Test
    public void detailRenamesAndUnbinds() throws Exception {
        ActivityController<EquipmentListActivity> listController = openListController();
        EquipmentListActivity list = listController.get();
        waitFor(() -> rows(list).size() == 2);

        EquipDetailActivity detail = openDetail(list, 0);
        assertEquals("SN0001", text(detail, R.id.tv_device_sn));
        detail.findViewById(R.id.rl_name).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edit_input)).setText("北门3号");
        edit.findViewById(R.id.btn_positive).performClick();
        waitFor(detail::isFinishing);
        // The test relies on pausing and resuming the list to show the renamed device.
        listController.pause().resume();
        waitFor(() -> "北门3号".equals(row(list, 0).get(0)));

        detail = openDetail(list, 1);
        // Unbinding the second device asks for confirmation, finishes the detail screen, and after
        // a resume the list keeps only the renamed one.
        detail.findViewById(R.id.tv_unbind).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        waitFor(detail::isFinishing);
        listController.pause().resume();
        waitFor(() -> rows(list).size() == 1);
        assertEquals("北门3号", row(list, 0).get(0));
    }

    @Test
    public void fiveTapsOnHelpUnbindAllDevices() throws Exception {
        ActivityController<EquipmentListActivity> listController = openListController();
        EquipmentListActivity list = listController.get();
        waitFor(() -> rows(list).size() == 2);
        // face_right_text opens the help screen; five taps on rl_view5 bring up a confirm dialog
        // that unbinds all devices.
        list.findViewById(R.id.face_right_text).performClick();
        EquipHelpActivity help = start(shadowOf(list).getNextStartedActivity(), EquipHelpActivity.class);
        for (int i = 0; i < 5; i++) {
            help.findViewById(R.id.rl_view5).performClick();
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // Every poll pauses and resumes the list again, so it keeps reloading until the empty
        // error page shows.
        waitFor(() -> listController.pause().resume().get().findViewById(R.id.errorPageView).getVisibility() == View.VISIBLE);
    }

    @Test
    public void logListsChecksAndQrRowOpensImage() throws Exception {
        EquipmentListActivity list = openList();
        waitFor(() -> rows(list).size() == 2);
        EquipDetailActivity detail = openDetail(list, 0);
        detail.findViewById(R.id.rl_detail_list).performClick();
        DetailListActivity log = start(shadowOf(detail).getNextStartedActivity(), DetailListActivity.class);
        waitFor(() -> rows(log).size() == 2);
        assertEquals("2024-05-01 18:00:00", ((TextView) rows(log).get(0).findViewById(R.id.tv_time)).getText().toString());
        assertEquals("已验票", ((TextView) rows(log).get(1).findViewById(R.id.tv_result)).getText().toString());

        // Tapping a log row opens a dialog whose image is a QR code; decoding it gives QR9001.
        rows(log).get(0).performClick();
        shadowOf(getMainLooper()).idle();
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.iv_image);
        assertEquals("QR9001", decode(((BitmapDrawable) image.getDrawable()).getBitmap()));
    }

    @Test
    public void wifiNameAndPasswordGivePairingQrAndNextClosesBoth() throws Exception {
        // The location grant lets the Wi-Fi scan results be read; Office is listed twice, and the
        // chooser below shows a single entry.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        ScanResult office = new ScanResult();
        office.SSID = "Office";
        office.capabilities = "[WPA2-PSK-CCMP][ESS]";
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(office, office));
        EquipmentListActivity list = openList();
        list.findViewById(R.id.tv_add_device).performClick();
        ShowWifiConnectActivity connect = start(shadowOf(list).getNextStartedActivity(), ShowWifiConnectActivity.class);

        connect.findViewById(R.id.rl_choose_wifi).performClick();
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null);
        ListView choices = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        assertEquals(1, choices.getCount());
        choices.performItemClick(null, 0, 0);
        ((EditText) connect.findViewById(R.id.et_wifi_pwd)).setText("pw123456");
        connect.findViewById(R.id.btn_connect).performClick();

        Intent next = shadowOf(connect).getNextStartedActivityForResult().intent;
        ShowWifiQRActivity qr = start(next, ShowWifiQRActivity.class);
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
        // The QR text is built from the chosen network: type WPA for a WPA2-PSK network, the SSID
        // and password entered, and A1 and S1 from the preferences stored in setUp.
        assertEquals("settings={\"type\":\"WPA\",\"ssid\":\"Office\",\"pswd\":\"pw123456\",\"accountid\":\"A1\",\"supplierid\":\"S1\",\"scanType\":\"connectwifi\"}", decode(code));

        // Next finishes the QR screen with RESULT_OK, and delivering that result to the connect
        // screen finishes it too.
        qr.findViewById(R.id.btn_next).performClick();
        assertTrue(qr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        shadowOf(connect).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(connect.isFinishing());
    }

    private void startGateway(String dataFile) throws Exception {
        MtopGateway gateway = MtopGateway.start(0, dataFile);
        gateways.add(gateway);
        System.setProperty("gateway.url", gateway.url());
    }

    private EquipmentListActivity openList() {
        return openListController().get();
    }

    /** Opens the list through its route as DMNav does. */
    private ActivityController<EquipmentListActivity> openListController() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("damai_ticketbusiness://equipment_list"));
        assertEquals(EquipmentListActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ActivityController<EquipmentListActivity> c = Robolectric.buildActivity(EquipmentListActivity.class, intent);
        // Added before setup, so tearDown still destroys it if setup throws.
        controllers.add(c);
        c.setup();
        return c;
    }

    private EquipDetailActivity openDetail(EquipmentListActivity list, int position) {
        rows(list).get(position).performClick();
        return start(shadowOf(list).getNextStartedActivity(), EquipDetailActivity.class);
    }

    private <T extends Activity> T start(Intent intent, Class<T> type) {
        // The started intent must name its target class explicitly; an implicit intent has no
        // component and fails here with a NullPointerException.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        controllers.add(c);
        c.setup();
        return c.get();
    }

    /** The adapter's rows (the recycler's first child is the refresh header). */
    private static List<View> rows(Activity activity) {
        // Only views holding a device name or a log time count as rows, so the same method serves
        // the device list and the check log and skips the refresh header.
        RecyclerView recycler = activity.findViewById(R.id.irc_irecyclerview);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View child = recycler.getChildAt(i);
            // Rows not yet laid out are not children, so the list only reflects what the recycler
            // has on screen.
            if (child.findViewById(R.id.tv_device_name) != null || child.findViewById(R.id.tv_time) != null) {
                rows.add(child);
            }
        }
        return rows;
    }

    private static List<String> row(Activity list, int position) {
        View row = rows(list).get(position);
        return Arrays.asList(text(row, R.id.tv_device_name), text(row, R.id.tv_device_status), text(row, R.id.tv_check_num));
    }

    /** Drags the list down from its top and lets go. */
    private static void pull(View recycler) {
        long t = SystemClock.uptimeMillis();
        // Down at y 50, then fifteen moves from y 100 to 800 in steps of 50, each timed t + y,
        // then up at y 800 at t + 900, a steady downward drag from the top.
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 800; y += 50) {
            recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        recycler.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
    }

    private static String decode(Bitmap bitmap) throws Exception {
        // getPixels fills a row-major ARGB array with stride equal to the width, the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // QRCodeReader throws NotFoundException when no code is found, which fails the test
        // instead of returning text.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    private static String text(Activity activity, int id) {
        // Searching from the decor view finds views anywhere in the activity's window.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
