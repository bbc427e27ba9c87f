/*
 * Abstract base for device-specific system operations: each subclass supplies its own silent
 * install, silent uninstall, reboot and shutdown. screenShot is the shared implementation. It runs
 * screencap through RootCmd into a timestamped PNG under a screenshot directory, then hands that
 * path to the caller's Handler.
 */
package cn.ixtanix.iotservice.normal.devprocess.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.ixtanix.iotservice.normal.util.RootCmd;
import cn.ixtanix.iotservice.normal.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 不同的设备 差异化的指令集操作 可能是不同的，抽象类
 */
public abstract class DevProcessAbs {

    public static final String TAG = "IotService_SystemDevProcess";

    /**
     * Builds screenshot file names with millisecond resolution, so two captures only collide
     * within the same millisecond. It is one static instance shared by every subclass and caller.
     */
    static SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmssSSS");

    /**
     * 静默安装
     *
     * @param mContext
     * @param apkPath
     */
    public abstract void silentInstall(Context mContext, String apkPath);

    /**
     * 静默卸载
     *
     * @param mContext
     * @param packageName
     */
    public abstract void silentUninstall(Context mContext, String packageName);

    /**
     * 重启设备
     *
     * @param mContext
     */
    public abstract void reBoot(Context mContext);

    /**
     * 关机设备
     *
     * @param mContext
     */
    public abstract void shutDown(Context mContext);


    /**
     * 执行截屏返回出截屏图片地址
     *
     * @param mContext
     * @param handler
     */
    public void screenShot(Context mContext, final Handler handler) {
        String pathDir = Utils.getFilepath(mContext, "/screenshot/");
        File files = new File(pathDir);
        // If a plain file sits at the directory path, it is removed so that mkdirs can create the
        // directory. When nothing exists there, the delete call does nothing.
        if (!files.isDirectory()) {
            files.delete();
        }
        if (!files.exists()) {
            files.mkdirs();
        }
        String date = format.format(new Date());
        String BitmapPath = pathDir + "/" + date + ".png";
        File file = new File(BitmapPath);
        // A file left over with the same timestamped name is removed, so screencap always writes a
        // fresh image.
        if (file.exists()) {
            file.delete();
        }
        String cmd = "screencap -p " + BitmapPath;//保存路径
        RootCmd.execRootCmdSilent(cmd);
        Message msg = new Message();
        // 截屏结果消息
        msg.what = 4100;
        msg.obj = BitmapPath;
        // The path is posted after a fixed 3000 ms, whether or not screencap produced the file.
        // The receiver should check that the file exists before reading it.
        handler.sendMessageDelayed(msg, 3000);
    }
}
