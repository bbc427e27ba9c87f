/*
 * Controls a UHF RFID reader on a serial port: it powers the module, sets frequency and transmit
 * power, reads a tag's EPC and TID, and writes EPC or user data. The constructor picks the serial
 * device from the model and product, onCreate creates the Reader, and openModule then powers the
 * module and initialises the reader on a background thread. Reads and writes all go through
 * mReader and report to readListener, whose runtime type decides which callbacks can be made. The
 * lifecycle methods toggle dealCallback and stop or close the separate Idata70Uhf object, leaving
 * module power to openModule and closeModule.
 */
package cn.ixtanix.ticket.hardware.idata70;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.ixtanix.ticket.middleware.control.device.IDeviceControl;
import cn.ixtanix.ticket.middleware.control.listener.OnUHFReadListener;
import cn.ixtanix.ticket.middleware.control.module.BaseUHFControl;
import cn.ixtanix.ticket.middleware.control.module.BaseUHFRuleNewControl;
import cn.ixtanix.ticket.middleware.control.module.RfidUtil;

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.example.scarx.idcardreader.Idata70Uhf;
import com.szyd.jnitool.UHFAndIDCardControl;
import com.szyd.util.MLog;
import com.szyd.util.MString;
import com.uhf.api.cls.Reader;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * rfid芯片读写器实现类
 */

public class UhfControl extends BaseUHFRuleNewControl {

    private static final String TAG = UhfControl.class.getSimpleName();
    private static final byte[] accessPassword = Idata70Uhf.HexString2Bytes("00000000");
    /**
     * Four-byte access password passed to EPC writes in writeEpc and writeData2.
     */
    private final byte[] pwd = new byte[4];
    /**
     * rfid 模块操作串口
     */
    private String serialNo = "/dev/ttyMT1";
    private Reader mReader;


    /**
     * The port defaults to /dev/ttyMT1. Two exact model/product combinations return early with
     * /dev/ttyS0, and after that a model of "70 Series" picks /dev/ttyMT3 or /dev/ttyS0 depending
     * on the product. The first model tested, paired with a product other than the two it accepts,
     * skips the early return, fails the later checks and keeps /dev/ttyMT1.
     */
    public UhfControl() {
        super();
        String model = Build.getMODEL();
        String product = Build.getPRODUCT();
        if (model.equals("MZ80_YDJL_M110")) {
            if (product.equals("MZ70T") || product.equals("MZ80_YDJL_M110")) {
                serialNo = "/dev/ttyS0";
                return;
            }
        } else if (model.equals("MZ70T") && product.equals("MZ70T")) {
            serialNo = "/dev/ttyS0";
            return;
        }
        if (TextUtils.equals(model, "70 Series") && TextUtils.equals(product, "70 Series")) {
            serialNo = "/dev/ttyMT3";
        } else if (TextUtils.equals(model, "70 Series") && TextUtils.equals(product, "70")) {
            serialNo = "/dev/ttyS0";
        }
    }

    private Map<String, Reader.TAGINFO> TagsMap = new LinkedHashMap<>();


    /**
     * Separate from mReader; in this class it is only stopped on pause and closed on destroy.
     */
    private Idata70Uhf mUHFDevices = new Idata70Uhf();


    @Override
    public void onCreate(Context context) {
        Log.i(TAG, "onCreate");
        super.onCreate(context);
        // mReader must exist before openModule, readTidAndEpc or any write is called, since all of
        // them use it without a null check except readTidAndEpc.
        mReader = new Reader();
    }

    @Override
    public void openModule() {
        Log.i(TAG, "openModule");
        // Runs on a new thread so power-up and serial initialisation do not block the caller, and
        // openModuleListener is called on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UHFAndIDCardControl.openMainPower();
                    UHFAndIDCardControl.UHFPowOn();
                    // The listener hears openSuccess before frequency and power are applied, so
                    // code reacting to that callback may run before those settings take effect.
                    Reader.READER_ERR er = mReader.InitReader_Notype(serialNo, 1);
                    if (er == Reader.READER_ERR.MT_OK_ERR) {
                        MLog.e("设备挂载成功");
                        Log.i(TAG, "设备挂载成功");
                        if (openModuleListener != null) {
                            openModuleListener.openSuccess();
                        }
                        // 设置区域频率
                        setRegionalFrequency(923750);
                        setUHFPower(powerLevel);
                    } else {
                        Log.e(TAG, "设备挂载失败：" + er.toString());
                        if (openModuleListener != null) {
                            openModuleListener.openFailed(er.name()+"-"+er.value());
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including one from the power calls, is reported as a failure
                    // carrying its message.
                    Log.e(TAG, "设备挂载失败：" + e.getMessage());
                    e.printStackTrace();
                    if (openModuleListener != null) {
                        openModuleListener.openFailed(e.getMessage());
                    }
                }
            }
        }).start();
    }

    @Override
    public void closeModule() {
        Log.i(TAG, "closeModule");
        // Reading is stopped before the module is powered down.
        stopRead();
        try {
            UHFAndIDCardControl.UHFPowOff();
            UHFAndIDCardControl.closeMainPower();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies read and write power to antenna 1 on a thread of its own, so the call returns before
     * the setting is made and a failed ParamSet only skips the log. A zero argument leaves that
     * field as the newly created AntPower holds it.
     */
    private void setupPower(final int readPower, final int writePower) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Reader.AntPowerConf apcf = mReader.new AntPowerConf();
                apcf.antcnt = 1;
                Reader.AntPower jaap = mReader.new AntPower();
                jaap.antid = 1;
                if (readPower != 0) {
                    jaap.readPower = (short) readPower;
                }
                if (writePower != 0) {
                    jaap.writePower = (short) writePower;
                }
                apcf.Powers[0] = jaap;
                Reader.READER_ERR er1 = mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER, apcf);
                if (er1 == Reader.READER_ERR.MT_OK_ERR) {
                    Log.i("aa", "功率设置成功");
                }
            }
        }).start();
    }

    /**
     * When the base-class timeout fires, reading is simply stopped.
     */
    @Override
    public void doOnOverTime() {
        stopRead();
    }


    /**
     * Delegates to writeUserData and only adds logging, so it has the same listener requirement.
     */
    @Override
    protected boolean writeUser(byte[] data) {
        boolean flag = writeUserData(data);
        if (flag) {
            Log.i(TAG, "写数据成功！");
        } else {
            Log.i(TAG, "写数据失败！");
        }
        return flag;
    }

    /**
     * dealCallback is set while resumed and cleared on pause; neither method touches mReader or
     * module power.
     */
    @Override
    public void onResume() {
        dealCallback = true;
    }

    @Override
    public void onPause() {
        if (mUHFDevices != null) {
            mUHFDevices.stop();
        }
        dealCallback = false;
    }

    @Override
    public void onDestroy() {
        if (mUHFDevices != null) {
            mUHFDevices.close();
        }
    }

    @Override
    public void setUHFPower(IDeviceControl.UHF_POWER_LEVEL level) {
        super.setUHFPower(level);
        // super.setUHFPower runs first. LOW, MIDDLE and HIGH map to 1000, 1500 and 2700, used for
        // both read and write power, and any other level gets the MIDDLE value.
        switch (level) {
            case LOW:
                setupPower(1000, 1000);
                break;
            case MIDDLE:
                setupPower(1500, 1500);
                break;
            case HIGH:
                setupPower(2700, 2700);
                break;
            default:
                setupPower(1500, 1500);
                break;
        }
    }


    /**
     * 向标签 user 区写入数据
     *
     * @return boolean
     */

    public boolean writeUserData(byte[] data) {
        // Writes data to bank 0x03 from address 0 of the tag on antenna 1 with a 1000 timeout.
        // readListener must be a UserBlockListener, because it is cast before the result is
        // checked; on success it receives the elapsed milliseconds.
        boolean flag;
        int i = 0;
        i = i + 1;
        long startTime = System.currentTimeMillis();
        Reader.READER_ERR er = mReader.WriteTagData(1, (char) 0x03, 0, data, data.length, accessPassword, (short) 1000);
        UserBlockListener listener = (UserBlockListener) readListener;
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            listener.writeUserSuccess(System.currentTimeMillis() - startTime);
            flag = true;
            Log.i("rfid", "tid-->success" + i);
        } else {
            Log.i("rfid", "tid-->fail");
            flag = false;
            listener.writeUserFailed();
        }
        return flag;
    }

    /**
     * Returns null only when mReader is null. Otherwise it returns a UHFData whose fields are
     * filled on success, or whose errorMsg holds the failing reader status as name and value.
     */
    @Override
    public BaseUHFControl.UHFData readTidAndEpc() {
        BaseUHFControl.UHFData data = new BaseUHFControl.UHFData();
        try {
            Reader.READER_ERR er;
            int[] tagcnt = new int[1];
            // Locks this instance so an inventory and its GetNextTag are not interleaved with
            // another read through the same reader.
            synchronized (UhfControl.this) {
                if (mReader == null) {
                    Log.i(TAG, "Jreader==null");
                    data = null;
                } else {
                    int[] uants = new int[1];
                    uants[0] = 1;
                    short readtime = 100;
                    // Inventories antenna 1 with readtime 100, and tagcnt[0] receives the number
                    // of tags found. When that count is 0, the returned data has neither fields
                    // nor errorMsg set.
                    er = mReader.TagInventory_Raw(uants, uants.length, readtime, tagcnt);
                    TagsMap.clear();
                    Log.i(TAG, "Jreader-->" + er.toString());
                    if (er == Reader.READER_ERR.MT_OK_ERR) {
                        if (tagcnt[0] > 0) {
                            String[] tag = new String[tagcnt[0]];
                            // only the first inventoried tag is read
                            int index = 0;
                            if (index < tagcnt[0]) {
                                Reader.TAGINFO tfs = mReader.new TAGINFO();
                                er = mReader.GetNextTag(tfs);
                                if (er == Reader.READER_ERR.MT_OK_ERR) {
                                    tag[index] = Reader.bytes_Hexstr(tfs.EpcId);
                                    String epcstr = tag[index];
                                    // An EPC hex string shorter than 24 characters is right-padded
                                    // with spaces to 24; for example, a 16-character string gets 8
                                    // spaces. setCurrentEpc runs again after a successful TID
                                    // read.
                                    if (epcstr.length() < 24) {
                                        epcstr = String.format("%-24s", epcstr);
                                        setCurrentEpc(tfs.EpcId);
                                    }
                                    try {
                                        // Six blocks from block 0 of bank 2 are read into these 12
                                        // bytes. Hex2Str turns them into 24 hex characters that
                                        // become tIdStr, while the raw bytes go to tID.
                                        byte[] rdata = new byte[12];
                                        Reader.TagFilter_ST g2tf = mReader.new TagFilter_ST();
                                        g2tf.fdata = tfs.EpcId;
                                        g2tf.flen = tfs.EpcId.length * 8;
                                        g2tf.isInvert = 0;
                                        g2tf.bank = 1;
                                        g2tf.startaddr = 0x20;
                                        char rbank = 2;
                                        int startblock = 0;
                                        int blockcount = 6;
                                        byte[] accessPassword = Idata70Uhf.HexString2Bytes("00000000");
                                        er = mReader.GetTagData(tfs.AntennaID, rbank, startblock, blockcount, rdata, accessPassword, (short) 1000);
                                        if (er == Reader.READER_ERR.MT_OK_ERR) {
                                            char[] out = new char[(rdata.length * 2)];
                                            mReader.Hex2Str(rdata, rdata.length, out);
                                            String val = String.valueOf(out).trim();
                                            Log.i(TAG, "tId:" + val + "--epc:" + epcstr);
                                            setCurrentEpc(tfs.EpcId);
                                            data.tID = rdata;
                                            data.epc = tfs.EpcId;
                                            data.tIdStr = val;
                                            data.epcStr = epcstr;
                                        }else {
                                            data.errorMsg = er.name()+"-"+er.value();

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // errorMsg here uses the status of the last reader call
                                        // that completed.
                                        data.errorMsg = er.name()+"-"+er.value();
                                    }
                                }else {
                                    data.errorMsg = er.name()+"-"+er.value();

                                }
                            }
                        }
                    }else {
                        data.errorMsg = er.name()+"-"+er.value();
                        Log.i(TAG, "readfail...");
                    }
                }
            }
        } catch (Exception e) {
            // An exception outside the inner read is printed, and data is returned as filled so
            // far.
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Writes data to bank 0x01 from address 2 with pwd and a 1000 timeout. The outcome, the
     * elapsed milliseconds and the data as hex go to readListener only when it is an
     * OnUHFReadListener, and success also shows a toast.
     */
    @Override
    protected boolean writeEpc(byte[] data) {
        boolean b;
        long startTime = System.currentTimeMillis();
        Reader.READER_ERR er = mReader.WriteTagData(1, (char) 0x01, 2, data, data.length, pwd, (short) 1000);
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            String s = "Epc:\n" + MString.bytesToHex(data);
            MToast("EPC写入成功");
            if (readListener != null && readListener instanceof OnUHFReadListener) {
                OnUHFReadListener onUHFReadListener = (OnUHFReadListener) readListener;
                onUHFReadListener.onWriteResult(true, System.currentTimeMillis() - startTime, RfidUtil.byte2HexString(data));
            }
            b = true;
        } else {
            if (readListener != null && readListener instanceof OnUHFReadListener) {
                OnUHFReadListener onUHFReadListener = (OnUHFReadListener) readListener;
                onUHFReadListener.onWriteResult(false, System.currentTimeMillis() - startTime, RfidUtil.byte2HexString(data));
            }
            b = false;
        }
        return b;
    }


    @Override
    public String readUser() {
        return "";
    }

    /**
     * Parses conent as hex and writes it with WriteTagEpcEx on antenna 1. On success the listener
     * gets the hex text prefixed with "Epc:" and a newline, while on failure it gets conent
     * unchanged.
     */
    public boolean writeData2(String conent) {
        boolean b;
        long startTime = System.currentTimeMillis();
        byte[] dataBytes = Idata70Uhf.HexString2Bytes(conent);
        Reader.READER_ERR er = mReader.WriteTagEpcEx(1, dataBytes, dataBytes.length, pwd, (short) 1000);
        String epc = "Epc:\n" + MString.bytesToHex(dataBytes); // 获取十六进制字符串
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            Log.i(TAG, "写数据成功！" + conent);
            b = true;
            if (readListener != null && readListener instanceof OnUHFReadListener) {
                OnUHFReadListener onUHFReadListener = (OnUHFReadListener) readListener;
                onUHFReadListener.onWriteResult(true, System.currentTimeMillis() - startTime, epc + "");
            }
        } else {
            Log.i(TAG, "写数据失败！" + conent);
            b = false;
            if (readListener != null && readListener instanceof OnUHFReadListener) {
                OnUHFReadListener onUHFReadListener = (OnUHFReadListener) readListener;
                onUHFReadListener.onWriteResult(false, System.currentTimeMillis() - startTime, conent);
            }
        }
        return b;
    }

    /**
     * 区域定频设置
     *
     * @param frequency
     */
    public void setRegionalFrequency(int frequency) {
        // The region is set first, and only if that succeeds is a one-entry hop table installed,
        // pinning the reader to the given frequency. Failures are not reported to the caller, and
        // openModule passes 923750.
        Reader.Region_Conf rre = Reader.Region_Conf.RG_NA;
        Reader.READER_ERR er = mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_REGION, rre);
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            int[] vls = new int[1];
            vls[0] = frequency;
            Reader.HoptableData_ST hdst = mReader.new HoptableData_ST();
            hdst.lenhtb = vls.length;
            hdst.htb = vls;
            Reader.READER_ERR re = mReader.ParamSet(Reader.Mtr_Param.MTR_PARAM_FREQUENCY_HOPTABLE, hdst);
            if (re == Reader.READER_ERR.MT_OK_ERR) {
                MLog.e("定频设置成功");
            }
        }
    }

    private void MToast(String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Base-class hook that proceeds straight to the inherited writeData.
     */
    @Override
    public void doOnCheckSuccess() {
        writeData();
    }

    /**
     * Listener type that writeUserData requires of readListener; only writeUserSuccess and
     * writeUserFailed are called in this class.
     */
    public interface UserBlockListener extends OnUHFReadListener {
        void readUserSuccess(String us, long time);

        void readUserFaield();

        void writeUserSuccess(long time);

        void writeUserFailed();
    }

}
