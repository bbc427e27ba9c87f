/*
 * Drives an MPaasScanService for one scan page. It registers one recognition engine per ScanType,
 * switches the active type, turns recognition on and off, and plays a beep on success. Call
 * setBqcScanService and setContext before registerAllEngine. Every service call is skipped while
 * no service is set.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.MPaasScanService;

/**
 * 扫码识别控制：注册识别引擎、切换扫码类型、开关识别、扫码成功提示音
 */
public class ScanHandler {

    private MPaasScanService bqcScanService;
    private ScanResultCallbackProducer scanResultCallbackProducer;
    private ToneGenerator toneGenerator;

    /**
     * Supplies the result callback that each engine reports to, one per ScanType.
     */
    public interface ScanResultCallbackProducer {
        BQCScanEngine.EngineCallback makeScanResultCallback(ScanType type);
    }

    public void setBqcScanService(MPaasScanService bqcScanService) {
        this.bqcScanService = bqcScanService;
    }

    public void setContext(Activity activity, ScanResultCallbackProducer producer) {
        scanResultCallbackProducer = producer;
    }

    public void registerAllEngine(boolean isAlbum) {
        if (bqcScanService == null || scanResultCallbackProducer == null) {
            return;
        }
        for (ScanType type : ScanType.values()) {
            // Registers every ScanType value, each with its own callback from the producer, so a
            // later setScanType only switches between engines already registered.
            bqcScanService.regScanEngine(type.toBqcScanType(), scanResultCallbackProducer.makeScanResultCallback(type));
        }
    }

    public void setScanType(ScanType scanType, BQCCameraParam.MaEngineType engineType) {
        if (bqcScanService != null) {
            bqcScanService.setScanType(scanType.toBqcScanType(), engineType);
        }
    }

    public void enableScan() {
        if (bqcScanService != null) {
            bqcScanService.setScanEnable(true);
        }
    }

    public void disableScan() {
        if (bqcScanService != null) {
            bqcScanService.setScanEnable(false);
        }
    }

    public void shootSound() {
        if (toneGenerator == null) {
            // Created on the first beep and reused; volume 80 on ToneGenerator's 0 to 100 scale.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
        }
        // Plays a 150 ms beep.
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }

    public void reset() {
        // Only stops recognition; the service, producer and tone generator are kept.
        disableScan();
    }

    public void removeContext() {
        scanResultCallbackProducer = null;
    }

    /**
     * Releases the tone generator, which shootSound would recreate, and drops the service so later
     * scan calls do nothing.
     */
    public void destroy() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        bqcScanService = null;
    }
}
