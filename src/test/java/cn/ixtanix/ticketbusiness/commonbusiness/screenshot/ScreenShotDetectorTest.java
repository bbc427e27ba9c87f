/*
 * Checks that a new screenshot, noticed while an activity is in front, opens ScreenFloatActivity
 * with the image path, and that the float closes itself after five seconds. Media stands in for
 * the media store under MediaStore.AUTHORITY and answers every query with one row. Before the
 * change notices are sent, the test grants read permission, records privacy consent, calls
 * LauncherApplication.initThirdSDK, and brings an activity to the front.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.screenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import cn.ixtanix.ticketbusiness.launcher.LauncherApplication;
import cn.ixtanix.ticketbusiness.launcher.utils.SpUtils;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A screenshot taken while the app is in front opens the preview float. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotDetectorTest {

    /** The device's media store holding the one new image. */
    public static class Media extends ContentProvider {
        /**
         * This row is set by the test after the provider is registered. Every query returns it,
         * whatever uri, selection or sort order is asked for.
         */
        Object[] row;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns are named after the caller's projection. MatrixCursor.addRow throws if
            // the row length differs, so the projection must list exactly as many columns as the
            // row holds.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void newScreenshotOpensFloatThatClosesAfterFiveSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SpUtils.setAgreePrivate(app, true);
        LauncherApplication.initThirdSDK();
        Activity front = Robolectric.buildActivity(Activity.class).setup().get();

        String path = "/sdcard/Pictures/Screenshots/Screenshot_20240101.png";
        // The row holds display name, path and time added in seconds. The time is the current
        // time, so the image counts as just taken. The caller's projection must ask for three
        // columns in this same order.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY).row = new Object[]{
                "Screenshot_20240101.png", path, System.currentTimeMillis() / 1000};
        // One screenshot brings several change notices, and opens one preview.
        app.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), null);
        // The same change notice arrives twice. The later check that no second activity was
        // started proves that the duplicate does not open another preview.
        app.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), null);
        // Idling the main looper delivers the change notices to their observers and runs whatever
        // they post.
        shadowOf(Looper.getMainLooper()).idle();

        // The preview is started from the front activity, so it is read from that activity's
        // shadow rather than from the application's.
        Intent preview = shadowOf(front).getNextStartedActivity();
        assertEquals(ScreenFloatActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(path, preview.getStringExtra("path"));
        assertNull(shadowOf(front).getNextStartedActivity());
        ScreenFloatActivity screenFloat = Robolectric.buildActivity(ScreenFloatActivity.class, preview).setup().get();
        // The float is still open at 4 s and finishing one second later, which places its close
        // timer between 4 and 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(screenFloat.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screenFloat.isFinishing());
    }
}
