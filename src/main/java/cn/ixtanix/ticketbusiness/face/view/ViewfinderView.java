/*
 * Draws two bands in maskColor across a rectangle whose placement comes from setPosition, covering
 * that rectangle's top and bottom edges.
 */
package cn.ixtanix.ticketbusiness.face.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 此View只是用于绘制扫描区域边上蒙上一层半透明（也可以设置其他颜色与透明度）
 */
public class ViewfinderView extends View {


    private Context mContext;
    private DisplayMetrics metrics;
    private final Paint paint;

    private int maskColor;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /* 获取屏幕宽高 */
        metrics = mContext.getResources().getDisplayMetrics();
    }


    /**
     * The top band spans diff pixels down from topViewHeight + paddingTop, and the bottom band
     * ends at that offset + height and starts diff + 1 above it. With an offset of 120, height 400
     * and diff 50, the bands cover y 120 to 170 and y 469 to 520. Exceptions while drawing are
     * ignored.
     */
    @Override
    public void onDraw(Canvas canvas) {
        try {
            paint.setColor(maskColor);
            canvas.drawRect(left, topViewHeight + paddingTop, left + width, topViewHeight + paddingTop + diff,
                    paint);
            canvas.drawRect(left, topViewHeight + paddingTop + height - diff - 1, left + width, topViewHeight
                    + paddingTop + height, paint);
        } catch (Exception e) {
        }
    }

    int topViewHeight;
    int paddingTop;
    int left;
    int width;
    int height;
    int diff;

    /**
     * Only stores the values and does not invalidate, so they take effect on the next draw; until
     * the first call every value is 0, and a maskColor of 0 is transparent.
     */
    public void setPosition(int topViewHeight, int paddingTop, int diff, int left, int width, int height,
                            int maskColor) {
        this.maskColor = maskColor;

        this.topViewHeight = topViewHeight;
        this.paddingTop = paddingTop;
        this.left = left;
        this.width = width;
        this.height = height;
        this.diff = diff;

    }
}
