/*
 * Wraps a serial device opened through DmSeriportApi: onCreate opens the port, takes its two
 * streams and starts a background reader; sendCmds and sendBuffer write to the output stream;
 * closeSerialPort stops the reader and closes the port. The reader thread and the send methods
 * share the streams that onCreate sets, so both send methods return false until onCreate has
 * succeeded. Received bytes go to the listener set with setDmSeriportDataListener, and it is
 * called on the reader thread.
 */
package cn.ixtanix.seriport.api;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DmSerialPortUtil {
    private String TAG = DmSerialPortUtil.class.getSimpleName();

    private DmSeriportApi mSerialPort;
    private OutputStream mOutputStream;
    private InputStream mInputStream;
    private ReadThread mReadThread;
    private DmSerialPortUtil portUtil;

    private String path = "/dev/ttyS1";
    private int baudrate = 19200;
    private int flag = 0;


    /**
     * The value -1000 means no data bits were given, and onCreate then uses the three-argument
     * DmSeriportApi constructor, which leaves data bits and parity to it.
     */
    private int databits = -1000;
    private char parity = 'N';

    /**
     * Only stores the settings, so the caller must call onCreate to open the port; the
     * five-argument constructor opens it at once.
     */
    public DmSerialPortUtil(String path,int baudrate,int flag){
        this.path = path;
        this.baudrate = baudrate;
        this.flag = flag;
    }

    public DmSerialPortUtil(String path,int baudrate,int databits,int flag,char parity){
        this.path = path;
        this.baudrate = baudrate;
        this.flag = flag;
        this.databits = databits;
        this.parity = parity;
        onCreate();

    }

    public void setDmSeriportDataListener(DmSeriportDataListener dataReceiveListener) {
        this.onDataReceiveListener = dataReceiveListener;
    }

    /**
     * Returns true only when the port opened and the reader started. Any Throwable, such as a
     * failed open, is printed and gives false. isStop is cleared before start, so a thread started
     * after closeSerialPort still runs its loop.
     */
    public  boolean onCreate() {
        boolean flagResult = false;
        try {
            System.out.println("gx11");
            if (databits == -1000) {
                mSerialPort = new DmSeriportApi(new File(path), baudrate, flag);
            } else {
                mSerialPort = new DmSeriportApi(new File(path), baudrate, databits, flag, parity);
            }
            mOutputStream = mSerialPort.getOutputStream();
            mInputStream = mSerialPort.getInputStream();

            /* Create a receiving thread */
            System.out.println("gx22");
            mReadThread = new ReadThread();
            isStop = false;

            System.out.println("gx33");
            mReadThread.start();

            System.out.println("gx44");
            flagResult = true;
        } catch (Throwable e) {
            System.out.println("gx err" + e.toString());
            e.printStackTrace();
        }
        return flagResult;
    }
    public boolean sendCmds(String cmds) {
        boolean result = true;
        // Encodes with the platform default charset. Returns false when the port is not open or
        // the write throws.
        byte[] mBuffer = cmds.getBytes();
        try {
            if (mOutputStream != null) {
                mOutputStream.write(mBuffer);
            } else {
                result = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    Object  sendLock = new Object();
   /**
    * Handler() binds to the Looper of the constructing thread, so this object must be built on a
    * thread that has one; the delayed runnables below run on that thread.
    */
   Handler  handler = new Handler();
    boolean isSend = false;
    /**
     * The isSend gate lets one write through per 100 ms. A call made while the gate is closed
     * writes nothing, returns true and reposts itself after 100 ms, retrying until the gate opens,
     * so its bytes may go out well after the call has returned.
     */
    public synchronized boolean sendBuffer(final byte[] mBuffer) {
        boolean result = true;

        if(!isSend) {
            isSend = true;

            synchronized (sendLock) {
                String addStr ="";
                byte[] addBuf = addStr.getBytes();
                byte[] mBuf = new byte[mBuffer.length + addBuf.length];
                System.arraycopy(mBuffer, 0, mBuf, 0, mBuffer.length);
                System.arraycopy(addBuf, 0, mBuf, mBuffer.length, addBuf.length);
                try {
                    if (mOutputStream != null) {
                        mOutputStream.write(mBuf);
                    } else {
                        result = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }
            }

            // Reopens the gate 100 ms after this write, on the Handler's thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isSend = false;

                }
            },100);
        }else{
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendBuffer(mBuffer);
                }
            },100);
        }

        return result;
    }



    private boolean  isStop =false;

    private DmSeriportDataListener onDataReceiveListener = null;
    private class ReadThread extends Thread {

        @Override
        public void run() {
            super.run();
            // Each pass reads into a fresh 1024-byte buffer, so a listener may keep the array, and
            // size is the number of bytes read. The loop ends when closeSerialPort sets isStop or
            // interrupts the thread, or on any exception, including InterruptedException from the
            // 50 ms sleep.
            while(!isStop && !isInterrupted()) {
                int size;
                try {

                    if (mInputStream == null) return;
                    byte[] buffer = new byte[1024];
                    size = mInputStream.read(buffer);

                    if (size > 0) {
                        if (onDataReceiveListener != null) {

                            onDataReceiveListener.onDataReceive(buffer, size);
                        }

                        toString();
                    }
                    Thread.sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }


    /**
     * isStop is set before the interrupt, so the loop also ends at its next check when the
     * interrupt lands outside the sleep. The port itself is released through
     * DmSeriportApi.closeAll.
     */
    public void closeSerialPort() {
        isStop =true;
        if (mReadThread != null) {
            mReadThread.interrupt();
            mReadThread = null;
        }

        if(mSerialPort != null){
            mSerialPort.closeAll();
        }

    }
}
