/*
 * Builds a title bar with left, middle and right slots plus a title, subtitle and divider, all
 * taken from an inflated layout. The constructor inflates once, colours the bar and title, sets
 * divider visibility and places an icon-font back glyph in the left slot. Each setLeftItem,
 * setRightItem, setRightIconFont and setMiddleItem call clears its slot before adding one view,
 * which is why the getters read child 0. Colour strings passed to setTitleColor, setSubTitleColor
 * and setRightTextColor are only stored. They take effect on the next setTitle, setSubTitle or
 * right-text call, so set the colour first.
 */
package cn.ixtanix.ticketbusiness.uikit.navigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.uikit.iconfont.DMIconFontTextView;
import cn.ixtanix.ticketbusiness.uikit.util.UIUtils;

public class NavigationView extends RelativeLayout {

    private RelativeLayout mLeftItem;
    private RelativeLayout mRightItem;
    private FrameLayout mMiddleItem;
    private TextView mTitle;
    private TextView mSubTitle;
    private View mDivider;
    /**
     * Read only inside init; after construction the divider is changed through
     * setDividerVisibility instead.
     */
    private boolean isShowDivider = false;
    private View mainLayout;
    /**
     * Stored so getLeftClickListener can return what setLeftItemClickListener installed;
     * setLeftChildItemClickListener does not update it.
     */
    private View.OnClickListener onLeftSingleClickListener;

    private BackgorundType mBackgorundType = BackgorundType.BLUE;

    /**
     * These hold strings in Color.parseColor format; null means the view keeps its current colour.
     */
    private String titleTextColor; // 标题颜色
    private String subTitleTextColor; // 子标题颜色色
    private String rightTextColor; // 右侧标题颜色

    /**
     * A fixed value returned by getTotalHeight; nothing in this class measures or applies it.
     */
    private int totalHeight = 96; // 标题栏高度

    /**
     * Cleared by setMiddleItem, after which getTitleContent and getSubTitleContent return null
     * even though the title views still exist.
     */
    private boolean mDefaultTitle = true; // 默认标题处理方式 true: 处理

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Guards init so the inflation and the default back icon happen at most once.
     */
    private boolean mIsInit;

    private void init() {
        if (!mIsInit) {
            mIsInit = true;
            // Inflating with this as root attaches the layout's views under this view and returns
            // this view, so the lookups below search its children.
            mainLayout = LayoutInflater.from(getContext()).inflate(R.layout.common_navigationview, this);
            mLeftItem = (RelativeLayout) mainLayout.findViewById(R.id.layout_nav_item_left);
            mMiddleItem = (FrameLayout) mainLayout.findViewById(R.id.layout_nav_item_middle);
            mRightItem = (RelativeLayout) mainLayout.findViewById(R.id.layout_nav_item_right);
            mTitle = (TextView) mainLayout.findViewById(R.id.text_title);
            mSubTitle = (TextView) mainLayout.findViewById(R.id.text_sub_title);
            mDivider = mainLayout.findViewById(R.id.divider_navigation);

            // Only the left slot, right slot and title are checked; the middle slot, subtitle and
            // divider are used without a null check.
            if (mLeftItem == null || mRightItem == null || mTitle == null) {
                throw new IllegalArgumentException("Navgationbar need to use from include layout ! ");
            }

            mTitle.setTextColor(Color.parseColor("#3d3d3d"));

            // Field initializers run before this constructor body, so mBackgorundType is still
            // BLUE here; later type changes go through setBackgroundType.
            if (mBackgorundType == BackgorundType.BLUE) {
                setBackgroundColor(Color.parseColor("#ffc900"));
            } else if (mBackgorundType == BackgorundType.WHITE) {
                setBackgroundColor(Color.parseColor("#ffc900"));
            }

            mDivider.setBackgroundColor(Color.parseColor("#cccccc"));
            if (isShowDivider) {
                mDivider.setVisibility(VISIBLE);
            } else {
                mDivider.setVisibility(GONE);
            }

            // Default back glyph; any setLeftItem overload removes it.
            DMIconFontTextView leftImage = new DMIconFontTextView(getContext());
            leftImage.setText(R.string.iconfont_fanhui24);
            leftImage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            leftImage.setTextColor(Color.parseColor("#3d3d3d"));
            mLeftItem.addView(leftImage);
        }
    }

    /**
     * For title . you can also call {@link #setTitle(String, String)} for
     * title.和subTitle
     *
     * @param str The content of title.
     */
    public void setTitle(String str) {
        mTitle.setText(str);
        // Once a title colour string is stored, each setTitle reapplies it and overrides any
        // earlier setTitleFontColor.
        if (titleTextColor != null) {
            mTitle.setTextColor(Color.parseColor(titleTextColor));
        }
    }

    /**
     * 动态设置title字声大小
     *
     * @param titleFontSize
     */
    public void setTitleFontSize(float titleFontSize) {
        if (mTitle != null) {
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize);
        }
    }

    /**
     * 动态设置字体颜色
     *
     * @param color
     */
    public void setTitleFontColor(int color) {
        if (mTitle != null) {
            mTitle.setTextColor(color);
        }
    }
    
    public void setTileShow() {
        mTitle.setVisibility(VISIBLE);
    }
    
    public void setTileHide() {
        mTitle.setVisibility(GONE);
    }

    public TextView getTilteTextView() {
        return mTitle;
    }

    public String getTitleContent() {
        if (mDefaultTitle && mTitle != null) {
            return mTitle.getText().toString();
        }
        return null;
    }

    /**
     * For both title and subtitle.
     *
     * @param title     The title.
     * @param sub_title The subtitle.
     */
    public void setTitle(String title, String sub_title) {
        setTitle(title);
        setSubTitle(sub_title);
    }

    public void setSubTitle(String str) {
        // A null subtitle is ignored, leaving the previous text and visibility as they were. Any
        // non-null string, even an empty one, makes the subtitle visible.
        if (str != null) {
            mSubTitle.setText(str);
            setSubTitleVisible(true);
            if (subTitleTextColor != null) {
                mSubTitle.setTextColor(Color.parseColor(subTitleTextColor));
            }
        }
    }

    public String getSubTitleContent() {
        if (mDefaultTitle && mSubTitle != null) {
            return mSubTitle.getText().toString();
        }
        return null;
    }

    public void setSubTitleVisible(boolean show) {
        mSubTitle.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setLeftItem(View view) {
        mLeftItem.removeAllViews();
        mLeftItem.addView(view);
    }

    public View getLeftItem() {
        return mLeftItem != null ? mLeftItem.getChildAt(0) : null;
    }

    /**
     * The ImageView is added without layout params, so RelativeLayout gives it wrap-content size.
     * By contrast, setRightItem(int) fixes 24 passed through UIUtils.dip2px on each side.
     */
    public void setLeftItem(int resourceID) {
        mLeftItem.removeAllViews();
        ImageView leftImage = new ImageView(getContext());
        leftImage.setImageResource(resourceID);
        mLeftItem.addView(leftImage);
    }

    public void setLeftItem(String textString) {
        mLeftItem.removeAllViews();
        TextView leftText = new TextView(getContext());
        leftText.setTextColor(Color.parseColor("#3D3D3D"));
        leftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        leftText.setText(textString);
        mLeftItem.addView(leftText);
    }

    public void setRightItem(View view) {
        mRightItem.removeAllViews();
        mRightItem.addView(view);
    }

    public View getRightItem() {
        return mRightItem != null ? mRightItem.getChildAt(0) : null;
    }

    public void setRightItem(int resourceID) {
        mRightItem.removeAllViews();
        ImageView rightImage = new ImageView(getContext());

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(UIUtils.dip2px(getContext(), 24), UIUtils.dip2px(getContext(), 24));
        rightImage.setLayoutParams(imageParams);

        rightImage.setImageResource(resourceID);
        mRightItem.addView(rightImage);
    }

    public void setRightItem(String textString) {
        mRightItem.removeAllViews();
        TextView rightText = new TextView(getContext());
        rightText.setText(textString);
        rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // The default dark colour is set first and replaced only when a right text colour string
        // is stored.
        rightText.setTextColor(Color.parseColor("#3D3D3D"));
        if (rightTextColor != null) {
            rightText.setTextColor(Color.parseColor(rightTextColor));
        }
        mRightItem.addView(rightText);
    }

    public void setRightIconFont(String fontCharacter) {
        mRightItem.removeAllViews();
        DMIconFontTextView rightText = new DMIconFontTextView(getContext());

        // modify text by text message
        if (fontCharacter.startsWith("&#x")) { // code
            String iconfont = UIUtils.convertUnicode(fontCharacter);
            rightText.setText(iconfont);
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        } else {
            rightText.setText(fontCharacter);
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }

        rightText.setTextColor(Color.parseColor("#3D3D3D"));
        if (rightTextColor != null) {
            rightText.setTextColor(Color.parseColor(rightTextColor));
        }
        rightText.setGravity(Gravity.CENTER);
        mRightItem.addView(rightText);

    }

    public void removeRightItem() {
        mRightItem.removeAllViews();
    }

    public void setMiddleItem(View view) {
        // Marks the title as custom so the title getters stop reading the default text views.
        mDefaultTitle = false;
        mMiddleItem.removeAllViews();
        mMiddleItem.addView(view);
    }

    public View getMiddleItem() {
        return mMiddleItem != null ? mMiddleItem.getChildAt(0) : null;
    }

    public void setLeftItemClickListener(final OnClickListener onSingleClickListener) {
        onLeftSingleClickListener = onSingleClickListener;
        // Set on the slot container, so a tap anywhere in the slot fires it, including on children
        // without their own listener.
        mLeftItem.setOnClickListener(onSingleClickListener);
    }

    public void setLeftChildItemClickListener(final OnClickListener onSingleClickListener) {
        // Targets the current first child, so call it after setting the item; a view added later
        // by setLeftItem does not carry this listener. With an empty slot the container gets the
        // listener instead.
        if (mLeftItem.getChildAt(0) != null) {
            mLeftItem.getChildAt(0).setOnClickListener(onSingleClickListener);
        } else {
            mLeftItem.setOnClickListener(onSingleClickListener);
        }
    }

    public void setRightItemClickListener(final OnClickListener onSingleClickListener) {
        mRightItem.setOnClickListener(onSingleClickListener);
    }

    public void setRightChildItemClickListener(final OnClickListener onSingleClickListener) {
        if (mRightItem.getChildAt(0) != null) {
            mRightItem.getChildAt(0).setOnClickListener(onSingleClickListener);
        } else {
            mRightItem.setOnClickListener(onSingleClickListener);
        }
    }

    public void setMiddleItemClickListener(final OnClickListener onSingleClickListener) {
        mMiddleItem.setOnClickListener(onSingleClickListener);
    }

    public void setTitleColor(String colorString) {
        titleTextColor = colorString;
    }

    public void setSubTitleColor(String colorString) {
        subTitleTextColor = colorString;
    }

    public void setRightTextColor(String textColor) {
        rightTextColor = textColor;
    }

    public void setIsShowDivider(boolean isShow) {
        isShowDivider = isShow;
    }

    public void setDividerColor(String colorString) {
        mDivider.setBackgroundColor(Color.parseColor(colorString));
    }

    public void setDividerVisibility(int visible) {
        mDivider.setVisibility(visible);
    }


    public void setBackgroundType(BackgorundType type) {
        mBackgorundType = type;
        // Only BLACK changes the colour here; BLUE and WHITE just record the type.
        if (type == BackgorundType.BLACK) {
            setBackgroundColor(Color.parseColor("#ffffff"));
        }
        invalidate();
    }

    public OnClickListener getLeftClickListener() {
        return onLeftSingleClickListener;
    }

    public void setLeftClickEnable(boolean isEnable) {
        if (mLeftItem != null) {
            // Making the container unclickable does not affect a listener set on a child through
            // setLeftChildItemClickListener, since the child handles its own clicks.
            mLeftItem.setClickable(isEnable);
        }
    }

    public void setRightClickEnable(boolean isEnable) {
        if (mRightItem != null) {
            mRightItem.setClickable(isEnable);
        }

        // TextView children are dimmed using the same RGB with a 0x66 alpha byte in #AARRGGBB
        // form, and re-enabling sets the opaque default rather than any stored right text colour.
        // Non-TextView children keep their look.
        for (int i = 0; i < mRightItem.getChildCount(); i++) {
            if (mRightItem.getChildAt(i) instanceof TextView) {

                if (!isEnable) {
                    ((TextView) mRightItem.getChildAt(i)).setTextColor(Color.parseColor("#663d3d3d"));
                } else {
                    ((TextView) mRightItem.getChildAt(i)).setTextColor(Color.parseColor("#3d3d3d"));
                }

            }
        }
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public enum BackgorundType {
        BLUE, WHITE, BLACK
    }
}
