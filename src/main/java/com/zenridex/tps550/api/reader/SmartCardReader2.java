/*
 * Smart-card reader that sends APDUs, reports the card protocol, reads and writes AT24CXX memory
 * and sets a slot mode. It routes each call either to an ICCardReader or to the inherited reader
 * path, depending on the model that SystemUtil.getDeviceType() reports. For a fixed list of
 * models, transmit goes through mICCardReader on the slot in mSlot, and getProtocol reports T0
 * without asking the hardware. Other models use the inherited reader_type: values 0 to 2 go
 * through send_apdu and parse mATR, and any other value uses the inherited reader object. Failures
 * come back as null, PROTOCOL_NA or -1, except a null command, which throws NullPointerException.
 */
package com.zenridex.tps550.api.reader;

import android.content.Context;
import android.util.Log;

import com.zenridex.tps550.api.ZenridexException;
import com.zenridex.tps550.api.util.StringUtil;
import com.zenridex.tps550.api.util.SystemUtil;

import java.util.Arrays;

public class SmartCardReader2 extends CardReader2 {
    private static final String TAG = "SmartCardReader";

    /**
     * Slot numbers kept in mSlot and passed to mICCardReader.transmit; SLOT_ICC is the default for
     * the constructors that take no slot.
     */
    public static final int SLOT_ICC = 0;
    public static final int SLOT_PSAM1 = 1;
    public static final int SLOT_PSAM2 = 2;
    public static final int SLOT_PSAM3 = 3;
    
    /**
     * Protocol codes returned by getProtocol, in this class's own numbering: the reader object
     * reports 0x01 for T0 and 0x02 for T1, and getProtocol maps those onto these values.
     */
    public static final int PROTOCOL_T0 = 0;
    public static final int PROTOCOL_T1 = 1;
    public static final int PROTOCOL_NA = 2;

    /**
     * Default constructor
     *
     */
    public SmartCardReader2() {
        // Unlike the other constructors, this one assigns no context and no ICCardReader; set_mode
        // returns -1 whenever mICCardReader is null.
        cardType = 1;
        mSlot = SLOT_ICC;
    }

    /**
     * Constructor with context
     *
     * @param context context
     */
    public SmartCardReader2(Context context) {
        this.context = context;
        cardType = 1;
        mSlot = SLOT_ICC;
        // This ICCardReader is what transmit uses on the listed device models and what
        // AT24CXX_read, AT24CXX_write and set_mode call.
        mICCardReader = new ICCardReader(context);
    }

    /**
     * Constructor with slot
     *
     * @param slot slot
     */
    public SmartCardReader2(Context context, int slot) {
        this.context = context;
        cardType = 1;
        mSlot = slot;
        mICCardReader = new ICCardReader(context);
    }

    /**
     * Constructor with slot
     *
     * @param slot slot
     */
    public SmartCardReader2(Context context, int slot, int calSlot) {
        this.context = context;
        cardType = 1;
        mSlot = slot;
        // calSlot is set only by this constructor, and no method in this class reads it.
        this.calSlot = calSlot;
        mICCardReader = new ICCardReader(context);
    }

    @Override
    public int AT24CXX_read(int slot, int addr, int len, byte[] buf, int[] rlen){
        int ret = -1;
        // Only TPS900 takes this path. Other models return -1 without calling the reader, and a
        // ZenridexException also leaves -1.
        if (StringUtil.DeviceModelEnum.TPS900.ordinal() == SystemUtil.getDeviceType()) {
            try {
                // The slot argument is passed through as given rather than mSlot, so this can
                // address a different slot than transmit does.
                ret = mICCardReader.AT24CXX_read(slot, addr, len, buf, rlen);
            } catch (ZenridexException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public int AT24CXX_write(int slot, int addr, byte[] buf, int len) {
        int ret = -1;
        // Same TPS900-only gate as AT24CXX_read: any other model, or a ZenridexException, leaves
        // the result at -1.
        if (StringUtil.DeviceModelEnum.TPS900.ordinal() == SystemUtil.getDeviceType()) {
            try {
                ret = mICCardReader.AT24CXX_write(slot, addr, buf, len);
            } catch (ZenridexException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Send APDU to card
     *
     * @param command command APDU
     * @return response APDU
     */
    public byte[] transmit(byte[] command) throws NullPointerException {
        byte[] recvBuffer = null;

        // The null check runs before the device lookup, so a null command throws on every model
        // instead of returning null.
        if (null == command) {
            throw new NullPointerException();
        }
        int deviceId = SystemUtil.getDeviceType();
        // These six models exchange APDUs through mICCardReader on mSlot; this list includes
        // TPS450CIC, while the two-argument overload lists TPS360IC in its place.
        if (deviceId == StringUtil.DeviceModelEnum.TPS900.ordinal()
                || deviceId == StringUtil.DeviceModelEnum.TPS390P.ordinal()
                || deviceId == StringUtil.DeviceModelEnum.TPS390L.ordinal()
                || deviceId == StringUtil.DeviceModelEnum.TPS900MB.ordinal()
                || deviceId == StringUtil.DeviceModelEnum.TPS320.ordinal()
                || deviceId == StringUtil.DeviceModelEnum.TPS450CIC.ordinal()) {
            // A ZenridexException is only logged, so the caller gets null, the same as any other
            // failure.
            try {
                recvBuffer = mICCardReader.transmit(mSlot, command, command.length);
            } catch (ZenridexException e) {
                e.printStackTrace();
            }
        }else {
            // Responses on the fallback paths land in this 512-byte buffer and are copied out
            // trimmed to the reported length, so a 2-byte status word yields a 2-byte array.
            byte[] responseBuffer = new byte[512];
            if (reader_type == 2 || reader_type == 1 || reader_type == 0) {
                // send_apdu returns the response length; zero or a negative value leaves
                // recvBuffer null, with nothing logged.
                int responseLength = send_apdu(command, responseBuffer);
                if (responseLength > 0) {
                    recvBuffer = Arrays.copyOf(responseBuffer, responseLength);
                }
            } else {
                int[] readLength = new int[1];
                // The reader signals success with 0 and writes the response length into
                // readLength[0]; any other code is logged and null is returned.
                int ret = reader.transmit(command, command.length, responseBuffer, readLength);
                if (ret == 0) {
                    recvBuffer = Arrays.copyOf(responseBuffer, readLength[0]);
                } else {
                    Log.e(TAG, "send APDU failed: " + ret);
                }
            }
        }
            return recvBuffer;
    }

    /**
     * Send APDU to card
     *
     * @param command command APDU
     * @return response APDU
     */
    public byte[] transmit(byte[] command, int ic360) throws NullPointerException {
        byte[] recvBuffer = null;

        if (null == command) {
            throw new NullPointerException();
        }
        int deviceId = SystemUtil.getDeviceType();
        // Same routing as transmit(byte[]), except that TPS360IC takes the ICCardReader path here
        // and TPS450CIC falls through to the reader_type branches.
        if (deviceId == StringUtil.DeviceModelEnum.TPS900.ordinal()
                || deviceId == StringUtil.DeviceModelEnum.TPS390P.ordinal()
                || deviceId == StringUtil.DeviceModelEnum.TPS390L.ordinal()
                || deviceId == StringUtil.DeviceModelEnum.TPS900MB.ordinal()
                || deviceId == StringUtil.DeviceModelEnum.TPS320.ordinal()
                || deviceId == StringUtil.DeviceModelEnum.TPS360IC.ordinal()) {
            try {
                recvBuffer = mICCardReader.transmit(mSlot, command, command.length);
            } catch (ZenridexException e) {
                e.printStackTrace();
            }
        }else {
            byte[] responseBuffer = new byte[512];
            if (reader_type == 2 || reader_type == 1 || reader_type == 0) {
                int responseLength = send_apdu(command, responseBuffer);
                if (responseLength > 0) {
                    recvBuffer = Arrays.copyOf(responseBuffer, responseLength);
                }
            } else {
                int[] readLength = new int[1];
                int ret = reader.transmit(command, command.length, responseBuffer, readLength);
                if (ret == 0) {
                    recvBuffer = Arrays.copyOf(responseBuffer, readLength[0]);
                } else {
                    Log.e(TAG, "send APDU failed: " + ret);
                }
            }
        }
        return recvBuffer;
    }

    /**
     * Get smart card protocol
     *
     * @return protocol, T0, T1, NA
     */
    public int getProtocol() {
        int protocol = PROTOCOL_T0;
        int deviceId = SystemUtil.getDeviceType();
        // The listed models report T0 without querying the card or looking at mATR.
        if (deviceId == StringUtil.DeviceModelEnum.TPS900.ordinal()
                || deviceId == StringUtil.DeviceModelEnum.TPS390P.ordinal()
                || deviceId == StringUtil.DeviceModelEnum.TPS390L.ordinal()
                || deviceId == StringUtil.DeviceModelEnum.TPS900MB.ordinal()
                || deviceId == StringUtil.DeviceModelEnum.TPS320.ordinal()
                || deviceId == StringUtil.DeviceModelEnum.TPS450CIC.ordinal()) {
            protocol = PROTOCOL_T0;
        }else {
            if (reader_type == 2 || reader_type == 1 || reader_type == 0) {
                // mATR is parsed as an ISO 7816 answer-to-reset: byte 0 is TS, and byte 1 is the
                // format byte, whose bits 4 to 7 flag which of TA1, TB1, TC1 and TD1 follow;
                // without an ATR the result is PROTOCOL_NA.
                if (mATR != null) {
                    // TD1 present or not
                    if (((mATR[1] >> 7) & 0x01) != 1) {
                        // With no TD1 the card offers only T=0, so T0 is returned.
                        protocol = PROTOCOL_T0;
                    } else {
                        // TD1 follows TS, the format byte and whichever of TA1, TB1 and TC1 are
                        // present. For example, format byte 0xB0 sets bits 7, 5 and 4, so count is
                        // 2 and TD1 is read from index 4; if that byte is 0x81, its low nibble 1
                        // gives PROTOCOL_T1.
                        int TD1_OFFSET = 2;
                        int i;
                        int count = 0;

                        // count TA1, TB1, TC1 present before TD1
                        for (i = 0; i < 3; i++) {
                            if (((mATR[1] >> (4 + i)) & 0x01) != 0) {
                                count++;
                            }
                        }
                        // Only the low nibble of TD1, the first protocol the card names, is
                        // considered; any value other than 0 or 1 maps to PROTOCOL_NA.
                        int t = mATR[TD1_OFFSET + count] & 0x0F;
                        if (t == 0) {
                            protocol = PROTOCOL_T0;
                        } else if (t == 1) {
                            protocol = PROTOCOL_T1;
                        } else {
                            protocol = PROTOCOL_NA;
                        }
                    }
                } else {
                    protocol = PROTOCOL_NA;
                }
            }else {
                byte[] pProtocol = new byte[1];
                // reader.getProtocol returns 0 on success and writes its own code into
                // pProtocol[0]; a nonzero return is logged and yields PROTOCOL_NA.
                int ret = reader.getProtocol(pProtocol);
                if (ret == 0) {
                    if (pProtocol[0] == 0x01) {
                        protocol = PROTOCOL_T0;
                    } else if (pProtocol[0] == 0x02) {
                        protocol = PROTOCOL_T1;
                    } else {
                        protocol = PROTOCOL_NA;
                    }
                } else {
                    Log.e(TAG, "get protocol failed: " + ret);
                    protocol = PROTOCOL_NA;
                }
            }
        }
        return protocol;
    }

    /**
     * Get smart card protocol
     *
     * @return protocol, T0, T1, NA
     */
    public int getProtocol(int ic360) {
        int protocol = PROTOCOL_T0;
        int deviceId = SystemUtil.getDeviceType();
        // Mirrors getProtocol() but puts TPS360IC in the fixed-T0 list where the no-argument
        // version has TPS450CIC; the ATR and reader branches are identical.
        if (deviceId == StringUtil.DeviceModelEnum.TPS900.ordinal()
                || deviceId == StringUtil.DeviceModelEnum.TPS390P.ordinal()
                || deviceId == StringUtil.DeviceModelEnum.TPS390L.ordinal()
                || deviceId == StringUtil.DeviceModelEnum.TPS900MB.ordinal()
                || deviceId == StringUtil.DeviceModelEnum.TPS320.ordinal()
                || deviceId == StringUtil.DeviceModelEnum.TPS360IC.ordinal()) {
            protocol = PROTOCOL_T0;
        }else {
            if (reader_type == 2 || reader_type == 1 || reader_type == 0) {
                if (mATR != null) {
                    // TD1 present or not
                    if (((mATR[1] >> 7) & 0x01) != 1) {
                        protocol = PROTOCOL_T0;
                    } else {
                        int TD1_OFFSET = 2;
                        int i;
                        int count = 0;

                        // count TA1, TB1, TC1 present before TD1
                        for (i = 0; i < 3; i++) {
                            if (((mATR[1] >> (4 + i)) & 0x01) != 0) {
                                count++;
                            }
                        }
                        int t = mATR[TD1_OFFSET + count] & 0x0F;
                        if (t == 0) {
                            protocol = PROTOCOL_T0;
                        } else if (t == 1) {
                            protocol = PROTOCOL_T1;
                        } else {
                            protocol = PROTOCOL_NA;
                        }
                    }
                } else {
                    protocol = PROTOCOL_NA;
                }
            }else {
                byte[] pProtocol = new byte[1];
                int ret = reader.getProtocol(pProtocol);
                if (ret == 0) {
                    if (pProtocol[0] == 0x01) {
                        protocol = PROTOCOL_T0;
                    } else if (pProtocol[0] == 0x02) {
                        protocol = PROTOCOL_T1;
                    } else {
                        protocol = PROTOCOL_NA;
                    }
                } else {
                    Log.e(TAG, "get protocol failed: " + ret);
                    protocol = PROTOCOL_NA;
                }
            }
        }
        return protocol;
    }

    /**
     * Forwards to mICCardReader with the given slot on any device model, with no model check; -1
     * means mICCardReader is null or threw a ZenridexException, otherwise the reader's own result
     * is returned.
     */
    public int set_mode(int slot, int mode) {
        int ret = -1;
        if(mICCardReader != null) {
            try {
                ret = mICCardReader.set_mode(slot,mode);
            } catch (ZenridexException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

}
