/*
 * Declares one call that opens a device and one that closes it.
 */
package com.example.scarx.idcardreader;

public interface IDataPower {
	public void openDevice();
	public void closeDeivice();
}
