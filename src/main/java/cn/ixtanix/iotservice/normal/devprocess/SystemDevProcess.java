/*
 * Carries out device actions through platform APIs, several of which need system-app privileges.
 * silentInstall picks a path by SDK level: above O (API 26) it streams the APK into a
 * PackageInstaller session on a new thread and commits it. Up to O it opens the installer screen
 * with a VIEW intent, using a FileProvider URI from N and checking unknown-source permission on O.
 * Uninstall goes through PackageInstaller, reboot through PowerManager and shutdown through a
 * shutdown-request activity.
 */
package cn.ixtanix.iotservice.normal.devprocess;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.util.Log;

import cn.ixtanix.iotservice.normal.devprocess.base.DevProcessAbs;
import cn.ixtanix.iotservice.normal.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class SystemDevProcess extends DevProcessAbs {

    public static final String TAG="iot_SystemDevProcess";
    @Override
    public void silentInstall(Context mContext, String apkPath) {
        Log.i(TAG,"apkPath="+apkPath);
        // API 27 and up take the session path, so the rest of this method runs only on 26 or
        // lower, where the O check below matches just 26.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            installOnSDK28(mContext,apkPath);
        } else {
            // A missing file is only logged; the method still builds and starts the installer
            // intent.
            File file=new  File(apkPath);
            if(file.exists()){

                String strTmpPath=file.getPath();
            /*
             * 设置file权限(UNIX)
             */
                try {
                    // Makes the file world-readable so the installer process can read it; failures
                    // are printed and ignored.
                    Runtime.

                            getRuntime().exec("chmod -R 777 "+strTmpPath);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }else {

                LogUtils.log("iot_SystemDevProcess","no exists doInstall apkPath="+apkPath);

            }

            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                Uri apkFileUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    mContext.grantUriPermission(resolveInfo.activityInfo.packageName, apkFileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.setDataAndType(apkFileUri, "application/vnd.android.package-archive");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Without the unknown-sources permission, the user is sent to its settings
                    // page and the method returns without installing, so the install must be
                    // requested again afterwards.
                    boolean b = mContext.getPackageManager().canRequestPackageInstalls();
                    if (!b) {
                        try {
                            startInstallPermissionSettingActivity(mContext);
                            return;
                        }catch (Throwable e){
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            } else {
                intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            mContext.startActivity(intent);
        }
    }

    /**
     * Returns at once while a new thread creates a session sized to the file, copies the APK in 1
     * MiB chunks, fsyncs, and commits with a broadcast PendingIntent whose request code is the
     * session id. No outcome is reported back to the caller.
     */
    public void installOnSDK28(final Context mContext, final String apkFilePath){
        regesiterReceiver(mContext);
        new Thread(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void run() {
                File apkFile = new File(apkFilePath);
                mContext.getPackageManager().getPackageArchiveInfo(apkFilePath,
                        PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
                // 默认情况下使用 PackageInstaller
                PackageInstaller packageInstaller = mContext.getPackageManager().
                        getPackageInstaller();
                PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                        PackageInstaller.SessionParams.MODE_FULL_INSTALL);
                // Lets the installer check free space before any bytes arrive.
                params.setSize(apkFile.length());
                PackageInstaller.Session session = null;
                int mSessionId=0;
                try {
                    mSessionId = packageInstaller.createSession(params);
                     session = mContext.getPackageManager().getPackageInstaller().openSession(mSessionId);
                } catch (IOException e) {
                    e.printStackTrace();

                }
                try {
                    try (InputStream in = new FileInputStream(apkFile); OutputStream out = session
                            .openWrite("PackageInstaller", 0, apkFile.length())) {
                        long sizeBytes = apkFile.length();
                        byte[] buffer = new byte[1024 * 1024];
                        // 计算和显示安装进度。
                        int c;
                        while ((c = in.read(buffer)) != -1) {
                            out.write(buffer, 0, c);
                            if (sizeBytes > 0) {
                                // c is only this chunk's length, so each log line shows one
                                // chunk's share: a 3 MiB file logs about 0.333 three times.
                                float fraction = ((float) c / (float) sizeBytes);
                                Log.i(TAG,"fraction:"+fraction);
                            }
                        }
                        // Forces the written bytes to disk before the stream closes.
                        session.fsync(out);
                    }
                    Log.i(TAG, "write package success");
                    // Commit comes after the try-with-resources block because a session cannot be
                    // committed while a write stream is open.
                    session.commit(PendingIntent.getBroadcast(mContext, mSessionId,
                            new Intent(), 0).getIntentSender());
                } catch (IOException | SecurityException ex) {
                    Log.e(TAG, "Could not write package", ex);
                    if (session != null) {
                        session.close();
                    }
                }
            }
        }).start();
    }
    public static boolean hasReg = false;
    /**
     * Only above O, and only while hasReg is false, builds a filter for package added, replaced
     * and removed broadcasts on the package scheme.
     */
    public void regesiterReceiver(Context mCtx) {
        if (!(Build.VERSION.SDK_INT > Build.VERSION_CODES.O)) {
            return;
        }
        if (!hasReg) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            intentFilter.addDataScheme("package");
        }
    }


    /**
     * 删除指定包名的应用
     *
     * @param mContext
     * @param packageName
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void silentUninstall(Context mContext, String packageName) {
        // The uninstall result is delivered by starting the context's own class as an activity
        // through this PendingIntent.
        Intent debugIntent = new Intent(mContext,mContext.getClass());
        PendingIntent intent = PendingIntent.getActivity(mContext, 0,
                debugIntent, 0);
        //uninstall(packageName, intent):参数一是包名，参数二是PendingIntent
        PackageInstaller mPackageInstaller = mContext.getPackageManager().getPackageInstaller();
        mPackageInstaller.uninstall(packageName, intent.getIntentSender());
    }
    @Override
    public void reBoot(Context mContext) {

        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // Needs android.permission.REBOOT, which only system or platform-signed apps get; null
        // passes no reboot reason.
        powerManager.reboot(null);
    }

    @Override
    public void shutDown(Context mContext) {
        //关机
        String act;
        // Up to API 25 the public ACTION_REQUEST_SHUTDOWN string is used, and later the internal
        // action; KEY_CONFIRM false asks to skip the confirmation dialog.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            act = "android.intent.action.ACTION_REQUEST_SHUTDOWN";
        } else {
            act = "com.android.internal.intent.action.REQUEST_SHUTDOWN";
        }
        Intent shutdown = new Intent(act);
        shutdown.putExtra("android.intent.extra.KEY_CONFIRM", false);
        shutdown.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // A failure to start, such as no matching activity or a denied permission, is printed
            // and ignored.
            mContext.startActivity(shutdown);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the install-unknown-apps settings page for this package; NEW_TASK is set because the
     * context need not be an activity.
     */
    private void startInstallPermissionSettingActivity(Context mContext) {
        Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
