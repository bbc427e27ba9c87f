/*
 * Tests external storage write access by toggling a marker file in the storage root. It deletes
 * the file if present and creates it otherwise, then reports whether that operation succeeded.
 */
package cn.ixtanix.ticketbusiness.common.permission.checker;

import android.os.Environment;

import java.io.File;

class StorageWriteTest implements PermissionTest {

    @Override
    public boolean test() throws Throwable {
        boolean available;
        File externalStorage = Environment.getExternalStorageDirectory();
        // Storage that is missing or not writable yields false without touching the file.
        if (externalStorage.exists() && externalStorage.canWrite()) {
            File testFile = new File(externalStorage, "ANDROID.PERMISSION.TEST");
            if (testFile.exists()) {
                available = testFile.delete();
            } else {
                available = testFile.createNewFile();
            }
        } else {
            available = false;
        }
        return available;
    }

}
