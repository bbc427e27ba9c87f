/*
 * Encodes and decodes ticket-check records kept in an RFID tag's EPC bytes, which hold two 6-byte
 * groups at offsets 0 and 6. generateWriteData stamps one group with a marker byte, an
 * entry-or-exit nibble byte, the minutes since local January 1 split into three two-digit bytes,
 * and the group number, then returns the same array. writtenTime reverses that layout to get the
 * stored check time in epoch milliseconds, calling showInfo to log the decoded group first. Both
 * time methods use the current year's start as their base, so a record decodes correctly only
 * within the year it was written.
 */
package cn.ixtanix.ticket.middleware.control.module;

import android.support.annotation.NonNull;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RfidUtil {

    /**
     * 根据自定义标识，入场还是出场，校验组，读取已写入的验票时间
     *
     * @param custom           自定义标识
     * @param enterOrOut       是否是入场
     * @param audit_1_or_2     校验1还是校验2
     * @param epcBytes         epc数据
     * @return 已写入的验票时间，未写入时为0
     */
    public static long writtenTime(int custom, boolean enterOrOut, int audit_1_or_2, byte[] epcBytes) {
        // Stays 0 when the group is unmarked, the matching direction nibble is zero, or any
        // exception is caught, so 0 means no recorded check.
        long writeTime = 0;
        try {
            byte[] audit = new byte[6];
            // Any group number other than 1 selects the second group at offset 6, which needs
            // epcBytes of at least 12 bytes.
            if (audit_1_or_2 == 1) {
                System.arraycopy(epcBytes, 0, audit, 0, 6);
            } else {
                System.arraycopy(epcBytes, 6, audit, 0, 6);
            }
            // 校验有没有被写过
            boolean written = audit[0] == custom && audit[2] < 100 && audit[3] < 100 && audit[4] < 100;
            // A group counts as written when its marker byte equals custom and each time byte is
            // below 100, the range generateWriteData produces.
            if (written) {
                showInfo(audit_1_or_2, audit);
                String oldTime1 = "";
                String oldTime2 = "";
                String oldTime3 = "";
                // High nibble is the entry count and low nibble the exit count, matching what
                // generateWriteData packs into byte 1.
                int num1 = audit[1] >> 4;
                int num2 = audit[1] & 0b0000_1111;
                if (enterOrOut) {
                    if (num1 >= 1) {
                        // Base is local January 1 of the current year at 00:00:00.001, the same
                        // base generateWriteData subtracts from the current time.
                        Calendar ca = Calendar.getInstance();
                        ca.set(Calendar.DAY_OF_YEAR, 1);
                        ca.set(Calendar.HOUR_OF_DAY, 0);
                        ca.set(Calendar.MINUTE, 0);
                        ca.set(Calendar.SECOND, 0);
                        ca.set(Calendar.MILLISECOND, 1);
                        long yearTime = ca.getTimeInMillis();

                        oldTime1 = String.valueOf(audit[2]);
                        oldTime2 = String.format("%02d", audit[3]);
                        oldTime3 = String.format("%02d", audit[4]);

                        try {
                            // The first byte is unpadded and the other two are padded to two
                            // digits, so bytes 12, 34, 56 give 123456 minutes, and bytes 0, 12, 34
                            // give "01234", which is 1234 minutes.
                            String timeStr = oldTime1 + oldTime2 + oldTime3;
                            writeTime = yearTime + Long.parseLong(timeStr) * 60 * 1000;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }


                    }
                } else {
                    // Exit reads use the low nibble instead; the time decoding is otherwise
                    // identical.
                    if (num2 >= 1) {
                        Calendar ca = Calendar.getInstance();
                        ca.set(Calendar.DAY_OF_YEAR, 1);
                        ca.set(Calendar.HOUR_OF_DAY, 0);
                        ca.set(Calendar.MINUTE, 0);
                        ca.set(Calendar.SECOND, 0);
                        ca.set(Calendar.MILLISECOND, 1);
                        long yearTime = ca.getTimeInMillis();

                        oldTime1 = String.valueOf(audit[2]);
                        oldTime2 = String.format("%02d", audit[3]);
                        oldTime3 = String.format("%02d", audit[4]);


                        try {
                            String timeStr = oldTime1 + oldTime2 + oldTime3;
                            writeTime = yearTime + Long.parseLong(timeStr) * 60 * 1000;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return writeTime;
    }

    public static byte[] generateWriteData(int custom, boolean enterOrOut, int audit_1_or_2, byte[] epcBytes) {
        try {
            byte[] audit = new byte[6];
            audit[0] = (byte) custom;
            // Gives 0x10 for entry and 0x01 for exit, so each write sets a count of one in only
            // the matching nibble and clears the other.
            audit[1] = (byte) (((enterOrOut ? 1 : 0) << 4) | ((enterOrOut ? 0 : 1) & 0b0000_1111));

            Calendar ca = Calendar.getInstance();
            ca.set(Calendar.DAY_OF_YEAR, 1);
            ca.set(Calendar.HOUR_OF_DAY, 0);
            ca.set(Calendar.MINUTE, 0);
            ca.set(Calendar.SECOND, 0);
            ca.set(Calendar.MILLISECOND, 1);
            long yearTime = ca.getTimeInMillis();
            long now = System.currentTimeMillis();
            // 计算当前时间距离今年1月1日0点的分钟数
            long time = (now - yearTime) / 60000;
            StringBuilder nowStr = new StringBuilder(time + "");
            // 补足6位
            if (nowStr.length() < 6) {
                do {
                    nowStr.insert(0, "0");
                } while (nowStr.length() < 6);
            }
            // Splits the six digits into three values from 0 to 99, each within byte range;
            // "001234" gives bytes 0, 12 and 34.
            audit[2] = Byte.parseByte(nowStr.substring(0, 2));
            audit[3] = Byte.parseByte(nowStr.substring(2, 4));
            audit[4] = Byte.parseByte(nowStr.substring(4));
            audit[5] = (byte) (audit_1_or_2);

            // Writes into the caller's array in place; the copy comes after all parsing, so on a
            // NumberFormatException the group is left unchanged.
            if (audit_1_or_2 == 1) {
                System.arraycopy(audit, 0, epcBytes, 0, 6);
            } else {
                System.arraycopy(audit, 0, epcBytes, 6, 6);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return epcBytes;
    }

    /**
     * Logs one decoded group at debug level under the tag rfid, turning the stored minutes back
     * into a local date-time with the same start-of-year base; failures are only printed.
     */
    public static void showInfo(int audit_1_or_2, @NonNull byte[] audit) {

        try {
            int num = audit[0];
            int num1 = audit[1] >> 4;
            int num2 = audit[1] & 0b0000_1111;
            int oldTime1 = audit[2];
            int oldTime2 = audit[3];
            int oldTime3 = audit[4];
            int checkByte = audit[5];

                int timeInt = Integer.parseInt(String.valueOf(oldTime1) + String.format("%02d", oldTime2)
                        + String.format("%02d", oldTime3));
                Calendar ca = Calendar.getInstance();
                try {
                    ca.set(Calendar.DAY_OF_YEAR, 1);
                    ca.set(Calendar.HOUR_OF_DAY, 0);
                    ca.set(Calendar.MINUTE, 0);
                    ca.set(Calendar.SECOND, 0);
                    ca.set(Calendar.MILLISECOND, 1);
                    ca.getTime();
                    long yearTime = ca.getTimeInMillis();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String format = dateFormat.format(new Date(yearTime + timeInt * 1000 * 60L));
                    String message = audit_1_or_2 + "组：自定义标识:%1$d  入场次数:%2$d  出场次数:%3$d  验票时间:%4$s  校验位:%5$d";
                    String log = String.format(message, num, num1, num2, format, checkByte);
                    Log.d("rfid", log);
                } catch (Exception e) {
                    e.printStackTrace();
                }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static String byte2HexString(@NonNull byte[] bytes) {
        StringBuilder str = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            // Masking with 0xFF keeps negative bytes from sign-extending, and single digits get a
            // leading zero, so {0x0A, (byte) 0xFF} yields "0AFF".
            String sTemp = Integer.toHexString(b & 0xFF);
            if (sTemp.length() < 2)
                str.append(0);
            str.append(sTemp.toUpperCase());
        }
        return str.toString();
    }
}
