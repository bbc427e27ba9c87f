/*
 * Interface for a whole device control. It extends the IControl lifecycle and groups listener
 * setters, module access and settings for each reader type: QR code, UHF, ID card and NFC. In
 * AbstractDeviceControl, the UHF settings near the end write into the UHF module's configuration,
 * and every call for a reader the device lacks is ignored. dispatchKeyEvent gives the device a
 * chance to consume hardware key presses before anything else handles them.
 */
package cn.ixtanix.ticket.middleware.control.device;

import android.support.annotation.Nullable;
import android.view.KeyEvent;

import cn.ixtanix.ticket.middleware.control.IControl;
import cn.ixtanix.ticket.middleware.control.listener.IOpenModuleListener;
import cn.ixtanix.ticket.middleware.control.listener.OnIDCardReadListener;
import cn.ixtanix.ticket.middleware.control.listener.OnNFCReadListener;
import cn.ixtanix.ticket.middleware.control.listener.OnQrCodeReadListener;
import cn.ixtanix.ticket.middleware.control.listener.OnUHFReadListener;
import cn.ixtanix.ticket.middleware.control.module.BaseIDCardControl;
import cn.ixtanix.ticket.middleware.control.module.BaseQrCodeControl;
import cn.ixtanix.ticket.middleware.control.module.BaseUHFControl;
import cn.ixtanix.ticket.middleware.control.module.CommonNFCControl;

/**
 * getUHFConfig and getIDCardConfig are not marked Nullable, yet the shown implementation returns
 * null from them when the module is absent. The Nullable module getters return null in the same
 * case.
 */
public interface IDeviceControl extends IControl {

    // 二维码相关 ================================================================================

    /**
     * 设置二维码识别结果监听
     *
     * @param listener 二维码识别结果监听
     */
    void setQrCodeReadListener(OnQrCodeReadListener listener);

    /**
     * 设置二维码模块打开模块监听
     *
     * @param listener 模块打开状态监听
     */
    void setOpenQrCodeModuleListener(IOpenModuleListener listener);

    /**
     * 按键是否触发二维码识别
     *
     * @param mainKeyQrcode 主按键是否识别二维码, true为识别二维码, false则识别其它
     */
    void setMainKeyQrCode(boolean mainKeyQrcode);

    /**
     * 获取二维码控制模块 如果无返回null
     */
    @Nullable
    BaseQrCodeControl getQrCodeControl();


    // UHF 相关 ================================================================================

    /**
     * 设置UHF识别回调
     *
     * @param listener UHF回调
     */
    void setUHFReadListener(OnUHFReadListener listener);

    /**
     * 设置UHF模块打开状态监听
     *
     * @param listener 模块打开状态监听
     */
    void setOpenUHFModuleListener(IOpenModuleListener listener);

    /**
     * 设定UHF功率
     *
     * @param level 功率等级
     */
    void setUHFPower(UHF_POWER_LEVEL level);

    /**
     * 获取UHF配置
     */
    BaseUHFControl.Config getUHFConfig();

    /**
     * 获取UHF控制模块 如果无返回null
     */
    @Nullable
    BaseUHFControl getUHFControl();

    // IDCard 相关 ================================================================================

    /**
     * 设置ID识别回调
     *
     * @param listener ID回调
     */
    void setIDCardReadListener(OnIDCardReadListener listener);

    /**
     * 设置ID模块打开状态监听
     *
     * @param listener 模块打开状态监听
     */
    void setOpenIDCardModuleListener(IOpenModuleListener listener);

    /**
     * 打开ID模块
     */
    void openIDCardModule();

    /**
     * 关闭ID模块
     */
    void closeIDCardModule();

    /**
     * 获取ID卡配置
     */
    BaseIDCardControl.Config getIDCardConfig();

    // NFC 相关 ================================================================================

    /**
     * 设置NFC识别回调
     *
     * @param listener NFC回调
     */
    void setNFCReadListener(OnNFCReadListener listener);

    /**
     * 获取NFC控制模块 如果无返回null
     */
    @Nullable
    CommonNFCControl getNFCControl();

    // UHF 配置 ====================================================================

    /**
     * 是否为进场
     *
     * @param inMode 是否为进场
     */
    void setInOutType(boolean inMode);

    /**
     * 设置场馆
     *
     * @param gate 场馆
     */
    void setGate(int gate);

    /**
     * 设置灯光层
     *
     * @param layer 楼层
     */
    void setLayer(int layer);

    /**
     * 设置检票最大次数
     *
     * @param maxTime 检票最大次数
     */
    void setMaxInTimes(int maxTime);
    // ============================================================================

    boolean dispatchKeyEvent(int keyCode, KeyEvent event);

    /**
     * Power levels ordered from lowest to highest, passed to setUHFPower and then on to the UHF
     * module. That module decides how each level maps to radio output.
     */
    enum UHF_POWER_LEVEL {
        LOW, MIDDLE, HIGH
    }

}
