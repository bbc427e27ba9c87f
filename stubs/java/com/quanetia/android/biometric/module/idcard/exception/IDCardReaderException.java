// Stand-in for the ID-card SDK's reader exception: the error code is the one given (from the
// device or the transport), the internal code tells which operation failed.
package com.quanetia.android.biometric.module.idcard.exception;

public class IDCardReaderException extends Exception {

    private final int errorCode;
    private final int internalErrorCode;

    private IDCardReaderException(int internalErrorCode, String operation, int errorCode) {
        super(operation + " failed");
        this.errorCode = errorCode;
        this.internalErrorCode = internalErrorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getInternalErrorCode() {
        return internalErrorCode;
    }

    public static IDCardReaderException openIDCardReaderFailed(int code) {
        return new IDCardReaderException(1, "open", code);
    }

    public static IDCardReaderException closeIDCardReaderFailed(int code) {
        return new IDCardReaderException(2, "close", code);
    }

    public static IDCardReaderException controlIDCardDeviceFailed(int code) {
        return new IDCardReaderException(3, "control", code);
    }

    public static IDCardReaderException resetIDCardDeviceFailed(int code) {
        return new IDCardReaderException(4, "reset", code);
    }

    public static IDCardReaderException getstatusIDCardDeviceFailed(int code) {
        return new IDCardReaderException(5, "get status", code);
    }

    public static IDCardReaderException findCardIDCardDeviceFailed(int code) {
        return new IDCardReaderException(6, "find card", code);
    }

    public static IDCardReaderException selectCardIDCardDeviceFailed(int code) {
        return new IDCardReaderException(7, "select card", code);
    }

    public static IDCardReaderException readCardIDCardDeviceFailed(int code) {
        return new IDCardReaderException(8, "read card", code);
    }

    public static IDCardReaderException ReadCardManageFaile(int code) {
        return new IDCardReaderException(9, "read card management number", code);
    }

    public static IDCardReaderException TransportDeviceNotSupport(int code) {
        return new IDCardReaderException(10, "transport support", code);
    }

    public static IDCardReaderException MFReadICCardDeviceFailed(int code) {
        return new IDCardReaderException(11, "MF read", code);
    }

    public static IDCardReaderException MFWriteICCardDeviceFailed(int code) {
        return new IDCardReaderException(12, "MF write", code);
    }

    public static IDCardReaderException MF_GET_SNRICCardDeviceFailed(int code) {
        return new IDCardReaderException(13, "MF get SNR", code);
    }

    public static IDCardReaderException MF_GET_PhysicalCardNumICCardDeviceFailed(int code) {
        return new IDCardReaderException(14, "get physical card number", code);
    }

    public static IDCardReaderException Get_VersionNumICCardDeviceFailed(int code) {
        return new IDCardReaderException(15, "get version", code);
    }

    public static IDCardReaderException MF_SET_HaltFailed(int code) {
        return new IDCardReaderException(16, "set halt", code);
    }

    public static IDCardReaderException ISO15693_INVENTORY_Failed(int code) {
        return new IDCardReaderException(17, "ISO15693 inventory", code);
    }

    public static IDCardReaderException GetDNCodeFail(int code) {
        return new IDCardReaderException(18, "get DN code", code);
    }

    public static IDCardReaderException GetBankCardNumFail(int code) {
        return new IDCardReaderException(19, "get bank card number", code);
    }
}
