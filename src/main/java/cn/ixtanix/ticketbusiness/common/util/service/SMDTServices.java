/*
 * Keeps the watchdog fed from a started service. The first onStartCommand spawns one background
 * thread that wakes every 50 seconds, formats the current local time and calls SmdtUtil.feedDog,
 * except when the minute is 01:59, 02:00 or 02:01. The thread is held in a static field so that
 * repeated start commands in the same process do not create another. It depends on SmdtUtil.init
 * having run, because getInstance returns null otherwise.
 */
package cn.ixtanix.ticketbusiness.common.util.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.ixtanix.ticketbusiness.common.util.SmdtUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SMDTServices extends Service {
    public static final String TAG = SMDTServices.class.getName();
    public Context mContext;
    public static Thread feedThread;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "services oncreate");
        super.onCreate();
        mContext = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "services oncommand");
        if (feedThread == null) {
            feedThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try {
                            // An interrupt is only printed; the loop continues and still checks
                            // the time.
                            Thread.sleep(50000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        String time = getTimeStamp();

                        Log.i("aa", "time-->" + time);
                        // yyyyMMdd fills indices 0 to 7, so substring(8, 12) is HHmm; for example,
                        // 02:00:45 gives "0200", which falls in the skip window.
                        time = time.substring(8, 12);
                        Log.i("aa", "time-->" + time);
                        // 01:59 - 02:01 不喂狗
                        if (time.equals("0159") || time.equals("0200") || time.equals("0201")) {

                        } else {
                            SmdtUtil.getInstance().feedDog();
                        }
                    }
                }
            });
            feedThread.start();
        }
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, which starts a new feeding thread.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "services destory");
        super.onDestroy();
    }


    public String getFormatTime(long time) {
        // The formatter uses the device's default time zone, so the skip window follows local
        // wall-clock time.
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return format.format(new Date(time));
    }


    public String getTimeStamp() {
        return getFormatTime(System.currentTimeMillis());
    }

}
