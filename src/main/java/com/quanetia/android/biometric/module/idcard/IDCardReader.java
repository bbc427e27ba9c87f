/*
 * Drives a card reader for identity cards (find, select, read, SAM ID, check codes) and
 * contactless IC cards (block read and write, serial numbers). It talks either through the
 * transport that BiometricDevice supplies, or through a native handle from SDTAPIService when the
 * libusb flag is set. Each ID-card command fills the shared idCardReaderSendData with a command
 * and parameter byte and passes it to controlDevice, which picks a USB, HID or serial exchange by
 * transport type; the command then checks the status byte in idCardReaderRetData. IC-card commands
 * follow the same shape through ic_controlDevice and the ICCardReader data pair. All exchanges
 * reuse three 4096-byte buffers and the two send/return pairs, and the device commands serialize
 * on deviceLock. open must run first, and destroy ends the instance's use.
 */
package com.quanetia.android.biometric.module.idcard;

import android.content.Context;

import com.quanetia.android.biometric.SDTAPIService;
import com.quanetia.android.biometric.core.device.BiometricDevice;
import com.quanetia.android.biometric.core.device.TransportType;
import com.quanetia.android.biometric.core.device.usb.ZKUSBHOSTAPIService;
import com.quanetia.android.biometric.core.exception.BiometricTransportException;
import com.quanetia.android.biometric.core.utils.LogHelper;
import com.quanetia.android.biometric.core.utils.ToolUtils;
import com.quanetia.android.biometric.module.idcard.checkResult.CheckAttribResult;
import com.quanetia.android.biometric.module.idcard.checkResult.IDChkCodeData;
import com.quanetia.android.biometric.module.idcard.checkResult.IDChkCodeFPData;
import com.quanetia.android.biometric.module.idcard.exception.IDCardReaderException;
import com.quanetia.android.biometric.module.idcard.meta.ICCardReaderRetData;
import com.quanetia.android.biometric.module.idcard.meta.ICCardReaderSendData;
import com.quanetia.android.biometric.module.idcard.meta.IDCardInfo;
import com.quanetia.android.biometric.module.idcard.meta.IDCardReaderRetData;
import com.quanetia.android.biometric.module.idcard.meta.IDCardReaderSendData;
import com.quanetia.android.biometric.module.idcard.meta.IDPRPCardInfo;

import java.util.Arrays;
import java.util.Formatter;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps one reader's connection state and reusable I/O buffers. Every command method fills a
 * shared send object, runs one request/response exchange and reads the shared return object, so
 * two commands must not overlap; the command methods therefore lock deviceLock.
 */
public class IDCardReader extends BiometricDevice implements IDCardReaderInterface {
	/**
	 * Used only when setUsedHostAPI has turned the host API off; open then passes VID and PID to
	 * SDTAPIService.OpenDeviceByFD with zero bus, address, descriptor and endpoints.
	 */
	private int VID = 0x0400; /* your device VendorID */
	private int PID = 0xC35A; /* your device ProductID */
	/**
	 * Monitor held by open, close and the card commands, so only one exchange at a time uses the
	 * shared buffers and send/return objects.
	 */
	protected Object deviceLock = new Object();
	private String version = "2.0.25\t20201209";
	/**
	 * Static, so it is shared by every IDCardReader in the process. Each open overwrites it with
	 * the SAM ID bytes of the reader opened last, and getCheckSamidStr formats whatever it holds.
	 */
	private static byte[] gSamidBuffer = null;
	
	private IDCardInfo mIDCardInfo = null; //for multi thread this is not a good way
	private IDPRPCardInfo mPRPIDCardInfo = null;
	/**
	 * -1 means no baud rate was set. While it stays -1 on a USB transport, every IC-card command
	 * refuses to run with -20011, and open skips SetConfigUsb.
	 */
	private int BaudRate = -1;
	/**
	 * Returns the array itself rather than a copy, so the next ID-card command replaces what the
	 * caller sees through this getter.
	 */
	public byte[] getRawRecvSamCommandBuffer() {
		return RawRecvSamCommandBuffer;
	}

	/**
	 * Copy of the whole response frame from the last ID-card exchange, sized by preGetDataLen or
	 * preGetHIDDataLen. controlDevice sets it to null before each exchange, so it is null after a
	 * failure; IC-card exchanges leave it untouched.
	 */
	private byte[] RawRecvSamCommandBuffer = null;

	public void setUSBTimeOut(int USBTimeOut) {
		this.USBTimeOut = USBTimeOut;
	}

	public int getUSBTimeOut() {
		return USBTimeOut;
	}

	/**
	 * Timeout in milliseconds that every ID-card command passes to controlDevice; the IC-card
	 * commands use a fixed 2000 instead.
	 */
	private int USBTimeOut = 2000;

	/**
	 * When true, the ID-card commands call SDTAPIService with m_nHandle instead of running a
	 * framed exchange over transportDevice. The check-code and attribute commands reject this mode
	 * with -20011.
	 */
	private boolean mbLibusb = false;
	/**
	 * When true, open and close go through transportDevice; when false, open only creates a native
	 * handle from VID and PID.
	 */
	private boolean mbUSBHostAPI = true;
	
	/**
	 * Native reader handle returned by OpenDeviceByFD. The value 0 means none is open, and the
	 * libusb branches throw with -20001 in that case.
	 */
	private long	m_nHandle = 0;

	/**
	 * Response assembly buffer; its 4096-byte length is the upper bound for any frame length
	 * accepted from the device.
	 */
	private byte[]	m_baOut = new byte[4096];
	/**
	 * Outgoing packet buffer filled by packet, packetHID or Packet before each write.
	 */
	private byte[]	m_baIn = new byte[4096];
	/**
	 * Scratch buffer used to drain stale input and to receive each partial read before it is
	 * appended to m_baOut.
	 */
	private byte[]  m_baTemp = new byte[4096];
	
	
	/**
	 * Reused for every ID-card command. Each command calls freeIDCardData before it sets its own
	 * command, parameter and data.
	 */
	private IDCardReaderSendData idCardReaderSendData = new IDCardReaderSendData();
	private IDCardReaderRetData idCardReaderRetData = new IDCardReaderRetData();
	
	/**
	 * IC-card counterpart of the ID-card pair. It is cleared by freeICCardData at the start of
	 * each IC-card command.
	 */
	private ICCardReaderSendData icCardReaderSendData = new ICCardReaderSendData();
	private ICCardReaderRetData icCardReaderRetData = new ICCardReaderRetData();

	/**
	 * Invoked by deviceException on read timeouts, transport failures, incomplete frames and
	 * native results 2 or 3. When it is null, nothing is notified.
	 */
	private IDCardReaderExceptionListener idCardReaderExceptionListener = null;

	public IDCardReader() {

	}
	
	public IDCardReader(Context context, TransportType transportType, Map<String, Object> parameters) {
		super(context, transportType, parameters);
	}
	
	/**
	 * Called when the device stops answering or the transport fails. It is not called for a status
	 * byte that merely differs from the expected value.
	 */
	private void deviceException() {
		if (idCardReaderExceptionListener != null) {
			idCardReaderExceptionListener.OnException();
		}
	}

	public void setIdCardReaderExceptionListener(IDCardReaderExceptionListener idCardReaderExceptionListener) {
		this.idCardReaderExceptionListener = idCardReaderExceptionListener;
	}

	private void freeIDCardData() {
		idCardReaderSendData.free();
		idCardReaderRetData.free();
	}

	private void freeICCardData() {
		icCardReaderSendData.free();
		icCardReaderRetData.free();
	}
	/**
	 * Formats the cached static SAM ID bytes without talking to the device, and returns an empty
	 * string when no bytes were cached. It expects at least 16 bytes. Bytes 0-1 and 2-3 are
	 * little-endian values printed with at least two digits, bytes 4-7 form an int printed in
	 * plain decimal, and bytes 8-11 form a long padded to ten digits. Example: 05 00 0C 00 01 00
	 * 00 00 2A 00 00 00 gives "05" + "12" + "1" + "0000000042" = "051210000000042".
	 */
	public String getCheckSamidStr(){
		String strRet = "";
		if(gSamidBuffer != null){
			Formatter fmt = new Formatter();

			// Each byte is masked after shifting, so sign extension from a negative byte cannot
			// spill into the higher bits.
			int date = (gSamidBuffer[4] & 0x000000FF);
			date +=  ((gSamidBuffer[5] << 8) & 0x0000FF00);
			date +=  ((gSamidBuffer[6] << 16) & 0x00FF0000);
			date +=  ((gSamidBuffer[7] << 24) & 0xFF000000);

			long unknow1 = (gSamidBuffer[8] & 0x000000FF);
			unknow1 +=  ((gSamidBuffer[9] << 8) & 0x0000FF00);
			unknow1 +=  ((gSamidBuffer[10] << 16) & 0x00FF0000);
			// The high byte is widened to long before the shift, so a value of 0x80 or more stays
			// positive in the long result.
			unknow1 +=  (((long) (gSamidBuffer[11] & 0xFF) << 24) & 0xFF000000L);

			long unknow2 = (gSamidBuffer[12] & 0x000000FF);
			unknow2 +=  ((gSamidBuffer[13] << 8) & 0x0000FF00);
			unknow2 +=  ((gSamidBuffer[14] << 16) & 0x00FF0000);
			unknow2 +=  (((long) (gSamidBuffer[15] & 0xFF) << 24) & 0xFF000000L);

			String Sam = fmt.format("%02d%02d%d%010d", byteArrayToUint(gSamidBuffer, 0, 2),
					byteArrayToUint(gSamidBuffer, 2, 2),
					date, unknow1).toString();
			strRet = Sam;
		}
		return strRet;
	}
	/**
	 * Returns the static array itself. It is null until an open has read the SAM ID, and it is set
	 * back to null when a native read fails.
	 */
	public static byte[] getCheckSamid() {
		return gSamidBuffer;
	}
	
	/**
	 * Set by the last readCard or readCardEx when the card data checks as type 1 or 3. Both
	 * last-result fields are cleared at the start of every read, so at most one of them is
	 * non-null afterwards.
	 */
	public IDCardInfo getLastIDCardInfo(){
		return mIDCardInfo;
	}
	public IDPRPCardInfo getLastPRPIDCardInfo(){
		return mPRPIDCardInfo;
	}
	
	/**
	 * open decides whether to create a native handle on USB from this flag, so it must be set
	 * before open to affect that choice.
	 */
	public void setLibusbFlag(boolean blibUsb){
		mbLibusb = blibUsb;
	}
	
	/**
	 * Turning the host API off also forces the libusb flag on and stores the IDs that open will
	 * use. Turning it on changes only the host API flag.
	 */
	public void setUsedHostAPI(boolean bUSBHostAPI, int vid, int pid){
		mbUSBHostAPI = bUSBHostAPI;
		if (!mbUSBHostAPI){
			VID = vid;
			PID = pid;
			mbLibusb = true;
		}
	}

	/**
	 * With the host API, this initializes and opens the transport. On USB with the libusb flag, it
	 * then opens a native handle on the same descriptor and endpoints taken from the connection
	 * service. On serial ports it drains up to 4096 stale bytes within 1000 ms; on other
	 * transports it applies BaudRate and drains the same way, but only if a rate was set. Without
	 * the host API, only the native handle is opened. A zero handle throws -30001, and transport
	 * errors are rethrown as open failures with their own code.
	 */
	@Override
	public void open(int deviceIndex) throws IDCardReaderException {
		synchronized (deviceLock) {
			try {
				if (mbUSBHostAPI) {
					transportDevice.init();
					transportDevice.open(deviceIndex);
					if (mbLibusb && transportDevice.getType() == TransportType.USB) {
						ZKUSBHOSTAPIService zkusbhostapiService = (ZKUSBHOSTAPIService) transportDevice.getConnectionService();
						m_nHandle = SDTAPIService.OpenDeviceByFD(zkusbhostapiService.getVendorID(), zkusbhostapiService.getProductID(),
								zkusbhostapiService.getBusNum(),
								zkusbhostapiService.getDevAddr(), zkusbhostapiService.getFD(),
								zkusbhostapiService.getInEndPointAddr(), zkusbhostapiService.getOutEndPointAddr());
						if (0 == m_nHandle) {
							LogHelper.e("Open idcardreader failed, because libusb open failed");
							throw IDCardReaderException.openIDCardReaderFailed(-30001);
						}
					} else if (transportDevice.getType()
							== TransportType.SERIALPORT ||
							transportDevice.getType()
									== TransportType.HHSERIALPORT) {
						byte[] sb = new byte[8192];
						transportDevice.read(deviceIndex, sb, 4096, 1000); //清空当前串口缓存
					} else {
						if (BaudRate != -1) {
							transportDevice.SetConfigUsb(0, BaudRate);
							byte[] sb = new byte[8192];
							transportDevice.read(deviceIndex, sb, 4096, 1000); //清空当前串口缓存
						}
					}
				} else {
					m_nHandle = SDTAPIService.OpenDeviceByFD(VID, PID, 0, 0, 0, 0, 0);
					if (0 == m_nHandle) {
						LogHelper.e("Open idcardreader failed, because libusb open failed");
						throw IDCardReaderException.openIDCardReaderFailed(-30001);
					}
				}

				// A failed SAM ID read does not fail open. After an exception gSamidBuffer keeps
				// its earlier value, whereas a native result other than 0x90 stores null.
				try {
					gSamidBuffer = impl_GetSAMIDBuffer(deviceIndex);
				}catch(IDCardReaderException e){}
			} catch (BiometricTransportException e) {
				LogHelper.e("Open idcardreader " + deviceIndex + " failed!Reason: " + e.getMessage() + "Internal error code: " + e.getErrorCode());
				throw IDCardReaderException.openIDCardReaderFailed(e.getErrorCode());
			}
		}
	}

	/**
	 * Closes the native handle only in libusb mode and only when one exists, then clears it to 0
	 * either way, so later libusb calls fail with -20001. The transport is closed and freed only
	 * when the host API is in use.
	 */
	@Override
	public void close(int deviceIndex) throws IDCardReaderException {
		synchronized(deviceLock){
			try {
				if (mbLibusb) {
					if (0 != m_nHandle) {
						SDTAPIService.CloseDevice(m_nHandle);
					}
				}
				m_nHandle = 0;

				if(mbUSBHostAPI){
					transportDevice.close(deviceIndex);
					transportDevice.free(deviceIndex);
				
				}
				
			} catch (BiometricTransportException e) {
				LogHelper.e("Close idcardreader " + deviceIndex + " failed!Reason: " + e.getMessage() + "Internal error code: " + e.getErrorCode());
				throw IDCardReaderException.closeIDCardReaderFailed(e.getErrorCode());
			}
		}
	}

	/**
	 * Returns -1 outside libusb mode, -2 when no native handle is open, and otherwise the native
	 * reset result unchanged. It does not take deviceLock.
	 */
	public int resetusb(int deviceIndex) {
		int result = 0;
		if (!mbLibusb) {
			result = -1;
		} else if (0 == m_nHandle) {
			result = -2;
		} else {
			 result = SDTAPIService.resetUSB(m_nHandle);
		}
		return result;
	}

	/**
	 * Runs one ID-card request/response on the shared buffers. It picks the plain USB exchange,
	 * the HID exchange or, for every other transport type, the serial exchange. The USB path
	 * reports failure only by throwing, while the HID and serial paths return false, which becomes
	 * -20004 here. Clearing the raw frame first means a failed exchange never leaves the previous
	 * command's frame visible.
	 */
	private void controlDevice(int deviceIndex, IDCardReaderSendData idCardReaderSendData, IDCardReaderRetData idCardReaderRetData, int timeout) throws IDCardReaderException {
		boolean bSuccess = true;

		RawRecvSamCommandBuffer = null;
		if (transportDevice.getType() == TransportType.USB) {
			controlDevice_usb(deviceIndex, idCardReaderSendData, idCardReaderRetData, timeout);
		} else if (transportDevice.getType() == TransportType.USBHID){
			bSuccess = controlDevice_HID(deviceIndex, idCardReaderSendData, idCardReaderRetData, timeout);
		} else {
			bSuccess = controlDevice_serial(deviceIndex, idCardReaderSendData, idCardReaderRetData, timeout);
		}
		
		if (!bSuccess) {
			throw IDCardReaderException.controlIDCardDeviceFailed(-20004);
		}		
	}

	/**
	 * IC-card counterpart of controlDevice. USB transports use ic_controlDevice_usb and every
	 * other type, HID included, uses the serial loop; a false result throws -20004.
	 */
	private void ic_controlDevice(int deviceIndex, ICCardReaderSendData icCardReaderSendData, ICCardReaderRetData icCardReaderRetData, int timeout) throws IDCardReaderException {
		boolean bSuccess = true;

		if (transportDevice.getType() == TransportType.USB) {
			ic_controlDevice_usb(deviceIndex, icCardReaderSendData, icCardReaderRetData, timeout);
		} else {
			bSuccess = ic_controlDevice_serial(deviceIndex, icCardReaderSendData, icCardReaderRetData, timeout);
		}

		if (!bSuccess) {
			throw IDCardReaderException.controlIDCardDeviceFailed(-20004);
		}
	}

	/**
	 * First drains up to 4096 stale bytes with a 5 ms read whose errors are ignored. It then packs
	 * the request, writes it and reads a single response into m_baOut. A zero-byte read notifies
	 * the listener and throws -20012, a frame that fails to unpack throws -20004, and a checksum
	 * mismatch throws -20005. Transport exceptions also notify the listener and keep their error
	 * code.
	 */
	private void controlDevice_usb(int deviceIndex, IDCardReaderSendData idCardReaderSendData, IDCardReaderRetData idCardReaderRetData, int timeout) throws IDCardReaderException {
		// m_baOut is zeroed so that no bytes from an earlier, longer response remain beyond the
		// end of this one.
		Arrays.fill(m_baTemp,(byte) 0);
		Arrays.fill(m_baOut,(byte) 0);

		try {
			transportDevice.read(deviceIndex, m_baTemp, m_baTemp.length, 5);
		} catch (BiometricTransportException e) {
		}
		try {
			// The packet length is read before packet fills m_baIn, and it is the exact byte count
			// written.
			int length = idCardReaderSendData.getPacketLen();
			if(!idCardReaderSendData.packet(m_baIn)){
				LogHelper.e("controlDevice faile! Reason: invalid data");
				throw IDCardReaderException.controlIDCardDeviceFailed(-20004);
			}
			transportDevice.write(deviceIndex, m_baIn, length, timeout) ;
			if(transportDevice.read(deviceIndex, m_baOut, m_baOut.length, timeout) == 0){
				deviceException();
				LogHelper.e("controlDevice faile! Reason: read timeout");
				throw IDCardReaderException.controlIDCardDeviceFailed(-20012);
			}
			
			if(!idCardReaderRetData.unPacket(m_baOut)){
				LogHelper.e("controlDevice faile! Reason: unpacket fail");
				throw IDCardReaderException.controlIDCardDeviceFailed(-20004);
			}
			
			if (idCardReaderRetData.calcCheckSum() != idCardReaderRetData.getChecksum()) {
				LogHelper.e("controlDevice faile! Reason: wrong checksum");
				throw IDCardReaderException.controlIDCardDeviceFailed(-20005);
			}
			// preGetDataLen reads the whole frame length from the header. A value outside 0 to
			// 4096 is rejected before the raw copy is allocated.
			int rawLen = idCardReaderRetData.preGetDataLen(m_baOut);
			if (rawLen < 0 || rawLen > m_baOut.length) {
				LogHelper.e("controlDevice faile! Reason: invalid length");
				throw IDCardReaderException.controlIDCardDeviceFailed(-20004);
			}
			RawRecvSamCommandBuffer = new byte[rawLen];
			System.arraycopy(m_baOut,0, RawRecvSamCommandBuffer, 0, rawLen);
			
		} catch (BiometricTransportException e) {
			deviceException();
			LogHelper.e("controlDevice " + deviceIndex + " failed!Reason: " + e.getMessage() + "Internal error code: " + e.getErrorCode());
			throw IDCardReaderException.controlIDCardDeviceFailed(e.getErrorCode());
		}
	}

	/**
	 * Runs the same single-read exchange as controlDevice_usb for IC-card frames, with the same
	 * -20012, -20004 and -20005 codes. It neither notifies the exception listener nor records the
	 * raw frame, and it prints the stack trace when the drain read fails.
	 */
	private void ic_controlDevice_usb(int deviceIndex, ICCardReaderSendData icCardReaderSendData, ICCardReaderRetData icCardReaderRetData, int timeout) throws IDCardReaderException {
		Arrays.fill(m_baTemp,(byte) 0);
		Arrays.fill(m_baOut,(byte) 0);

		try {
			transportDevice.read(deviceIndex, m_baTemp, m_baTemp.length, 5);
		} catch (BiometricTransportException e) {
			e.printStackTrace();
		}
		try {
			int length = icCardReaderSendData.getPacketLen();
			if(!icCardReaderSendData.Packet(m_baIn)){
				LogHelper.e("controlDevice faile! Reason: invalid data");
				throw IDCardReaderException.controlIDCardDeviceFailed(-20004);
			}
			transportDevice.write(deviceIndex, m_baIn, length, timeout) ;
			if(transportDevice.read(deviceIndex, m_baOut, m_baOut.length, timeout) == 0){
				LogHelper.e("controlDevice faile! Reason: read timeout");
				throw IDCardReaderException.controlIDCardDeviceFailed(-20012);
			}

			if(!icCardReaderRetData.UnPacket(m_baOut)){
				LogHelper.e("controlDevice faile! Reason: unpacket fail");
				throw IDCardReaderException.controlIDCardDeviceFailed(-20004);
			}

			if (icCardReaderRetData.calcCheckSum() != icCardReaderRetData.getChecksum()) {
				LogHelper.e("controlDevice faile! Reason: wrong checksum");
				throw IDCardReaderException.controlIDCardDeviceFailed(-20005);
			}

		} catch (BiometricTransportException e) {
			LogHelper.e("controlDevice " + deviceIndex + " failed!Reason: " + e.getMessage() + "Internal error code: " + e.getErrorCode());
			throw IDCardReaderException.controlIDCardDeviceFailed(e.getErrorCode());
		}
	}

	/**
	 * Discards pending input with a 10 ms read before a serial or HID request, so leftover bytes
	 * are not taken as part of the new reply. A read error is ignored.
	 */
	private void resetPort(int deviceIndex){
		try {
			//1.清空返回请求缓存
			transportDevice.read(deviceIndex, m_baTemp, m_baTemp.length, 10);
		} catch (BiometricTransportException e) {
		}
	}
	/**
	 * Turns a transport exception into false, so the serial and HID loops can report a failed send
	 * by return value.
	 */
	private boolean sendBuffer(int deviceIndex, byte[] data, int datalen,int timeout){
		boolean result = true;
		try {
			transportDevice.write(deviceIndex, data, datalen, timeout);
		} catch (BiometricTransportException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
	/**
	 * Clamps the request to the buffer length and returns 0 on a transport exception. The polling
	 * loops therefore treat an error like an empty read and keep waiting until their timeout.
	 */
	private int readBuffer(int deviceIndex, byte[] data, int datalen,int timeout){
		int retSize = 0;
		try {
			if (datalen > data.length){
				datalen = data.length;
			}
			retSize =transportDevice.read(deviceIndex, data, datalen, timeout); 
		} catch (BiometricTransportException e) {
			e.printStackTrace();
			retSize = 0;
		}
		return retSize;
	}
	
	/**
	 * Sends the packed request, then polls until the full frame arrives or timeout milliseconds
	 * pass. It waits for an 11-byte header, asks preGetDataLen for the total frame length, and
	 * from then on requests only the bytes still missing. Example: a first read of 20 bytes with a
	 * reported length of 300 sets totalsize to 300 and the next request to 280; reads of 200 and
	 * then 80 reach 300 and end the loop. A length of zero, below zero or above 4096, a short
	 * frame, or a failed unPacket returns false.
	 */
	private boolean controlDevice_serial(int deviceIndex, IDCardReaderSendData idCardReaderSendData, IDCardReaderRetData idCardReaderRetData, int timeout) {
		int length = idCardReaderSendData.getPacketLen();
		if(!idCardReaderSendData.packet(m_baIn)){
			return false;
		}
		resetPort(deviceIndex);
		//2.发送请求
		if(!sendBuffer(deviceIndex,m_baIn,length,500)){
			deviceException();
			return false;
		} 
		//3.读取返回
		long tickStart =System.currentTimeMillis();
		int totalsize = 11; //后续的长度
		int readSize = 0; //已经读取长度
		int realLen = 0;
		int requestLen = m_baTemp.length;//目前请求长度
		
		// Elapsed time is taken as an absolute difference, so a backward step of the wall clock
		// still counts toward the timeout.
		while(Math.abs(System.currentTimeMillis() - tickStart) < timeout){	
			// The 10 ms pause before each poll is skipped only for USBMCU transports.
			if(TransportType.USBMCU != transportDevice.getType()){
				ToolUtils.sleep(10);
			}
			int size= readBuffer(deviceIndex,m_baTemp,requestLen,200);
			// Trims a read that would overflow m_baOut; the surplus bytes left in m_baTemp are
			// dropped.
			if(size > m_baOut.length - readSize){
				size = m_baOut.length - readSize;
			}
			if(size > 0){
				System.arraycopy(m_baTemp,0,m_baOut,readSize,size);
				readSize +=size;
			}
			// Runs once, as soon as the header is complete. realLen stays non-zero afterwards, so
			// the length is never parsed twice.
			if(realLen == 0 && readSize >= totalsize){
				realLen = idCardReaderRetData.preGetDataLen(m_baOut);
				totalsize = realLen;
				if(realLen <=0 || realLen > m_baOut.length){
					return false;
				}
			}
			
			//动态调整每次请求的长度
			if(size > 0 && realLen > 0){
				requestLen = totalsize - readSize ;
			}
			
			if(readSize >= totalsize){
				break;
			}
		}
		
		// A timeout can end the loop with a partial frame, so both a short frame and a failed
		// unpack notify the listener here.
		if ((readSize < totalsize) || !idCardReaderRetData.unPacket(m_baOut)) {
			deviceException();
			return false;
		}
		// The frame length is taken again from the assembled header; the bounds check made inside
		// the loop already applied to this same value.
		int rawLen = idCardReaderRetData.preGetDataLen(m_baOut);
		RawRecvSamCommandBuffer = new byte[rawLen];
		System.arraycopy(m_baOut,0, RawRecvSamCommandBuffer, 0, rawLen);
		return true;
	}

	/**
	 * HID variant of the serial loop. It packs with packetHID, uses a 6-byte header, takes the
	 * length from preGetHIDDataLen, and never skips the pause before each poll. A reported length
	 * of zero passes the bounds check here, and the resulting totalsize of 0 ends the loop at
	 * once.
	 */
	private boolean controlDevice_HID(int deviceIndex, IDCardReaderSendData idCardReaderSendData, IDCardReaderRetData idCardReaderRetData, int timeout) {
		int length = idCardReaderSendData.getHIDPacketLen();
		if(!idCardReaderSendData.packetHID(m_baIn)){
			return false;
		}
		
		resetPort(deviceIndex);
		
		//发送请求
		if(!sendBuffer(deviceIndex,m_baIn,length,500)){
			deviceException();
			return false;
		}
		
		//3.读取返回
		long tickStart =System.currentTimeMillis();
		int totalsize = 6; //后续的长度
		int readSize = 0; //已经读取长度
		int realLen = 0;
		int requestLen = m_baTemp.length;//目前请求长度
		
		while(Math.abs(System.currentTimeMillis() - tickStart) < timeout){
			ToolUtils.sleep(10);
			int size= readBuffer(deviceIndex,m_baTemp,requestLen,200);
			if(size > m_baOut.length - readSize){
				size = m_baOut.length - readSize;
			}
			if(size > 0){
				System.arraycopy(m_baTemp,0,m_baOut,readSize,size);
				readSize +=size;
			}
			
			if(realLen == 0 && readSize >= totalsize){
				realLen = idCardReaderRetData.preGetHIDDataLen(m_baOut);
				totalsize = realLen;
				if(realLen < 0 || realLen > m_baOut.length){
					return false;
				}
			}
			
			//动态调整每次请求的长度
			if(size > 0 && realLen > 0){
				requestLen = totalsize - readSize ;
			}
			
			if(readSize >= totalsize){
				break;
			}
			
		}

		if ((readSize < totalsize) || !idCardReaderRetData.unPacketHID(m_baOut)) {
			deviceException();
			return false;
		}
		int rawLen = idCardReaderRetData.preGetHIDDataLen(m_baOut);
		RawRecvSamCommandBuffer = new byte[rawLen];
		System.arraycopy(m_baOut,0, RawRecvSamCommandBuffer, 0, rawLen);
		return true;
		
	}

	/**
	 * IC-card version of the serial loop, using a 6-byte header and PreGetLen for the frame
	 * length. It reports failure by return value only, without notifying the listener or copying
	 * the raw frame. As in the HID loop, a zero length is accepted.
	 */
	private boolean ic_controlDevice_serial(int deviceIndex, ICCardReaderSendData icCardReaderSendData, ICCardReaderRetData icCardReaderRetData, int timeout) {
		int length = icCardReaderSendData.getPacketLen();
		if(!icCardReaderSendData.Packet(m_baIn)){
			return false;
		}
		resetPort(deviceIndex);
		//2.发送请求
		if(!sendBuffer(deviceIndex,m_baIn,length,500)){
			return false;
		}
		//3.读取返回
		long tickStart =System.currentTimeMillis();
		int totalsize = 6; //后续的长度
		int readSize = 0; //已经读取长度
		int realLen = 0;
		int requestSize = m_baTemp.length;//目前请求长度

		while(Math.abs(System.currentTimeMillis() - tickStart) < timeout){
			if(TransportType.USBMCU != transportDevice.getType()){
				ToolUtils.sleep(10);
			}
			int size= readBuffer(deviceIndex,m_baTemp,requestSize,200);
			if(size > m_baOut.length - readSize){
				size = m_baOut.length - readSize;
			}
			if(size > 0){
				System.arraycopy(m_baTemp,0,m_baOut,readSize,size);
				readSize +=size;
			}
			if(realLen == 0 && readSize >= totalsize){
				realLen = icCardReaderRetData.PreGetLen(m_baOut);
				totalsize = realLen;
				if(realLen < 0 || realLen > m_baOut.length){
					return false;
				}
			}

			//动态调整每次请求的长度
			if(size > 0 && realLen > 0){
				requestSize = totalsize - readSize ;
			}

			if(readSize >= totalsize){
				break;
			}

		}

		if ((readSize < totalsize) || !icCardReaderRetData.UnPacket(m_baOut)) {
			return false;
		}
		return true;
	}

	/**
	 * In libusb mode, the low byte of the native Reset result must be 0x90. Otherwise the error
	 * code is -21000 minus that byte read as signed, so 0x91 (signed -111) gives -20889. In framed
	 * mode, command 0x10 with parameter 0xFF is sent and SW3 is checked the same way. Any framed
	 * failure is logged and rethrown as a reset failure carrying the caught exception's error
	 * code.
	 */
	@Override
	public boolean reset(int deviceIndex) throws IDCardReaderException {
		synchronized(deviceLock){
			if (mbLibusb) {
				if (0 == m_nHandle) {
					throw IDCardReaderException.resetIDCardDeviceFailed(-20001);
				}
				int ret = SDTAPIService.Reset(m_nHandle);
				if ((byte) ret != (byte) (0x90)) {
					throw IDCardReaderException.resetIDCardDeviceFailed((-21000 - (byte) ret));
				}
			} else {
				try{
					freeIDCardData();

					idCardReaderSendData.setCmd((byte) 0x10);
					idCardReaderSendData.setPara((byte) 0xFF);
					controlDevice(deviceIndex, idCardReaderSendData, idCardReaderRetData, USBTimeOut);
					byte retSw3 = idCardReaderRetData.getSw3();
					if (retSw3 != (byte) 0x90) {
						throw IDCardReaderException.resetIDCardDeviceFailed(-21000 - retSw3);
					}
				}catch(IDCardReaderException e){
					LogHelper.e("sdtapiReset " + deviceIndex + " failed!Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
					throw IDCardReaderException.resetIDCardDeviceFailed(e.getErrorCode());
				}
			}
			return true;
		}
	}

	/**
	 * Same shape as reset, using command 0x11. In libusb mode, native results 2 and 3 also notify
	 * the exception listener before the throw.
	 */
	@Override
	public boolean getStatus(int deviceIndex) throws IDCardReaderException {
		synchronized(deviceLock){
			if (mbLibusb) {
				if (0 == m_nHandle) {
					throw IDCardReaderException.getstatusIDCardDeviceFailed(-20001);
				}
				int ret = SDTAPIService.Status(m_nHandle);
				if ((byte) ret != (byte) (0x90)) {
					if (ret == 2 || ret == 3) {
						deviceException();
					}
					throw IDCardReaderException.getstatusIDCardDeviceFailed((-21000 - (byte) ret));
				}

			} else {
				try{
					freeIDCardData();

					idCardReaderSendData.setCmd((byte) 0x11);
					idCardReaderSendData.setPara((byte) 0xFF);
					controlDevice(deviceIndex, idCardReaderSendData, idCardReaderRetData, USBTimeOut);
					byte retSw3 = idCardReaderRetData.getSw3();
					if (retSw3 != (byte) 0x90) {
						throw IDCardReaderException.getstatusIDCardDeviceFailed(-21000 - retSw3);
					}
				}catch(IDCardReaderException e){
					LogHelper.e("sdtapiStatus " + deviceIndex + " failed!Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
					throw IDCardReaderException.getstatusIDCardDeviceFailed(e.getErrorCode());
				}
			}
			return true;
		}
	}
	//返回原始的 SAM ID 数据
	private byte[] impl_GetSAMIDBuffer(int deviceIndex) throws IDCardReaderException{
		byte[] bufRet = null;
		if (mbLibusb) {
			bufRet = new byte[16];
			int[] size = {bufRet.length};
			int ret = SDTAPIService.GetSAMIDBuffer(m_nHandle, bufRet, size);
			if (0x90 != ret){
				bufRet = null;
			}
		} else {
			freeIDCardData();
			idCardReaderSendData.setCmd((byte) 0x12);
			idCardReaderSendData.setPara((byte) 0xFF);
			controlDevice(deviceIndex, idCardReaderSendData, idCardReaderRetData, USBTimeOut);
			byte retSw3 = idCardReaderRetData.getSw3();
			if (retSw3 != (byte) 0x90) {
				throw IDCardReaderException.getstatusIDCardDeviceFailed(-21000 - retSw3);
			}
			int len = idCardReaderRetData.getDataLen();
			if (len > 0) {
				bufRet = new byte[len];
				idCardReaderRetData.getData(bufRet);
			}
		}
		return bufRet;
	}
	
	/**
	 * Locked entry point to the same read that open performs. It does not update the static cached
	 * copy.
	 */
	public byte[] getSAMIDBuffer(int deviceIndex) throws IDCardReaderException{
		synchronized(deviceLock){
			return impl_GetSAMIDBuffer(deviceIndex);
		}
	}
	
	 /**
	  * Reads a little-endian unsigned value: two bytes when len is 2 and four bytes when len is 4.
	  * Lengths other than 2, 4 and 8 give 0. Example: bytes 34 12 give 0x1234 = 4660. The top byte
	  * is masked as a long, so FF FF FF FF gives 4294967295 rather than -1.
	  */
	 private long byteArrayToUint(byte[] value, int offset, int len){
		 long number = 0;
		 
		if (len == 2 || len == 4 || len == 8){
			number = (value[offset+0] & 0x000000FF);
			number += ((value[offset+1] << 8) & 0x0000FF00);
			if (len >= 4){
				number += ((value[offset+2] << 16) & 0x00FF0000);
				number += ((value[offset+3] << 24) & 0xFF000000L);
			}
		}
		return number;
	 }
	
	/**
	 * Libusb mode returns the string the native call writes, decoded with the default charset over
	 * the byte count reported back in retSize. Framed mode sends command 0x12 and formats the
	 * first 16 data bytes as getCheckSamidStr does, then appends the little-endian value of bytes
	 * 12-15 in plain decimal. Example: with bytes 12-15 of 07 00 00 00, the string gains a
	 * trailing "7". This path expects at least 16 data bytes.
	 */
	@Override
	public String getSAMID(int deviceIndex) throws IDCardReaderException {
		synchronized(deviceLock){
			if (mbLibusb) {
				if (0 == m_nHandle) {
					throw IDCardReaderException.getstatusIDCardDeviceFailed(-20001);
				}
				byte[] bufSAMID = new byte[256];
				int[] retSize = {bufSAMID.length};
				int ret = SDTAPIService.GetSAMIDStr(m_nHandle, bufSAMID, retSize);
				
				if ((byte) ret != (byte) (0x90)) {
					if (ret == 2 || ret == 3) {
						deviceException();
					}
					throw IDCardReaderException.getstatusIDCardDeviceFailed(-21000 - ret);
				}
				
				return new String(bufSAMID, 0, retSize[0]);
				

			} else {
				try{
					freeIDCardData();

					idCardReaderSendData.setCmd((byte) 0x12);
					idCardReaderSendData.setPara((byte) 0xFF);
					controlDevice(deviceIndex, idCardReaderSendData, idCardReaderRetData, USBTimeOut);
					byte retSw3 = idCardReaderRetData.getSw3();
					if (retSw3 != (byte) 0x90) {
						throw IDCardReaderException.getstatusIDCardDeviceFailed(-21000 - retSw3);
					}
					int length = idCardReaderRetData.getDataLen();
					byte[] bufSamid = new byte[length];
					idCardReaderRetData.getData(bufSamid);
					
					Formatter fmt = new Formatter();

					int date = (bufSamid[4] & 0x000000FF);
					date +=  ((bufSamid[5] << 8) & 0x0000FF00);
					date +=  ((bufSamid[6] << 16) & 0x00FF0000);
					date +=  ((bufSamid[7] << 24) & 0xFF000000);

					long unknow1 = (bufSamid[8] & 0x000000FF);
					unknow1 +=  ((bufSamid[9] << 8) & 0x0000FF00);
					unknow1 +=  ((bufSamid[10] << 16) & 0x00FF0000);
					unknow1 +=  (((long) (bufSamid[11] & 0xFF) << 24) & 0xFF000000L);
					
					long unknow2 = (bufSamid[12] & 0x000000FF);
					unknow2 +=  ((bufSamid[13] << 8) & 0x0000FF00);
					unknow2 +=  ((bufSamid[14] << 16) & 0x00FF0000);
					unknow2 +=  (((long) (bufSamid[15] & 0xFF) << 24) & 0xFF000000L);

					String Sam = fmt.format("%02d%02d%d%010d%d", byteArrayToUint(bufSamid, 0, 2),
															  byteArrayToUint(bufSamid, 2, 2),
															  date, unknow1,unknow2).toString();
					return Sam;
				}catch(IDCardReaderException e){
					LogHelper.e("sdtapiSAMID " + deviceIndex + " failed!Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
					throw IDCardReaderException.getstatusIDCardDeviceFailed(e.getErrorCode());
				}
			}
		}
	}

	/**
	 * A present card is reported by 0x9F here, rather than the 0x90 the other commands expect. The
	 * check applies to the native result's low byte and to SW3 for command 0x20 with parameter
	 * 0x01; anything else throws a find-card failure. Native results 2 and 3 also notify the
	 * listener.
	 */
	@Override
	public boolean findCard(int deviceIndex) throws IDCardReaderException {
		synchronized(deviceLock){
			if (mbLibusb) {
				if (0 == m_nHandle) {
					throw IDCardReaderException.findCardIDCardDeviceFailed(-20001);
				}
				byte[] buffer = new byte[32];

				int ret = SDTAPIService.FindIDCard(m_nHandle, buffer);
				if ((byte) ret != (byte) (0x9F)) {
					if (ret == 2 || ret == 3) {
						deviceException();
					}
					throw IDCardReaderException.findCardIDCardDeviceFailed(-21000 - ret);
				}
			} else {
				try {
					freeIDCardData();

					idCardReaderSendData.setCmd((byte) 0x20);
					idCardReaderSendData.setPara((byte) 0x1);
					controlDevice(deviceIndex, idCardReaderSendData, idCardReaderRetData, USBTimeOut);
					byte retSw3 = idCardReaderRetData.getSw3();
					if (retSw3 != (byte) 0x9F) {
						throw IDCardReaderException.findCardIDCardDeviceFailed(-21000 - retSw3);
					}
				} catch (IDCardReaderException e) {
					LogHelper.e("sdtapiFind " + deviceIndex + " failed!Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
					throw IDCardReaderException.findCardIDCardDeviceFailed(e.getErrorCode());
				}
			}
			return true;
		}
	}

	/**
	 * Uses the same command byte as findCard but differs in parameter 0x02 and in expecting 0x90.
	 * Native results 2 and 3 notify the listener before the select-card failure is thrown.
	 */
	@Override
	public boolean selectCard(int deviceIndex) throws IDCardReaderException {
		synchronized(deviceLock){
			if (mbLibusb) {
				if (0 == m_nHandle) {
					throw IDCardReaderException.selectCardIDCardDeviceFailed(-20001);
				}
				byte[] buffer = new byte[32];
				
				int ret = SDTAPIService.SelectIDCard(m_nHandle, buffer);
				if ((byte) ret != (byte) (0x90)) {
					if (ret == 2 || ret == 3) {
						deviceException();
					}
					throw IDCardReaderException.selectCardIDCardDeviceFailed(-21000 - ret);
				}
			} else {
				try {
					freeIDCardData();

					idCardReaderSendData.setCmd((byte) 0x20);
					idCardReaderSendData.setPara((byte) 0x2);
					controlDevice(deviceIndex, idCardReaderSendData, idCardReaderRetData, USBTimeOut);
					byte retSw3 = idCardReaderRetData.getSw3();
					if (retSw3 != (byte) 0x90) {
						throw IDCardReaderException.selectCardIDCardDeviceFailed(-21000 - retSw3);
					}
				} catch (IDCardReaderException e) {
					LogHelper.e("sdtapiSelect " + deviceIndex + " failed!Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
					throw IDCardReaderException.selectCardIDCardDeviceFailed(e.getErrorCode());
				}
			}
			return true;
		}		
	}

	/**
	 * randIn must be null or exactly 16 bytes, which is checked before locking (-1001); libusb
	 * mode is rejected with -20011. A null randIn becomes a zero-filled 16-byte array, so command
	 * 0x30 with parameter 0x1A always carries 16 payload bytes. An empty response throws -1002. A
	 * response that IDChkCodeData cannot decode returns null instead of throwing. Errors are
	 * rethrown through the select-card failure factory.
	 */
	public IDChkCodeData readCheckCode(int deviceIndex, byte[] randIn) throws IDCardReaderException{
		if (randIn == null || randIn.length == 16){
		}else{
			throw IDCardReaderException.readCardIDCardDeviceFailed(-1001);
		}
		synchronized(deviceLock){
			if (mbLibusb) {
				throw IDCardReaderException.selectCardIDCardDeviceFailed(-20011);
			}
			else{
				try {
					freeIDCardData();

					idCardReaderSendData.setCmd((byte) 0x30);
					idCardReaderSendData.setPara((byte) 0x1A);
					if (randIn == null){
						randIn = new byte[16];
						Arrays.fill(randIn, (byte) 0x00);
					}
					idCardReaderSendData.setData(randIn);

					controlDevice(deviceIndex, idCardReaderSendData, idCardReaderRetData, USBTimeOut);
					byte retSw3 = idCardReaderRetData.getSw3();
					if (retSw3 != (byte) 0x90) {
						throw IDCardReaderException.selectCardIDCardDeviceFailed(-21000 - retSw3);
					}
					int length = idCardReaderRetData.getDataLen();
					if(length <= 0){
						throw IDCardReaderException.readCardIDCardDeviceFailed(-1002);
					}
					byte[] data = new byte[idCardReaderRetData.getDataLen()];
					idCardReaderRetData.getData(data);

					IDChkCodeData idChkCodeData = new IDChkCodeData();
					if(!idChkCodeData.decode(data)){
						idChkCodeData = null;
					}
					return idChkCodeData;
				} catch (IDCardReaderException e) {
					LogHelper.e("sdtapiSelect " + deviceIndex + " failed!Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
					throw IDCardReaderException.selectCardIDCardDeviceFailed(e.getErrorCode());
				}
			}
		}		
	
	}

	/**
	 * Same flow as readCheckCode with parameter 0x1B, decoding into IDChkCodeFPData. Here too,
	 * null means the response data did not decode.
	 */
	public IDChkCodeFPData readCheckCodeFP(int deviceIndex, byte[] randIn) throws IDCardReaderException{
		if (randIn == null || randIn.length == 16){
		}else{
			throw IDCardReaderException.readCardIDCardDeviceFailed(-1001);
		}
		synchronized(deviceLock){
			if (mbLibusb) {
				throw IDCardReaderException.selectCardIDCardDeviceFailed(-20011);
			}
			else{
				try {
					freeIDCardData();

					idCardReaderSendData.setCmd((byte) 0x30);
					idCardReaderSendData.setPara((byte) 0x1B);
					if (randIn == null){
						randIn = new byte[16];
						Arrays.fill(randIn, (byte) 0x00);
					}
					idCardReaderSendData.setData(randIn);

					controlDevice(deviceIndex, idCardReaderSendData, idCardReaderRetData, USBTimeOut);
					byte retSw3 = idCardReaderRetData.getSw3();
					if (retSw3 != (byte) 0x90) {
						throw IDCardReaderException.selectCardIDCardDeviceFailed(-21000 - retSw3);
					}
					int length = idCardReaderRetData.getDataLen();
					if(length <= 0){
						throw IDCardReaderException.readCardIDCardDeviceFailed(-1002);
					}
					byte[] data = new byte[idCardReaderRetData.getDataLen()];
					idCardReaderRetData.getData(data);

					IDChkCodeFPData idChkCodeFPData = new IDChkCodeFPData();
					if(!idChkCodeFPData.decode(data)){
						idChkCodeFPData = null;
					}
					return idChkCodeFPData;
				} catch (IDCardReaderException e) {
					LogHelper.e("sdtapiSelect " + deviceIndex + " failed!Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
					throw IDCardReaderException.selectCardIDCardDeviceFailed(e.getErrorCode());
				}
			}
		}
	}

	/**
	 * Accepts gender 1 or 2 with randIn null or 16 bytes; anything else throws -1001. It builds a
	 * 19-byte payload for command 0x30 with parameter 0x1E: bytes 0-15 hold randIn or zeros, byte
	 * 16 is 0x02, byte 17 is the ASCII digit '1' (0x31) or '2' (0x32), and byte 18 stays 0. The
	 * decoded CheckAttribResult is returned whatever its decode call reports.
	 */
	public CheckAttribResult readCheckGender(int deviceIndex, int gender, byte[] randIn) throws IDCardReaderException{
		if (randIn == null || randIn.length == 16){
			if (gender == 1 || gender == 2){
			}
			else{
				throw IDCardReaderException.readCardIDCardDeviceFailed(-1001);
			}
		}else{
			throw IDCardReaderException.readCardIDCardDeviceFailed(-1001);
		}
		synchronized(deviceLock){
			if (mbLibusb) {
				throw IDCardReaderException.readCardIDCardDeviceFailed(-20011);
			}
			else{
				try {
					freeIDCardData();

					idCardReaderSendData.setCmd((byte) 0x30);
					idCardReaderSendData.setPara((byte) 0x1E);
					byte[] indata = new byte[16+1+2];
					Arrays.fill(indata, (byte) 0x00);
					if (randIn != null){
						System.arraycopy(randIn,0,indata,0,16);
					}
					indata[16] = 0x02;
					if (gender == 1){
						indata[17] = 0x31;
					}
					else{
						indata[17] = 0x32;
					}
					idCardReaderSendData.setData(indata);

					controlDevice(deviceIndex, idCardReaderSendData, idCardReaderRetData, USBTimeOut);
					byte retSw3 = idCardReaderRetData.getSw3();
					if (retSw3 != (byte) 0x90) {
						throw IDCardReaderException.selectCardIDCardDeviceFailed(-21000 - retSw3);
					}
					int length = idCardReaderRetData.getDataLen();
					if(length <= 0){
						throw IDCardReaderException.readCardIDCardDeviceFailed(-1002);
					}
					byte[] data = new byte[idCardReaderRetData.getDataLen()];
					idCardReaderRetData.getData(data);

					CheckAttribResult checkAttribResult = new CheckAttribResult();
					checkAttribResult.decode(data);
					return checkAttribResult;
				} catch (IDCardReaderException e) {
					LogHelper.e("sdtapiSelect " + deviceIndex + " failed!Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
					throw IDCardReaderException.selectCardIDCardDeviceFailed(e.getErrorCode());
				}
			}
		}
	}
	/**
	 * True when every character is an ASCII digit 0-9. An empty string also matches, so callers
	 * must check the length separately.
	 */
	private boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}
	/**
	 * bornDate must be exactly eight ASCII digits. The 33-byte payload for command 0x30 with
	 * parameter 0x1E puts randIn or zeros in bytes 0-15 and 0x04 in byte 16. Each digit then
	 * follows as a two-byte pair of the character byte and 0x00. Example: "19900101" fills bytes
	 * 17-32 with 31 00 39 00 39 00 30 00 30 00 31 00 30 00 31 00.
	 */
	public CheckAttribResult readCheckBornDate(int deviceIndex, String bornDate, byte[] randIn) throws IDCardReaderException{
		if (randIn == null || randIn.length == 16){
			if ((bornDate == null) || (bornDate.length() != 8)||(!isNumeric(bornDate))){
				throw IDCardReaderException.readCardIDCardDeviceFailed(-1001);
			}
		}else{
			throw IDCardReaderException.readCardIDCardDeviceFailed(-1001);
		}
		synchronized(deviceLock){
			if (mbLibusb) {
				throw IDCardReaderException.readCardIDCardDeviceFailed(-20011);
			}
			else{
				try {
					freeIDCardData();

					idCardReaderSendData.setCmd((byte) 0x30);
					idCardReaderSendData.setPara((byte) 0x1E);
					byte[] indata = new byte[16+1+16];
					Arrays.fill(indata, (byte) 0x00);
					if (randIn != null){
						System.arraycopy(randIn,0,indata,0,16);
					}
					indata[16] = 0x04;

					byte[] byDate = bornDate.getBytes();
					for (int i = 0; i < 8; i++){
						indata[1+16+i*2] = byDate[i];
						indata[1+16+i*2+1] = 0x00;
					}

					idCardReaderSendData.setData(indata);

					controlDevice(deviceIndex, idCardReaderSendData, idCardReaderRetData, USBTimeOut);
					byte retSw3 = idCardReaderRetData.getSw3();
					if (retSw3 != (byte) 0x90) {
						throw IDCardReaderException.selectCardIDCardDeviceFailed(-21000 - retSw3);
					}
					int length = idCardReaderRetData.getDataLen();
					if(length <= 0){
						throw IDCardReaderException.readCardIDCardDeviceFailed(-1002);
					}
					byte[] data = new byte[idCardReaderRetData.getDataLen()];
					idCardReaderRetData.getData(data);

					CheckAttribResult checkAttribResult = new CheckAttribResult();
					checkAttribResult.decode(data);
					return checkAttribResult;
				} catch (IDCardReaderException e) {
					LogHelper.e("sdtapiSelect " + deviceIndex + " failed!Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
					throw IDCardReaderException.selectCardIDCardDeviceFailed(e.getErrorCode());
				}
			}
		}
	}
	
	/**
	 * Returns false without contacting the device when either buffer is null, or when they are
	 * shorter than 8 and 16 bytes. Both modes end with a 24-byte block: the first 8 bytes go to
	 * ICSerialNumber and the next 16 to cardSerialNum. Framed mode uses command 0x30 with
	 * parameter 0x05. A native status failure is thrown through the select-card factory; the other
	 * failures use ReadCardManageFaile.
	 */
	public boolean readCardManageNum(int deviceIndex, byte[] ICSerialNumber, byte[] cardSerialNum) throws IDCardReaderException{
		synchronized(deviceLock){
			if (ICSerialNumber == null || cardSerialNum == null || ICSerialNumber.length < 8 || cardSerialNum.length < 16){
				return false;
			}
			
			if (mbLibusb) {
				if (0 == m_nHandle) {
					throw IDCardReaderException.ReadCardManageFaile(-20001);
				}
				byte[] buffer = new byte[24];
				
				int ret = SDTAPIService.ReadCardManage(m_nHandle, buffer);
				if ((byte) ret != (byte) (0x90)) {
					if (ret == 2 || ret == 3) {
						deviceException();
					}
					throw IDCardReaderException.selectCardIDCardDeviceFailed(-21000 - ret);
				}
				System.arraycopy(buffer, 0,ICSerialNumber, 0, 8);
				System.arraycopy(buffer, 8,cardSerialNum, 0, 16);
			} else {
				try {
					freeIDCardData();

					idCardReaderSendData.setCmd((byte) 0x30);
					idCardReaderSendData.setPara((byte) 0x5);
					controlDevice(deviceIndex, idCardReaderSendData, idCardReaderRetData, USBTimeOut);
					byte retSw3 = idCardReaderRetData.getSw3();
					if (retSw3 != (byte) 0x90) {
						throw IDCardReaderException.selectCardIDCardDeviceFailed(-21000 - retSw3);
					}
					byte[] buffer = new byte[24];
					idCardReaderRetData.getData(buffer);
					System.arraycopy(buffer, 0,ICSerialNumber, 0, 8);
					System.arraycopy(buffer, 8,cardSerialNum, 0, 16);
				} catch (IDCardReaderException e) {
					LogHelper.e("sdtapiSelect " + deviceIndex + " failed!Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
					throw IDCardReaderException.ReadCardManageFaile(e.getErrorCode());
				}
			}
			return true;
		}	
	}
	
	/**
	 * Reads the card data block and returns its type. Type 2 fills mPRPIDCardInfo; types 1 and 3
	 * fill mIDCardInfo, reusing the caller's object when one is given; any other value yields 0.
	 * nCardBmp 0 selects the base read with CheckType/unPacket, nCardBmp 1 selects the FP read
	 * (parameter 0x10) with the Ext variants, and other values fail. Every IDCardReaderException
	 * is logged and turned into 0, so callers see a failure only as a zero result.
	 */
	private int readCard_Imp(int deviceIndex, int nCardBmp, IDCardInfo idCardInfo){
		// Both last-result fields are cleared first, so a failed or unrecognized read never leaves
		// data from an earlier card visible.
		mIDCardInfo = null;
		mPRPIDCardInfo = null;
		int ret = 0;
		try {
			if (mbLibusb) {
				if (0 == m_nHandle) {
					throw IDCardReaderException.readCardIDCardDeviceFailed(-20001);
				}
				// The native read reports the actual byte count back through size[0], and that
				// count then bounds the parsing.
				int[] size = {m_baOut.length};
				
				if (nCardBmp == 0) {
					ret = SDTAPIService.ReadBaseMsgBuffer(m_nHandle, m_baOut, size);
				}else if (nCardBmp == 1) {
					ret = SDTAPIService.ReadBaseFPMsgBuffer(m_nHandle, m_baOut, size);
				} else {
					throw IDCardReaderException.readCardIDCardDeviceFailed(-20011);
				}

				if ((byte) ret != (byte) (0x90)) {
					if (ret == 2 || ret == 3) {
						deviceException();
					}
					throw IDCardReaderException.readCardIDCardDeviceFailed(-21000 - ret);
				}
				if (nCardBmp == 0) {
					ret = IDPRPCardInfo.CheckType(m_baOut, size[0]);
					if (ret == 2) {
						mPRPIDCardInfo = new IDPRPCardInfo();
						mPRPIDCardInfo.unPacket(m_baOut, size[0]);
					} else if (ret == 1 || ret == 3) {
						if(idCardInfo !=null){
							mIDCardInfo = idCardInfo;
						}else{
							mIDCardInfo = new IDCardInfo();
						}
						mIDCardInfo.setCardType(ret);
						mIDCardInfo.unPacket(m_baOut, size[0]);
					} else {
						ret = 0;
					}
				}else if (nCardBmp == 1) {
					ret = IDPRPCardInfo.CheckTypeEx(m_baOut, size[0]);
					if (ret == 2) {
						mPRPIDCardInfo = new IDPRPCardInfo();
						mPRPIDCardInfo.unPacketExt(m_baOut, size[0]);
					} else if (ret == 1 || ret == 3) {
						if(idCardInfo !=null){
							mIDCardInfo = idCardInfo;
						}else{
							mIDCardInfo = new IDCardInfo();
						}
						mIDCardInfo.setCardType(ret);
						mIDCardInfo.unPacketExt(m_baOut, size[0]);
					} else {
						ret = 0;
					}
				}
			} else {
				freeIDCardData();

				idCardReaderSendData.setCmd((byte) 0x30);
				if (nCardBmp == 0) {
					idCardReaderSendData.setPara((byte) 0x1);
				} else if (nCardBmp == 1) {
					idCardReaderSendData.setPara((byte) 0x10);
				} else {
					throw IDCardReaderException.readCardIDCardDeviceFailed(-20011);
				}
				controlDevice(deviceIndex, idCardReaderSendData, idCardReaderRetData, USBTimeOut);
				byte retSw3 = idCardReaderRetData.getSw3();
				if (retSw3 != (byte) 0x90) {
					throw IDCardReaderException.readCardIDCardDeviceFailed(-21000 - retSw3);
				}
				int length = idCardReaderRetData.getDataLen();
				byte[] cardInfo = new byte[length];
				idCardReaderRetData.getData(cardInfo);

				if (nCardBmp == 0) {
					ret = IDPRPCardInfo.CheckType(cardInfo, length);
					if (ret == 2) {
						mPRPIDCardInfo = new IDPRPCardInfo();
						mPRPIDCardInfo.unPacket(cardInfo, length);
					} else if (ret == 1 || ret == 3) {
						if(idCardInfo !=null){
							mIDCardInfo = idCardInfo;
						}else{
							mIDCardInfo = new IDCardInfo();
						}
						mIDCardInfo.setCardType(ret);
						mIDCardInfo.unPacket(cardInfo, length);
					} else {
						ret = 0;
					}
				}else if (nCardBmp == 1) {
					ret = IDPRPCardInfo.CheckTypeEx(cardInfo, length);
					if (ret == 2) {
						mPRPIDCardInfo = new IDPRPCardInfo();
						mPRPIDCardInfo.unPacketExt(cardInfo, length);
					} else if (ret == 1 || ret == 3) {
						if(idCardInfo !=null){
							mIDCardInfo = idCardInfo;
						}else{
							mIDCardInfo = new IDCardInfo();
						}
						mIDCardInfo.setCardType(ret);
						mIDCardInfo.unPacketExt(cardInfo, length);
					} else {
						ret = 0;
					}
				}
			}

		} catch (IDCardReaderException e) {
			LogHelper.e("readCard " + deviceIndex + " failed!Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
			ret = 0;
		}
		return ret;
	}

	/**
	 * Returns true only when readCard_Imp reports type 1; readCardEx returns the type itself. A
	 * failed read yields false here rather than an exception.
	 */
	@Override
	public boolean readCard(int deviceIndex, int nCardBmp, IDCardInfo idCardInfo) throws IDCardReaderException {
		synchronized(deviceLock){
			boolean bRet = false;
			int nRet = readCard_Imp(deviceIndex, nCardBmp, idCardInfo);
			if(1 == nRet){
				bRet = true;
				getLastIDCardInfo();
			}
			return bRet;
		}
	}
	
	/**
	 * Returns the raw type from readCard_Imp: 0 for a failure or an unknown type, 1 or 3 with
	 * mIDCardInfo filled, and 2 with mPRPIDCardInfo filled.
	 */
	public int readCardEx(int deviceIndex, int nCardBmp) throws IDCardReaderException {
		synchronized(deviceLock){
			int nRet = readCard_Imp(deviceIndex, nCardBmp,null);
			return nRet;
		}
	}

	/**
	 * Destroys the transport and drops the buffers, the send/return objects and the last results.
	 * The instance must not be used after this, because the fields every command relies on are
	 * null.
	 */
	@Override
	public void destroy() {
		synchronized(deviceLock){
			transportDevice.destroy();

			m_baOut = null;
			m_baIn = null;
			m_baTemp = null;

			idCardReaderSendData = null;
			idCardReaderRetData = null;

			icCardReaderSendData = null;
			icCardReaderRetData = null;
			mIDCardInfo = null;
			mPRPIDCardInfo = null;
		}
	}
	/**
	 * IC-card commands need a non-USB transport or a configured baud rate, otherwise -20011. This
	 * one sends command 0x20 with mode, block count, start address and a 6-byte key (-20018 if
	 * keyValue has another length). From the response data minus its last byte, the first 4 bytes
	 * go to cardPhyNumBuf and the rest to dataBuf. Example: getDataLen 21 leaves 20 bytes, 4 for
	 * the card number and 16 for dataBuf, which must hold at least 16 (-20017).
	 */
	@Override
	public boolean MF_Read(int deviceIndex, byte mode, byte blockCount, byte startAddr, byte[] keyValue, byte[] cardPhyNumBuf, byte[] dataBuf)  throws IDCardReaderException{
		synchronized(deviceLock){
			try {
				if (transportDevice.getType()==TransportType.USB &&-1 == BaudRate){
					LogHelper.e("Check transportDevice type " + deviceIndex + " failed!Reason: not support!");
					throw IDCardReaderException.TransportDeviceNotSupport(-20011);
				}
				freeICCardData();
				icCardReaderSendData.setCmd((byte) 0x20);

				byte[] data = new byte[1 + 1 + 1 + 6];
				data[0] = mode;
				data[1] = blockCount;
				data[2] = startAddr;
				if (keyValue.length == 6) {
					System.arraycopy(keyValue, 0, data, 3, 6);
				} else {
					LogHelper.e("MF_Read " + deviceIndex + " failed!Reason: ERROR KEY");
					throw IDCardReaderException.MFReadICCardDeviceFailed(-20018);
				}
				icCardReaderSendData.setData(data);

				ic_controlDevice(deviceIndex, icCardReaderSendData, icCardReaderRetData, 2000);

				// A non-zero status byte throws -21000 minus the status, and the catch below
				// rewraps it as an MF read failure.
				if (icCardReaderRetData.getStatus() != (byte) 0x00) {
					throw IDCardReaderException.selectCardIDCardDeviceFailed(-21000 - icCardReaderRetData.getStatus());
				}
				int Len = icCardReaderRetData.getDataLen();
				byte[] dataOut = new byte[Len - 1];
				System.arraycopy(icCardReaderRetData.getData(), 0, dataOut, 0, Len - 1);

				System.arraycopy(dataOut, 0, cardPhyNumBuf, 0, 4);

				if (dataBuf.length < Len - 1 - 4) {
					LogHelper.e("MF_Read " + deviceIndex + " failed!Reason: dataCard space is empty or enough!");
					throw IDCardReaderException.MFReadICCardDeviceFailed(-20017);
				}

				System.arraycopy(dataOut, 4, dataBuf, 0, Len - 1 - 4);
			} catch (IDCardReaderException e) {
				LogHelper.e("MF_Read " + deviceIndex + " failed!Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
				throw IDCardReaderException.MFReadICCardDeviceFailed(e.getErrorCode());
			}
			return true;
		}
	}

	/**
	 * Command 0x21 carries mode, block count, start address, the 6-byte key and then all of
	 * dataBuf. The transport check runs outside the try, so its exception is not rewrapped. On a
	 * zero status, the response data minus its last byte is copied to cardPhyNumBuf, which must be
	 * large enough to hold it.
	 */
	@Override
	public boolean MF_Write(int deviceIndex, byte mode, byte blockCount, byte startAddr, byte[] keyValue, byte[] dataBuf, byte[] cardPhyNumBuf) throws IDCardReaderException{
		synchronized(deviceLock){
			if (transportDevice.getType()==TransportType.USB &&-1 == BaudRate){
				LogHelper.e("Check transportDevice type " + deviceIndex + " failed!Reason: not support!");
				throw IDCardReaderException.TransportDeviceNotSupport(-20011);
			}
			try {
				freeICCardData();
				icCardReaderSendData.setCmd((byte) 0x21);

				byte[] data = new byte[1 + 1 + 1 + 6 + dataBuf.length];
				data[0] = mode;
				data[1] = blockCount;
				data[2] = startAddr;
				if (keyValue.length == 6) {
					System.arraycopy(keyValue, 0, data, 3, 6);
				} else {
					LogHelper.e("MF_Read " + deviceIndex + " failed!Reason: ERROR KEY");
					throw IDCardReaderException.MFWriteICCardDeviceFailed(-20018);
				}
				System.arraycopy(dataBuf, 0, data, 3 + 6, dataBuf.length);

				icCardReaderSendData.setData(data);

				ic_controlDevice(deviceIndex, icCardReaderSendData, icCardReaderRetData, 2000);

				if (icCardReaderRetData.getStatus() != (byte) 0x00) {
					throw IDCardReaderException.MFWriteICCardDeviceFailed(-21000 - icCardReaderRetData.getStatus());
				}
				int Len = icCardReaderRetData.getDataLen();
				System.arraycopy(icCardReaderRetData.getData(), 0, cardPhyNumBuf, 0, Len - 1);
			} catch (IDCardReaderException e) {
				LogHelper.e("MF_Write " + deviceIndex + " failed!Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
				throw IDCardReaderException.MFWriteICCardDeviceFailed(e.getErrorCode());
			}
			return true;
		}
	}

	/**
	 * Sends command 0x25 with the mode and halt bytes and returns the card number as hex. When
	 * getDataLen minus 2 exceeds 4, conversion starts at offset 2 with Len-3 bytes; otherwise it
	 * starts at offset 1 with Len-2 bytes. Examples: Len 9 converts 6 bytes from offset 2, and Len
	 * 6 converts 4 bytes from offset 1.
	 */
	public String MF_GET_SNR_HEX(int deviceIndex,byte mode, byte halt)  throws IDCardReaderException{
		String ret;
		synchronized (deviceLock) {
			if (transportDevice.getType()==TransportType.USB &&-1 == BaudRate){
				LogHelper.e("Check transportDevice type " + deviceIndex + " failed!Reason: not support!");
				throw IDCardReaderException.TransportDeviceNotSupport(-20011);
			}
			try {
				freeICCardData();
				icCardReaderSendData.setCmd((byte) 0x25);
				byte[] data = new byte[2];
				data[0] = mode;
				data[1] = halt;
				icCardReaderSendData.setData(data);

				ic_controlDevice(deviceIndex, icCardReaderSendData, icCardReaderRetData, 2000);

				if (icCardReaderRetData.getStatus() != (byte) 0x00) {
					throw IDCardReaderException.MF_GET_SNRICCardDeviceFailed(-21000 - icCardReaderRetData.getStatus());
				}
				int Len = icCardReaderRetData.getDataLen();
				if (Len - 1 - 1 > 4) {
					ret = ToolUtils.bytesToHexString(icCardReaderRetData.getData(), 2, Len - 1 - 1 - 1);
				} else {
					ret = ToolUtils.bytesToHexString(icCardReaderRetData.getData(), 1, Len - 1 - 1);
				}
			} catch (IDCardReaderException e) {
				LogHelper.e("MF_GET_SNR " + deviceIndex + " failed!Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
				throw IDCardReaderException.MF_GET_SNRICCardDeviceFailed(e.getErrorCode());
			}
			return ret;
		}
	}
	
	/**
	 * Same command as MF_GET_SNR_HEX, but it always copies Len-2 bytes from offset 1 into
	 * cardPhyNumBuf, which must hold them (-20017). For Len 6 that is 4 bytes.
	 */
	@Override
	public boolean MF_GET_SNR(int deviceIndex,byte mode, byte halt, byte[] cardPhyNumBuf)  throws IDCardReaderException{
		synchronized(deviceLock){
			if (transportDevice.getType()==TransportType.USB &&-1 == BaudRate){
				LogHelper.e("Check transportDevice type " + deviceIndex + " failed!Reason: not support!");
				throw IDCardReaderException.TransportDeviceNotSupport(-20011);
			}
			try {
				freeICCardData();
				icCardReaderSendData.setCmd((byte) 0x25);
				byte[] data = new byte[2];
				data[0] = mode;
				data[1] = halt;
				icCardReaderSendData.setData(data);

				ic_controlDevice(deviceIndex, icCardReaderSendData, icCardReaderRetData, 2000);

				if (icCardReaderRetData.getStatus() != (byte) 0x00) {
					throw IDCardReaderException.MF_GET_SNRICCardDeviceFailed(-21000 - icCardReaderRetData.getStatus());
				}
				int Len = icCardReaderRetData.getDataLen();
				if (cardPhyNumBuf.length < Len - 1 - 1) {
					LogHelper.e("MF_GET_SNR " + deviceIndex + " failed!Reason: cardNum space is empty or not enough!");
					throw IDCardReaderException.MF_GET_SNRICCardDeviceFailed(-20017);
				}
				System.arraycopy(icCardReaderRetData.getData(), 1, cardPhyNumBuf, 0, Len - 1 - 1);
			} catch (IDCardReaderException e) {
				LogHelper.e("MF_GET_SNR " + deviceIndex + " failed!Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
				throw IDCardReaderException.MF_GET_SNRICCardDeviceFailed(e.getErrorCode());
			}
			return true;
		}
	}

	/**
	 * Command 0x26 with mode and halt bytes. It copies the response data minus its last byte from
	 * offset 0, so for Len 9 cardPhyNumBuf needs 8 bytes (-20017 otherwise).
	 */
	public boolean MF_GET_NIDCardNum(int deviceIndex,byte mode, byte halt, byte[] cardPhyNumBuf)  throws IDCardReaderException{
		synchronized(deviceLock){
			if (transportDevice.getType()==TransportType.USB &&-1 == BaudRate){
				LogHelper.e("Check transportDevice type " + deviceIndex + " failed!Reason: not support!");
				throw IDCardReaderException.TransportDeviceNotSupport(-20011);
			}
			try {
				freeICCardData();
				icCardReaderSendData.setCmd((byte) 0x26);
				byte[] data = new byte[2];
				data[0] = mode;
				data[1] = halt;
				icCardReaderSendData.setData(data);

				ic_controlDevice(deviceIndex, icCardReaderSendData, icCardReaderRetData, 2000);

				if (icCardReaderRetData.getStatus() != (byte) 0x00){
					throw IDCardReaderException.MF_GET_PhysicalCardNumICCardDeviceFailed(-21000 - icCardReaderRetData.getStatus());
				}
				int Len = icCardReaderRetData.getDataLen();
				if (cardPhyNumBuf.length < Len - 1){
					LogHelper.e("MF_GET_PhysicalCardNum " + deviceIndex + " failed!Reason: physicalCardNum space is empty or not enough!");
					throw IDCardReaderException.MF_GET_PhysicalCardNumICCardDeviceFailed(-20017);
				}
				System.arraycopy(icCardReaderRetData.getData(), 0, cardPhyNumBuf, 0, Len - 1);
			} catch (IDCardReaderException e) {
				LogHelper.e("MF_GET_PhysicalCardNum " + deviceIndex + " failed!Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
				throw IDCardReaderException.MF_GET_PhysicalCardNumICCardDeviceFailed(e.getErrorCode());
			}
			return true;
		}
	}

	/**
	 * Command 0x86 with no payload. The response data minus its last byte is decoded with the
	 * platform default charset.
	 */
	public String Get_VersionNum(int deviceIndex) throws IDCardReaderException {
		String result;
		synchronized (deviceLock) {
			if (transportDevice.getType()==TransportType.USB &&-1 == BaudRate){
				LogHelper.e("Check transportDevice type " + deviceIndex + " failed!Reason: not support!");
				throw IDCardReaderException.TransportDeviceNotSupport(-20011);
			}
			try {
				freeICCardData();
				icCardReaderSendData.setCmd((byte) 0x86);

				ic_controlDevice(deviceIndex, icCardReaderSendData, icCardReaderRetData, 2000);

				if (icCardReaderRetData.getStatus() != (byte) 0x00) {
					throw IDCardReaderException.Get_VersionNumICCardDeviceFailed(-21000 - icCardReaderRetData.getStatus());
				}
				int Len = icCardReaderRetData.getDataLen();

				result = new String(icCardReaderRetData.getData(), 0, Len - 1);
			} catch (IDCardReaderException e) {
				LogHelper.e("Get_VersionNum " + deviceIndex + " failed!Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
				throw IDCardReaderException.Get_VersionNumICCardDeviceFailed(e.getErrorCode());
			}
		}
		return result;
	}
	
	/**
	 * Byte-array form of the same request. dataVersion must hold getDataLen minus 1 bytes, or
	 * -20017 is thrown.
	 */
	@Override
	public boolean Get_VersionNum(int deviceIndex, byte[] dataVersion)  throws IDCardReaderException{
		synchronized(deviceLock){
			if (transportDevice.getType()==TransportType.USB &&-1 == BaudRate){
				LogHelper.e("Check transportDevice type " + deviceIndex + " failed!Reason: not support!");
				throw IDCardReaderException.TransportDeviceNotSupport(-20011);
			}
			try {
				freeICCardData();
				icCardReaderSendData.setCmd((byte) 0x86);

				ic_controlDevice(deviceIndex, icCardReaderSendData, icCardReaderRetData, 2000);

				if (icCardReaderRetData.getStatus() != (byte) 0x00){
					throw IDCardReaderException.Get_VersionNumICCardDeviceFailed(-21000 - icCardReaderRetData.getStatus());
				}
				int Len = icCardReaderRetData.getDataLen();
				if (dataVersion.length < Len - 1){
					LogHelper.e("Get_VersionNum " + deviceIndex + " failed!Reason: dataVersion space is empty or not enough!");
					throw IDCardReaderException.Get_VersionNumICCardDeviceFailed(-20017);
				}
				System.arraycopy(icCardReaderRetData.getData(), 0, dataVersion, 0, Len - 1);
			} catch (IDCardReaderException e) {
				LogHelper.e("Get_VersionNum " + deviceIndex + " failed!Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
				throw IDCardReaderException.Get_VersionNumICCardDeviceFailed(e.getErrorCode());
			}
			return true;
		}
	}
	/**
	 * Zero and negative values are ignored, so once set the rate cannot return to -1 through this
	 * method. Set before open, it makes open apply the rate with SetConfigUsb on transports that
	 * are neither serial ports nor opened through the native handle. It also lifts the USB block
	 * on the IC-card commands.
	 */
	public void SetBaudRate(int BaudRate){
		if(BaudRate >0){
			this.BaudRate = BaudRate;
		}
	}
	/**
	 * Only 'N' or 'A' is sent, as the single payload byte of command 0x06. Any other value logs
	 * and returns false without contacting the device. On a non-zero status, the first response
	 * data byte is logged before the throw.
	 */
	public boolean ISO14443A_SetHalt(int deviceIndex, byte dataType)  throws IDCardReaderException{
		synchronized(deviceLock){
			if (transportDevice.getType()==TransportType.USB &&-1 == BaudRate){
				LogHelper.e("Check transportDevice type " + deviceIndex + " failed!Reason: not support!");
				throw IDCardReaderException.TransportDeviceNotSupport(-20011);
			}
			boolean ret = false;
			try {
				freeICCardData();
				icCardReaderSendData.setCmd((byte) 0x06);

				if (dataType == 'N' || dataType == 'A'){
					byte[] data = new byte[1];
					data[0] = dataType;
					icCardReaderSendData.setData(data);

					ic_controlDevice(deviceIndex, icCardReaderSendData, icCardReaderRetData, 2000);

					if (icCardReaderRetData.getStatus() != (byte) 0x00){
						byte []errorReason = new byte[1];
						icCardReaderRetData.getDataLen();
						System.arraycopy(icCardReaderRetData.getData(), 0, errorReason, 0, 1);
						LogHelper.e("SerHalt Erroor return code: " + errorReason[0]);
						throw IDCardReaderException.MF_SET_HaltFailed(-21000 - icCardReaderRetData.getStatus());
					}
					ret = true;
				}
				else{
					LogHelper.e("Error  dateType ! Only select N or A");
				}
			} catch (IDCardReaderException e) {
				LogHelper.e("SetHalt failed " + deviceIndex + " failed!Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
				throw IDCardReaderException.MF_SET_HaltFailed(e.getErrorCode());
			}
			return ret;
		}
	}
	/**
	 * cardNum needs 8 bytes, and a positive maskLen needs maskData of exactly that length;
	 * otherwise -9999 is thrown. The payload for command 0x10 is flag, AFI, maskLen and the mask
	 * bytes. On success the first 8 response data bytes go to cardNum, and a shorter response
	 * returns false. There is no try block, so exceptions from the exchange reach the caller
	 * unchanged.
	 */
	public boolean ISO15693_Inventory(int deviceIndex, byte flag, byte afi, byte maskLen, byte[] maskData, byte[] cardNum)  throws IDCardReaderException{
		boolean ret = false;
		synchronized(deviceLock){

			if (transportDevice.getType()==TransportType.USB &&-1 == BaudRate){
				LogHelper.e("Check transportDevice type " + deviceIndex + " failed!Reason: not support!");
				throw IDCardReaderException.TransportDeviceNotSupport(-20011);
			}
			if (cardNum == null || cardNum.length < 8 || (maskLen > 0 && (maskData == null || maskData.length != maskLen))){
				throw IDCardReaderException.ISO15693_INVENTORY_Failed(-9999);
			}
			freeICCardData();
			icCardReaderSendData.setCmd((byte) 0x10);
			byte[] data = new byte[1 + 1 + 1 + maskLen];
			data[0] = flag;
			data[1] = afi;
			data[2] = maskLen;
			if(maskLen > 0){
				System.arraycopy(maskData, 0, data, 3, maskLen);
			}
			icCardReaderSendData.setData(data);

			ic_controlDevice(deviceIndex, icCardReaderSendData, icCardReaderRetData, 2000);

			if (icCardReaderRetData.getStatus() != (byte) 0x00){
				byte []errorReason = new byte[1];
				icCardReaderRetData.getDataLen();
				System.arraycopy(icCardReaderRetData.getData(), 0, errorReason, 0, 1);
				LogHelper.e("ISO15693_Inventory Erroor return code: " + errorReason[0]);
				throw IDCardReaderException.ISO15693_INVENTORY_Failed(-21000 - icCardReaderRetData.getStatus());
			}
			data = icCardReaderRetData.getData();
			if (data.length >= 8){
				System.arraycopy(data, 0, cardNum, 0, 8);
				ret = true;
			}
			else{
				ret = false;
			}
			return ret;
		}
	}
	/**
	 * A null dncode returns false before the lock is taken. Command 0x29 is sent with the fixed
	 * payload 0x26 0x00, and the response data minus its last byte is copied into dncode, which
	 * must hold it (-20017). A non-zero status is thrown through the physical-card-number factory
	 * and rewrapped as GetDNCodeFail.
	 */
	public boolean GetDNCode(int deviceIndex,byte[] dncode) throws IDCardReaderException {
		if(dncode != null){

		}
		else {
			return false;
		}
		boolean ret = false;
		synchronized(deviceLock){

			if (transportDevice.getType()==TransportType.USB &&-1 == BaudRate){
				LogHelper.e("Check transportDevice type " + deviceIndex + " failed!Reason: not support!");
				throw IDCardReaderException.TransportDeviceNotSupport(-20011);
			}
			try {
				freeICCardData();
				icCardReaderSendData.setCmd((byte) 0x29);

				byte[] data = new byte[2];
				data[0] = 0x26;
				data[1] = 0x00;
				icCardReaderSendData.setData(data);

				ic_controlDevice(deviceIndex, icCardReaderSendData, icCardReaderRetData, 2000);

				if (icCardReaderRetData.getStatus() != (byte) 0x00){
					throw IDCardReaderException.MF_GET_PhysicalCardNumICCardDeviceFailed(-21000 - icCardReaderRetData.getStatus());
				}
				int Len = icCardReaderRetData.getDataLen();
				if (dncode.length < Len - 1){
					LogHelper.e("GetDNCode " + deviceIndex + " failed!Reason: dncode space is empty or not enough!");
					throw IDCardReaderException.GetDNCodeFail(-20017);
				}
				System.arraycopy(icCardReaderRetData.getData(), 0, dncode, 0, Len - 1);
				ret = true;
			} catch (IDCardReaderException e) {
				LogHelper.e("GetDNCode " + deviceIndex + " failed!Reason: " + e.getMessage() + "Error code: " + e.getErrorCode() + "Internal error code: " + e.getInternalErrorCode());
				throw IDCardReaderException.GetDNCodeFail(e.getErrorCode());
			}
		}
		return ret;
	}
	/**
	 * Sends command 0x27 with the fixed payload 0x24 0x00. Response byte 0 gives how many hex
	 * digits to keep; the remaining bytes are converted to hex and cut to that count. The count
	 * must be positive and at most twice the number of remaining bytes, otherwise the result is an
	 * empty string. Example: data 05 12 34 56 gives "123456" cut to "12345". Because the count is
	 * a signed byte, values of 0x80 and above are negative and fall into the empty-string case.
	 */
	public String GetBankCardNum(int deviceIndex) throws IDCardReaderException{
		String ret = "";
		synchronized(deviceLock){

			if (transportDevice.getType()==TransportType.USB &&-1 == BaudRate){
				LogHelper.e("Check transportDevice type " + deviceIndex + " failed!Reason: not support!");
				throw IDCardReaderException.TransportDeviceNotSupport(-20011);
			}
			freeICCardData();
			icCardReaderSendData.setCmd((byte) 0x27);

			byte[] data = new byte[2];
			data[0] = 0x24;
			data[1] = 0x00;
			icCardReaderSendData.setData(data);

			ic_controlDevice(deviceIndex, icCardReaderSendData, icCardReaderRetData, 2000);

			if (icCardReaderRetData.getStatus() != (byte) 0x00){
				byte []errorReason = new byte[1];
				System.arraycopy(icCardReaderRetData.getData(), 0, errorReason, 0, 1);
				LogHelper.e("GetBankCardNum Error return code: " + errorReason[0]);
				throw IDCardReaderException.GetBankCardNumFail(-21000 - icCardReaderRetData.getStatus());
			}
			data = icCardReaderRetData.getData();
			int dataLen = icCardReaderRetData.getDataLen();
			byte cardNumLen = data[0];
			if(cardNumLen > 0 && cardNumLen <=(data.length-1)*2) {
				String strtemp = ToolUtils.bytesToHexString(data, 1, data.length - 1);
				LogHelper.i("Org cardNum = " + strtemp);
				ret = strtemp.substring(0, cardNumLen);
				LogHelper.i("carLen = :" + cardNumLen + ",cardNum = " + ret);
			}else{
				LogHelper.e("cardNumLen = "+ cardNumLen + ",but dataLen = " + (data.length - 1));
				ret = "";}
		}
		return ret;
	}

	/**
	 * Writes the caller's bytes without framing, using a 2000 ms timeout. It returns size on
	 * success and 0 if the transport throws, and it does not take deviceLock.
	 */
	public int passThroughWrite(int deviceIndex, byte[] data, int size) {
		int retSize = size;
		try {
			transportDevice.write(deviceIndex, data, size, 2000);
		} catch (BiometricTransportException e) {
			retSize = 0;
		}
		return retSize;
	}

	/**
	 * Reads up to size raw bytes with a 2000 ms timeout and returns the count read, or 0 when the
	 * transport throws. No framing or checksum is applied.
	 */
	public int passThroughRead(int deviceIndex, byte[] data, int size) {
		int retSize = 0;
		try {
			retSize = transportDevice.read(deviceIndex, data, size, 2000);
		} catch (BiometricTransportException e) {
		}
		return retSize;
	}
}
