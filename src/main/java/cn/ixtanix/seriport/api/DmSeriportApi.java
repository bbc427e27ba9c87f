/*
 * Opens the device file once in the constructor and hands out its input and output streams; the
 * caller reads and writes through them and calls closeAll when done.
 */
package cn.ixtanix.seriport.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * One serial port over its device file. A tty (or FIFO) is opened read-write and set raw at the
 * given speed with stty. The system property "seriport.map.<device path>" points a device at
 * another file (e.g. -Dseriport.map./dev/ttyACM0=/tmp/scanner), so a test can play the device. A
 * plain file is read from its start and written at its end: bytes appended to it are read as
 * input (at the end the read returns -1 and DmSerialPortUtil polls again), output lands after them.
 */
public class DmSeriportApi {

    private FileInputStream mFileInputStream;
    private FileOutputStream mFileOutputStream;

    public DmSeriportApi(File device, int baudrate, int flags) throws IOException {
        // Defaults to 8 data bits and no parity.
        this(device, baudrate, 8, flags, 'N');
    }

    /**
     * flags (open(2) flags of the native port) have no use here.
     */
    public DmSeriportApi(File device, int baudrate, int dataBits, int flags, char parity) throws IOException {
        // The lookup key is the path as given, so the property must spell the path exactly as the
        // File was made.
        String mapped = System.getProperty("seriport.map." + device.getPath());
        if (mapped != null) {
            device = new File(mapped);
        }
        if (device.isFile()) {
            mFileInputStream = new FileInputStream(device);
            mFileOutputStream = new FileOutputStream(device, true);
        } else if (device.exists()) {
            // 'O' gives odd parity, 'E' even, and any other char none. With 9600, 8 and 'N' the
            // command reads stty -F <path> 9600 cs8 -parenb raw -echo.
            String parityArg = parity == 'O' ? "parenb parodd" : parity == 'E' ? "parenb -parodd" : "-parenb";
            try {
                // waitFor lets the settings apply before the port opens; if the wait is
                // interrupted, the flag is set again and the port opens anyway.
                Runtime.getRuntime().exec("stty -F " + device.getPath() + " " + baudrate + " cs" + dataBits + " " + parityArg + " raw -echo").waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Both streams wrap the one descriptor of a read-write RandomAccessFile, so reads and
            // writes share the same open port.
            RandomAccessFile port = new RandomAccessFile(device, "rw");
            mFileInputStream = new FileInputStream(port.getFD());
            mFileOutputStream = new FileOutputStream(port.getFD());
        } else {
            throw new FileNotFoundException(device.getPath());
        }
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    public void closeAll() {
        try {
            mFileInputStream.close();
            mFileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
