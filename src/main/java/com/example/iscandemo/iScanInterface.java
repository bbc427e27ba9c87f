/*
 * Wraps the device's "idata" system service, fetched once from the Context passed to the
 * constructor, and forwards every call to that IDataManager. The scan lifecycle calls (open,
 * close, start, stop, reset) go straight to the matching service methods. Each setting is written
 * under a fixed string key through SetBooleanValue, SetIntValue or SetStringValue, while barcode
 * types use SetBarcodeStatus. Scan results reach the app through an IScanListener added with
 * registerScan and removed with unregisterScan.
 */
package com.example.iscandemo;

import android.content.Context;
import android.os.IScanListener;

import com.idata.IDataManager;

public class iScanInterface 
{
	private Context mContext;
	private IDataManager iDataManager;
	private String imagePath;
	
	public iScanInterface(Context context)
	{
		mContext = context;
		// getSystemService returns null for a service name the platform does not know, and then
		// every method here throws NullPointerException.
		iDataManager = (IDataManager)mContext.getSystemService("idata");
	}

	public void open(){
		iDataManager.openScan();
	}

	public void close(){
		iDataManager.closeScan();
	}

	public void scan_start(){iDataManager.startScan();}

	public void scan_stop(){iDataManager.stopScan();}

	/**
	 * 是否锁定扫描键，true为锁定，false为解锁
	 * @param enable：
	 */
	public void lockScanKey(boolean enable){
		iDataManager.SetBooleanValue("key_lock_Scankey",enable);}


	/**
	 * Set the scanned data output mode.
	 * @param mode:广播模式，0,广播；1，前台焦点；2，剪贴板；3，插入模式
	 */
	public void setOutputMode(int mode){
		// The mode is passed on unchecked, so the service alone decides what a value outside 0 to
		// 3 does.
		iDataManager.SetIntValue("key_broadcast",mode);
	}

	/**
	 * 设置成功扫描蜂鸣，true开启，false关闭
	 * @param enable：
	 */

	public void enablePlayBeep(boolean enable)
	{
		iDataManager.SetBooleanValue("key_beep",enable);
	}


	/**
	 * 设置失败扫描蜂鸣，true开启，false关闭
	 * @param enable：
	 */

	public void enableFailurePlayBeep(boolean enable){
		iDataManager.SetBooleanValue("key_fail_beep",enable);
	}


	/**
	 * 设置成功扫描震动，true开启，false关闭
	 * @param enable：
	 */

	public void enablePlayVibrate(boolean enable){iDataManager.SetBooleanValue("key_vibrate",enable);}

	/**
	 * true:开启闪光灯
	 * false:关闭闪光灯
	 */

	public void lightSet(boolean enable){iDataManager.SetBooleanValue("key_light", enable);}

	/**
	 * 设置结束符，0为不增加结束符，1 是/r/n /2是/n
	 *
	 * @param value：
	 */

	public void enableAddKeyValue(int value){iDataManager.SetIntValue("key_terminator",value);}

	/**
	 * 设置前缀
	 * @param text：
	 */

	public void addPrefix(String text) {
		iDataManager.SetStringValue("key_prefix",text);
	}

	/**
	 * 设置后缀
	 * @param text：
	 */

	public void addSuffix(String text) {
		iDataManager.SetStringValue("key_suffix",text);
	}

	/**
	 * 字符过滤
	 * @param text：以;分割，例如：12;34
	 */

	public void filterCharacter(String text){
		// The text is stored as given, without splitting or validation.
		iDataManager.SetStringValue("key_filter_character",text);
	}

	//设置连续扫描

	public void continuousScan(boolean enable) {
		iDataManager.SetBooleanValue("key_continus_scan",enable);
	}

	/**
	 * setting the scan mode.
	 * @param enable：false为普通模式，true为节能模式
	 */
	public void effortScan(boolean enable){
		iDataManager.SetBooleanValue("key_effort",enable);
	}

	/**
	 *
	 * @param value：自动扫描时的超时时间，5~3000，单位毫秒
	 */


	public void setTimeOut(int value) {
		// The 5 to 3000 range is not enforced here, so an out-of-range value goes to the service
		// unchanged.
		iDataManager.SetIntValue("key_outtime", value);
	}

	/**
	 * 设置扫描模式为自动扫描时的间隔时间
	 * @param value：
	 */
	public void setIntervalTime(int value){
		iDataManager.SetIntValue("key_interval_time",value);
	}

	/**
	 *
	 * 设置扫描模式为自动扫描时的编码格式
	 * @param mode：0：default，1：ISO8859-1(英文模式)；2：Unicode（中文模式）
	 */
	public void setEncodeFormart(int mode){
		iDataManager.SetIntValue("key_charset",mode);
		}

	/**
	 * 超长条码检测
	 * @param enable：
	 */
	public void setDelete(boolean enable) {
		iDataManager.SetBooleanValue("key_deletect",enable);
	}

	/**
	 * 重置扫描服务
	 */
	public void resetScan() {
		iDataManager.resetScan();
	}

	/**
	 * 设置中心识别模式，true为识别条码位于中心的条码，false为识别最大的条码
	 * @param mode：
	 */
	public void setCenterMode(int mode) {
		iDataManager.SetIntValue("key_center_mode", mode);
	}

	/**
	 * 设置激光灯模式
	 * @param mode:0为不对激光灯设置，1为关闭激光灯，2为打开激光灯
	 */
	public void setAimLightMode(int mode){
		iDataManager.SetIntValue("key_aim_light", mode);
	}

	/**
	 * 设置条码类型是否追加到结果集中
	 * @param barcodeId ，ID值请参考开发手册
	 * @param enable：
	 */

	public void setBarcodeEnable(int barcodeId, boolean enable){
		// Unlike the other settings, this uses a dedicated per-barcode call rather than a string
		// key.
		iDataManager.SetBarcodeStatus(barcodeId, enable);
	}

	/**
	 * 设置高清图片保存模式，1=保存完整图像，2=保存条码区域图像，3=保存条码区域灰色图像
	 */

	public void saveImageMode(int mode){iDataManager.SetIntValue("key_save_image", mode);}

	/**
	 *注册广播，监听扫描数据的获取
	 */

	public void registerScan(IScanListener  mIScanListener){
		// Keep the same listener instance, because unregisterScan removes whichever listener it is
		// given.
		iDataManager.registerScanListener(mIScanListener);
	}

	/**
	 *注销广播
	 * @param mIScanListener：
	 */

	public void unregisterScan(IScanListener mIScanListener){
		iDataManager.unregisterScanListener(mIScanListener);
	}
}
