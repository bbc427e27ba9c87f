/*
 * Chooses and caches the device facade for the running terminal. It also keeps the NFC settings
 * (in/out type, online type, max times, weidu) in step between BaseNFCControl's static fields and
 * a private SharedPreferences file. getDevicesType maps the model and product strings to a device
 * code, createControl builds the matching facade and then loads the saved settings, and
 * getDevicesControl creates the facade once and reuses it. Each public setter updates the
 * in-memory field first and then persists it.
 */
package cn.ixtanix.mev.middleware;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import cn.ixtanix.mev.middleware.C1Pro.C1ProDevicesControl;
import cn.ixtanix.mev.middleware.idata70.IDATADevicesControl;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;

public class DevicesOperateControl {

    /**
     * Keys inside the SharedPreferences file named by SharePerfance_name.
     */
    public static final String sp_weidu = "weidu";
    public static final String sp_typeInout = "typeInOut";
    public static final String sp_typeonline = "typeOnline";
    public static final String sp_maxTimes = "maxTimes";
    public static final String SharePerfance_name = "middleware";

    /**
     * Cached facade filled lazily by getDevicesControl; it stays null while no facade could be
     * built.
     */
    public static BaseDevicesControl mDevicesControl;

    /**
     * Codes returned by getDevicesType, which yields 0 when no model matches.
     */
    public static final int DEVICES_C1 = 3;
    public static final int DEVICES_IDATA_70 = 4;
    public static final int DEVICES_C1_PRO = 5;


    private DevicesOperateControl() {
        //内部禁止外部new
    }


    /**
     * Codes 3 (C1) and 0 (unknown) reach the default branch, where a toast is shown and null is
     * returned. initSetting still runs in every case, so the NFC statics are loaded even when
     * there is no facade.
     */
    public static BaseDevicesControl createControl(Context context) {

        BaseDevicesControl mControl = null;

        int mTerminalType = getDevicesType();
        switch (mTerminalType) {
            case DEVICES_IDATA_70:
                mControl = IDATADevicesControl.createDevicesControl(context);
                break;
            case DEVICES_C1_PRO:
                mControl = C1ProDevicesControl.createDevicesControl(context);
                break;
            default:
                Toast.makeText(context, "暂时没有当前设备的驱动", Toast.LENGTH_SHORT).show();
                break;
        }

        //设置操作的属性，需要获取sp中存的值
        initSetting(context);
        return mControl;
    }


    /**
     * Matches MODEL first and then PRODUCT; for example MODEL "TPS708" with PRODUCT "rk3399_all"
     * gives 5, while the same model with any other product leaves 0.
     */
    public static int getDevicesType() {
        int i = 0;

        String MODEL = Build.getMODEL();
        String PRODUCT = Build.getPRODUCT();

        Log.i("aa", "MODEL-->" + MODEL);
        Log.i("aa", "PRODUCT-->" + PRODUCT);

        if (MODEL.equals("C1")) {
            i = DEVICES_C1;
        } else if (MODEL.equals("Android")) {
            if (PRODUCT.equals("Android")) //IData70
            {
                i = DEVICES_IDATA_70;
            }
        } else if (MODEL.equals("70 Series")) {
            if (PRODUCT.equals("70 Series") || PRODUCT.equals("70")) //IData70
            {
                i = DEVICES_IDATA_70;
            }
        } else if (MODEL.equals("len6735_66t_vo")) {    //IData70
            // Substring checks here, unlike the exact equals used for the other models.
            if (PRODUCT.contains("iData_70") || PRODUCT.contains("full_len6735_66t_vo")) {
                i = DEVICES_IDATA_70;
            }
        } else if (MODEL.equals("TPS708") || MODEL.equals("C1_TB_RK3399") || MODEL.equals("C1_LGT_RK3399")) {
            if (PRODUCT.equals("rk3399_all")) {
                i = DEVICES_C1_PRO;
            }
        } else if (MODEL.equals("MZ80_YDJL_M110")) {
            if (PRODUCT.equals("MZ70T") || PRODUCT.equals("MZ80_YDJL_M110")) {
                i = DEVICES_IDATA_70;
            }
        } else if (MODEL.equals("MZ70T")) {
            if (PRODUCT.equals("MZ70T")) {
                i = DEVICES_IDATA_70;
            }
        }

        return i;
    }

    /**
     * Lazy creation without locking; if createControl returned null the cache stays null, so the
     * next call tries again and shows the toast again.
     */
    public static BaseDevicesControl getDevicesControl(Context context) {
        if (mDevicesControl == null) {
            mDevicesControl = createControl(context);
        }
        return mDevicesControl;
    }

    private void setDevicesControl(BaseDevicesControl mDevicesControl) {
        DevicesOperateControl.mDevicesControl = mDevicesControl;
    }


    /**
     * The static field is set first so readers see the new value at once, then the value is saved
     * so initSetting restores it later.
     */
    public static void setTypeInOut(Context c, int type) {

        setTypeInOutOnControl(type);
        setTypeInOutOnSP(c, type);
    }

    /**
     * 设置isin and out的类型值
     */
    private static void setTypeInOutOnControl(int type) {
        BaseNFCControl.typeFlag = type;
    }

    private static void setTypeInOutOnSP(Context c, int type) {
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        SharedPreferences sp = c.getSharedPreferences(SharePerfance_name, Context.MODE_PRIVATE);
        sp.edit().putInt(sp_typeInout, type).commit();
    }


    public static void setTypeonline(Context c, int type) {
        setTypeonlineOnControl(type);
        setTypeonlineOnSP(c, type);
    }

    private static void setTypeonlineOnControl(int typeonline) {
        BaseNFCControl.typeOnLine = typeonline;
    }

    private static void setTypeonlineOnSP(Context c, int typeonline) {
        SharedPreferences sp = c.getSharedPreferences(SharePerfance_name, Context.MODE_PRIVATE);
        sp.edit().putInt(sp_typeonline, typeonline).commit();
    }


    public static void setWeidu(Context c, String weidu) {
        setWeiduOnControl(weidu);
        setWeiduOnSP(c, weidu);
    }

    private static void setWeiduOnControl(String weidu) {
        BaseNFCControl.curWeidu = weidu;
    }

    private static void setWeiduOnSP(Context c, String weidu) {
        SharedPreferences sp = c.getSharedPreferences(SharePerfance_name, Context.MODE_PRIVATE);
        sp.edit().putString(sp_weidu, weidu).commit();
    }


    public static void setMaxTimes(Context c, int maxtimes) {
        setMaxTimesOnControl(maxtimes);
        setMaxTimesOnSP(c, maxtimes);
    }

    private static void setMaxTimesOnControl(int maxtimes) {
        BaseNFCControl.maxTimes = maxtimes;
    }

    private static void setMaxTimesOnSP(Context c, int maxtimes) {
        SharedPreferences sp = c.getSharedPreferences(SharePerfance_name, Context.MODE_PRIVATE);
        sp.edit().putInt(sp_maxTimes, maxtimes).commit();
    }


    /**
     * 初始化设置
     */
    public static void initSetting(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SharePerfance_name, Context.MODE_PRIVATE);
        int inOrOut = sp.getInt(sp_typeInout, 1);
        int typeOnline = sp.getInt(sp_typeonline, 0);
        int maxTimes = sp.getInt(sp_maxTimes, 1);
        String weidu = sp.getString(sp_weidu, "01");

        setTypeInOutOnControl(inOrOut);
        setTypeonlineOnControl(typeOnline);
        setMaxTimesOnControl(maxTimes);
        setWeiduOnControl(weidu);
    }

    /**
     * 设置初始化
     */
    public static void initSetting(Context c, int inOrOut, int typeOnline, int maxTimes, String weidu) {
        setTypeInOut(c, inOrOut);
        setTypeonline(c, typeOnline);
        setMaxTimes(c, maxTimes);
        setWeidu(c, weidu);

    }

}
