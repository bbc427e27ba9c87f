/*
 * An eagerly created singleton whose init starts Flutter's native loading with the application
 * held by Globals. It keeps no other state.
 */
package cn.ixtanix.ticketbusiness.flutter;

import cn.ixtanix.ticketbusiness.common.Globals;

import io.flutter.view.FlutterMain;

/**
 * 平台化初始化
 */

public class FlutterManager {
    private static final FlutterManager ourInstance = new FlutterManager();

    public static FlutterManager getInstance() {
        return ourInstance;
    }

    private FlutterManager() {
    }

    public void init(){
        FlutterMain.startInitialization(Globals.getInstance().getApplication());
    }

}
