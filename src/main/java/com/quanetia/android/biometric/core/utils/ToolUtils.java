/*
 * Static helpers shared by the biometric code: hex rendering of byte arrays for debug logs,
 * conversion between raw 8-bit grey buffers and Bitmaps, little-endian integer packing, device id
 * checks, a sleep wrapper and a reflective lookup of the application Context. Both outputHexString
 * overloads go through bytesToHexString and are capped by the static MAX_HEX_LEN, which
 * setMaxHexLogLen changes for every later call. bitmap2Gray256 reads back the same byte of each
 * pixel that renderCroppedGreyScaleRGBABitmap writes grey into.
 */
package com.quanetia.android.biometric.core.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public class ToolUtils {

	/**
	 * Lowercase digits indexed by a 4-bit nibble; both bytesToHexString overloads upper-case their
	 * output afterwards.
	 */
	private static final char[] HexCode =
			{'0', '1', '2', '3', '4', '5', '6', '7',
					'8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
	/**
	 * Cap counted in bytes, not hex characters; shared static state, so one setMaxHexLogLen call
	 * affects all callers.
	 */
	private static int MAX_HEX_LEN = 64;

	/**
	 * 设置输出到LOG文件的最大16进制数据长度，超过该长度的数据会自动截断。
	 * 默认最大长度为 64
	 * @param nLen
	 */
	public static void setMaxHexLogLen(int nLen) {
		// Zero or a negative value makes both outputHexString overloads log an empty string,
		// because bytesToHexString rejects a length of zero or below.
		MAX_HEX_LEN = nLen;
	}

	public static String bytesToHexString(byte[] bytes) {
		String result = "";
		if (bytes == null) {
			return result;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// The byte is sign-extended to int before the shift, so the 0x0f mask keeps the high
			// nibble in 0..15; byte 0xA7 (-89) gives 'a' then '7', upper-cased to "A7".
			sb.append(HexCode[((bytes[i] >>> 4) & 0x0f)]);
			sb.append(HexCode[(bytes[i] & 0x0f)]);
		}
		result = sb.toString().toUpperCase();
		return result;
	}

	public static String bytesToHexString(byte[] bytes, int offset, int len) {
		String result = "";
		// A null array, negative offset, non-positive length or a range past the end returns an
		// empty string instead of throwing.
		if (bytes == null ||
				offset < 0 ||len <= 0 || offset+len > bytes.length) {
			return result;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(HexCode[((bytes[offset + i] >>> 4) & 0x0f)]);
			sb.append(HexCode[(bytes[offset + i] & 0x0f)]);
		}
		result = sb.toString().toUpperCase();
		return result;
	}

	public static void outputHexString(byte[] bytes) {
		// skip the hex formatting when debug output is off
		if (LogHelper.getLevel() >= 4) {
			return;
		}
		// bytes must not be null here, since its length is read before bytesToHexString checks for
		// null; with the default cap a 100-byte array logs its first 64 bytes as 128 hex
		// characters.
		int len = bytes.length;
		if (len > MAX_HEX_LEN) {
			len = MAX_HEX_LEN;
		}
		LogHelper.d("outputHexString : " + bytesToHexString(bytes, 0, len));
	}

	public static void outputHexString(byte[] bytes, int offset, int length) {
		// skip the hex formatting when debug output is off
		if (LogHelper.getLevel() >= 4) {
			return;
		}
		// Only the length is capped; if offset plus the capped length passes the array end, an
		// empty string is logged.
		if (length > MAX_HEX_LEN) {
			length = MAX_HEX_LEN;
		}
		LogHelper.d("outputHexString : " + bytesToHexString(bytes, offset, length));
	}

	// 将原始灰度数据转换为一个RGB_565的Bitmap
	public static android.graphics.Bitmap renderCroppedGreyScaleBitmap(byte[] buffer, int width, int height) {
		android.graphics.Bitmap bitmap = null;
		if (buffer == null || buffer.length == 0) {
			return bitmap;
		}
		// buffer must hold at least width*height bytes, rows packed with no padding.
		int[] pixels = new int[width * height];
		int inputOffset = 0;
		int k = 0;
		for (int y = 0; y < height; y++) {
			k = y * width;
			for (int x = 0; x < width; x++) {
				int grey = 0xff & buffer[inputOffset + x];
				// Multiplying by 0x010101 copies grey into R, G and B, so 0x80 becomes 0xFF808080;
				// setPixels then converts it into the RGB_565 bitmap.
				pixels[k + x] = 0xff000000 | (grey * 0x00010101);
			}
			inputOffset += width;
		}
		bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.RGB_565);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}

	// 将原始灰度数据转换为一个ARGB8888的Bitmap
	public static android.graphics.Bitmap renderCroppedGreyScaleRGBABitmap(byte[] data, int width, int height){
		// Grey goes into the first three bytes of each pixel and 0xFF into the fourth;
		// copyPixelsFromBuffer needs the buffer to cover the whole bitmap, so data must hold at
		// least width*height bytes.
		byte[] rgba = new  byte[data.length*4];
		for(int i=0; i<data.length; i++){
			byte gray = data[i];
			rgba[i*4+2] =  gray;
			rgba[i*4+1] =  gray;
			rgba[i*4+0] =  gray;
			rgba[i*4+3] =  (byte)0xff;
		}
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(width, height,android.graphics.Bitmap.Config.ARGB_8888);
		bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgba));
		return bitmap;
	}

	/**
	 *
	 * @Function  : getApplicationContext
	 * @Description: 使用该函数获取一个Android的Context
	 * @Param  : 返回Android的Context，获取失败则反回null
	 */
	public static Context getApplicationContext() {
		// currentApplication is static, hence the null receiver; a null Application and each
		// caught reflection failure end in a null result.
		try {
			final Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
			final Method method = activityThreadClass.getMethod("currentApplication");
			final Application app = (Application) method.invoke(null, (Object[]) null);
			if (app != null) {
				return app.getApplicationContext();
			}
		} catch (final ClassNotFoundException e) {
		} catch (final NoSuchMethodException e) {
		} catch (final IllegalArgumentException e) {
		} catch (final IllegalAccessException e) {
		} catch (final InvocationTargetException e) {
		}
		return null;
	}

	public static byte[] intToByteArray(int number) {
		byte[] bytes = new byte[4];
		// Little-endian: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}; byteArrayToInt reverses it
		// and needs at least four bytes.
		bytes[0] = (byte) (0xff & number);
		bytes[1] = (byte) ((0xff00 & number) >> 8);
		bytes[2] = (byte) ((0xff0000 & number) >> 16);
		bytes[3] = (byte) ((0xff000000 & number) >> 24);
		return bytes;
	}

	public static int byteArrayToInt(byte[] bytes) {
		int number = bytes[0] & 0xff;
		number |= ((bytes[1] << 8) & 0xff00);
		number |= ((bytes[2] << 16) & 0xff0000);
		number |= ((bytes[3] << 24) & 0xff000000);
		return number;
	}

	public static long byteArrayToUint(byte[] src, int from, int len) {
		long i = 0;

		// Little-endian unsigned read starting at from; length 2 combines two bytes, length 4
		// combines four, and a length outside 2, 4 and 8 returns 0.
		if (len == 2 || len == 4 || len == 8) {
			i = (src[from + 0] & 0xff);
			i |= ((src[from + 1] << 8) & 0xff00);
			if (len >= 4) {
				i |= ((src[from + 2] << 16) & 0xff0000);
				// The long mask clears the sign extension of the int shift, so bytes {0, 0, 0,
				// 0x80} give 2147483648 rather than a negative number.
				i |= ((src[from + 3] << 24) & 0xff000000L);
			}
		}
		return i;
	}
	
	public static boolean isNIDFPSensor(int vendorId, int productId) {
		return 0x1B55 == vendorId && productId>=0x300 && productId<=0x3FF;
	}

	public static boolean isZKFPModule(int vendorId, int productId) {
		return 0x1B55 == vendorId && 0x121 == productId;
	}

	public static void sleep(int mSecond){
		try {
			// An interruption ends the wait early and is only printed; the caller gets no sign of
			// it.
			Thread.sleep(mSecond);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static byte[] bitmap2ARGB8888(android.graphics.Bitmap bitmap, int[]width, int[]height) {
		// Works on a mutable ARGB_8888 copy, so the caller's bitmap may be any config and is not
		// changed; width and height need at least one element each to receive the size.
		android.graphics.Bitmap bm = bitmap.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
		if (bm == null) {
			return null;
		}

		width[0] = bm.getWidth();
		height[0] = bm.getHeight();

		int byteCount = bm.getByteCount();
		ByteBuffer buffer = ByteBuffer.allocate(byteCount);
		bm.copyPixelsToBuffer(buffer);
		bm.recycle();

		return buffer.array();
	}

	public static byte[] bitmap2Gray256(android.graphics.Bitmap bitmap, int[]width, int[]height) {
		android.graphics.Bitmap bm = bitmap.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
		if (bm == null) {
			return null;
		}

		width[0] = bm.getWidth();
		height[0] = bm.getHeight();
		byte[] gray = new byte[width[0]*height[0]];

		int byteCount = bm.getByteCount();
		ByteBuffer buffer = ByteBuffer.allocate(byteCount);
		bm.copyPixelsToBuffer(buffer);

		byte[] temp = buffer.array();
		// Takes the third byte of each four-byte pixel as grey, so a pixel stored as {10, 20, 30,
		// 255} gives 30.
		for (int i=0; i<temp.length/4; i++) {
			gray[i] = temp[i*4+2];
		}
		bm.recycle();

		return gray;
	}
}
