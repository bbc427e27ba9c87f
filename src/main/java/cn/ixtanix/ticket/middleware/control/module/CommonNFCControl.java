/*
 * Reads NFC cards through Android foreground dispatch. onCreate builds a PendingIntent that
 * reopens the host Activity, onResume and onPause turn dispatch on and off, and callers hand each
 * delivered Intent to readNFC. Mode 2 reports the tag UID as a decimal string. Mode 1
 * authenticates sector 0 of a MIFARE Classic card with the default key A and reports 8 hex digits
 * from block 0. Any other mode reports a failure.
 */
package cn.ixtanix.ticket.middleware.control.module;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.math.BigInteger;

public class CommonNFCControl extends AbstractModuleControl<String> {

    private Activity mActivity;

    public static String curWeidu = "01";    //微度不变
    public static int typeFlag = IModuleControl.TYPE_IN;    //进出标志
    public static int typeOnLine = IModuleControl.TYPE_ONLINE;    //上下线通讯
    public static int maxTimes = 1;    //次数限制

    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private boolean useRead;

    private static final String TAG = "NFC";



    @Override
    public void onCreate(Context context) {
        super.onCreate(context);

        // A non-Activity context leaves mActivity null; any exception is caught here, so
        // mNfcAdapter may stay null and onResume and onPause then do nothing.
        try{
            if(context instanceof Activity)
            mActivity = (Activity) context;
            mNfcAdapter = NfcAdapter.getDefaultAdapter(mActivity);
            // The PendingIntent reopens the same Activity class, so dispatched tags are delivered
            // to that Activity.
            mPendingIntent = PendingIntent.getActivity(mActivity, 0,
                    new Intent(mActivity, mActivity.getClass()), 0);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        // Null filters and tech lists ask for every discovered tag while the Activity is in front;
        // this must be paired with disableForegroundDispatch in onPause. Neither override calls
        // super, so dealCallback is not changed.
        if (mNfcAdapter != null)
            mNfcAdapter.enableForegroundDispatch(mActivity, mPendingIntent,
                    null, (String[][]) null);
    }

    @Override
    public void onPause() {
        if (mNfcAdapter != null)
            mNfcAdapter.disableForegroundDispatch(mActivity);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void openModule() {

    }

    @Override
    public void closeModule() {

    }

    @Override
    public void startRead() {

    }

    @Override
    public void startLoopRead() {

    }

    @Override
    public void stopLoopRead() {

    }

    public void readNFC(final Intent intent, int nfcMode){
        // A missing intent or missing EXTRA_TAG returns without any callback.
        if (null == intent)
            return;

        Tag t = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        if (null == t)
            return;

        // Mode 2 gives the raw UID and mode 1 gives MIFARE Classic block 0; any other value
        // reports onReadFailed.
        switch (nfcMode) {
            case 2:
                //直接读取卡ID

                byte[] bytes = t.getId();
                StringBuilder sb = new StringBuilder();
                for (byte aByte : bytes) {
                    // Masking with 0xFF avoids sign extension, and the padding keeps two digits
                    // per byte: 0x0A gives "0a", not "a".
                    String hex = Integer.toHexString(aByte & 0xFF);
                    if (hex.length() < 2) {
                        sb.append(0);
                    }
                    sb.append(hex);
                }

                String s = sb.toString();

                // Parsed as unsigned hex, e.g. bytes 01 02 give "0102" and 258. An empty UID
                // throws NumberFormatException, which is not caught here.
                String nfcid = new BigInteger(s, 16).toString();

                // Logged only when a listener is set.
                if(readListener!=null){
                    readListener.onReadSuccess(nfcid);
                    Log.i("nfc","read nfc:"+nfcid);
                }
                break;
            case 1:
                //按MifareClassic读取0扇区

                MifareClassic mfc = null;
                try {

                    t = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                    // MifareClassic.get returns null for tags without MIFARE Classic support;
                    // connect then throws, the outer catch prints it, and no callback is made.
                    mfc = MifareClassic.get(t);
                    mfc.connect();
                    //读取类型、扇区数量、块的数量、大小
                    int type = mfc.getType();
                    int sectorCount = mfc.getSectorCount();

                    String typeS = "";
                    switch (type) {
                        case MifareClassic.TYPE_CLASSIC:
                            typeS = "TYPE_CLASSIC";
                            break;
                        case MifareClassic.TYPE_PLUS:
                            typeS = "TYPE_PLUS";
                            break;
                        case MifareClassic.TYPE_PRO:
                            typeS = "TYPE_PRO";
                            break;
                        case MifareClassic.TYPE_UNKNOWN:
                            typeS = "TYPE_UNKNOWN";
                            break;
                    }

                    String metaInfo = "";
                    metaInfo += "卡片类型:" + typeS + "\n共" + sectorCount + "个扇区\n共"
                            + mfc.getBlockCount() + "个块\n存储空间:" + mfc.getSize() + "B"
                            + "\n";
                    Log.e(TAG, metaInfo);

                    //验证给定的扇区中的密钥
                    boolean auth = false;

                    if (sectorCount > 0) {
                        //验证密钥A
                        try {
                            // Only sector 0 is tried, with the default key A; an exception reports
                            // onReadFailed, but a plain false result ends the read with no
                            // callback.
                            auth = mfc.authenticateSectorWithKeyA(0, MifareClassic.KEY_DEFAULT);
                        } catch (Exception e) {
                            Log.e(TAG,e.getMessage());
                            e.printStackTrace();
                            if(readListener!=null){
                                readListener.onReadFailed("auth failed:"+e.getMessage());
                            }
                        }

                        if (auth) {
                            //读取扇区中的块
                            int bCount = mfc.getBlockCountInSector(0);//每个扇区的块数量
                            //UID所在位置
                            mfc.sectorToBlock(0);

                            if (bCount > 0) {
                                byte[] data = new byte[0];

                                try {
                                    // On IOException data stays empty, bytesToHexString returns
                                    // null and no callback is made.
                                    data = mfc.readBlock(0);//读取数据
                                } catch (IOException e) {
                                    e.printStackTrace();

                                }

                                //字节数据转化成16进制字符串
                                String cardId = bytesToHexString(data);

                                // cardId is "0X" plus uppercase hex, so substring(2, 10) drops the
                                // prefix and keeps the first four bytes: 12 34 AB CD ... gives
                                // "1234ABCD".
                                if(readListener!=null&&!TextUtils.isEmpty(cardId)&&cardId.length()>=10){
                                    String no = cardId.substring(2, 10);
                                    readListener.onReadSuccess(no);
                                    Log.i("nfc","read nfc:"+no);
                                }
                            }else{
                                if(readListener!=null){
                                    readListener.onReadFailed("get 0 block failed:");
                                }
                            }
                        }
                    }else{
                        if(readListener!=null){
                            readListener.onReadFailed("sectorCount <=0 "+sectorCount);
                        }
                    }
                } catch (Exception e)

                {
                    e.printStackTrace();
                } finally {
                    // Closing here releases the tag connection on every path after get, including
                    // failed authentication or reads.
                    if (mfc != null) {
                        try {
                            mfc.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:

                if (readListener != null) {
                    readListener.onReadFailed("NFC模式错误");
                }

                break;
        }




    }

    private String bytesToHexString(byte[] src) {

        StringBuilder stringBuilder = new StringBuilder("0x");

        // Null or empty input returns null rather than "0x".
        if (src == null || src.length == 0) {
            return null;
        }

        char[] buffer = new char[2];
        for (byte aSrc : src) {
            // The byte is sign-extended to int, so the shifted value is masked to one nibble: 0xAB
            // gives 'a' and then 'b'.
            buffer[0] = Character.forDigit((aSrc >>> 4) & 0x0F, 16);

            buffer[1] = Character.forDigit(aSrc & 0x0F, 16);


            stringBuilder.append(buffer);
        }

        // Uppercasing also turns the prefix into "0X".
        return stringBuilder.toString().toUpperCase();
    }
}
