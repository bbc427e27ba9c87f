/*
 * Holds the shared UHF reader handle and its settings, plus a static Context that
 * Idata70Uhf.initUhf stores.
 */
package com.example.scarx.idcardreader;

import android.content.Context;

import com.uhf.api.cls.Reader;

public class Idata70UHFidcardConstant {
	public Reader Jreader;	
	public  String address;
	public int antport;
	public int PdaType;
	
	private static Context context;

	public static Context getContext()
	{
		return context;
	}

	public static void setContext(Context mContext)
	{
		context = mContext;
	}
}
