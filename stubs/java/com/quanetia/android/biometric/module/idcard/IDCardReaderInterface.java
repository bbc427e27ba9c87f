// Stand-in for the ID-card SDK's reader interface (the members IDCardReader implements).
package com.quanetia.android.biometric.module.idcard;

import com.quanetia.android.biometric.module.idcard.exception.IDCardReaderException;
import com.quanetia.android.biometric.module.idcard.meta.IDCardInfo;

public interface IDCardReaderInterface {

    void open(int deviceIndex) throws IDCardReaderException;

    void close(int deviceIndex) throws IDCardReaderException;

    boolean reset(int deviceIndex) throws IDCardReaderException;

    boolean getStatus(int deviceIndex) throws IDCardReaderException;

    String getSAMID(int deviceIndex) throws IDCardReaderException;

    boolean findCard(int deviceIndex) throws IDCardReaderException;

    boolean selectCard(int deviceIndex) throws IDCardReaderException;

    boolean readCard(int deviceIndex, int nCardBmp, IDCardInfo idCardInfo) throws IDCardReaderException;

    void destroy();

    boolean MF_Read(int deviceIndex, byte mode, byte blockCount, byte startAddr, byte[] keyValue, byte[] cardPhyNumBuf, byte[] dataBuf) throws IDCardReaderException;

    boolean MF_Write(int deviceIndex, byte mode, byte blockCount, byte startAddr, byte[] keyValue, byte[] dataBuf, byte[] cardPhyNumBuf) throws IDCardReaderException;

    boolean MF_GET_SNR(int deviceIndex, byte mode, byte halt, byte[] cardPhyNumBuf) throws IDCardReaderException;

    boolean Get_VersionNum(int deviceIndex, byte[] dataVersion) throws IDCardReaderException;
}
