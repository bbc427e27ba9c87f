/*
 * Holds one image as a direct ByteBuffer together with its width, height, pixel format, angle,
 * frame type and a face rectangle. It also offers native helpers that crop the face region out of
 * a YUV420SP frame and mirror a YUV420SP image vertically. The constructor and setFrame copy the
 * caller's bytes into a newly allocated direct buffer. getSmallFrame reads the stored width,
 * height and rectangle together, so all three must describe the stored buffer before it is called.
 */
package com.alibaba.security.rp.verifysdk;

import java.nio.ByteBuffer;

/**
 * 输入图片的封装
 */
public class FaceFrame {
    // 图像最大宽度 1280.
    private static final int MAX_FRAME_WIDTH = 1280;
    // 图像最大高度 960.
    private static final int MAX_FRAME_HEIGHT = 960;

    // 像素格式为，YUV420SP.
    public static final int PIXEL_FORMAT_YUV420SP = 1;
    // 像素格式为，ARGB8888.
    public static final int PIXEL_FORMAT_ARGB8888 = 2;

    // 用于视频流的检测.
    public static final int FRAME_TYPE_VIDEO = 0;
    // 用于静态图片的人脸检测裁剪.
    public static final int FRAME_TYPE_IMAGE = 1;

    /**
     * 图片宽度.
     */
    private int width;

    /**
     * 图片高度.
     */
    private int height;

    /**
     * 像素格式为，PIXEL_FORMAT_YUV420SP 或 PIXEL_FORMAT_ARGB8888.
     */
    private int pixelFormat;

    /**
     * 图片角度.
     */
    private int angle;

    /**
     * 图片数据（原始数据）.
     */
    private ByteBuffer frame;

    /**
     * 人脸框
     */
    private FaceRect faceRect;

    /**
     * 帧类型.
     */
    private int frameType;

    /**
     * Leaves frame and faceRect null and pixelFormat 0. getSmallFrame on such an object returns
     * null at the format check, before it reaches the null rectangle.
     */
    public FaceFrame() {

    }

    public FaceFrame(int width, int height, int pixelFormat, int angle,
                     byte[] frame, int frameSize, FaceRect faceRect, int frameType) {
        this.width = width;
        this.height = height;
        this.pixelFormat = pixelFormat;
        this.angle = angle;
        this.frameType = frameType;
        this.faceRect = new FaceRect(faceRect);
        // frameSize must be at least frame.length, or put throws BufferOverflowException. A larger
        // size leaves zero bytes at the end, and after put the buffer's position sits just past
        // the copied data.
        this.frame = ByteBuffer.allocateDirect(frameSize);
        this.frame.put(frame);
    }

    /**
     * Returns null for any format other than YUV420SP. It throws when any edge or size of the
     * rectangle is odd, because 4:2:0 chroma covers 2x2 pixel blocks and an odd edge would split a
     * block.
     */
    public ByteBuffer getSmallFrame() {
        ByteBuffer retFrame = null;
        if (pixelFormat != PIXEL_FORMAT_YUV420SP) {
            return null;
        }
        if (faceRect.getLeft() % 2 != 0 || faceRect.getTop() % 2 != 0 || faceRect.getWidth() % 2 != 0
                || faceRect.getHeight() %2 != 0) {
            throw new RuntimeException("faceRect must be even numbers.");
        }

        int rectWidth = faceRect.getWidth();
        int rectHeight = faceRect.getHeight();
        // YUV420SP keeps one luma byte per pixel plus half as many interleaved chroma bytes. A
        // 120x80 rectangle therefore needs 9600 + 4800 = 14400 bytes.
        retFrame = ByteBuffer.allocateDirect(rectWidth * rectHeight * 3 / 2);
        // The full frame size is passed along with the rectangle so the native side can find the
        // crop inside the source buffer.
        nativeCutYUV420SP(frame, width, height, faceRect.getLeft(), faceRect.getTop(),
                rectWidth, rectHeight, retFrame);

        return retFrame;
    }

    /**
     * 垂直镜像 YUV420SP 图像.
     * @param inputDirectBufferFrame
     * @param w
     * @param h
     * @param outDirectBufferFrame
     */
    public static void YUV420SP_Trans_VertMirror(ByteBuffer inputDirectBufferFrame,
                                                 int w, int h, ByteBuffer outDirectBufferFrame) {
        // assert statements run only when assertions are enabled, so callers must meet these
        // conditions themselves. For example, w=640 and h=480 require both buffers to hold exactly
        // 460800 bytes and to be direct.
        assert (w > 0 && w % 2 == 0);
        assert (h > 0 && h % 2 == 0);
        assert (inputDirectBufferFrame.isDirect());
        assert (inputDirectBufferFrame.capacity() == w * h * 3 / 2);
        assert (outDirectBufferFrame.isDirect());
        assert (outDirectBufferFrame.capacity() == inputDirectBufferFrame.capacity());

        nativeTransVertMirror(inputDirectBufferFrame, w, h, outDirectBufferFrame);
    }

    /**
     * 垂直镜像 YUV420SP 图像.
     * 参数和返回参数都必须是 byte[] 类型.
     * @param frame
     * @param w
     * @param h
     */
    public static byte[] YUV420SP_Trans_VertMirror(byte[] frame, int w, int h) {

        assert (w > 0 && w % 2 == 0);
        assert (h > 0 && h % 2 == 0);
        assert (frame.length == w * h * 3 / 2);

        // The native mirror takes direct buffers, so the heap array is first copied into one.
        ByteBuffer originFrame = ByteBuffer.allocateDirect(frame.length);
        originFrame.put(frame);
        ByteBuffer outputFrame = ByteBuffer.allocateDirect(frame.length);

        YUV420SP_Trans_VertMirror(originFrame, w, h, outputFrame);
        byte[] retBa = null;
        // A buffer from allocateDirect normally has no accessible array, so the else branch is the
        // usual path. It resets limit and position so that get copies bytes 0 to frame.length-1.
        if (outputFrame.hasArray()) {
            retBa = outputFrame.array();
        } else {
            // 直接缓冲区没有底层数组，需要拷贝出来
            outputFrame.limit(frame.length);
            outputFrame.position(0);
            retBa = new byte[frame.length];
            outputFrame.get(retBa);
        }
        return retBa;

    }

    /**
     * 设置图片宽度.
     *
     * @param width 图像宽度
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * 获取图片宽度.
     *
     * @return 图像宽度
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * 设置图像高度.
     *
     * @param height 图像高度
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 获取图像高度.
     *
     * @return 图像高度
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * 设置像素格式.
     *
     * @param pixelFormat 像素格式
     */
    public void setPixelFormat(int pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    /**
     * 获取像素格式.
     *
     * @return 像素格式
     */
    public int getPixelFormat() {
        return this.pixelFormat;
    }

    /**
     * 设置图片角度.
     *
     * @param angle 图片角度
     */
    public void setAngle(int angle) {
        this.angle = angle;
    }

    /**
     * 获取图片角度.
     *
     * @return 图片角度
     */
    public int getAngle() {
        return this.angle;
    }

    /**
     * 设置图片.
     *
     * @param frame 图片
     */
    public void setFrame(final byte[] frame, final int frameSize) {
        // Same rule as the constructor: frameSize must be at least frame.length. Each call
        // allocates a new buffer, and the old buffer is dropped from this object.
        this.frame = ByteBuffer.allocateDirect(frameSize);
        this.frame.put(frame);
    }

    /**
     * 获取图片.
     *
     * @return 图片
     */
    public ByteBuffer getFrame() {
        return this.frame;
    }


    /**
     * The stored rectangle is a new FaceRect built from the argument, not the argument object
     * itself.
     */
    public void setFaceRect(final FaceRect faceRect) {
        this.faceRect = new FaceRect(faceRect);
    }

    public FaceRect getFaceRect() {
        return this.faceRect;
    }

    /**
     * 设置帧类型
     *
     * @param type
     */
    public void setFrameType(int type) {
        frameType = type;
    }

    /**
     * 获取帧类型
     *
     * @return
     */
    public int getFrameType() {
        return this.frameType;
    }


    /**
     * outFrame is allocated by getSmallFrame at rectWidth*rectHeight*3/2 bytes before this call.
     */
    private native static void nativeCutYUV420SP(ByteBuffer frame, int width, int height,
                                          int left, int top, int rectWidth, int rectHeight,
                                          ByteBuffer outFrame);


    private native static void nativeTransVertMirror(ByteBuffer input, int w, int h,
                                                     ByteBuffer output);
}
