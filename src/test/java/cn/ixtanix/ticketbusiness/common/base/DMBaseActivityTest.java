/*
 * Drives DMBaseActivity.requestPermission with one listener that records every callback as a
 * string in answers, so each test compares the exact list of outcomes. When the permission is
 * already granted, success is expected at once. When it is denied, the page starts
 * PermissionActivity; the test builds that activity from the captured intent and answers its
 * system prompt by hand with a denial.
 */
package cn.ixtanix.ticketbusiness.common.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import cn.ixtanix.ticketbusiness.common.permission.PermissionActivity;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A base page asks for a runtime permission and hears the answer. */
@RunWith(RobolectricTestRunner.class)
public class DMBaseActivityTest {

    /**
     * Each callback appends exactly one entry. Asserting a single-element list therefore also
     * proves that the listener fired only once and that the opposite callback never ran.
     */
    private final List<String> answers = new ArrayList<>();

    private final DMBasePermissionRequestListener listener = new DMBasePermissionRequestListener() {
        @Override
        public void onPermissionSuccess(List<String> list) {
            answers.add("success " + list);
        }

        @Override
        public void onPermissionFail(List<String> list) {
            answers.add("fail " + list);
        }
    };

    @Test
    public void grantedPermissionReportsSuccess() {
        DMBaseActivity page = Robolectric.buildActivity(DMBaseActivity.class).setup().get();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // No looper step or activity follows, so the success answer must arrive synchronously
        // inside requestPermission when the permission is already held.
        page.requestPermission(listener, Manifest.permission.CAMERA);
        assertEquals(Collections.singletonList("success [android.permission.CAMERA]"), answers);
    }

    @Test
    public void refusedPermissionReportsFailure() {
        DMBaseActivity page = Robolectric.buildActivity(DMBaseActivity.class).setup().get();
        shadowOf(page.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        page.requestPermission(listener, Manifest.permission.CAMERA);
        // A denied permission makes the page start PermissionActivity instead of answering. The
        // intent captured here carries the request, and the result is later fed to that activity
        // rather than to the page.
        Intent prompt = shadowOf(page).getNextStartedActivity();
        PermissionActivity system = Robolectric.buildActivity(PermissionActivity.class, prompt).setup().get();
        String[] asked = shadowOf(system).getLastRequestedPermission().requestedPermissions;
        // The permissions passed back are exactly the ones PermissionActivity asked the system
        // for, so the fail list shows what was really requested.
        system.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Collections.singletonList("fail [android.permission.CAMERA]"), answers);
    }
}
