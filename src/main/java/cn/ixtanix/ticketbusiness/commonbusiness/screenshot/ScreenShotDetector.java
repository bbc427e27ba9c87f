/*
 * Detects screenshots by observing the external images content URI and querying the newest row on
 * each change. A row counts when its path contains a screenshot keyword and its add time is within
 * 1000 seconds of now. A hit is posted to the UI thread of the foreground activity, which is found
 * by reflecting into ActivityThread's activity records. On that thread the listener's onDetected
 * is called and ScreenFloatActivity is started with the path. startDetect must run before any
 * change is seen, and stopDetect unregisters the observer; the single instance shares
 * mScreenFloatFragmentShow with the preview.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.screenshot;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.ArrayMap;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 检测截屏的Manager
 * <p>
 * <p>
 * Android6.0以上，读取截屏，SDCard权限
 */

public class ScreenShotDetector {

    /**
     * String form of the images URI, used as a prefix so that per-item URIs under it also match.
     */
    private static final String EXTERNAL_CONTENT_URI_MATCHER = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();
    /**
     * Display name, file path and add time, the last in seconds, read as PROJECTION[2].
     */
    private static final String[] PROJECTION = {MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
    /**
     * Newest first, so moveToFirst lands on the most recently added image.
     */
    private static final String SORT_ORDER = MediaStore.Images.ImageColumns.DATE_ADDED + " DESC";
    /**
     * Compared against values in seconds, so the window is 1000 seconds either way.
     */
    private static final long DETECT_TIME_INTERVAL = 1000;
    private static final int REQUEST_PERMISSION = 1;
    private static ScreenShotDetector sScreenShotDetector = null;

    /**
     * Shared with ScreenFloatActivity. Set when a preview is launched and from its onStart, cleared
     * in its onDestroy, and while true no new preview is opened.
     */
    public boolean mScreenFloatFragmentShow = false;
    private Context mContext;
    private ContentResolver mContentResolver = null;
    private ContentObserver mContentObserver = null;
    private IScreenShotDetectorListener mScreenShotDetectorListener;

    /**
     * When true, a detection is dropped if the chosen activity record is paused, meaning the app
     * is in the background.
     */
    private boolean mIsPauseDetectWhenAppBackground = true;

    public void setPauseDetectWhenAppBackground(boolean mIsPauseDetectWhenAppBackground) {
        this.mIsPauseDetectWhenAppBackground = mIsPauseDetectWhenAppBackground;
    }

    public void setmScreenFloatFragmentShow(boolean mScreenFloatFragmentShow) {
        this.mScreenFloatFragmentShow = mScreenFloatFragmentShow;
    }

    /**
     * Creates the single instance lazily under the class lock.
     */
    public static ScreenShotDetector getInstance() {
        synchronized (ScreenShotDetector.class) {
            if (sScreenShotDetector == null) {
                sScreenShotDetector = new ScreenShotDetector();
            }
        }
        return sScreenShotDetector;
    }

    public IScreenShotDetectorListener getScreenShotDetectorListener() {
        return mScreenShotDetectorListener;
    }

    public void setScreenShotDetectorListener(IScreenShotDetectorListener mScreenShotDetectorListener) {
        this.mScreenShotDetectorListener = mScreenShotDetectorListener;
    }

    public interface IScreenShotDetectorListener {

        void onFeedbackClick(String path, Activity activity);

        /**
         * 检测到截屏时回调，随后会显示截图悬浮窗
         *
         * @param path     新截屏的路径
         * @param activity 检测时取到的Activity
         */
        void onDetected(String path, Activity activity);
    }

    /**
     * Holds the context only through a weak reference, so the observer does not keep it alive.
     */
    public static class DetectorContentObserver extends ContentObserver {

        protected WeakReference<Context> mWeakReference;

        public DetectorContentObserver(Handler handler, Context context) {
            super(handler);
            mWeakReference = new WeakReference<>(context);
        }
    }

    public void startDetect(Context context) {
        mContext = context.getApplicationContext();
        // With a null handler, onChange is delivered on a binder thread, which is why the hit is
        // re-posted through runOnUiThread.
        mContentObserver = new DetectorContentObserver(null, context) {

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                try {
                    if (uri.toString().matches(EXTERNAL_CONTENT_URI_MATCHER) || uri.toString().startsWith(EXTERNAL_CONTENT_URI_MATCHER)) {
                        // Runs before the query so a missing read permission is requested from the
                        // foreground activity; the query still goes ahead either way.
                        checkPermission();
                        Cursor cursor = null;
                        try {
                            cursor = mContentResolver.query(uri, PROJECTION, null, null, SORT_ORDER);
                            if (cursor != null && cursor.moveToFirst()) {
                                // 获取图片路径
                                final String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                                long dateAdded = cursor.getLong(cursor.getColumnIndex(PROJECTION[2]));
                                // Converted to seconds to match DATE_ADDED.
                                long currentTime = System.currentTimeMillis() / 1000;

                                // Example: added at 10000 s with now at 10500 s gives a difference
                                // of 500, which is at most 1000, so the row passes if its path
                                // also has a keyword.
                                if (isScreenShotImg(path, currentTime, dateAdded)) {
                                    SimpleActivityRecord simpleActivityRecord = getForegroundActivity(mContext);
                                    if (simpleActivityRecord != null) {
                                        if (simpleActivityRecord.isPause() && mIsPauseDetectWhenAppBackground) {
                                            return;
                                        } else {
                                            final Activity currentActivity = simpleActivityRecord.getActivity();
                                            currentActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    onDetectSuccess(currentActivity, path);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    super.onChange(selfChange, uri);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        };
        mContentResolver = mContext.getContentResolver();
        // Registered with descendants enabled so that changes to individual image URIs also
        // notify.
        mContentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mContentObserver);
    }

    public void stopDetect() {
        if (mContentResolver != null) {
            // Setting the resolver to null makes a second stopDetect a no-op.
            mContentResolver.unregisterContentObserver(mContentObserver);
            mContentResolver = null;
        }
    }

    private void checkPermission() {
        try {
            // When no activity record exists, getForegroundActivity returns null, and the call
            // throws inside the try and is printed, so nothing is requested.
            Activity currentActivity = getForegroundActivity(mContext).getActivity();
            if (currentActivity != null) {

                if (Build.VERSION.SDK_INT >= 23) {

                    int res = ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);

                    if (res != PackageManager.PERMISSION_GRANTED)
                        ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);

                }
                return;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void onDetectSuccess(Activity activity, String path) {
        // The flag is set before startActivity, so a second detection arriving before the
        // preview's onStart does not open another preview.
        if (!mScreenFloatFragmentShow) {
            if (mScreenShotDetectorListener != null) {
                mScreenShotDetectorListener.onDetected(path, activity);
            }
            mScreenFloatFragmentShow = true;
            Intent intent = new Intent(activity, ScreenFloatActivity.class);
            intent.putExtra("path", path);
            activity.startActivity(intent);
        }
    }

    /**
     * 获取顶层的Activity
     *
     * @param context 应用程序上下文，一般使用{@link Context#getApplicationContext()}
     * @return Activity的包装类，没有Activity时为null
     */

    @Nullable
    public static SimpleActivityRecord getForegroundActivity(@Nullable Context context) {
        // Returns the first record that is not paused in the map's iteration order; otherwise it
        // falls back to the first record, or null when the list is empty.
        List<SimpleActivityRecord> activities = ScreenShotDetector.getActivities(context, false);
        for (SimpleActivityRecord record : activities) {
            if (!record.isPause()) {
                return record;
            }
        }
        return activities.isEmpty() ? null : activities.get(0);
    }

    /**
     * 获取进程中的Activity
     *
     * @param context     上下文
     * @param onlyResumed 未使用
     * @return activity的列表，永远不会为null
     */
    @NonNull
    public static List<SimpleActivityRecord> getActivities(@Nullable Context context, boolean onlyResumed) {
        List<SimpleActivityRecord> resultList = new ArrayList<>();

        try {
            final Class<?> activityThreadClass;
            activityThreadClass = Class.forName("android.app.ActivityThread");
            final Object activityThread = getActivityThread(context, activityThreadClass);
            // Reads ActivityThread's private mActivities map, whose values are the per-activity
            // records.
            final Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            Object collection = activitiesField.get(activityThread);
            final Collection activities;

            // A HashMap is handled directly, an ArrayMap only on KitKat and up, and any other type
            // yields an empty list.
            if (collection instanceof HashMap) {
                @SuppressWarnings("unchecked")
                HashMap<Object, Object> activitiesMap = (HashMap<Object, Object>) collection;
                activities = activitiesMap.values();
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) && collection instanceof ArrayMap) {
                // Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                @SuppressWarnings("unchecked")
                ArrayMap<Object, Object> activitiesMap = (ArrayMap<Object, Object>) collection;
                activities = activitiesMap.values();
            } else {
                return resultList;
            }

            // Each record's paused and activity fields are read by reflection, and records with no
            // activity are skipped. A failure partway returns whatever was collected before it.
            for (Object activityRecord : activities) {
                final Class<?> activityRecordClass = activityRecord.getClass();
                final Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);

                final Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(activityRecord);
                if (activity != null) {
                    SimpleActivityRecord simpleActivityRecord = new SimpleActivityRecord(pausedField.getBoolean(activityRecord), activity);
                    resultList.add(simpleActivityRecord);
                }
            }

        } catch (Throwable ignore) {
            // ignore
        }
        return resultList;
    }


    /**
     * 获取ActivityThread对象
     *
     * @param context             应用程序上下文，一般使用{@link Context#getApplicationContext()}
     * @param activityThreadClass android.app.ActivityThread的class {@code null}如果需要获取
     * @return ActivityThread对象
     */
    @Nullable
    public static Object getActivityThread(@Nullable Context context,
                                           @Nullable Class<?> activityThreadClass) {
        try {
            final Class<?> clazz;
            if (activityThreadClass == null) {
                clazz = Class.forName("android.app.ActivityThread");
            } else {
                clazz = activityThreadClass;
            }

            final Method currentActivityThreadMethod = clazz.getMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            // Static method, so it is invoked with a null receiver.
            Object activityThread = currentActivityThreadMethod.invoke(null);

            // Fallback when the static call returns null: follow the context's public mLoadedApk
            // field to its mActivityThread.
            if (activityThread == null && context != null) {
                final Field mLoadedApkField = context.getClass().getField("mLoadedApk");
                mLoadedApkField.setAccessible(true);
                final Object apk = mLoadedApkField.get(context);
                final Field mActivityThreadField = apk.getClass().getDeclaredField("mActivityThread");
                mActivityThreadField.setAccessible(true);
                activityThread = mActivityThreadField.get(apk);
            }

            return activityThread;
        } catch (Throwable ignore) {
            return null;
        }
    }

    private static boolean isScreenShotImg(String path, long currentTime, long dateAdded) {
        return (matchTime(currentTime, dateAdded) && matchPath(path));
    }

    // 判断图片路径是否包含关键词
    private static boolean matchPath(String path) {
        // "screenshot" is matched case-insensitively through toLowerCase, while the two Chinese
        // keywords are matched as they are.
        return path.toLowerCase().contains("screenshot") || path.contains("截屏") || path.contains("截图");
    }

    // 是否符合指定的时间
    private static boolean matchTime(long currentTime, long dateTaken) {
        // The absolute value accepts an add time slightly ahead of the current time as well as one
        // behind it.
        return (Math.abs(currentTime - dateTaken) <= DETECT_TIME_INTERVAL);
    }

}
