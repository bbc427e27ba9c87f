/*
 * Tests calendar read access by querying the calendar provider and reading the result through
 * CursorTest. A non-null cursor that can be read counts as access; a null cursor counts as no
 * access.
 */
package cn.ixtanix.ticketbusiness.common.permission.checker;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.CalendarContract;
import android.support.annotation.RequiresApi;
import android.support.annotation.RequiresPermission;

class CalendarReadTest implements PermissionTest {

    private ContentResolver mResolver;

    CalendarReadTest(Context context) {
        mResolver = context.getContentResolver();
    }

    @Override
    @RequiresApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @RequiresPermission(Manifest.permission.READ_CALENDAR)
    public boolean test() throws Throwable {
        String[] projection = new String[] {
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.NAME
        };

        // Any exception from the query or from CursorTest.read is not caught here and reaches the
        // caller through throws Throwable, so callers must handle failure as well as a false
        // result.
        Cursor cursor = mResolver.query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            try {
                CursorTest.read(cursor);
                return true;
            } finally {
                // The finally block closes the cursor on every exit from the try, including when
                // CursorTest.read throws.
                cursor.close();
            }
        }
        return false;
    }
}
