/*
 * Vertical wheel picker built on RecyclerView. A snap helper settles scrolling with one row
 * centred, and the centred row is the selection. The adapter pads one blank row before and after
 * the data so the first and last entries can reach the middle. getCurrentPosition maps the row
 * under the view's centre back to a data index by subtracting that padding. onDraw marks the
 * centre slot with two lines one row height apart.
 */
package cn.ixtanix.ticketbusiness.uikit.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：居中一项为当前项
 */
public class RecyclerWheelPicker extends RecyclerView {

    /**
     * Rows meant to be visible at once; with one padding row on each side, the adapter count is
     * the data size plus VISIBLE_COUNT - 1.
     */
    private static final int VISIBLE_COUNT = 3;

    private final List<String> mData = new ArrayList<>();
    private final Paint mDecorationPaint = new Paint();
    private final int mItemHeight;
    private final LinearLayoutManager mLayoutManager;

    public RecyclerWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mDecorationPaint.setColor(0xffe7e7e7);
        mDecorationPaint.setStrokeWidth(density);
        // Row height is 48 dp in pixels, for example 144 px at density 3.
        mItemHeight = (int) (48 * density);
        mLayoutManager = new LinearLayoutManager(context);
        setLayoutManager(mLayoutManager);
        // LinearSnapHelper ends each fling with the child nearest the centre aligned to it.
        new LinearSnapHelper().attachToRecyclerView(this);
        setAdapter(new WheelAdapter());
    }

    public void setData(List<String> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        getAdapter().notifyDataSetChanged();
        // Returns to the top, so the blank padding row comes first and the first entry follows it.
        scrollToPosition(0);
    }

    public boolean isScrolling() {
        return getScrollState() != SCROLL_STATE_IDLE;
    }

    public int getCurrentPosition() {
        View center = findChildViewUnder(getWidth() / 2f, getHeight() / 2f);
        // Takes the centre child's adapter position minus one for the top padding row. If no child
        // is under the centre, it falls back to the first visible position, which is not shifted.
        int position = center == null ? mLayoutManager.findFirstVisibleItemPosition() : getChildAdapterPosition(center) - 1;
        // Clamped to the data: a padding row gives -1 or size, which ends up as 0 or size - 1.
        // With empty data the result is 0.
        return Math.max(0, Math.min(position, mData.size() - 1));
    }

    public String getCurrentData() {
        return mData.isEmpty() ? null : mData.get(getCurrentPosition());
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        // Centre slot lines: for a 432 px tall view with 144 px rows, they are drawn at y = 144
        // and y = 288.
        float top = (getHeight() - mItemHeight) / 2f;
        c.drawLine(0, top, getWidth(), top, mDecorationPaint);
        c.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mDecorationPaint);
    }

    /**
     * 首尾各一个空项，使第一项和最后一项也能滚到中间
     */
    private class WheelAdapter extends Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView tv = new TextView(parent.getContext());
            tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            tv.setTextColor(0xff333333);
            return new ViewHolder(tv) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Position 0 and any position past the data size are blank; every other position p
            // shows entry p - 1.
            boolean padding = position == 0 || position > mData.size();
            ((TextView) holder.itemView).setText(padding ? "" : mData.get(position - 1));
        }

        @Override
        public int getItemCount() {
            // Empty data yields no rows at all, not just the two padding rows; 5 entries give 7
            // rows.
            return mData.isEmpty() ? 0 : mData.size() + VISIBLE_COUNT - 1;
        }
    }
}
