/*
 * Tests the face check screens under Robolectric. FaceEnvironmentSettingActivity hands the perform
 * to FaceVerifyActivity. The verify screen is started with and without perform data or
 * permissions, and its wake lock and screen-off handling are checked. The result card is checked
 * with its sound, and so is the perform-list route. setUp registers one front-facing camera.
 * perform() builds the perform extra that most tests send. The helpers read text by view id,
 * backgrounds by their source resource, and the playing sound from FaceResultSound's private
 * player, compared through DataSource keys built from raw resource offsets.
 */
package cn.ixtanix.ticketbusiness.face.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.Globals;
import cn.ixtanix.ticketbusiness.common.nav.DMNav;
import cn.ixtanix.ticketbusiness.face.bean.FaceTodayPerformResult.FaceTodayPerformData;
import cn.ixtanix.ticketbusiness.face.bean.FaceVerifyResult;
import cn.ixtanix.ticketbusiness.face.util.FaceResultSound;
import cn.ixtanix.ticketbusiness.face.view.FaceErrorPageView;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The face screens: setup, the verify screen behind the SDK's licence gate, the result card, the perform list. */
@RunWith(RobolectricTestRunner.class)
public class FaceCheckTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Globals.getInstance().setApplication(app);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Camera 0 is registered as the only camera and faces front, so the verify screen has a
        // camera to open under Robolectric.
        ShadowCamera.addCameraInfo(0, front);
    }

    @Test
    public void settingOpensVerifyWithThePerform() {
        Intent intent = new Intent(app, FaceEnvironmentSettingActivity.class).putExtra("performData", perform());
        Activity setting = Robolectric.buildActivity(FaceEnvironmentSettingActivity.class, intent).setup().get();
        setting.findViewById(R.id.face_equipment_install_next).performClick();

        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(FaceVerifyActivity.class.getName(), next.getComponent().getClassName());
        // The perform passed to the setting screen must reach the verify screen unchanged, checked
        // here through its performId.
        assertEquals("1001-1", ((FaceTodayPerformData) next.getSerializableExtra("performData")).performId);
    }

    @Test
    public void verifyWithoutPerformClosesWithoutCrash() throws Exception {
        List<Throwable> uncaught = new ArrayList<>();
        // The default handler is swapped so that exceptions from any thread are collected,
        // including the SDK release thread started on destroy.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        // Without performData the activity finishes during create, so only create is run before
        // the check.
        ActivityController<FaceVerifyActivity> controller = Robolectric.buildActivity(FaceVerifyActivity.class, new Intent(app, FaceVerifyActivity.class)).create();
        assertTrue(controller.get().isFinishing());

        controller.destroy();
        Thread.sleep(1800); // the SDK is released on a thread after 1.5 s
        // The handler is restored only after the sleep, so an exception on the release thread
        // still lands in uncaught before the assertion.
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertTrue(uncaught.toString(), uncaught.isEmpty());
    }

    @Test
    public void grantedVerifyTriesTheSdkShowsInitFailureAndRetries() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<FaceVerifyActivity> controller = Robolectric.buildActivity(FaceVerifyActivity.class, verifyIntent()).setup();
        FaceVerifyActivity activity = controller.get();
        FaceErrorPageView errorPage = activity.findViewById(R.id.errorPageView);
        // Right after setup the tip shows the init-running text. After 100 ms of looper time the
        // test expects init to have failed: the failure tip, a visible retry button and a toast.
        assertEquals(app.getString(R.string.face_prepare_init_running), tip(activity));

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(app.getString(R.string.face_prepare_init_fail), tip(activity));
        assertEquals(View.VISIBLE, errorPage.getErrorBtn().getVisibility());
        assertEquals("人脸识别初始化失败", ShadowToast.getTextOfLatestToast());

        errorPage.getErrorBtn().performClick();
        // Retry runs init again. A second toast appears and the tip stays on the failure text.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.face_prepare_init_fail), tip(activity));

        controller.pause().stop().destroy();
    }

    @Test
    public void verifyKeepsTheScreenOnAfterAPauseAndClosesWhenTheScreenGoesOff() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<FaceVerifyActivity> controller = Robolectric.buildActivity(FaceVerifyActivity.class, verifyIntent()).setup();
        // After a pause and resume, the latest wake lock must still be held.
        controller.pause().resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The looper is idled so the screen-off broadcast reaches the activity's receiver; the
        // activity must then be finishing.
        shadowOf(getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void refusedPermissionsShowTheSettingsDialog() {
        ActivityController<FaceVerifyActivity> controller = Robolectric.buildActivity(FaceVerifyActivity.class, verifyIntent()).setup();
        FaceVerifyActivity activity = controller.get();
        // No permissions were granted in this test, so setup asked for them. Both are answered as
        // denied, using the request's own code and permission list.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's tip names both storage and camera. Cancelling it leaves the
        // camera-permission failure tip on screen.
        assertTrue(((TextView) dialog.findViewById(R.id.tips)).getText().toString().contains("存储空间相机"));
        dialog.findViewById(R.id.delete_customer_cancle).performClick();
        assertEquals(app.getString(R.string.face_prepare_camera_perm_fail), tip(activity));
        controller.pause().stop().destroy();
    }

    @Test
    public void resultCardShowsTicketPlaysSoundAndClosesAfterThreeSeconds() throws Exception {
        // The MediaInfo provider makes every data source playable. The descriptor transform maps a
        // raw resource descriptor to "raw@" plus its offset, the same key raw() builds, so
        // playing() can be compared with a specific sound resource.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<FaceVerifyActivity> controller = Robolectric.buildActivity(FaceVerifyActivity.class, verifyIntent()).setup();
        FaceVerifyActivity activity = controller.get();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));

        // resultType "0" shows the ticket details on a green background and plays the success
        // sound. "-1" later switches the card to red with the other sound.
        activity.showFragment(reply("0"));
        shadowOf(getMainLooper()).idle();
        assertEquals("1排2座", text(activity, R.id.face_tv_user_seat));
        assertEquals("VIP", text(activity, R.id.face_tv_ticket_type));
        assertEquals("880", text(activity, R.id.face_tv_ticket_price));
        assertEquals(R.drawable.face_green_circle4_bg, background(activity, R.id.rl_result_view));
        assertEquals(raw(R.raw.ticket_success_please_entry), playing());

        // After 3 s the result container is hidden and its fragment removed, so the next result is
        // shown in a fresh fragment.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        View container = activity.findViewById(R.id.face_verify_result_container);
        assertEquals(View.GONE, container.getVisibility());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.face_verify_result_container));

        activity.showFragment(reply("-1"));
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.face_red_circle4_bg, background(activity, R.id.rl_result_view));
        assertEquals(raw(R.raw.ticket_deadline_out), playing());
        // DataSource.reset clears the static descriptor transform so it does not leak into other
        // tests.
        DataSource.reset();
        controller.pause().stop().destroy();
    }

    @Test
    public void performListRouteSaysNotSupportedAndCloses() {
        DMNav.from(app).toUri("damai_ticketbusiness://todayperformlist");
        Intent route = shadowOf(app).getNextStartedActivity();
        // The route's uri travels as the intent's data, and the manifest resolves it to
        // FacePerformListActivity.
        assertEquals(Uri.parse("damai_ticketbusiness://todayperformlist"), route.getData());
        assertEquals(FacePerformListActivity.class.getName(),
                app.getPackageManager().resolveActivity(route, 0).activityInfo.name);

        Activity list = Robolectric.buildActivity(FacePerformListActivity.class, route).create().get();
        // The activity finishes during create and shows a toast built from a custom view. The text
        // is therefore read from that view's text widget rather than from the toast text.
        assertTrue(list.isFinishing());
        assertEquals("暂不支持", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
    }

    private Intent verifyIntent() {
        return new Intent(app, FaceVerifyActivity.class).putExtra("performData", perform());
    }

    private static FaceTodayPerformData perform() {
        FaceTodayPerformData perform = new FaceTodayPerformData();
        perform.performId = "1001-1";
        perform.projectName = "演唱会";
        perform.validDate = "2030-01-01";
        return perform;
    }

    private static FaceVerifyResult reply(String type) {
        FaceVerifyResult result = new FaceVerifyResult();
        result.resultType = type;
        result.resultMsg = "验票成功";
        result.seatInfo = "1排2座";
        result.itemName = "VIP";
        result.itemPrice = "880";
        return result;
    }

    private static String tip(Activity activity) {
        return text(activity, R.id.ticklet_error_tip);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int background(Activity activity, int id) {
        // getCreatedFromResId returns the resource the background drawable was loaded from, which
        // is compared with drawable ids.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private DataSource raw(int id) throws Exception {
        try (AssetFileDescriptor fd = app.getResources().openRawResourceFd(id)) {
            // Only the descriptor's start offset is needed to build the same "raw@" key the
            // transform produces. try-with-resources closes the descriptor afterwards.
            return DataSource.toDataSource("raw@" + fd.getStartOffset());
        }
    }

    private static DataSource playing() throws Exception {
        // Reflection reads the private mediaPlayer field of the FaceResultSound singleton. The
        // STARTED check makes a player that was prepared but never started fail.
        Field field = FaceResultSound.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(FaceResultSound.getInstance());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        return shadowOf(player).getDataSource();
    }
}
