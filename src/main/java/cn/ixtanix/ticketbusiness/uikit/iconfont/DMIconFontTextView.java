/*
 * TextView that draws glyphs from the shared icon font and can rotate its content about its
 * centre. It takes the typeface from DMIconFontUtils when attached and gives up its reference when
 * detached, so the shared font can be dropped once no view holds it.
 */
package cn.ixtanix.ticketbusiness.uikit.iconfont;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.annotation.IntRange;
import android.util.AttributeSet;
import android.widget.TextView;

public class DMIconFontTextView extends TextView {

    private int angle;

    public DMIconFontTextView(Context context) {
        super(context);
    }

    public DMIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DMIconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setTypeface(DMIconFontUtils.refer(this));
        setIncludeFontPadding(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        setTypeface(null);
        DMIconFontUtils.unRefer(this);
        super.onDetachedFromWindow();
    }

    @Override
    public Typeface getTypeface() {
        return DMIconFontUtils.refer(this);
    }

    /**
     * The canvas is rotated before the text is drawn, about a centre taken from the integer-halved
     * measured size, so a 41x41 view pivots at 20,20; an angle of 0 skips rotation.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if(angle > 0) {
            canvas.rotate(angle, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        }
        super.onDraw(canvas);
    }

    public void setRotateAngle(@IntRange(from=0, to=360) int angle) {
        this.angle = angle;
    }
}
