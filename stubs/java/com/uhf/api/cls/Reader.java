// Stand-in for the UHF module API (com.uhf.api.cls.Reader, a JNI reader on a serial port): the
// reader works on an in-memory field of Gen2 tags, each with its EPC, TID and user bank.
// Test entry: Reader.putTag(epcHex, tidHex) brings a tag into the field. Each tag is inventoried
// once (a tag passing the gate); reads and writes after its GetNextTag go to that tag.
package com.uhf.api.cls;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Reader {

    public enum READER_ERR {
        MT_OK_ERR(0), MT_CMD_FAILED_ERR(3), MT_CMD_NO_TAG_ERR(4);

        private final int value;

        READER_ERR(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    public enum Mtr_Param {
        MTR_PARAM_RF_ANTPOWER, MTR_PARAM_FREQUENCY_REGION, MTR_PARAM_FREQUENCY_HOPTABLE
    }

    public enum Region_Conf {
        RG_NA
    }

    public class AntPowerConf {
        public int antcnt;
        public AntPower[] Powers = new AntPower[4];
    }

    public class AntPower {
        public int antid;
        public short readPower;
        public short writePower;
    }

    public class TAGINFO {
        public byte AntennaID;
        public byte[] EpcId;
    }

    public class TagFilter_ST {
        public byte[] fdata;
        public int flen;
        public int isInvert;
        public int bank;
        public int startaddr;
    }

    public class HoptableData_ST {
        public int lenhtb;
        public int[] htb;
    }

    /** Tags in the field; a tag is its memory banks 0 (passwords) to 3 (user). */
    private static final Queue<byte[][]> FIELD = new ConcurrentLinkedQueue<>();
    private final Queue<byte[][]> inventoried = new ArrayDeque<>();
    private byte[][] current;
    private boolean open;

    public static void putTag(String epcHex, String tidHex) {
        byte[][] tag = {new byte[8], null, hexBytes(tidHex), new byte[64]};
        setEpc(tag, hexBytes(epcHex));
        FIELD.add(tag);
    }

    private static byte[] hexBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** EPC bank: CRC word, PC word (EPC length in words), then the EPC. */
    private static void setEpc(byte[][] tag, byte[] epc) {
        // The CRC word stays zero in this stub, whereas a Gen2 tag computes its StoredCRC over the
        // PC word and the EPC.
        byte[] bank = new byte[4 + epc.length];
        bank[2] = (byte) ((epc.length / 2) << 3);
        System.arraycopy(epc, 0, bank, 4, epc.length);
        tag[1] = bank;
    }

    public READER_ERR InitReader_Notype(String port, int antcnt) {
        open = true;
        return READER_ERR.MT_OK_ERR;
    }

    public void CloseReader() {
        open = false;
    }

    /**
     * Every parameter is accepted and then dropped, so power, region and hop table never change
     * here, unlike on the module.
     */
    public READER_ERR ParamSet(Mtr_Param key, Object val) {
        return READER_ERR.MT_OK_ERR;
    }

    public synchronized READER_ERR TagInventory_Raw(int[] ants, int antcnt, short timeout, int[] tagcnt) {
        if (!open) {
            return READER_ERR.MT_CMD_FAILED_ERR;
        }
        inventoried.clear();
        for (byte[][] tag; (tag = FIELD.poll()) != null; ) {
            inventoried.add(tag);
        }
        tagcnt[0] = inventoried.size();
        return READER_ERR.MT_OK_ERR;
    }

    public synchronized READER_ERR GetNextTag(TAGINFO tfs) {
        current = inventoried.poll();
        if (current == null) {
            return READER_ERR.MT_CMD_NO_TAG_ERR;
        }
        tfs.AntennaID = 1;
        tfs.EpcId = Arrays.copyOfRange(current[1], 4, current[1].length);
        return READER_ERR.MT_OK_ERR;
    }

    /**
     * The access password is ignored and no bank is ever locked here, for reads and for
     * WriteTagData alike, whereas a locked Gen2 bank refuses access without its password.
     */
    public synchronized READER_ERR GetTagData(int ant, char bank, int address, int blkcnt, byte[] data, byte[] accesspasswd, short timeout) {
        if (current == null) {
            return READER_ERR.MT_CMD_NO_TAG_ERR;
        }
        if (bank > 3 || (address + blkcnt) * 2 > current[bank].length) {
            return READER_ERR.MT_CMD_FAILED_ERR;
        }
        System.arraycopy(current[bank], address * 2, data, 0, blkcnt * 2);
        return READER_ERR.MT_OK_ERR;
    }

    public synchronized READER_ERR WriteTagData(int ant, char bank, int address, byte[] data, int datalen, byte[] accesspwd, short timeout) {
        if (current == null) {
            return READER_ERR.MT_CMD_NO_TAG_ERR;
        }
        if (bank > 3 || address * 2 + datalen > current[bank].length) {
            return READER_ERR.MT_CMD_FAILED_ERR;
        }
        System.arraycopy(data, 0, current[bank], address * 2, datalen);
        return READER_ERR.MT_OK_ERR;
    }

    public synchronized READER_ERR WriteTagEpcEx(int ant, byte[] Epc, int epclen, byte[] accesspwd, short timeout) {
        if (current == null) {
            return READER_ERR.MT_CMD_NO_TAG_ERR;
        }
        setEpc(current, Arrays.copyOf(Epc, epclen));
        return READER_ERR.MT_OK_ERR;
    }

    public void Hex2Str(byte[] buf, int len, char[] out) {
        String hex = bytes_Hexstr(Arrays.copyOf(buf, len));
        hex.getChars(0, hex.length(), out, 0);
    }

    public static String bytes_Hexstr(byte[] buf) {
        StringBuilder sb = new StringBuilder();
        for (byte b : buf) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
