/*
 * Probes a content provider by reading the first row's first column, which forces access, so a
 * refusal reaches the caller as an exception.
 */
package cn.ixtanix.ticketbusiness.common.permission.checker;

import android.database.Cursor;

/**
 * Reads the first value of a query: a provider that refuses access throws here.
 */
class CursorTest {

    public static void read(Cursor cursor) {
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int type = cursor.getType(0);
            // Only values that are neither blob nor null are read as text.
            if (type != Cursor.FIELD_TYPE_BLOB && type != Cursor.FIELD_TYPE_NULL) {
                cursor.getString(0);
            }
        }
    }
}
