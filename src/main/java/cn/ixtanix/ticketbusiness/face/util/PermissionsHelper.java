/*
 * Wraps Android runtime permission checks and requests for a caller that is an Activity or a
 * Fragment. requestPermissions checks the current state with hasPermissions and stores the
 * callback in a shared map under a cycling request code. It may show a rationale dialog on the
 * main thread, then asks the system through the caller. The caller's own
 * onRequestPermissionsResult must forward into this class's onRequestPermissionsResult, which
 * splits the results into granted and denied lists, notifies the stored callback and removes it.
 * showDeniedMessage turns denied permission names into readable category labels and shows a dialog
 * that opens the app's system settings page.
 */
package cn.ixtanix.ticketbusiness.face.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.ixtanix.ticketbusiness.common.Globals;
import cn.ixtanix.ticketbusiness.common.app.AppManager;
import cn.ixtanix.ticketbusiness.face.view.AlertDialogCustom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.PROCESS_OUTGOING_CALLS;
import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.USE_SIP;
import static android.Manifest.permission.WRITE_CALENDAR;
import static android.Manifest.permission.WRITE_CONTACTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class PermissionsHelper {
    private static final String TAG = "PermissionsHelper";
    /**
     * Resolved once when the class loads, so Globals must already hold the application before this
     * class is first used; it is read by the polling check.
     */
    private static final Context mContext = Globals.getInstance().getApplication().getApplicationContext();
    /**
     * Handler on the main looper, used by the two-second polling loop to post its checks.
     */
    private static final Handler mPermisionCheckHandler = new Handler(Looper.getMainLooper());
    /**
     * Callbacks keyed by request code. An entry is added just before a system request is made and
     * removed once the result for that code has been delivered.
     */
    private static Map<Integer, PermissionCallbacks> mCallbacksMap = new ConcurrentHashMap<>();
    /**
     * Starts one below the cycle, so the first request gets code 245.
     */
    private static AtomicInteger mRequestCode = new AtomicInteger(244);

    /**
     * true已有权限,false没有权限
     *
     * @param perms 多个权限
     * @return
     */
    public static boolean hasPermissions(@NonNull String... perms) {
        // Before Android M, permissions are granted at install time, so every permission counts as
        // held.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        Context mContext = Globals.getInstance().getApplication().getApplicationContext();
        // Returns false at the first missing permission; an empty argument list yields true.
        for (String perm : perms) {
            try {
                boolean hasPerm = (ContextCompat.checkSelfPermission(mContext, perm) ==
                        PackageManager.PERMISSION_GRANTED);
                // A permission granted by checkSelfPermission can still be blocked by its app-op,
                // so the op mode must also be MODE_ALLOWED for it to count.
                if (hasPerm && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AppOpsManager appOpsMgr = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
                    int mode = appOpsMgr.checkOpNoThrow(AppOpsManager.permissionToOp(perm),
                            android.os.Process.myUid(), mContext.getPackageName());
                    hasPerm = (mode == AppOpsManager.MODE_ALLOWED);
                }
                if (!hasPerm) {
                    return false;
                }
            } catch (Throwable e) {
                Log.e("StackTrace", e.getMessage());
                // Any failure during the check counts as not granted, because this branch is only
                // reached on M or later.
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
            }
        }
        return true;
    }

    /**
     * Request permissions immediately.
     *
     * @param object
     * @param callback  回调
     * @param perms     一个或多个权限
     */
    public static void requestPermissions(
            @NonNull Object object,
            @NonNull PermissionCallbacks callback,
            @NonNull String... perms) {
        // Same as the rationale overload with null rationale text, so no rationale dialog is ever
        // shown.
        requestPermissions(object, null, callback, perms);
    }

    /**
     * Request permissions with a rationale dialog in case shouldShowRequestPermissionRationale return
     * true.
     *
     * @param object
     * @param rationale return true启dialog -text
     * @param callback
     * @param perms
     */
    public static void requestPermissions(
            @NonNull Object object, final String rationale, @NonNull PermissionCallbacks callback,
            final @NonNull String... perms) {
        // A null callback makes the whole call a silent no-op, and the caller object is not
        // checked.
        if (callback == null) {
            return;
        }
        //请求码在245~255之间循环使用
        if (mRequestCode.getAndIncrement() == 255) {
            mRequestCode.set(245);
        }
        // Throws IllegalArgumentException for an unsupported caller; by this point the request
        // code has already advanced.
        checkCallingObjectSuitability(object);
        boolean shouldShowRationale = false;
        // A system request is made only on M or later when at least one permission is missing;
        // otherwise the else branch reports every permission as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermissions(perms)) {
            final int requestCode = mRequestCode.get();
            // Registered before the request is made, so onRequestPermissionsResult can find the
            // callback by its code.
            mCallbacksMap.put(requestCode, callback);
            for (String perm : perms) {
                // A rationale is wanted if any one of the permissions asks for it.
                shouldShowRationale = shouldShowRationale || shouldShowRequestPermissionRationale(object, perm);
            }
            // With empty rationale text, the request is made at once even when a rationale is
            // wanted.
            if (shouldShowRationale && !TextUtils.isEmpty(rationale)) {
                final Activity activity = getActivity(object);
                // When the caller has no activity, as with a fragment whose getActivity returns
                // null, neither the dialog nor the request happens.
                if (null != activity) {
                    // Posted to the main looper so the dialog is built and shown on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialogCustom(activity)
                                    .setTitle("温馨提示")
                                    .setMessage(rationale)
                                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The system request starts only after the user taps
                                            // the dialog's button.
                                            executePermissionsRequest(object, perms, requestCode);
                                        }
                                    })
                                    .isShowTitleSeparateLine(false)
                                    .show();
                        }
                    });
                }
            } else {
                executePermissionsRequest(object, perms, requestCode);
            }
        } else {
            // All permissions are reported as granted under the current code, and no entry is put
            // in the callback map for that code.
            ArrayList<String> granted = new ArrayList<>();
            granted.addAll(Arrays.asList(perms));
            try {
                // An exception thrown by the callback is logged and not passed on to the caller.
                callback.onPermissionsGranted(mRequestCode.get(), granted);
            } catch (Throwable throwable) {
                Log.w(TAG, throwable);
            }
        }
    }

    /**
     * 显示权限提示信息(某某功能权限已关闭)
     * 注：
     * cancelListener参数，提供给使用方在点击“取消”按钮时在外部构造相应的逻辑。
     *
     * @param showDialog
     */
    public static void showDeniedMessage(final List<String> deniedPermission, final boolean showDialog) {
        // Delegates with a listener that does nothing, so the cancel button only dismisses the
        // dialog.
        showDeniedMessage(deniedPermission, showDialog, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
    }

    public static void showDeniedMessage(final List<String> deniedPermission, final boolean showDialog, DialogInterface.OnClickListener cancelListener) {
        // A null or empty list shows nothing.
        if (deniedPermission == null || deniedPermission.isEmpty()) {
            return;
        }
        String permissionTypeMessage = "";
        // Each permission maps to a readable category label. Permissions not listed here leave
        // type null and are skipped.
        for (String perm : deniedPermission) {
            String type = null;
            if (perm.equals(WRITE_EXTERNAL_STORAGE)) {//存取存储空间权限
                type = "存储空间";
            } else if (perm.equals(READ_EXTERNAL_STORAGE)) {
                type = "存储空间";
            } else if (perm.equals(READ_CONTACTS)) {//通讯录权限
                type = "通讯录";
            } else if (perm.equals(WRITE_CONTACTS)) {
                type = "通讯录";
            } else if (perm.equals(GET_ACCOUNTS)) {
                type = "通讯录";
            } else if (perm.equals(ACCESS_COARSE_LOCATION)) {//位置信息权限
                type = "位置信息";
            } else if (perm.equals(ACCESS_FINE_LOCATION)) {
                type = "位置信息";
            } else if (perm.equals(CAMERA)) {//相机权限
                type = "相机";
            } else if (perm.equals(READ_CALENDAR)) {//日历权限
                type = "日历";
            } else if (perm.equals(WRITE_CALENDAR)) {
                type = "日历";
            } else if (perm.equals(RECORD_AUDIO)) {//麦克风
                type = "麦克风";
            } else if (perm.equals(READ_CALL_LOG)) {//电话权限
                type = "电话";
            } else if (perm.equals(READ_PHONE_STATE)) {
                type = "电话";
            } else if (perm.equals(CALL_PHONE)) {
                type = "电话";
            } else if (perm.equals(USE_SIP)) {
                type = "电话";
            } else if (perm.equals(PROCESS_OUTGOING_CALLS)) {
                type = "电话";
            } else if (perm.equals("com.android.voicemail.permission.ADD_VOICEMAIL")) {
                type = "电话";
            }
            // Labels are joined with no separator and de-duplicated by substring match. For
            // example, CAMERA, RECORD_AUDIO, CAMERA gives "相机麦克风".
            if (!TextUtils.isEmpty(type)) {
                if (TextUtils.isEmpty(permissionTypeMessage)) {
                    permissionTypeMessage = type;
                } else if (!permissionTypeMessage.contains(type)) {
                    permissionTypeMessage += type;
                }
            }
        }
        // If no permission matched, the label is empty and the next overload returns without
        // showing anything.
        showDeniedMessage(permissionTypeMessage, showDialog, cancelListener);
    }

    public static void showDeniedMessage(final String permissionTypeMessage, final boolean showDialog, DialogInterface.OnClickListener cancelListener) {
        // An empty label shows nothing.
        if (TextUtils.isEmpty(permissionTypeMessage)) {
            return;
        }
        // The dialog is attached to whatever activity is currently on top, not to the object that
        // made the request. When there is no top activity, nothing is shown.
        final Activity activity = AppManager.getAppManager().getTopActivity();
        if (null == activity) {
            return;
        }
        if (!showDialog) {
            String msgStripped = "请在手机的“设置>应用>大麦麦控>权限>%s,设置为“允许”后再试试";
            String msg = String.format(msgStripped, permissionTypeMessage);
        } else {
            // %s receives the joined category labels built by the list overload.
            String msgStripped = "您已经关闭了%s访问权限，为了保证功能可用，请前往系统设置页面>权限>开启";
            final String msg = String.format(msgStripped, permissionTypeMessage);
            // Posted to the main looper so show() runs on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new AlertDialogCustom(activity)
                            .setTitle("温馨提示")
                            .setMessage(msg)
                            .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 跳转到系统的设置界面
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The package: URI makes the settings screen open on this
                                    // app's own details page.
                                    Uri uri = Uri.parse("package:" + activity.getPackageName());
                                    intent.setData(uri);
                                    activity.startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", cancelListener)
                            .isShowTitleSeparateLine(false)
                            .show();
                }
            });
        }
    }

    /**
     * 检查多个权限中, 是否存在被永久拒绝的权限
     *
     * @param object
     * @param perms
     * @return true 有被永久拒绝的
     */
    public static boolean somePermissionPermanentlyDenied(@NonNull Object object,
                                                          @NonNull List<String> perms) {
        // Returns true at the first permanently denied permission; an empty list returns false.
        for (String deniedPermission : perms) {
            if (permissionPermanentlyDenied(object, deniedPermission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查权限是否被永久拒绝
     *
     * @param object
     * @param perm
     * @return true 不需要再显示申请理由时视为被永久拒绝
     */
    public static boolean permissionPermanentlyDenied(@NonNull Object object,
                                                      @NonNull String perm) {
        // A permission counts as permanently denied whenever no rationale is wanted. That is also
        // true for a permission that has never been requested, and for any caller that is not an
        // Activity or Fragment, because the rationale helper then returns false.
        return !shouldShowRequestPermissionRationale(object, perm);
    }

    /**
     * Handle the result of a permission request, should be called from the calling object's {@link
     * ActivityCompat.OnRequestPermissionsResultCallback#onRequestPermissionsResult(int, String[], int[])}
     * method.
     *
     * <p>If any permissions were granted or denied, the callback registered for {@code requestCode}
     * will receive the appropriate calls through {@link PermissionCallbacks}.
     *
     * @param requestCode the requestCode passed to
     *                    {@link ActivityCompat.OnRequestPermissionsResultCallback}
     * @param permissions the permissions passed to
     *                    {@link ActivityCompat.OnRequestPermissionsResultCallback}
     * @param grantResults the grant results passed to
     *                     {@link ActivityCompat.OnRequestPermissionsResultCallback}
     * @param receivers not used
     */
    public static void onRequestPermissionsResult(final int requestCode,
                                                  final @NonNull String[] permissions,
                                                  final int[] grantResults,
                                                  final @NonNull Object... receivers) {
        // A null permissions array is ignored entirely, and no callback runs.
        if (null != permissions) {
            ArrayList<String> granted = new ArrayList<>();
            ArrayList<String> denied = new ArrayList<>();
            // grantResults must be at least as long as permissions; entries are paired by index.
            for (int i = 0; i < permissions.length; i++) {
                String perm = permissions[i];
                // A permission counts as granted only if the system reported it granted and
                // hasPermissions confirms it, including the app-op mode.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED && hasPermissions(perm)) {
                    granted.add(perm);
                } else {
                    denied.add(perm);
                }
            }
            // A code with no registered callback is ignored, including the code passed by the else
            // branch of requestPermissions.
            PermissionCallbacks callback = mCallbacksMap.get(requestCode);
            if (null != callback) {
                // The granted and denied calls sit in separate try blocks, so an exception in one
                // does not stop the other or the removal that follows.
                try {
                    if (!granted.isEmpty()) {
                        callback.onPermissionsGranted(requestCode, granted);
                    }
                } catch (Throwable throwable) {
                    Log.w(TAG, throwable);
                }
                try {
                    if (!denied.isEmpty()) {
                        callback.onPermissionsDenied(requestCode, denied);
                    }
                } catch (Throwable throwable) {
                    Log.w(TAG, throwable);
                }
                // Removing the entry makes each code single-use: a second result with the same
                // code finds no callback.
                mCallbacksMap.remove(requestCode);
            }
        }
    }

    @TargetApi(23)
    private static boolean shouldShowRequestPermissionRationale(final @NonNull Object object,
                                                                final @NonNull String perm) {
        // Dispatches on the caller type. Any other type yields false, which
        // permissionPermanentlyDenied treats as permanently denied.
        if (object instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perm);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).shouldShowRequestPermissionRationale(perm);
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).shouldShowRequestPermissionRationale(perm);
        } else return false;
    }

    @TargetApi(23)
    private static void executePermissionsRequest(final Object object,
                                                  final String[] perms,
                                                  final int requestCode) {
        // Checked again because this method is also reached later, from the rationale dialog's
        // button.
        checkCallingObjectSuitability(object);
        // The request goes through the caller, so the system delivers the result to that caller's
        // onRequestPermissionsResult, which has to forward it here.
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, requestCode);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).requestPermissions(perms, requestCode);
        }
    }

    @TargetApi(11)
    private static Activity getActivity(Object object) {
        // For fragments this returns the host activity, which can be null when the fragment is not
        // attached.
        if (object instanceof Activity) {
            return ((Activity) object);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).getActivity();
        } else return null;
    }

    /**
     * Accepts only a platform Activity, a support Fragment or a platform Fragment. A platform
     * Fragment is also refused when the device runs below M, since its requestPermissions exists
     * only from API 23.
     */
    private static void checkCallingObjectSuitability(Object object) {
        // Make sure Object is an Activity or Fragment
        if (!(object instanceof android.app.Fragment
                || object instanceof android.support.v4.app.Fragment
                || object instanceof android.app.Activity)) {
            throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
        }
        // Verify that Fragment is up to date
        boolean isAppFragment = object instanceof android.app.Fragment;
        boolean isMinSdkM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        if (isAppFragment && !isMinSdkM) {
            throw new IllegalArgumentException("Target SDK needs to be greater than 23 if caller is android.app.Fragment");
        }
    }

    /**
     * 权限检查循环: 每2秒检查一次权限状态, 状态确定后回调结果
     *
     * @param requestCode
     * @param permissions
     */
    private static void permisionCheckLooper(final int requestCode, final String[] permissions) {
        // Checks every two seconds on the main thread. Each pass that is not settled posts a new
        // delayed run, so the loop continues with no limit until all op modes settle.
        mPermisionCheckHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isCheckComplete = true;
                for (String permission : permissions) {
                    // Stays 0 below M, so on older devices the first pass always settles.
                    int mode = 0;
                    AppOpsManager appOpsMgr = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mode = appOpsMgr.checkOpNoThrow(AppOpsManager.permissionToOp(permission),
                                    android.os.Process.myUid(), mContext.getPackageName());
                        }
                    }
                    // Any op mode outside 0 to 3 marks the pass as not settled and stops scanning
                    // the remaining permissions.
                    if (mode > 3 || mode < 0) {
                        isCheckComplete = false;
                        break;
                    }
                }

                if (!isCheckComplete) {
                    permisionCheckLooper(requestCode, permissions);
                } else {
                    // Once settled, the permissions are split by hasPermissions, the callback
                    // registered for the code is notified, and its entry is removed.
                    PermissionCallbacks callback = mCallbacksMap.get(requestCode);
                    if (null != callback) {
                        ArrayList<String> granted = new ArrayList<String>();
                        ArrayList<String> denied = new ArrayList<String>();
                        for (int i = 0; i < permissions.length; i++) {
                            String perm = permissions[i];
                            if (hasPermissions(perm)) {
                                granted.add(perm);
                            } else {
                                denied.add(perm);
                            }
                        }
                        try {
                            if (!granted.isEmpty()) {
                                callback.onPermissionsGranted(requestCode, null);
                            }
                        } catch (Throwable throwable) {
                            Log.w(TAG, throwable);
                        }
                        if (!denied.isEmpty()) {
                            callback.onPermissionsDenied(requestCode, denied);
                        }
                        try {
                            mCallbacksMap.remove(requestCode);
                        } catch (Throwable throwable) {
                            Log.w(TAG, throwable);
                        }
                    }
                }
            }
        }, 2000);
    }

    /**
     * Callback interface to receive the results of {@code Activity#requestPermissions(String[], int)}
     * calls.
     */
    public interface PermissionCallbacks {
        /**
         * Receives the names that were granted; it is called only when at least one permission is
         * granted.
         */
        void onPermissionsGranted(int requestCode, List<String> list);

        /**
         * Receives the names that were refused by the system or are blocked by their app-op.
         */
        void onPermissionsDenied(int requestCode, List<String> list);
    }
}
