/*
 * Decodes a fixed 246-byte record into an id string, a 16-byte random value, a 32-byte validity
 * field, a 112-byte check code and a 64-byte signature, and turns the validity field into readable
 * text.
 */
package com.quanetia.android.biometric.module.idcard.checkResult;

import java.io.UnsupportedEncodingException;

public class IDChkCodeData {
	private String strSamid;
	private byte[] randOut;
	private byte[] validityTimeBuffer;
	private byte[] checkCode;
	private byte[] sign;
	private String validityTime;
	
	public IDChkCodeData(){
		strSamid = "";
		randOut = new byte[16];
		validityTimeBuffer = new byte[32];
		checkCode = new byte[112];
		sign = new byte[64];
		validityTime = "";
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
	
	public byte[] getSign() {
		return sign;
	}
	
	public byte[] getValidityTimeBuffer() {
		return validityTimeBuffer;
	}
	
	public String getValidityTime(){
		return validityTime;
	}
	
	/**
	 * Needs at least 16 characters: ABCDEFGHIJKLMNOP becomes ABCD.EF.GH-IJKL.MN.OP, and when the
	 * marker string appears anywhere only the first eight characters are kept, followed by a dash
	 * and the marker.
	 */
	private String getValidityTime(String validityTimeString){
		String strValidityTime;
		if(validityTimeString.indexOf("长期") != -1){
			strValidityTime = validityTimeString.substring(0, 4) + "." + validityTimeString.substring(4, 6) + "."
					+ validityTimeString.substring(6, 8) + "-" + "长期";
		}else{
			strValidityTime = validityTimeString.substring(0, 4) + "." + validityTimeString.substring(4, 6) + "."
					+ validityTimeString.substring(6, 8) + "-" + validityTimeString.substring(8, 12) + "."
					+ validityTimeString.substring(12, 14) + "." + validityTimeString.substring(14,16);
		}
		return strValidityTime;
	}
	
	public boolean decode(byte[] buffer){
		boolean bRet = false;
		// 246 = 22 + 16 + 32 + 112 + 64; a shorter buffer returns false and leaves every field as
		// it was.
		if(buffer.length >= 246){
			int nPos = 0;
			// The 22 id bytes are decoded with the platform default charset.
			strSamid = new String(buffer, nPos, 22);
			nPos +=22;
			
			System.arraycopy(buffer, nPos, randOut, 0, 16);
			nPos +=16;
			
			System.arraycopy(buffer, nPos, validityTimeBuffer, 0, 32);
			nPos += 32;
			// If the charset name is rejected, validityTime keeps its previous value and decoding
			// continues.
			try {
				String strDateUtf16 = new String(validityTimeBuffer, "UTF16-LE");
				validityTime = getValidityTime(strDateUtf16);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			System.arraycopy(buffer, nPos, checkCode, 0, 112);
			nPos +=112;

			System.arraycopy(buffer, nPos, sign, 0, 64);
			nPos +=64;
			
			bRet = true;
		}
		return bRet;
	}
}
