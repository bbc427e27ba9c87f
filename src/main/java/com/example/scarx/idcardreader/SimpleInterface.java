/*
 * Loads the SimpleJni native library when the class is first used and declares four native calls
 * that control UHF enable and power.
 */
package com.example.scarx.idcardreader;

public class SimpleInterface {
	static{
		System.loadLibrary("SimpleJni");
	}
	
	public static native void IOCTL_UHF_EN_HIGH();  
    public static native void IOCTL_UHF_EN_LOW();  
    public static native void IOCTL_UHF_POWER_OFF();  
    public static native void IOCTL_UHF_POWER_ON();   
}
