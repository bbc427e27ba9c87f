/*
 * Like the single-ring circle crop, turns a bitmap into a centered circle with an optional outer
 * ring, and adds an optional second ring drawn over the image's own edge. process() sizes the
 * output from the shorter side plus twice the outer width. It paints the clamped, centered image
 * circle, strokes the outer ring, and strokes the inner ring last so it sits on top of the image.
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
 */
public class DMCropCircleInnerBitmapProcessor implements BitmapProcessor {
	private final float mStrokeRatio;
	private final int mStrokeColor;
	/**
	 * Width in pixels of the inner ring; only values above zero draw it.
	 */
	private final float innerStrokeRatio;
	private final int innerStrokeColor;

	public DMCropCircleInnerBitmapProcessor() {
		this(0, 0, 0, 0);
	}

	public DMCropCircleInnerBitmapProcessor(float strokeRatio, int strokeColor, float innerStrokeRatio, int innerstrokecolor) {
		mStrokeRatio = strokeRatio;
		mStrokeColor = strokeColor;
		this.innerStrokeColor = innerstrokecolor;
		this.innerStrokeRatio = innerStrokeRatio;
	}

	@Override
	public String getId() {
		// Same id format as the single-ring processor, built from the outer width and the outer
		// color.
		return "W" + mStrokeRatio + "$C" + mStrokeColor;
	}

	@Override
	public Bitmap process(@NonNull String uri, @NonNull BitmapSupplier bitmapSupplier, @NonNull Bitmap source) {
		int supplierWidth = Math.min(source.getWidth(), source.getHeight());
		int offsetX = (supplierWidth - source.getWidth()) / 2;
		int offsetY = (supplierWidth - source.getHeight()) / 2;
		float clipRadius = supplierWidth / 2.0f;
		float imgRadius = clipRadius;
		float strokeWidth = 0;
		if (mStrokeRatio > 0) {
			strokeWidth = mStrokeRatio;
			// Only the outer width enlarges the canvas; the inner ring fits inside the image
			// radius.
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
			borderPath.addCircle(clipRadius, clipRadius, clipRadius - strokeWidth / 2.0f, Path.Direction.CCW);
			canvas.drawPath(borderPath, borderPaint);
		}

		if (innerStrokeRatio > 0) {
			Path borderPath = new Path();
			Paint borderPaint = new Paint();
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setAntiAlias(true);
			borderPaint.setColor(innerStrokeColor);
			borderPaint.setStrokeWidth(innerStrokeRatio);
			// The path radius is the image radius minus half the inner width, so the ring covers
			// the outermost band of the image. With a 100 px side, outer width 4 and inner width
			// 2: clipRadius is 54, the radius is 49, and the band runs from 48 to 50. With no
			// outer ring, strokeWidth stays 0.
			borderPath.addCircle(clipRadius, clipRadius, (clipRadius - strokeWidth) - innerStrokeRatio / 2.0f, Path.Direction.CCW);
			canvas.drawPath(borderPath, borderPaint);
		}
		return target;
	}
}
