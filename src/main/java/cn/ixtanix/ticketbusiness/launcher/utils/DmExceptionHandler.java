/*
 * A single process-wide uncaught-exception handler that sits in front of the platform's previous
 * default handler. init installs it once and keeps the previous handler. An exception is passed on
 * to that handler only when the current thread is named "main" or "LauncherActivity.Init", or when
 * AppConfig reports a debuggable build; in every other case uncaughtException does nothing with
 * it. Before passing it on, processAppByDefaultHandler also skips RuntimeExceptions that filter
 * marks as negligible, unless they were thrown on the main looper thread.
 */
package cn.ixtanix.ticketbusiness.launcher.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;

import cn.ixtanix.ticketbusiness.common.AppConfig;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class DmExceptionHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "DmExceptionHandler";
    IOnDmCrash iCrash;

    private static DmExceptionHandler sInstance = null;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private Context mContext;

    private boolean mIsDebug = false;

    private DmExceptionHandler() {

    }

    /**
     * Synchronized lazy creation, so concurrent first calls still get one shared instance.
     */
    public static synchronized DmExceptionHandler getInstance() {
        if (sInstance == null) {
            sInstance = new DmExceptionHandler();
        }
        return sInstance;
    }

    public void init(Context ctx) {
        // If the current default is already one of these handlers, nothing changes, so a repeated
        // init cannot make the handler wrap itself.
        if (Thread.getDefaultUncaughtExceptionHandler() instanceof DmExceptionHandler) {
            Log.e(TAG, "Thread.getDefaultUncaughtExceptionHandler() is a DmExceptionHandler");
        }else {
            mContext = ctx;
            // The previous default is kept so processAppByDefaultHandler can forward to it; if it
            // is null, nothing is forwarded.
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            try {
                ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);

                // mIsDebug stays false if reading the application info throws.
                mIsDebug = (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
            }
            catch (Exception e) {
                Log.w(TAG, e);
            }
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void uncaughtException(Thread thread, Throwable ex) {
        // The thread is chosen by the name of the thread running this method, not by the thread
        // argument.
        String tname = Thread.currentThread().getName();
        if ("main".equalsIgnoreCase(tname)) {
            processAppByDefaultHandler(thread, ex);
        }else if ("LauncherActivity.Init".equals(tname)) {
            processAppByDefaultHandler(thread, ex);
        }


        if (AppConfig.isDebugable()) {
            processAppByDefaultHandler(thread, ex);
        }

    }


    /**
     * A RuntimeException whose trace text contains "No activity" or "onResume" is not forwarded to
     * the default handler, unless it was thrown on the main thread.
     */
    private boolean filter(Throwable ex) {
        boolean negligible = false;
        if (ex instanceof RuntimeException) {
            String infoString = throwableToString(ex);
            if (infoString != null && (infoString.contains("No activity")
                || infoString.contains("onResume"))) {
                negligible = true;
            }
        }
        return negligible;
    }

    private void processAppByDefaultHandler(Thread thread, Throwable ex) {
        // Exceptions are only logged and forwarded when a previous default handler was saved in
        // init.
        if (mDefaultHandler != null) {
            Log.e(TAG, "ExceptionHandler: This is the exception that cause Crash.", ex);
            // 过滤需要忽略的异常
            if (filter(ex) && thread != Looper.getMainLooper().getThread()) {
                //不做任何处理
                new Throwable("NegligibleThrowable", ex);
            } else {
                mDefaultHandler.uncaughtException(thread, ex);
            }
        }
    }

    /**
     * With no cause, the throwable's own trace is printed; otherwise only the cause chain is
     * printed. For A caused by B caused by C, the output is B's trace followed by C's. A null
     * throwable or any failure while formatting returns "".
     */
    public String throwableToString(Throwable throwable) {

        try {
            if (throwable == null) {
                return "";
            } else {
                Writer info = new StringWriter();
                PrintWriter printWriter = new PrintWriter(info);

                Throwable cause = throwable.getCause();

                if (cause == null) {
                    throwable.printStackTrace(printWriter);
                }

                while (cause != null) {
                    cause.printStackTrace(printWriter);
                    cause = cause.getCause();
                }

                printWriter.close();
                return info.toString();
            }
        } catch (Throwable t) {
            return "";
        }

    }

    public void setICrash(IOnDmCrash iCrash) {
        this.iCrash = iCrash;
    }

    public interface IOnDmCrash {
        void onCrash(Throwable e);
    }

}
