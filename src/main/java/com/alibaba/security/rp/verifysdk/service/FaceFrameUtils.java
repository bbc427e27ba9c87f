/*
 * Turns camera byte arrays and Bitmaps into FaceFrame objects, and grows face rectangles around a
 * detected region. A Bitmap becomes either a raw ARGB8888 buffer or a luma-only buffer filled by
 * encodeYUV420SP. enlargeRectLTWH is independent of the frame helpers and works on inclusive pixel
 * edges clamped to the image.
 */
package com.alibaba.security.rp.verifysdk.service;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.alibaba.security.rp.verifysdk.FaceFrame;
import com.alibaba.security.rp.verifysdk.FaceRect;

import java.nio.ByteBuffer;

public class FaceFrameUtils {

	private static final String TAG = FaceFrameUtils.class.getCanonicalName();
	/**
	 * 逻辑方框扩张
	 * 
	 * @param enlargeFactor
	 *            放大因子，每边扩张原始框宽高的1/enlargeFactor
	 * @param origWidth
	 *            原图像宽度
	 * @param origHeight
	 *            原图像高度
	 * @param rectLeft
	 *            原始框左边界
	 * @param rectTop
	 *            原始框上边界
	 * @param orctOrigWidth
	 *            原始框宽度
	 * @param rectOrigHeight
	 *            原始框高度
	 * @param bEven
	 *            是否对齐到2
	 * @return 扩张后的方框，格式：[left,top,width,height]
	 */
	public final static int[] enlargeRectLTWH(int enlargeFactor, int origWidth, int origHeight,
                                              int rectLeft, int rectTop, int orctOrigWidth, int rectOrigHeight, boolean bEven) {
		int m_EnlargeFactor = enlargeFactor;
		int rectWidth = orctOrigWidth, rectHeight = rectOrigHeight;
		int rectRight = rectLeft + rectWidth - 1, rectBottom = rectTop + rectHeight - 1;
		int dw, dh;
		// Integer division, so enlargeFactor must not be 0, and a box smaller than the factor does
		// not grow. Example: factor 4, a 640x480 image and box (100,50,80,60) with bEven set give
		// dw=20 and dh=15; left becomes 80, top 35 rounds down to 34, right stays 199, bottom 124
		// rounds up to 125, and the result is [80,34,120,92].
		dw = rectWidth / m_EnlargeFactor;
		dh = rectHeight / m_EnlargeFactor;

		rectLeft = (rectLeft - dw < 0) ? 0 : (rectLeft - dw);
		if (bEven) {
			// Start edges round down to even and end edges round up to odd, so widths come out
			// even; clamping happens after this step, so an odd image size can leave an end edge
			// even.
			rectLeft = rectLeft % 2 == 0 ? rectLeft : rectLeft - 1;
		}

		rectTop = (rectTop - dh < 0) ? 0 : (rectTop - dh);
		if (bEven) {
			rectTop = rectTop % 2 == 0 ? rectTop : rectTop - 1;
		}

		rectRight += dw;
		if (bEven) {
			rectRight = rectRight % 2 == 0 ? rectRight + 1 : rectRight;
		}
		rectRight = rectRight > origWidth - 1 ? origWidth - 1 : rectRight;

		rectBottom += dh;
		if (bEven) {
			rectBottom = rectBottom % 2 == 0 ? rectBottom + 1 : rectBottom;
		}
		rectBottom = rectBottom > origHeight - 1 ? origHeight - 1 : rectBottom;

		rectWidth = rectRight - rectLeft + 1;
		rectHeight = rectBottom - rectTop + 1;
		return new int[]{
				rectLeft, rectTop, rectWidth, rectHeight
		};
	}

	/**
	 * 从byte[]获取FaceFrame
	 * @param frame
	 * @param width
	 * @param height
	 * @param angle
	 * @return
	 */
	public final static FaceFrame getFaceFrame(byte[] frame, int width, int height, int angle){

		// Takes the bytes as already in YUV420SP layout; the length is read from the array, so
		// frame must not be null, and the face rect starts empty.
		return new FaceFrame(width,height,FaceFrame.PIXEL_FORMAT_YUV420SP,angle,frame,frame.length,new FaceRect(),FaceFrame.FRAME_TYPE_IMAGE);
	}

	public final static FaceFrame getFaceFrame(Bitmap bitmap, int pixelFormatType) {
		byte[] imgData = null;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Log.i(TAG, "======================= bitmap config " + bitmap.getConfig());

		switch (pixelFormatType) {
			case FaceFrame.PIXEL_FORMAT_ARGB8888: {
				// getRowBytes can include row padding, so the buffer can exceed width*height*4
				// bytes; array() returns the whole backing array.
				ByteBuffer dst = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
				bitmap.copyPixelsToBuffer(dst);
				Log.i(TAG,"=========== byteBuffer position "+ dst.position() + " limit "+ dst.limit() + " capacity " + dst.capacity());

				imgData = dst.array();
				Log.i(TAG,"=========== byte length "+ imgData.length);
			}
			break;

			case FaceFrame.PIXEL_FORMAT_YUV420SP: {

				int [] colors = new int[w*h];
				// Only width*height bytes are allocated, so the result holds the Y plane alone.
				imgData = new byte[w*h];
				bitmap.getPixels(colors,0,w,0,0,w,h);//colors是ARGB格式存储的
				encodeYUV420SP(imgData, colors, w, h);//nv21,yuv420
			}
			break;
			default:
				break;

		}
		// Only the two cases above assign imgData, so pixelFormatType must be one of them before
		// imgData.length is read.
		return new FaceFrame(w, h, pixelFormatType, 0, imgData, imgData.length, new FaceRect(), FaceFrame.FRAME_TYPE_IMAGE);
	}

	public static void encodeYUV420SP(byte [] yuv420sp,int [] rgba,int width , int height){
		final int frameSize = width* height;

		int[] U,V;
		U = new int[frameSize];
		V = new int[frameSize];

		int index = 0;
		int i = 0,j = 0;
		for (i = 0; i < height; i++){
			for (j = 0; j < width; j++){
				int rr = Color.red(rgba[index]);
				int gg = Color.green(rgba[index]);
				int bb = Color.blue(rgba[index]);

				// For Y
				int y =  (( ( ( 66 * rr + 129 * gg + 25 * bb + 128) >>8 ) +16));

				//for U  --- 度量色彩蓝色和黄色的分量
				int u = ((  ( -38*rr -74*gg + 112*bb + 128) >>8 ) +128);
				//for V
				int v = (  (  ( 112*rr - 94*gg - 18*bb + 128) >>8   ) +128);

				// Integer limited-range luma: black gives (128>>8)+16 = 16, and white gives
				// (56228>>8)+16 = 219+16 = 235, so for channel values of 0 to 255, y stays within
				// 16 to 235.
				if(y < 0){
					y = 0;
				}else if(y > 255){
					y = 255;
				}
				yuv420sp[index] = (byte) y;
				U[index] = u;
				V[index] = v;
				index++;
			}
		}
	}
}
