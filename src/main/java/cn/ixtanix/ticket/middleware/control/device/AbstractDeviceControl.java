/*
 * Base device control that holds up to four optional reader modules: QR code, UHF, ID card and
 * NFC. It forwards each lifecycle call, listener setter and UHF setting to whichever of those
 * modules are non-null. Subclasses assign the module fields, and must do so before onCreate and
 * before any listener or setting call, because a null module turns those calls into no-ops.
 * onCreate initialises DevBeep and then each module, and onDestroy releases DevBeep and then
 * destroys them. Key handling is left to subclasses through dispatchKeyEvent.
 */
package cn.ixtanix.ticket.middleware.control.device;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import cn.ixtanix.ticket.middleware.control.DevBeep;
import cn.ixtanix.ticket.middleware.control.listener.IOpenModuleListener;
import cn.ixtanix.ticket.middleware.control.listener.OnIDCardReadListener;
import cn.ixtanix.ticket.middleware.control.listener.OnNFCReadListener;
import cn.ixtanix.ticket.middleware.control.listener.OnQrCodeReadListener;
import cn.ixtanix.ticket.middleware.control.listener.OnUHFReadListener;
import cn.ixtanix.ticket.middleware.control.module.BaseIDCardControl;
import cn.ixtanix.ticket.middleware.control.module.BaseQrCodeControl;
import cn.ixtanix.ticket.middleware.control.module.BaseUHFControl;
import cn.ixtanix.ticket.middleware.control.module.CommonNFCControl;

public abstract class AbstractDeviceControl implements IDeviceControl {

    protected Context context;
    /**
     * Set by setMainKeyQrCode and never read in this class. Subclasses decide how the key uses it.
     */
    protected boolean mainKeyQrcode = true;//扫描键是否打开二维码
    /**
     * Kept even when there is no UHF module, so subclasses can read the last value passed to
     * setInOutType.
     */
    protected boolean isInMode;//进场为true,出场为false
    protected BaseQrCodeControl qrCodeControl;//二维码对象
    protected BaseUHFControl uhfControl;//UHF对象
    protected BaseIDCardControl idCardControl;//ID对象
    protected CommonNFCControl nfcControl;//NFC对象

    /**
     * Subclasses overriding this must call super. Otherwise context stays null, DevBeep is never
     * initialised and no module receives onCreate.
     */
    @CallSuper
    @Override
    public void onCreate(Context context) {
        this.context = context;

        DevBeep.init(context);

        // Modules are created in a fixed order: QR, UHF, ID card, then NFC. Resume, pause and
        // destroy use the same order.
        if (qrCodeControl != null) qrCodeControl.onCreate(context);
        if (uhfControl != null) uhfControl.onCreate(context);
        if (idCardControl != null) idCardControl.onCreate(context);
        if (nfcControl != null) nfcControl.onCreate(context);
    }

    @Override
    public void onResume() {
        if (qrCodeControl != null) qrCodeControl.onResume();
        if (uhfControl != null) uhfControl.onResume();
        if (idCardControl != null) idCardControl.onResume();
        if (nfcControl != null) nfcControl.onResume();


    }

    @Override
    public void onPause() {
        if (qrCodeControl != null) qrCodeControl.onPause();
        if (uhfControl != null) uhfControl.onPause();
        if (idCardControl != null) idCardControl.onPause();
        if (nfcControl != null) nfcControl.onPause();
    }

    @Override
    public void onDestroy() {
        // DevBeep is released before the modules are destroyed, which reverses onCreate, where it
        // is initialised first.
        DevBeep.release();
        if (qrCodeControl != null) qrCodeControl.onDestroy();
        if (uhfControl != null) uhfControl.onDestroy();
        if (idCardControl != null) idCardControl.onDestroy();
        if (nfcControl != null) nfcControl.onDestroy();
    }

    @Override
    public void setQrCodeReadListener(OnQrCodeReadListener listener) {
        // With no QR module the listener is silently dropped, not kept for later.
        if (qrCodeControl != null) qrCodeControl.setOnReadListener(listener);
    }

    @Override
    public void setUHFReadListener(OnUHFReadListener listener) {
        if (uhfControl != null) uhfControl.setOnReadListener(listener);
    }

    @Override
    public void setIDCardReadListener(OnIDCardReadListener listener) {
        if (idCardControl != null) idCardControl.setOnReadListener(listener);
    }

    @Override
    public void setNFCReadListener(OnNFCReadListener listener) {
        if (nfcControl != null) nfcControl.setOnReadListener(listener);
    }

    @Override
    public BaseUHFControl.Config getUHFConfig() {
        // Returns null when the device has no UHF module, so callers must check for null even
        // though there is no Nullable annotation.
        return uhfControl != null ? uhfControl.getConfig() : null;
    }

    @Override
    public void setOpenQrCodeModuleListener(IOpenModuleListener listener) {
        if (qrCodeControl != null) qrCodeControl.setOnOpenModuleListener(listener);
    }

    @Override
    public void setOpenUHFModuleListener(IOpenModuleListener listener) {
        if (uhfControl != null) uhfControl.setOnOpenModuleListener(listener);
    }

    @Override
    public void setOpenIDCardModuleListener(IOpenModuleListener listener) {
        if (idCardControl != null) idCardControl.setOnOpenModuleListener(listener);
    }

    @Override
    public void setMainKeyQrCode(boolean mainKeyQrCode) {
        this.mainKeyQrcode = mainKeyQrCode;
    }

    public void setInMaxCount(int count) {
        // Has the same effect as setMaxInTimes: both write maxInCount into the UHF module's
        // config.
        if (uhfControl != null) uhfControl.getConfig().setMaxInCount(count);
    }

    public void setGateAndLayer(int gate, int layer) {
        // Equivalent to calling setGate and then setLayer. With no UHF module both values are
        // ignored.
        if (uhfControl != null) uhfControl.getConfig().setGate(gate);
        if (uhfControl != null) uhfControl.getConfig().setLayer(layer);
    }


    @Override
    public void setUHFPower(UHF_POWER_LEVEL level) {
        if (uhfControl != null) uhfControl.setUHFPower(level);
    }

    @Override
    public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        // By default the key is reported as not handled. Subclasses override this method to
        // consume keys.
        return false;
    }

    @Nullable
    @Override
    public BaseQrCodeControl getQrCodeControl() {
        return this.qrCodeControl;
    }

    @Nullable
    @Override
    public BaseUHFControl getUHFControl() {
        return this.uhfControl;
    }

    /**
     * Not declared in IDeviceControl, so callers holding only the interface reach the ID card
     * module through its config and the open and close methods.
     */
    @Nullable
    public BaseIDCardControl getIDCardControl() {
        return this.idCardControl;
    }

    @Nullable
    @Override
    public CommonNFCControl getNFCControl() {
        return this.nfcControl;
    }

    @Override
    public void openIDCardModule() {
        if (idCardControl != null) idCardControl.openModule();
    }

    @Override
    public void closeIDCardModule() {
        if (idCardControl != null) idCardControl.closeModule();
    }

    @Override
    public BaseIDCardControl.Config getIDCardConfig() {
        // Returns null when no ID card module exists.
        return idCardControl != null ? idCardControl.getConfig() : null;
    }

    // ============================================================================
    /**
     * UHF 配置
     */

    @Override
    public void setInOutType(boolean isIn) {
        // Sets the local flag and, if a UHF module exists, the inMode in its config. For example,
        // setInOutType(false) marks exit mode in both places.
        isInMode = isIn;
        if (uhfControl != null) uhfControl.getConfig().setInMode(isIn);
    }

    @Override
    public void setGate(int gate) {
        if (uhfControl != null) uhfControl.getConfig().setGate(gate);
    }

    @Override
    public void setLayer(int layer) {
        if (uhfControl != null) uhfControl.getConfig().setLayer(layer);
    }

    @Override
    public void setMaxInTimes(int maxTime) {
        if (uhfControl != null) uhfControl.getConfig().setMaxInCount(maxTime);
    }
    // ============================================================================

    private static final String SharePerfance_name = "middleware";
    private static final String sp_typeInout = "typeInOut";
    private static final String sp_typeonline = "typeOnline";
    private static final String sp_weidu = "weidu";
    private static final String sp_maxTimes = "maxTimes";

    public static void initSetting(Context context) {
    }

    public static void initSetting(Context context, int out, int online, int maxtimes, String weidu) {
    }

    public static void initUhfSetting(String type, String checkid, String deviceid) {
    }

    public static void setMaxTimes(Context context, int MaxTimes) {

    }
}
