/*
 * Drives an ID card reader on a serial port. The constructor picks the port from the device model
 * and product. openModule powers the reader, opens it on a new thread and then starts loop
 * reading. Each readCard pass finds, selects and reads a card and reports it to readListener as a
 * CommonIDCard. Two card layouts, IDCardInfo and IDPRPCardInfo, each have their own converter,
 * which also decodes the photo. closeModule stops the loop before closing the reader.
 */
package cn.ixtanix.ticket.hardware.idata70;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.ixtanix.ticket.middleware.control.DevBeep;
import cn.ixtanix.ticket.middleware.control.listener.CommonIDCard;
import cn.ixtanix.ticket.middleware.control.module.BaseIDCardControl;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.szyd.jnitool.UHFAndIDCardControl;
import com.szyd.util.MLog;
import com.quanetia.android.IDReader.IDPhotoHelper;
import com.quanetia.android.IDReader.WLTService;
import com.quanetia.android.biometric.core.device.TransportType;
import com.quanetia.android.biometric.core.utils.LogHelper;
import com.quanetia.android.biometric.module.idcard.IDCardReader;
import com.quanetia.android.biometric.module.idcard.IDCardReaderFactory;
import com.quanetia.android.biometric.module.idcard.exception.IDCardReaderException;
import com.quanetia.android.biometric.module.idcard.meta.IDCardInfo;
import com.quanetia.android.biometric.module.idcard.meta.IDPRPCardInfo;

import java.util.HashMap;
import java.util.Map;

public class IdCardControl extends BaseIDCardControl {

    private static final String TAG = "idcard_70";

    private IDCardReader idCardReader = null;
    /**
     * Set only after a successful open, and cleared in closeModule once the reader has been closed
     * and destroyed.
     */
    private boolean     isOpen=false;
    /**
     * Default port, kept when no model and product pair below matches.
     */
    private String      serialNo = "/dev/ttyMT0";
    private String      lastIdNo;

    public IdCardControl() {
        // 根据机型选择身份证模块所在串口
        String model = Build.getMODEL();
        String product = Build.getPRODUCT();
        // Examples: model MZ70T with product MZ70T uses /dev/ttyS1, and model 70 Series with
        // product 70 Series uses /dev/ttyMT2. Model MZ80_YDJL_M110 with any other product matches
        // none of the later checks and keeps /dev/ttyMT0.
        if (model.equals("MZ80_YDJL_M110")) {
            if (product.equals("MZ70T") || product.equals("MZ80_YDJL_M110")) {
                serialNo = "/dev/ttyS1";
                return;
            }
        } else if (model.equals("MZ70T") && product.equals("MZ70T")) {
            serialNo = "/dev/ttyS1";
            return;
        }
        if (TextUtils.equals(model, "70 Series") && TextUtils.equals(product, "70 Series")) {
            serialNo = "/dev/ttyMT2";
        } else if (TextUtils.equals(model, "70 Series") && TextUtils.equals(product, "70")) {
            serialNo = "/dev/ttyS1";
        }
    }

    @Override
    public void openModule() {

        // A call made after a successful open is ignored.
        if(isOpen){
            Log.e(TAG,"已经打开了！--------");
            return;
        }
        // Power-up and open run on a new thread, so openModule returns before the outcome is
        // known; the result arrives through openModuleListener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                try {
                    // Main power and ID card power are switched on before the reader is created;
                    // their results are only logged.
                    Log.e(TAG, "openMainPower = " + UHFAndIDCardControl.openMainPower());
                    Log.e(TAG, "IDCardOn = " + UHFAndIDCardControl.IDCardOn());

                    Map<String, Object> idrparams = new HashMap<>();
                    idrparams.put("param.key.serialname", serialNo);
                    idrparams.put("param.key.baudrate", 115200);

                    // The factory is given the chosen port and 115200 baud. open(0) uses index 0,
                    // the same index that every other reader call here passes.
                    idCardReader = IDCardReaderFactory.createIDCardReader(context, TransportType.SERIALPORT, idrparams);
                    idCardReader.open(0);

                    isOpen = true;
                    Log.e(TAG, "open module success");
                    Log.e(TAG, "连接成功...");

                    if(openModuleListener != null) {
                        openModuleListener.openSuccess();
                    }
                    // Loop reading is started only after a successful open.
                    startLoopRead();
                } catch (IDCardReaderException e) {
                    Log.e(TAG, "open module failed");
                    String message = "连接设备失败, 错误码：" + e.getErrorCode() + "\n错误信息：" + e.getMessage() + "\n 内部错误码=" + e.getInternalErrorCode();
                    Log.e(TAG, message);

                    LogHelper.d(message);

                    if(openModuleListener != null) {
                        openModuleListener.openFailed(message);
                    }
                }
            }
        }).start();
    }

    @Override
    public void closeModule() {
        // Stops loop reading first, then closes index 0 and hands the reader back to the factory.
        // isOpen is cleared only if both steps return without throwing.
        stopLoopRead();
        try {
            if (idCardReader != null) {
                idCardReader.close(0);
                IDCardReaderFactory.destroy(idCardReader);
                isOpen=false;
            }
        } catch (IDCardReaderException e) {
            MLog.e(e.getMessage());
            LogHelper.d("关闭设备失败, 错误码：" + e.getErrorCode() + "\n错误信息：" + e.getMessage() + "\n 内部错误码=" + e.getInternalErrorCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void readCard() {
        // Each pass uses readCardNew; readCardOld is not called from here.
        readCardNew();
    }


    /**
     * Reports onStartRead, runs findCard and selectCard, waits 50 ms and then asks readCardEx for
     * the card type. Types 1 and 3 are read as IDCardInfo and type 2 as IDPRPCardInfo; any other
     * value ends the pass with no callback. An exception from readCardEx is only logged, with no
     * onReadFailed, while other exceptions reach onReadFailed with their text.
     */
    public void readCardNew(){
        try {
            long start = System.currentTimeMillis();

            if(readListener != null) {
                readListener.onStartRead();
            }

            boolean retf = authenticate();

            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            int     readnRet = 0;
            try {
                readnRet = idCardReader.readCardEx( 0, 0 );
            } catch (IDCardReaderException e)
            {
                LogHelper.d("读卡失败，错误信息："+e.getMessage());
                return;
            }

            if(readnRet==1||readnRet==2||readnRet==3) {
                if (readnRet == 1 || readnRet == 3) {
                    IDCardInfo idCardInfo = idCardReader.getLastIDCardInfo();

                    if(readListener != null) {
                        CommonIDCard commonIDCard = convert2IDCard(idCardInfo);
                        // Success is reported only when the converted card has a number, and a
                        // success beep follows if it is enabled. Without a listener nothing is
                        // reported, but the fields are still logged.
                        if (!TextUtils.isEmpty(commonIDCard.getNumber())) {
                            readListener.onReadSuccess(commonIDCard);
                            Log.i(TAG, commonIDCard.getNumber());

                            if (isUseReadSuccessSound()) {
                                DevBeep.PlayOK();
                            }
                        }
                    }
                    Log.i("aa", "姓名：" + idCardInfo.getName()
                            + "，民族：" + idCardInfo.getNation()
                            +"，住址："+idCardInfo.getAddress()
                            +",身份证号："+idCardInfo.getId());

                } else {
                    IDPRPCardInfo idprpCardInfo = idCardReader.getLastPRPIDCardInfo();

                    if(readListener != null) {
                        CommonIDCard commonIDCard = convert2IDCard(idprpCardInfo);
                        if (!TextUtils.isEmpty(commonIDCard.getNumber())) {
                            readListener.onReadSuccess(commonIDCard);
                            Log.i(TAG, commonIDCard.getNumber());

                            if (isUseReadSuccessSound()) {
                                DevBeep.PlayOK();
                            }
                        }
                    }
                    Log.i("aa", "中文姓名：" + idprpCardInfo.getCnName()
                            +"  ，外文名称："+idprpCardInfo.getEnName()
                            +"，国家："+idprpCardInfo.getCountry()
                            +"，性别："+idprpCardInfo.getSex()
                            +",身份证号："+idprpCardInfo.getId()
                            +" ，有效时间："+idprpCardInfo.getValidityTime());
                }
            }

        }catch (Exception e){
            String msg3 = "身份证读取失败"+e.toString();
            Log.i("aa",  msg3);

            if(readListener != null) {
                readListener.onReadFailed(msg3);
            }
            LogHelper.d(msg3);
        }
    }


    /**
     * Older single-call path. readCard(0, 1, info) fills info, and a false return becomes
     * onReadOverTime. Reader errors become onReadFailed with the code details, and other
     * exceptions are only printed.
     */
    public void readCardOld() {
        try {
            long start = System.currentTimeMillis();

            if(readListener != null) {
                readListener.onStartRead();
            }

            authenticate();

            IDCardInfo IDCardInfo = new IDCardInfo();
            boolean ret = idCardReader.readCard(0, 1, IDCardInfo);
            if (ret) {
                if(readListener != null) {
                    CommonIDCard commonIDCard = convert2IDCard(IDCardInfo);
                    if (!TextUtils.isEmpty(commonIDCard.getNumber())) {
                        readListener.onReadSuccess(commonIDCard);
                        Log.i(TAG, commonIDCard.getNumber());

                        if (isUseReadSuccessSound()) {
                            DevBeep.PlayOK();
                        }
                    }
                }

            } else {
                if(readListener != null) {
                    readListener.onReadOverTime();
                }
            }

        } catch (IDCardReaderException e) {
            String message = "读卡失败, 错误码：" + e.getErrorCode() + "\n错误信息：" + e.getMessage() + "\n 内部错误码=" + e.getInternalErrorCode();
            if(readListener != null) {
                readListener.onReadFailed(message);
            }

            LogHelper.d(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only if findCard and selectCard both return without throwing; a findCard
     * failure skips selectCard.
     */
    private boolean authenticate() {
        boolean flag = false;
        try {
            idCardReader.findCard(0);
            idCardReader.selectCard(0);
            flag = true;
        } catch (IDCardReaderException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 将读到的身份证信息转换为通用身份证信息
     */
    @NonNull
    private CommonIDCard convert2IDCard(IDCardInfo IDCardInfo) {
        CommonIDCard idCard = new CommonIDCard();
        // A null info gives a CommonIDCard with no fields set.
        if (IDCardInfo!=null) {
            idCard.setAddress(IDCardInfo.getAddress());
            idCard.setBirthday(IDCardInfo.getBirth());
            int ret = 0;
            Bitmap headImage = null;
            byte[] wltdata;
            try {
                // The photo is decoded only when present. wlt2Bmp fills a buffer of
                // WLTService.imgLength bytes and returns 1 on success, after which Bgr2Bitmap
                // builds the Bitmap. Any other result, or an exception, leaves headImage null, and
                // the remaining fields are still filled.
                if (IDCardInfo.getPhotolength() > 0) {
                    wltdata = new byte[WLTService.imgLength];
                    ret = WLTService.wlt2Bmp(IDCardInfo.getPhoto(), wltdata);
                    if (ret == 1) {
                        headImage = IDPhotoHelper.Bgr2Bitmap(wltdata);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            idCard.setHeadImage(headImage);
            idCard.setName(IDCardInfo.getName());
            idCard.setNation(IDCardInfo.getNation());
            idCard.setSendAddress(IDCardInfo.getDepart());
            idCard.setSex(IDCardInfo.getSex());
            idCard.setValidityTime(IDCardInfo.getValidityTime());
            idCard.setNumber(IDCardInfo.getId());
        }

        return idCard;
    }


    /**
     * IDPRPCardInfo variant with the same photo decoding. No address or issuing office is set, and
     * the country goes into the nation field.
     */
    @NonNull
    private CommonIDCard convert2IDCard(IDPRPCardInfo idCardInfo) {
        CommonIDCard idCard = new CommonIDCard();
        if (idCardInfo!=null) {
             idCard.setBirthday(idCardInfo.getBirth());
            int ret = 0;
            Bitmap headImage = null;
            byte[] wltdata;
            try {
                if (idCardInfo.getPhotolength() > 0) {
                    wltdata = new byte[WLTService.imgLength];
                    ret = WLTService.wlt2Bmp(idCardInfo.getPhoto(), wltdata);
                    if (ret == 1) {
                        headImage = IDPhotoHelper.Bgr2Bitmap(wltdata);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            idCard.setHeadImage(headImage);

            String name = idCardInfo.getEnName();
            // The English name is used unless it is empty, in which case the Chinese name is used.
            if(TextUtils.isEmpty(name)) {
                name = idCardInfo.getCnName();
            }
            idCard.setName(name);
            idCard.setNation(idCardInfo.getCountry());
            idCard.setSex(idCardInfo.getSex());
            idCard.setValidityTime(idCardInfo.getValidityTime());
            idCard.setNumber(idCardInfo.getId());
        }

        return idCard;
    }

}
