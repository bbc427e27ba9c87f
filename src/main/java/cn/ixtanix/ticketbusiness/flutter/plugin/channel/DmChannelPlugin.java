/*
 * Serves the "dm_channel_plugin" method channel and answers Flutter calls for device feedback and
 * information. These include vibration, keeping the screen on, success or error beeps, client and
 * version details, pad detection, update checks, RSA encryption of a string, the device type and
 * opening a URL in an external browser. onMethodCall first copies the activity from the base class
 * into currentActivity, then dispatches on the method name. The helper methods all read that
 * field, so they act on whichever activity was current when the call came in. One MediaPlayer is
 * kept and replaced on each beep.
 */
package cn.ixtanix.ticketbusiness.flutter.plugin.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;

import cn.ixtanix.mev.middleware.DevicesOperateControl;
import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.AppConfig;
import cn.ixtanix.ticketbusiness.common.Globals;
import cn.ixtanix.ticketbusiness.common.util.RsaUtil;
import cn.ixtanix.ticketbusiness.commonbusiness.update.UpdateUtil;
import cn.ixtanix.ticketbusiness.flutter.plugin.BaseFlutterPlugin;
import cn.ixtanix.ticketbusiness.uikit.util.UIUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DmChannelPlugin extends BaseFlutterPlugin {
    /**
     * isPad returns these strings rather than a boolean, and they are sent back to Flutter
     * unchanged.
     */
    public static final String IS_PAD_FACE = "isPadFace";
    public static final String IS_NOT_PAD_FACE = "isNotPadFace";
    private static final String CHANNEL_NAME = "dm_channel_plugin";
    public Activity currentActivity;
    /**
     * Created on the first sharedInstance call and reused by every later call.
     */
    private static DmChannelPlugin dmChannelPlugin = null;
    /**
     * Holds the last beep player so it can be released before the next one is created.
     */
    private MediaPlayer mediaPlayer = null;
    // 提示音
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds the player to the start once playback completes.
            mediaPlayer.seekTo(0);
        }
    };

    public static DmChannelPlugin sharedInstance() {
        if (dmChannelPlugin != null) {
            return dmChannelPlugin;
        } else {
            dmChannelPlugin = new DmChannelPlugin();
            return dmChannelPlugin;
        }
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {

        // Refreshed on every call, because the base class clears its activity on detach and during
        // configuration changes.
        currentActivity = getmCurrentActivity();
        switch (methodCall.method){
            case "setCheckTicketShake": //设置验票震动
                Boolean isOn = methodCall.argument("on");
                vibrateOn(isOn);
                result.success(null);
                break;
            case "setScreenHighLight":
                Boolean on = methodCall.argument("on");
                screenOn(on);
                result.success(null);
                break;
            case "playVoice":
                Boolean isSuccess = methodCall.argument("isSuccess");
                // With no isSuccess argument no sound is played, but the call still reports
                // success.
                if (isSuccess != null) {
                    initBeepSound(isSuccess);
                }
                result.success("success");
                break;
            case "clientInfo":
                Map info = new HashMap();
                info.put("osVersion", Build.VERSION.getRELEASE());
                info.put("model", Build.getMODEL());
                // The value is formatted as the getScreenHeight result, an asterisk, then the
                // getScreenWidth result.
                info.put("resolution", UIUtils.getScreenHeight(currentActivity) + "*" + UIUtils.getScreenWidth(currentActivity));
                result.success(info);
                break;

            case "flutter_error_exception":
                String module = methodCall.argument("module");
                String monitorPoint = methodCall.argument("monitorPoint");
                String errorMsg = methodCall.argument("errorMsg");
                String code = methodCall.argument("code");

                // Reports a Flutter-side error to AppMonitor as a failed alarm, passing the
                // module, the monitor point, an empty third argument, the code and the message.
                AppMonitor.Alarm.commitFail(module, monitorPoint, "", code, errorMsg);
                result.success("success");
                break;

            case "appVersion":
                String appVersion = AppConfig.getVersion();;
                result.success(appVersion);
                break;

            //是否pad
            case "isAndroidPadForFace":
                // Defaults to the not-pad value when no activity is bound.
                String isAndroidForFace = IS_NOT_PAD_FACE;
                if(currentActivity!=null)
                    isAndroidForFace = isPad(currentActivity.getBaseContext());
                result.success(isAndroidForFace);
                break;
            //检查更新
            case "update":
                // The update check runs only when an activity is bound, but success is returned
                // either way.
                if(currentActivity!=null)
                UpdateUtil.init(currentActivity);
                result.success(null);
                break;
            //加密
            case "RSAEncryptUtil":
                if(currentActivity!=null) {
                    String cleartext = methodCall.argument("cleartext");
                    // The cleartext argument is encrypted with RsaUtil's public-key method, and
                    // the resulting string is returned.
                    String ciphertext = RsaUtil.encryptByPublicKey(cleartext);
                    result.success(ciphertext);
                }
                break;

            case "getDeviceName":
                if(currentActivity!=null) {
                    // Concatenating with the empty string turns the device type into a string,
                    // whatever its type.
                    String deviceType = DevicesOperateControl.getDevicesType() + "";
                    result.success(deviceType);
                }
                break;

            case "openExternalBrowser":
                // A missing url argument becomes the empty string, which is still passed on to
                // openExternalBrowser.
                String url = "";
                if (methodCall.argument("url") != null) {
                    url = methodCall.argument("url").toString();
                }
                openExternalBrowser(url, result);
                break;
            default:
                break;
        }
    }

    private void openExternalBrowser(String url, MethodChannel.Result result){
        if(Globals.getInstance().getApplication().getApplicationContext() != null) {
            // 在浏览器中打开链接
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // The activity is started from the application context rather than from an
                // activity, so Android requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Globals.getInstance().getApplication().getApplicationContext().startActivity(intent);
            } catch (Exception ex) {
                Log.e("hybrid_stack_manager", "Error starting url intent.", ex);
            }
            // "OK" is returned even when starting the activity threw, because the catch block only
            // logs the error.
            result.success("OK");
        }else{
            result.success("error");

        }
    }

    /**
     * 设置Android屏幕高亮
     * @param on
     */
    private void screenOn(boolean on){
        // FLAG_KEEP_SCREEN_ON keeps the display awake while this window is visible. Without a
        // bound activity, neither branch does anything.
        if(on){
            if(currentActivity!=null)
            currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            if(currentActivity!=null)
            currentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * 打开震动
     * @param on
     */
    private void vibrateOn(boolean on){
        // Only the on case acts: each call vibrates once for 200 ms, and off does nothing.
        if(on) {
            if(currentActivity!=null) {
                Vibrator vibrator = (Vibrator) currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
                //震动200ms
                vibrator.vibrate(200);
            }
        }
    }

    /**
     * 播放提示音效
     */
    private void initBeepSound(boolean isSuccess) {

        try {
            if (currentActivity != null) {
                // Volume keys in this activity then adjust the music stream that the beep plays
                // on.
                currentActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                // The previous player is released before a new one is made.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(beepListener);
                AssetFileDescriptor file;
                // isSuccess chooses between the success sound and the wrong-scan raw sound.
                if (isSuccess) {
                    file = currentActivity.getResources().openRawResourceFd(R.raw.qr_scan_success);
                } else {
                    file = currentActivity.getResources().openRawResourceFd(R.raw.qr_scan_wrong);
                }
                try {
                    mediaPlayer.setDataSource(file.getFileDescriptor(),
                            file.getStartOffset(), file.getLength());
                    // The descriptor can be closed as soon as setDataSource has taken the file.
                    file.close();
                    mediaPlayer.setVolume(0.5f, 0.5f);
                    // prepare() loads the sound synchronously, so the player is ready before
                    // start() is called.
                    mediaPlayer.prepare();
                    playBeepSoundAndVibrate();
                } catch (IOException e) {
                    // On an IO error the player is released and the field is cleared, so the next
                    // call does not release it a second time.
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        } catch (Exception e) {
        }
    }

    private void playBeepSoundAndVibrate() {
        // Only starts playback; this method does not vibrate.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    //是否是pad
    public String isPad(Context context) {
        // A screen size class of LARGE or above counts as a pad, while a NORMAL or SMALL size
        // class gives IS_NOT_PAD_FACE.
        boolean isPad = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return isPad ? IS_PAD_FACE : IS_NOT_PAD_FACE;
    }

    @Override
    protected String getChannelName() {
        return CHANNEL_NAME;
    }
}
