/*
 * Tests call-log read access by querying the call-log provider for ID, number and type and reading
 * the rows through CursorTest. A readable cursor means access; a null cursor means none.
 */
package cn.ixtanix.ticketbusiness.common.permission.checker;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.annotation.RequiresPermission;

class CallLogReadTest implements PermissionTest {

    private ContentResolver mResolver;

    CallLogReadTest(Context context) {
        mResolver = context.getContentResolver();
    }

    @Override
    @RequiresPermission(Manifest.permission.READ_CALL_LOG)
    public boolean test() throws Throwable {
        String[] projection = new String[] {
                CallLog.Calls._ID,
                CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE
        };
        // A null cursor skips the try block and yields false. Exceptions from the query or the
        // read are not caught and propagate to the caller.
        Cursor cursor = mResolver.query(CallLog.Calls.CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            try {
                CursorTest.read(cursor);
                return true;
            } finally {
                cursor.close();
            }
        }
        return false;
    }
}
