/*
 * Implements a Flutter method-channel plugin that lets Dart pick an image from device storage or
 * take a camera photo, and answers with a map whose "data" key holds a list of zero or one file
 * paths, or with null on denial, cancel or error. A call stores its reply, sets the mode flags and
 * checks the matching permission. If the permission is granted it starts an activity with request
 * code RESULT_IMAGE; otherwise a dialog may request the permission, and the permission listener
 * then resumes the same flow. The activity-result listener turns the returned Uri into a path,
 * reduceImage copies it into the ticket_feedback folder, and reply answers the stored call once.
 */
package cn.ixtanix.ticketbusiness.flutter.plugin.imagepickerplugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.ixtanix.ticketbusiness.common.Globals;
import cn.ixtanix.ticketbusiness.common.util.FileUtil;
import cn.ixtanix.ticketbusiness.common.util.ToastUitls;
import cn.ixtanix.ticketbusiness.flutter.plugin.BaseFlutterPlugin;
import cn.ixtanix.ticketbusiness.uikit.view.CommonDialog;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePickerPlugin extends BaseFlutterPlugin {
    /**
     * Both the gallery picker and the camera use this one request code, so onActivityResult tells
     * them apart only through isTakePic.
     */
    private static final int RESULT_IMAGE = 1000;
    private static final String CHANNEL_NAME = "image_picker_plugin";
    private Activity mContext;
    /**
     * Holds the reply for the most recent call only; each new call replaces it before any activity
     * starts, and reply clears it once answered.
     */
    private MethodChannel.Result result;
    /**
     * Only changes the message text of the storage permission dialog; nothing else reads it.
     */
    private boolean isFromDevice = false;
    /**
     * Read in onActivityResult to decide whether to broadcast a media scan and whether to fall
     * back to the thumbnail in the intent extras.
     */
    private boolean isTakePic = false;

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // The activity is fetched again on every call; without a current activity the call is
        // ignored and its result is not stored.
        mContext = getmCurrentActivity();
        if (mContext != null) {
            // Stored before any permission check or activity start, so every later path (dialog
            // buttons, permission and activity listeners) can answer through reply.
            this.result = result;
            if (methodCall.method.equals("selectImage")) {
                Log.e("FlutterWrapperActivity","onMethodCall: ");
                isFromDevice = false;
                isTakePic = false;
                checkPermission();
            }
            if (methodCall.method.equals("takeImage")) {
                Log.e("FlutterWrapperActivity","onMethodCall: takeImage");
                isTakePic = true;
                checkCameraPermission();
            }
            if (methodCall.method.equals("deviceSelectImage")) {
                Log.e("FlutterWrapperActivity","onMethodCall: deviceSelectImage");
                isFromDevice = true;
                isTakePic = false;
                checkPermission();
            }
        }
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        super.onAttachedToActivity(binding);
        // Both listeners are registered on attach so that results for activities and permission
        // requests started from mContext reach this plugin.
        binding.addActivityResultListener(listener);
        binding.addRequestPermissionsResultListener(permissionsResultListener);
    }

    /**
     * Sets mFilePath to the ticket_feedback folder under the SD path as the copy target; if the SD
     * path is empty, mFilePath keeps its earlier value, possibly null, and reduceImage then
     * returns the original path.
     */
    private void doSelectFile() {
        String sdPath = FileUtil.getSDPath();
        if (!TextUtils.isEmpty(sdPath)) {
            mFilePath = sdPath + "/ticket_feedback";
            if (!TextUtils.isEmpty(mFilePath)) {
                FileUtil.mkdirs(mFilePath, false);
            }
        }

        // Opens the system content picker restricted to image MIME types.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        mContext.startActivityForResult(intent, RESULT_IMAGE);
    }

    /**
     * Accepts a path only if isPicVerify passes, then rewrites the image into mFilePath under the
     * same file name and reports the copy. If copying throws, the original path is still reported;
     * for example "/x/doc.pdf" fails the check and replies {"data": []}.
     */
    private void reduceImage(String path) {
        try {
            mPaths.clear();
            if (!TextUtils.isEmpty(path) && isPicVerify(path)) {
                Bitmap bitmap = null;
                try {
                    if (!TextUtils.isEmpty(mFilePath)) {
                        String savePath = mFilePath + "/" + FileUtil.getFileName(path);
                        FileUtil.createFile(savePath);
                        bitmap = FileUtil.getBitmap(path);
                        FileUtil.storeImage(bitmap, savePath);
                        path = savePath;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not storeImage succeeded, freeing the decoded pixels once
                    // they are written.
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
                mPaths.add(path);
            }
            Map<String, List<String>> map = new HashMap<>();
            map.put("data", mPaths);
            Log.e("FlutterWrapperActivity","RESULT_OK122: ");
            reply(map);
        } catch (Exception e) {
            Log.e("FlutterWrapperActivity","RESULT_Faileee: ");
            reply(null);
        }
    }


    /**
     * Answers the pending call once; later answers find no pending call and are dropped.
     */
    private void reply(Object value) {
        // The field is cleared before success is called, so any reply reached later, such as a
        // second listener callback, finds nothing pending.
        MethodChannel.Result pending = result;
        result = null;
        if (pending != null) {
            pending.success(value);
        }
    }

    private String mFilePath;
    /**
     * One shared list, cleared at the start of each reduceImage and then handed to the reply map.
     */
    private List<String> mPaths = new ArrayList<>();

    private PluginRegistry.ActivityResultListener listener = new PluginRegistry.ActivityResultListener() {
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            boolean flag = false;
            try {
                // A cancelled activity, or any other request code routed here, answers the pending
                // call with null.
                if (resultCode == mContext.RESULT_OK && requestCode == RESULT_IMAGE) {
                    Log.e("FlutterWrapperActivity","RESULT_OK: ");
                    // For a camera capture data can be null; getData then throws and the catch
                    // below answers with null.
                    Uri uri = data.getData();
                    if (isTakePic){
                        // The scan broadcast is sent before the null check, so for a
                        // thumbnail-only capture it carries a null Uri.
                        mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    }
                    if (uri == null && isTakePic) {
                        Bitmap bitmap = (Bitmap) data.getExtras()
                                .get("data");
                        // Camera returned only a thumbnail: store it in the gallery to obtain a Uri
                        uri = Uri.parse(MediaStore.Images.Media.insertImage(
                                mContext.getContentResolver(), bitmap, null, null));
                    }
                    // Resolved through the application context so the lookup does not depend on
                    // the current activity.
                    String path = FileUtil.getFilePathByUri(Globals.getInstance().getApplication().getApplicationContext(), uri);
                    reduceImage(path);
                    flag = true;
                } else {
                    Log.e("FlutterWrapperActivity","RESULT_Fall: ");
                    reply(null);
                }
            } catch (Exception e) {
                // The pending call is answered with null, and the listener then reports the result
                // as unhandled.
                e.printStackTrace();
                reply(null);
            }
            // True only when the result was RESULT_OK with this request code and no exception
            // occurred.
            return flag;
        }
    };

    /**
     * Matches by a case-insensitive suffix against picFormArray; "IMG.JPEG" lowercases to
     * "img.jpeg" and matches "jpeg". There is no dot check, so "photojpg" also passes.
     */
    private boolean isPicVerify(String path) {
        boolean ret = false;
        for (int i = 0; i < picFormArray.length; i++) {
            if (path.toLowerCase().endsWith(picFormArray[i])) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    private String[] picFormArray = new String[]{"jpg", "png", "jpeg",
            "gif", "bmp", "dib", "jfif", "tif", "tiff", "ico"};



    @Override
    protected String getChannelName() {
        return CHANNEL_NAME;
    }

    /**
     * Below Android M runtime permissions do not apply, so ret stays true. Apps targeting M or
     * later use the activity's own check; older targets use PermissionChecker, which also reflects
     * app-op state.
     */
    private void checkPermission() {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        boolean ret = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.getApplicationInfo().targetSdkVersion >=
                    Build.VERSION_CODES.M) {
                ret = mContext.checkSelfPermission(permission) ==
                        PackageManager.PERMISSION_GRANTED;
            } else {
                ret = PermissionChecker.checkSelfPermission(mContext,
                        permission) == PermissionChecker.PERMISSION_GRANTED;
            }
        }
        if (ret) {
            doSelectFile();
        } else {
            showStorageTips();
        }

    }

    /**
     * Same decision as checkPermission, but for CAMERA, leading to doTakePhoto or showCameraTips.
     */
    private void checkCameraPermission() {
        String permission = Manifest.permission.CAMERA;
        boolean ret = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext.getApplicationInfo().targetSdkVersion >=
                    Build.VERSION_CODES.M) {
                ret = mContext.checkSelfPermission(permission) ==
                        PackageManager.PERMISSION_GRANTED;
            } else {
                ret = PermissionChecker.checkSelfPermission(mContext,
                        permission) == PermissionChecker.PERMISSION_GRANTED;
            }
        }
        if (ret) {
            doTakePhoto();
        } else {
            showCameraTips();
        }

    }

    /**
     * Prepares the same copy folder as doSelectFile. Without EXTRA_OUTPUT the camera app returns
     * the photo in the result intent, which is why onActivityResult falls back to the "data"
     * bitmap extra.
     */
    private void doTakePhoto() {
        String sdPath = FileUtil.getSDPath();
        if (!TextUtils.isEmpty(sdPath)) {
            mFilePath = sdPath + "/ticket_feedback";
            if (!TextUtils.isEmpty(mFilePath)) {
                FileUtil.mkdirs(mFilePath, false);
            }
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        mContext.startActivityForResult(intent, RESULT_IMAGE);
    }

    /**
     * Request code 0 marks storage for the permissions listener; getCameraPermission uses 1.
     */
    private void requestPermission() {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        Log.i("SimplePermission", "Requesting permission : " + permission);
        String[] perm = new String[]{permission};
        ActivityCompat.requestPermissions(mContext, perm, 0);
    }

    private PluginRegistry.RequestPermissionsResultListener permissionsResultListener = new PluginRegistry.RequestPermissionsResultListener() {
        @Override
        public boolean onRequestPermissionsResult(int id, String[] permissions,
                                                  int[] grantResults) {
            boolean approved = false;
            // 0 = unknown, 2 = rationale needed, 3 = granted, 4 = never ask again
            int permissionState = 0;
            // Only request codes 0 and 1 are examined, and only the first permission in the array
            // decides the state.
            if (mContext != null && (id == 0 || id == 1) && grantResults.length > 0
                    && permissions.length > 0) {
                String permission = permissions[0];
                // A rationale shown after a denial gives state 2; denial with no rationale is
                // taken as never-ask-again and gives state 4.
                if (ActivityCompat.shouldShowRequestPermissionRationale(mContext, permission)) {
                    permissionState = 2;
                } else {
                    if (ActivityCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
                        permissionState = 3;
                    } else {
                        Log.e("SimplePermission", "set to never ask again" + permission);
                        permissionState = 4;
                    }
                }
            }
            Log.i("SimplePermission", "Requesting permission status : "
                    + permissionState);
            // On grant, code 0 resumes the gallery flow and any other code resumes the camera
            // flow; on any other state the user gets a toast and the call is answered with null.
            if (permissionState == 3) {
                approved = true;
                if (id == 0) {
                    doSelectFile();
                } else {
                    doTakePhoto();
                }
            } else if (id == 0) {
                ToastUitls.showCenterToast(mContext, "请在设置中打开手机存储权限");
                reply(null);
            } else {
                ToastUitls.showCenterToast(mContext, "请在设置中打开手机相机权限");
                reply(null);
            }
            // Reports the result as handled only when the permission was granted.
            return approved;
        }
    };

    /**
     * The dialog cannot be cancelled, so only its two buttons close it: the positive one requests
     * storage permission and the negative one answers the call with null.
     */
    public void showStorageTips() {
        CommonDialog commonDialog = new CommonDialog.Builder(mContext)
                .setTitle("存储权限")
                .setMessage(isFromDevice ? "帮助您访问照片，文件等选择设备照片": "帮助您访问照片，文件等进行意见反馈")
                .setPositiveButton("去开启", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        requestPermission();
                    }
                })
                .setCancelable(false)
                .setNegativeButton("再想想", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        reply(null);
                    }
                })
                .create();
        commonDialog.show();
    }
    /**
     * Camera counterpart of showStorageTips, with the same non-cancellable choice between
     * requesting CAMERA and answering with null.
     */
    public void showCameraTips() {
        CommonDialog commonDialog = new CommonDialog.Builder(mContext)
                .setTitle("获取相机权限")
                .setMessage("帮助您使用摄像功能拍摄设备照片")
                .setPositiveButton("去开启", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        getCameraPermission();
                    }
                })
                .setCancelable(false)
                .setNegativeButton("再想想", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                        reply(null);
                    }
                })
                .create();
        commonDialog.show();
    }

    private void getCameraPermission() {
        String permission = Manifest.permission.CAMERA;
        Log.i("SimplePermission", "Requesting permission : " + permission);
        String[] perm = new String[]{permission};
        // Request code 1 sends the permissions listener into the camera branch.
        ActivityCompat.requestPermissions(mContext, perm, 1);
    }

}
