/*
 * Writes log messages to logcat and appends them to dated files under log_dir, one folder per day
 * named yyyyMMdd inside an IOTSERVICE folder. Both public log methods are synchronized. On each
 * call they resolve the current file through getLogFileName, which creates the day folder, starts
 * a background deletion of folders older than logFileSaveDays, and rolls to a new timestamped file
 * once the current one reaches logFileMaxSize. lastCommonName carries the chosen file from one
 * call to the next, and exceptions are formatted by throw2String before being written.
 */
package cn.ixtanix.iotservice.normal.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {
    private static final String LOG_NAME = "IOTSERVICE";
    private static boolean isLogcat = true;
    private static boolean isWriteToFile = true;
    /**
     * Path of the file currently being appended to; empty until the first log call picks one.
     */
    private static String lastCommonName = "";
    private static String log_dir = "/sdcard/damai/iotservice/";

    /**
     * These shared formatters are used only on paths reached from the synchronized log methods,
     * which keeps their non-thread-safe state from being used by two threads at once.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
    private static SimpleDateFormat fileFormat = new SimpleDateFormat("yyyyMMdd");

    private static final int logFileSaveDays = 14;// 日志保存天数
    /**
     * 20 MB, i.e. 20 * 1024 * 1024 = 20971520 bytes.
     */
    private static final int logFileMaxSize =  1024 * 1024 * 20;

    public static synchronized void log(String tag, String msg) {
        try {
            lastCommonName = getLogFileName(LOG_NAME, lastCommonName);
            if (isLogcat) {
                Log.i(tag, msg);
            }
            if (isWriteToFile) {
                LogToFile(tag, msg, lastCommonName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static synchronized void log(Throwable e) {
        try {
            lastCommonName = getLogFileName(LOG_NAME, lastCommonName);
            if (isLogcat) {
                // Passing the throwable lets logcat print its stack trace under the fixed LOG_NAME
                // tag.
                Log.i(LOG_NAME, "iotmsg", e);
            }
            if (isWriteToFile) {
                LogToFile("exception", throw2String(e), lastCommonName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private static String getLogFileName(String logName, String lastFileName) {
        String logPath = log_dir + logName;
        // Day folder built from today's date, i.e. log_dir + "IOTSERVICE/" + an eight-digit
        // yyyyMMdd string.
        String dateDirStr = logPath + "/" + fileFormat.format(new Date());
        File fileDir = new File(dateDirStr);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        } else if (!fileDir.isDirectory()) {
            fileDir.delete();
        }
        // A new cleanup thread is started on every log call and runs concurrently with the write.
        new Thread(new deleteExpiredFileRunnable(logPath)).start();
        // A file name is chosen only when none exists yet or the current file is full; otherwise
        // the previous name is kept.
        if (TextUtils.isEmpty(lastFileName)) {
            lastFileName = dateDirStr + "/" + logName + "_" + dateFormat.format(new Date()) + ".log";
        }
        // A file at or above logFileMaxSize triggers a new name with a millisecond timestamp, so
        // later writes go to a fresh file.
        if (checkLogSize(lastFileName)) {
            lastFileName = dateDirStr + "/" + logName + "_" + dateFormat.format(new Date()) + ".log";
        }
        return lastFileName;
    }

    private static class deleteExpiredFileRunnable implements Runnable {
        private String logPath;

        public deleteExpiredFileRunnable(String path) {
            this.logPath = path;
        }

        @Override
        public void run() {
            File fileDir = new File(logPath);
            // Built locally because this code runs on its own thread and must not share the static
            // formatters.
            final SimpleDateFormat dirFormat = new SimpleDateFormat("yyyyMMdd");
            FilenameFilter filenameFilter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    try {
                        long times = dirFormat.parse(filename).getTime();
                        // Age in whole days by integer division: a folder dated exactly 14 days
                        // ago gives 14 and is deleted, while one 13 days and 23 hours old gives 13
                        // and is kept.
                        if ((new Date().getTime() - times) / (long) (24 * 60 * 60 * 1000) >= logFileSaveDays) {
                            return true;
                        } else {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Entries whose names do not parse as yyyyMMdd are selected for deletion
                        // as well.
                        return true;
                    }
                }
            };
            File[] allFiles = fileDir.listFiles(filenameFilter);
            if (allFiles != null && allFiles.length > 0) {
                for (File item : allFiles) {
                    deleteFile(item);
                }
            }
        }
    }

    private static void LogToFile(String tag, String msg, String fileName) {
        StringBuilder sb = new StringBuilder();
        sb.append(dateFormat.format(new Date()));
        sb.append(" : " + tag);
        sb.append(" - " + msg + "\n");
        try {
            // Opened in append mode and closed after each message, so each line reaches the file
            // before the method returns.
            FileOutputStream fos = new FileOutputStream(fileName, true);
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
            bw.write(sb.toString());
            bw.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static boolean checkLogSize(String fileName) {
        File logFile = new File(fileName);
        if (logFile.exists()) {
            if (logFile.length() >= logFileMaxSize) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes directories depth-first, since a directory must be empty before File.delete can
     * remove it.
     */
    private static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] allFiles = file.listFiles();
            for (File item : allFiles) {
                deleteFile(item);
            }
            file.delete();
        } else {
            file.delete();
        }
    }

private static String throw2String(Throwable tr)
{
    if (tr == null)
        return "";

    String ret = "";
    try {
        Writer writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);

        tr.printStackTrace(pw);
        
        // Walks the cause chain, appending each cause's stack trace after the top-level one.
        Throwable cause = tr.getCause();
        while(cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();

        ret = writer.toString();
    } catch (Exception e) {
        e.printStackTrace();
    }

    return ret;
}
}
