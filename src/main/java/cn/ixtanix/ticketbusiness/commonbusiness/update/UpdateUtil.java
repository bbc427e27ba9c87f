/*
 * Initializes the so-patch updater with the application and registers it, under its own name, as a
 * listener on the update data source.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.update;

import android.app.Application;
import android.content.Context;

import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.soloader.SoPatchUpdater;

/**
 * 应用更新
 */
public class UpdateUtil {

    public static void init(Context context) {
        SoPatchUpdater updater = SoPatchUpdater.instance();
        // The application context is cast to Application, as the updater's init requires.
        updater.init((Application) context.getApplicationContext());
        UpdateDataSource.getInstance().registerListener(updater.registerName(), updater);
    }
}
