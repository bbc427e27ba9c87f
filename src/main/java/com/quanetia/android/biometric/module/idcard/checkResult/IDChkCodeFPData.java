/*
 * Decodes a record laid out like IDChkCodeData's, with a 32-byte hpf block between check code and
 * signature, followed by two 16-bit lengths and the photo and fingerprint payloads they describe.
 * decode fills the fixed fields in order, then checks that both payloads fit in the rest of the
 * buffer before copying them.
 */
package com.quanetia.android.biometric.module.idcard.checkResult;

import java.io.UnsupportedEncodingException;

public class IDChkCodeFPData {
	private String strSamid;
	private byte[] randOut;
	private byte[] validityTimeBuffer;
	private byte[] checkCode;
	private byte[] hpf;
	private byte[] sign;
	/**
	 * photo and fpdata stay null until a decode finds a non-zero length for them.
	 */
	private byte[] photo;
	private int photolength;
	private byte[] fpdata;
	private int fplength;
	private String validityTime;

	public IDChkCodeFPData() {
		strSamid = "";
		randOut = new byte[16];
		validityTimeBuffer = new byte[32];
		checkCode = new byte[112];
		hpf = new byte[32];
		sign = new byte[64];
		validityTime = "";
		photolength = 0;
		fplength = 0;
	}

	public String getSamid() {
		return strSamid;
	}

	public byte[] getRandOut() {
		return randOut;
	}

	public byte[] getCheckCode() {
		return checkCode;
	}

	public byte[] getHpf() {
		return hpf;
	}

	public byte[] getSign() {
		return sign;
	}

	public byte[] getValidityTimeBuffer() {
		return validityTimeBuffer;
	}

	public String getValidityTime() {
		return validityTime;
	}

	public int getPhotolength() {
		return photolength;
	}

	public byte[] getPhoto() {
		return photo;
	}

	public int getFplength() {
		return fplength;
	}

	public byte[] getFpdata() {
		return fpdata;
	}

	/**
	 * Same formatting as IDChkCodeData: ABCDEFGHIJKLMNOP becomes ABCD.EF.GH-IJKL.MN.OP, or the
	 * first eight characters plus a dash and the marker when the marker appears.
	 */
	private String getValidityTime(String validityTimeString) {
		String strValidityTime;
		if (validityTimeString.indexOf("长期") != -1) {
			strValidityTime = validityTimeString.substring(0, 4) + "."
					+ validityTimeString.substring(4, 6) + "."
					+ validityTimeString.substring(6, 8) + "-" + "长期";
		} else {
			strValidityTime = validityTimeString.substring(0, 4) + "."
					+ validityTimeString.substring(4, 6) + "."
					+ validityTimeString.substring(6, 8) + "-"
					+ validityTimeString.substring(8, 12) + "."
					+ validityTimeString.substring(12, 14) + "."
					+ validityTimeString.substring(14, 16);
		}
		return strValidityTime;
	}

	public boolean decode(byte[] buffer) {
		boolean bRet = false;
		// Payload state is cleared first, so a failed decode never leaves a photo or fingerprint
		// from an earlier buffer.
		photolength = 0;
		fplength = 0;
		fpdata = null;
		photo = null;
		// 282 = 22 + 16 + 32 + 112 + 32 + 64 + 4 length bytes; below that false is returned and
		// the fixed fields keep their old values.
		if (buffer.length >= 282)
		{
			int nPos = 0;
			strSamid = new String(buffer, nPos, 22);
			nPos += 22;

			System.arraycopy(buffer, nPos, randOut, 0, 16);
			nPos += 16;

			System.arraycopy(buffer, nPos, validityTimeBuffer, 0, 32);
			nPos += 32;
			try {
				String strDateUtf16 = new String( validityTimeBuffer, "UTF16-LE");
				validityTime = getValidityTime(strDateUtf16);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			System.arraycopy(buffer, nPos, checkCode, 0, 112);
			nPos += 112;

			System.arraycopy(buffer, nPos, hpf, 0, 32);
			nPos += 32;

			System.arraycopy(buffer, nPos, sign, 0, 64);
			nPos += 64;

			// Big-endian unsigned 16-bit lengths; the mask drops sign extension, so bytes 0x81,
			// 0x02 give 0x8102 = 33026, not a negative value.
			photolength = (buffer[nPos++] << 8) & 0xFF00;
			photolength += buffer[nPos++] & 0xFF;
			fplength = (buffer[nPos++] << 8) & 0xFF00;
			fplength += buffer[nPos++] & 0xFF;
			// The fixed fields above are already overwritten when this fails; with a 300-byte
			// buffer 18 bytes remain, so lengths 10 and 8 pass while 10 and 9 return false.
			if (photolength + fplength > buffer.length - nPos) {
				photolength = 0;
				fplength = 0;
				return bRet;
			}
			// Photo bytes come first and fingerprint bytes directly after; bytes past both are
			// ignored.
			if (photolength > 0) {
				photo = new byte[photolength];
				System.arraycopy(buffer, nPos, photo, 0, photolength);
				nPos += photolength;
			}
			if (fplength > 0) {
				fpdata = new byte[fplength];
				System.arraycopy(buffer, nPos, fpdata, 0, fplength);
				nPos += fplength;
			}
			bRet = true;
		}
		return bRet;

	}
}
