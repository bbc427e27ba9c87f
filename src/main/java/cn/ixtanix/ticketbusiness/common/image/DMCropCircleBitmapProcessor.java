/*
 * Crops a decoded bitmap to a centered circle and can add a solid ring around it, as a Phenix
 * BitmapProcessor. process() takes the shorter side as the circle's diameter and shifts a clamped
 * shader so the middle square of the source lands at the canvas origin. It then draws the filled
 * circle and strokes the ring when the stroke width is positive. The output bitmap comes from the
 * given BitmapSupplier and is larger by twice the stroke width.
 */
package cn.ixtanix.ticketbusiness.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.taobao.pexode.PexodeOptions;
import com.taobao.phenix.bitmap.BitmapProcessor;

/**
 * Set bitmap as a circle, add border color if extra parameters are set
 * 
 */
public class DMCropCircleBitmapProcessor implements BitmapProcessor {
    /**
     * Used directly as the ring width in pixels; zero or a negative value means no ring is drawn.
     */
    private final float mStrokeRatio;
    private final int mStrokeColor;

    public DMCropCircleBitmapProcessor() {
        this(0, 0);
    }

    public DMCropCircleBitmapProcessor(float strokeRatio, int strokeColor) {
        mStrokeRatio = strokeRatio;
        mStrokeColor = strokeColor;
    }

    @Override
    public String getId() {
        // Encodes both settings, so processors built with an equal width and color produce equal
        // ids.
        return "W" + mStrokeRatio + "$C" + mStrokeColor;
    }

    @Override
    public Bitmap process(@NonNull String uri, @NonNull BitmapSupplier bitmapSupplier, @NonNull Bitmap source) {
        int supplierWidth = Math.min(source.getWidth(), source.getHeight());
        // Never positive. For a 200x100 source, supplierWidth is 100 and offsetX is -50, which
        // drops 50 columns on the left. Odd differences truncate toward zero, so a 101x100 source
        // gives 0.
        int offsetX = (supplierWidth - source.getWidth()) / 2;
        int offsetY = (supplierWidth - source.getHeight()) / 2;
        float clipRadius = supplierWidth / 2.0f;
        float imgRadius = clipRadius;
        float strokeWidth = 0;
        if (mStrokeRatio > 0) {
            strokeWidth = mStrokeRatio;
            clipRadius += strokeWidth;
        }
        int targetWidth = (int) (clipRadius * 2);
        Bitmap target = bitmapSupplier.get(targetWidth, targetWidth, source.getConfig() != null ? source.getConfig() : PexodeOptions.CONFIG);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (offsetX != 0 || offsetY != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(offsetX, offsetY);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);
        canvas.drawCircle(clipRadius, clipRadius, imgRadius, paint);
        if (mStrokeRatio > 0) {
            Path borderPath = new Path();
            Paint borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(mStrokeColor);
            borderPaint.setStrokeWidth(strokeWidth);
            // A stroke is centered on its path, so a radius of clipRadius minus half the width
            // keeps the ring between the image edge and the bitmap edge. With a 100 px side and
            // width 4: clipRadius is 54, the path radius is 52, and the ring spans 50 to 54.
            borderPath.addCircle(clipRadius, clipRadius, clipRadius - strokeWidth / 2.0f, Path.Direction.CCW);
            canvas.drawPath(borderPath, borderPaint);
        }
        return target;
    }
}
