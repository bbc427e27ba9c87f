/*
 * Text view that draws icon-font glyphs, optionally rotated. On attach it takes the shared
 * typeface from CKIconFontUtils, which records this view as a user. On detach it clears the
 * typeface and then releases that record, so the cached font can be dropped once no view holds it.
 */
package cn.ixtanix.ticketbusiness.check.widget.iconfont;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.annotation.IntRange;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * IconFont on TextView
 */

@SuppressLint("AppCompatCustomView")
public class CKIconFontTextView extends TextView {
    /**
     * Rotation in degrees used by onDraw; only values above 0 rotate the canvas.
     */
    private int angle;//旋转角度

    public CKIconFontTextView(Context context) {
        super(context);
    }

    public CKIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CKIconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setTypeface(CKIconFontUtils.refer(this));
        setIncludeFontPadding(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        setTypeface(null);
        CKIconFontUtils.unRefer(this);
        super.onDetachedFromWindow();
    }

    @Override
    public Typeface getTypeface() {
        // Goes through refer, which reloads the font if it was released and re-adds this view to
        // the user set.
        return CKIconFontUtils.refer(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (angle > 0) {
            // The pivot is the centre computed with integer halves, so a 45x30 view rotates about
            // (22, 15).
            canvas.rotate(angle, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        }
        super.onDraw(canvas);
    }

    public void setRotateAngle(@IntRange(from = 0, to = 360) int angle) {
        // The angle is only stored here; it shows up on the next draw.
        this.angle = angle;
    }
}
