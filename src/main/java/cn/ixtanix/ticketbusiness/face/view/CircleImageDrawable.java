/*
 * Draws a bitmap clipped to a circle through a BitmapShader; the diameter is the bitmap's shorter
 * side.
 */
package cn.ixtanix.ticketbusiness.face.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * 圆形头像
 */
public class CircleImageDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int diameter;

    public CircleImageDrawable(Context context, Bitmap bitmap) {
        // The shorter side sets the size, so a 300x200 bitmap gives diameter 200.
        diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    public void draw(Canvas canvas) {
        float radius = diameter / 2f;
        // The circle sits at the canvas origin, not the bounds, and the shader maps the bitmap
        // from its top-left, so a 300x200 bitmap shows its left 200x200 square.
        canvas.drawCircle(radius, radius, radius, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return diameter;
    }

    @Override
    public int getIntrinsicHeight() {
        return diameter;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
