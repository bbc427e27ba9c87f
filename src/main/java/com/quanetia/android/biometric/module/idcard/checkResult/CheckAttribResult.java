/*
 * Parses one fixed-layout byte record into a 22-byte id string, the submitted data, an attribute
 * code, a result byte and a 64-byte signature.
 */
package com.quanetia.android.biometric.module.idcard.checkResult;

import java.util.Arrays;

public class CheckAttribResult {
	private String strSamid;
	// 提交的数据
	private byte[] dataIn;
	private byte attrCode;
	private byte result;
	// 签名数据
	private byte[] sign;

	public CheckAttribResult(){
		strSamid = "";
		dataIn = new byte[16];
		sign = new byte[64];
		result =0;
		attrCode=0;
	}
	
	public String getSamid() {
		return strSamid;
	}
	
	public byte[] getDataIn() {
		return dataIn;
	}
	
	public byte getAttrCode() {
		return attrCode;
	}
	
	public byte[] getSign() {
		return sign;
	}
	
	public byte getResult() {
		return result;
	}

	/**
	 * Code 0x02 needs at least 106 bytes (22 + 16 + 3 + 1 + 64), any other code 120, or arraycopy
	 * throws.
	 */
	public void decode(byte[] buffer){
		int nPos = 0;
		strSamid = new String(buffer, nPos, 22);
		nPos +=22;
		
		System.arraycopy(buffer, nPos, dataIn, 0, 16);
		nPos +=16;
		
		// nPos is not advanced, so the code byte is also the first byte appended to dataIn, giving
		// 19 or 33 bytes.
		attrCode = buffer[nPos];
		
		//查询类型
		if(attrCode==0x02){
			dataIn = Arrays.copyOf(dataIn, 16 + 3);
			System.arraycopy(buffer, nPos, dataIn, 16, 3);
			nPos+=3;
		}else{
			dataIn = Arrays.copyOf(dataIn, 16 + 17);
			System.arraycopy(buffer, nPos, dataIn, 16, 17);
			nPos+=17;
		}
		
		result = buffer[nPos++];
		
		System.arraycopy(buffer, nPos, sign, 0, 64);
		nPos +=64;
		
	}
}
