/*
 * Drives a UHF RFID reader on a serial device. initUhf opens the reader and sets antenna power,
 * and startReadUhf then starts a loop on the Handler. Each round inventories the tags, reads each
 * tag's TID bank and posts a (TID, EPC) pair back to the Handler, which calls the OnRfidListener.
 * Jreader is static and also stored in Idata70UHFidcardConstant, so every instance shares it,
 * while synchronized(this) guards it only within one instance. readUser and writeUserData read and
 * write user memory synchronously. The intended order is initUhf, setListener, startReadUhf, and
 * then stop or close.
 */
package com.example.scarx.idcardreader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.uhf.api.cls.Reader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Idata70Uhf {

    private static final String TAG = Idata70Uhf.class.getSimpleName();

    /**
     * Message code for a String[]{tid, epc} result.
     */
    private static final int msgKey2 = 2;

    /**
     * Static and shared by all instances. initUhf sets it and close sets it back to null.
     */
    static Reader Jreader;
    static Idata70UHFidcardConstant myapp;
    /**
     * Holds the result of the most recent writeUserData call.
     */
    Reader.READER_ERR er;

    /**
     * Stays null until initUhf converts pwd into it, and is passed to every GetTagData and
     * WriteTagData call.
     */
    byte[] accessPassword;
    /**
     * Inventory duration passed to each TagInventory_Raw call.
     */
    short readtime = 100;
    /**
     * Antennas to inventory, passed along with their count (here one antenna, number 1).
     */
    private int[] uants = new int[]{1};

    /**
     * Used as the port argument to InitReader_Notype and also as the antenna count when setting
     * power, so 1 gives one AntPower entry.
     */
    static int port = 1;
    private static String ip = "/dev/ttyMT1";

    private final int PdaType = 1;
    /**
     * Delay in ms before the next polling round, added on top of the time each round spends
     * reading.
     */
    int sleep = 50;

    /**
     * Hold the last tag read and are overwritten for every tag.
     */
    private String curEpc = "";
    private String curTid = "";

    private OnRfidListener mListener;

    Handler handler;
    private Runnable runnable_readepc;

    /**
     * True before any initialisation, so it only reflects the reader after initUhf has run.
     */
    public boolean initSuccess = true;


    /**
     * initUhf turns this hex text into accessPassword, two characters per byte.
     */
    String pwd = "00000000";

    public Idata70Uhf() {
        // The no-argument Handler binds to the Looper of the thread building this object, and it
        // throws if that thread has none. Messages and the polling runnable therefore both run on
        // that thread.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case msgKey2: // tid
                        // Layout matches what oldRead builds: index 0 is the TID and index 1 is
                        // the EPC.
                        String[] vals = (String[]) msg.obj;
                        Log.i("aa", "epc-->" + vals[1]);
                        Log.i("aa", "tid-->" + vals[0]);
                        if (mListener != null) {
                            // The TID and EPC are taken as they were when the message was sent.
                            mListener.onReadSuccess(vals[0], vals[1]);
                        }
                        break;
                }
            }

        };

        // Reschedules itself after each round, so polling continues until stop or close calls
        // removeCallbacks.
        runnable_readepc = new Runnable() {
            @Override
            public void run() {
                oldRead();
                handler.postDelayed(runnable_readepc, sleep);
            }
        };
    }

    List<Map<String, ?>> ListMs = new ArrayList<Map<String, ?>>();
    Map<String, Reader.TAGINFO> TagsMap = new LinkedHashMap<String, Reader.TAGINFO>();
    String[] Coname = new String[]{"序号", "EPC ID", "次数"};

    /**
     * Runs one polling round: an inventory, then for each tag an EPC fetch, a TID read and one
     * posted message. Errors are logged or caught, so the runnable always reschedules.
     */
    private void oldRead() {
        try {

            // One-element array that TagInventory_Raw fills with the number of tags found.
            int[] tagcnt = new int[1];
            tagcnt[0] = 0;
            // Keeps close and initUhf on this same instance from swapping Jreader mid-round.
            synchronized (this) {
                if (Jreader == null) {
                    Log.i(TAG, "Jreader==null");
                } else {
                    Reader.READER_ERR er = Jreader.TagInventory_Raw(uants, uants.length, readtime, tagcnt);
                    TagsMap.clear();
                    Log.i(TAG, "Jreader-->" + er.toString());
                    if (er == Reader.READER_ERR.MT_OK_ERR) {
                        if (tagcnt[0] > 0) {
                            String[] tag = new String[tagcnt[0]];
                            for (int i = 0; i < tagcnt[0]; i++) {
                                Reader.TAGINFO tfs = Jreader.new TAGINFO();

                                er = Jreader.GetNextTag(tfs);
                                if (er == Reader.READER_ERR.MT_OK_ERR) {
                                    tag[i] = Reader.bytes_Hexstr(tfs.EpcId);
                                    String epcstr = tag[i];
                                    // Pads to 24 characters with trailing spaces. For example, a
                                    // 16-character EPC gets 8 spaces appended, while 24 or more
                                    // characters pass through unchanged.
                                    if (epcstr.length() < 24) {
                                        epcstr = String.format("%-24s", epcstr);
                                    }
                                    curEpc = epcstr;
                                    // Cleared first, so a failed TID read sends "" instead of the
                                    // previous tag's TID.
                                    curTid = "";
                                    try {
                                        byte[] rdata = new byte[12];
                                        int rbank;
                                        int startblock;
                                        int blockcount;
                                        Reader.TagFilter_ST g2tf = Jreader.new TagFilter_ST();
                                        g2tf.fdata = tfs.EpcId;
                                        g2tf.flen = tfs.EpcId.length * 8;
                                        g2tf.isInvert = 0;
                                        g2tf.bank = 1;
                                        g2tf.startaddr = 0x20;
                                        Log.i(TAG, "tid--22222---" + (int) tfs.AntennaID);
                                        // Reads bank 2 from block 0 for 6 blocks into the 12-byte
                                        // buffer, on the antenna that saw the tag, with a 1000
                                        // timeout.
                                        rbank = 2;// tid
                                        startblock = 0;
                                        blockcount = 0x6;
                                        er = Jreader.GetTagData(tfs.AntennaID, (char) rbank, startblock, blockcount, rdata, accessPassword, (short) 1000);
                                        if (er == Reader.READER_ERR.MT_OK_ERR) {
                                            // Two hex characters per byte, so 12 bytes give 24
                                            // characters.
                                            char[] out = new char[rdata.length * 2];
                                            Jreader.Hex2Str(rdata, rdata.length, out);
                                            Log.i(TAG, "tid--44444");
                                            String val = String.valueOf(out).trim();
                                            curTid = val;
                                            Log.i(TAG, "tid-->" + val);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Posts one message per tag, so a round that finds three tags
                                    // triggers three listener calls.
                                    Message msg = new Message();
                                    msg.what = msgKey2;
                                    msg.obj = new String[]{curTid, curEpc};
                                    handler.sendMessage(msg);


                                } else {
                                    // Stops at the first GetNextTag failure and drops the
                                    // remaining tags of this round.
                                    break;
                                }
                            }

                        }
                    } else {
                        // A failed inventory sends nothing, and the next round still runs.
                        Log.i(TAG, "readfail...");
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean initUhf(Context mContext) {

        // myapp is static, so the Context is stored only on the first call and later calls keep
        // the original.
        if (myapp == null) {
            myapp = new Idata70UHFidcardConstant();
            Idata70UHFidcardConstant.setContext(mContext);
        }


        accessPassword = HexString2Bytes(pwd);

        long time1 = System.currentTimeMillis();
        // Closes any existing reader, including one opened through another instance, because
        // Jreader is static.
        synchronized (this) {
            if (Jreader != null) {
                Jreader.CloseReader();
            }
        }
        myapp.Jreader = new Reader();
        Log.i("tag", "time-1111-->" + (System.currentTimeMillis() - time1));
        try {
            // Waits 20 ms between creating the Reader and initialising it.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        myapp.PdaType = PdaType;
        Reader.READER_ERR er = myapp.Jreader.InitReader_Notype(ip, port);

        Log.e("tag", "111111111111111111111111111111111er===" + er);
        // Published whatever the init result, so close can still close a reader that failed to
        // initialise.
        Jreader = myapp.Jreader;

        Log.i("tag", "time-222-->" + (System.currentTimeMillis() - time1));

        // On success, fills one AntPower per antenna numbered from 1. With port = 1, antenna 1
        // gets 2700 for both read and write.
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            initSuccess = true;
            Log.e("tag", "成功");
            Reader.AntPowerConf apcf = Jreader.new AntPowerConf();
            apcf.antcnt = port;

            for (int i = 0; i < apcf.antcnt; i++) {

                Reader.AntPower jaap = Jreader.new AntPower();
                jaap.antid = i + 1;
                jaap.readPower = 2700;
                jaap.writePower = 2700;
                apcf.Powers[i] = jaap;

            }
            Jreader.ParamSet(Reader.Mtr_Param.MTR_PARAM_RF_ANTPOWER, apcf);


        } else {
            initSuccess = false;
            Log.e("tag", "失败");
        }
        Log.i("aa", "time-333-->" + (System.currentTimeMillis() - time1));

        return initSuccess;

    }

    public void setListener(OnRfidListener mlisteners) {
        mListener = mlisteners;
    }

    /**
     * The first round runs after 10 ms. Calling this again without stop queues a second chain of
     * rounds, and removeCallbacks clears every queued copy.
     */
    public void startReadUhf() {
        Log.i(TAG, "startread-->");
        handler.postDelayed(runnable_readepc, 10);
    }

    public void close() {
        // Cancels polling like stop, then closes the reader.
        handler.removeCallbacks(runnable_readepc);
        synchronized (this) {
            // Because the field is static, this also ends the reader for every other instance.
            if (Jreader != null) {
                Jreader.CloseReader();
                Jreader = null;
            }
        }
    }

    /**
     * Stops future rounds but leaves the reader open. A round already running still finishes.
     */
    public void stop() {
        handler.removeCallbacks(runnable_readepc);
    }

    /**
     * Runs synchronously on the calling thread without the lock, and throws NullPointerException
     * if Jreader is null (before initUhf or after close). It reads 4 user blocks (8 bytes, 16
     * uppercase hex characters) from each tag found, keeps the last successful value and returns
     * "" if none succeed. It also updates curEpc.
     */
    public String readUser() {
        Log.e("rfid", "start read user");
        long start = System.currentTimeMillis();
        String user = "";
        int[] tagcnt = new int[1];
        tagcnt[0] = 0;

        Reader.READER_ERR er = Jreader.TagInventory_Raw(uants, uants.length, readtime, tagcnt);
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            if (tagcnt[0] > 0) {
                String[] tag = new String[tagcnt[0]];
                for (int i = 0; i < tagcnt[0]; i++) {
                    Reader.TAGINFO tfs = Jreader.new TAGINFO();

                    er = Jreader.GetNextTag(tfs);
                    if (er == Reader.READER_ERR.MT_OK_ERR) {
                        tag[i] = Reader.bytes_Hexstr(tfs.EpcId);
                        String epcstr = tag[i];
                        if (epcstr.length() < 24) {
                            epcstr = String.format("%-24s", epcstr);
                        }
                        curEpc = epcstr;

                        try {
                            byte[] rdata = new byte[8];
                            int rbank;// 0-lockd,1-epc,2-tid,3-user
                            int startblock;
                            int blockcount;
                            Reader.TagFilter_ST g2tf = Jreader.new TagFilter_ST();
                            g2tf.fdata = tfs.EpcId;
                            g2tf.flen = tfs.EpcId.length * 8;
                            g2tf.isInvert = 0;
                            g2tf.bank = 1;
                            g2tf.startaddr = 0x20;
                            Log.i("rfid", "user--1111111");
                            Log.i("rfid", "user--22222---" + (int) tfs.AntennaID);
                            rbank = 3;// user
                            startblock = 0;
                            blockcount = 0x4;
                            er = Jreader.GetTagData(tfs.AntennaID, (char) rbank, startblock, blockcount, rdata, accessPassword, (short) 1000);
                            Log.i("rfid", "user--33333");
                            if (er == Reader.READER_ERR.MT_OK_ERR) {
                                char[] out = new char[rdata.length * 2];
                                Jreader.Hex2Str(rdata, rdata.length, out);
                                Log.i("rfid", "user--44444");
                                String val = String.valueOf(out).trim().toUpperCase();
                                user = val;
                                Log.i("rfid", "user-->" + val);
                            }else {
                                Log.e("rfid", "read user failed");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("rfid", "read user failed "+e.getMessage());
                        }


                    }else {
                        Log.e("rfid", "read user failed");
                    }

                }
            }
        }else {
            Log.e("rfid", "read user failed");
        }
        long cost = System.currentTimeMillis() - start;
        Log.e("rfid", "read user finished "+user + "-" + cost);
        return user;
    }

    /**
     * Writes the decoded bytes to user bank address 0 through antenna 1 and returns whether the
     * reader reported MT_OK_ERR. It needs initUhf first, both for Jreader and for accessPassword.
     */
    public boolean writeUserData(String ss) {
        boolean flag = false;
        byte[] dataBytes = HexString2Bytes(ss);
        int i = 0;
        i++;
        // bank 3 is the user memory bank
        er = Jreader.WriteTagData(1, (char) 3, 0, dataBytes, dataBytes.length, accessPassword, (short) 1000);
        if (er == Reader.READER_ERR.MT_OK_ERR) {
            flag = true;
            Log.i("rfid", "tid-->success" + i);
        } else {
            flag = false;
            Log.i("rfid", "tid-->fail");
        }
        return flag;
    }

    /**
     * Takes length / 2 bytes, so an odd final character is ignored and "" gives an empty array.
     * For example, "1A2B" becomes {0x1A, 0x2B}.
     */
    public static byte[] HexString2Bytes(String src) {
        int len = src.length() / 2;
        byte[] ret = new byte[len];
        byte[] tmp = src.getBytes();
        for (int i = 0; i < len; i++) {
            ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
        }
        return ret;
    }

    /**
     * Parses each character as a hex digit (a non-hex character makes Byte.decode throw
     * NumberFormatException) and shifts the first into the high nibble. XOR joins the two because
     * their bits never overlap: '1','A' gives 0x10 ^ 0x0A = 0x1A.
     */
    private static byte uniteBytes(byte src0, byte src1) {
        byte _b0 = Byte.decode("0x" + new String(new byte[]{src0})).byteValue();
        _b0 = (byte) (_b0 << 4);
        byte _b1 = Byte.decode("0x" + new String(new byte[]{src1})).byteValue();
        byte ret = (byte) (_b0 ^ _b1);
        return ret;
    }
}
