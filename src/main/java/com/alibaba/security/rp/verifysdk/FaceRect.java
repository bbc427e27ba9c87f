/*
 * Plain rectangle holding a face box as left, top, width and height in image coordinates. The
 * no-argument constructor serves code that fills the fields directly, and the copy constructor
 * takes a snapshot of another box.
 */
package com.alibaba.security.rp.verifysdk;

/**
 * 人脸框（图片坐标）；无参构造与字段供 native 层填写
 */
public class FaceRect {
    private int left;
    private int top;
    private int width;
    private int height;

    public FaceRect() {
    }

    public FaceRect(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * Reads the other box's fields directly, so a null argument throws NullPointerException.
     */
    public FaceRect(FaceRect other) {
        this(other.left, other.top, other.width, other.height);
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return "FaceRect{left=" + left + ", top=" + top + ", width=" + width + ", height=" + height + "}";
    }
}
