/*
 * Collects helpers for the IoT service: app version lookup, RSA decryption of Base64 IoT data,
 * channel id lookup from resources, a system-uid check, directory creation under external storage,
 * an installed-package check and writing a version file. getVersion builds on getAppVersion, and
 * getTtid keeps its result in the static mTtid.
 */
package cn.ixtanix.iotservice.normal.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import cn.ixtanix.iotservice.normal.IotNormalClient;

import com.ut.device.UTDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Utils {
    /**
     * Cache filled by getTtid from the "ttid" string resource; stays null until a lookup succeeds.
     */
    public static String mTtid; 
    public static String getAppVersion(Context context) {
        String appVersion = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName;
            String[] appArray = appVersion.split("\\.");
            if (appArray.length > 3) {
                int index = appVersion.lastIndexOf('.');
                appVersion = appVersion.substring(0, index);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log(e);
        }catch (Exception e){
            LogUtils.log(e);
        }
        return appVersion;
    }


    /**
     * Returns null for empty input or when any of the caught crypto exceptions occurs.
     */
    public static String decodeIotInfo(String data) {
        String result = null;
        if (!TextUtils.isEmpty(data)) {
            String key = "YOUR_RSA_PRIVATE_KEY_BASE64";
            byte[] buffer = Base64.decode(key,
                    Base64.DEFAULT);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            KeyFactory keyFactory = null;
            try {
                keyFactory = KeyFactory.getInstance("RSA");
                PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
                // A single doFinal with PKCS1 padding means the data, once Base64-decoded, must be
                // one RSA block no longer than the key's modulus.
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, privateKey);
                byte[] srcBuffer = Base64.decode(data,
                        Base64.DEFAULT);
                byte[] retBuffer = cipher.doFinal(srcBuffer);
                // Uses the platform default charset for the decrypted bytes.
                result = new String(retBuffer);
            } catch (NoSuchAlgorithmException | InvalidKeySpecException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String getUtdid(Context context) {
        return UTDevice.getUtdid(context);
    }
    
    public static String getTtid(Context context) {
    	// A non-empty cached value is returned without touching resources; while it is empty, each
    	// call retries the lookup.
    	if(!TextUtils.isEmpty(mTtid)){
    		return mTtid;
    	}else{
    	    try {
    	        // 获得ID
    	        int id = context.getResources().getIdentifier("ttid", "string", context.getPackageName());
                // getIdentifier returns 0 when no such resource exists, so the cache stays as it
                // was and that value is returned.
                if (id <= 0) {
                    LogUtils.log("channel","can not find valid ttid");
                } else {
	                mTtid = context.getResources().getString(id);
                }
											   										
	        } catch (Throwable p_e) {
			 	p_e.printStackTrace();
	        }
    	    LogUtils.log("chacnnel","get channelid from resource is "+mTtid);
    	    return mTtid;
    	}
    }

    public static String getVersion() {
        String version = getAppVersion(IotNormalClient.getInstanse().getContext());
        // Prefixes "V", e.g. "1.2.3" becomes "V1.2.3".
        return "V" + version;
    }

    public static boolean isSystemUid(Context context) {
        boolean system = false;
        int uid = context.getApplicationInfo().uid;
        // True only for code running under the system uid.
        if (uid == android.os.Process.SYSTEM_UID) {
            system = true;
        }

        return system;
    }

    public static String getFilepath(Context mContext, String dir) {
        // Builds <external storage>/damai/iot/<dir> and creates any missing parents; the returned
        // path has no trailing slash.
        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/damai/iot/" + dir;
        File file = new File(filepath);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    public static boolean appExist(Context context, String pkg) {
        try {
            final PackageManager manager = context.getPackageManager();
            //获取所有已安装程序的包信息
            List<PackageInfo> packageInfo =
                    com.alibaba.wireless.security.aopsdk.replace.android.content.pm.PackageManager.getInstalledPackages(manager, 0);
            for (PackageInfo info : packageInfo) {
                if (info.packageName.equalsIgnoreCase(pkg)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public static void saveIotAppVersion(Context mContext, String info) {
		String dirPath = Utils.getFilepath(mContext,"iotversion");
		String fileName = "version.txt";
		String newFilePath = dirPath + "/" + fileName;
		File file = new File(newFilePath);
		// Removing any earlier file first means version.txt holds only the latest info.
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();

			FileOutputStream outputStream = null;
			try {
				outputStream = new FileOutputStream(file);
				// Written with the platform default charset.
				outputStream.write(info.getBytes());
				outputStream.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (outputStream != null) {
						outputStream.close();
						outputStream = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
}
