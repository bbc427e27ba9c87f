/*
 * Horizontal title bar built from face_title_layout, with a back control, a title, and an optional
 * right text and image. Its default look is a #333333 background. setWhiteStyle switches to a
 * white background and a dark title, and shows rl_back in place of the icon-font back icon. Clicks
 * on the back icon, rl_back, the right text and the right image all reach this view's onClick,
 * which maps the view id to one FaceTitleCallback method, so a callback must be set before any of
 * them is tapped.
 */
package cn.ixtanix.ticketbusiness.face.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.util.ViewUtils;
import cn.ixtanix.ticketbusiness.face.interfaceback.FaceTitleCallback;
import cn.ixtanix.ticketbusiness.uikit.iconfont.DMIconFontTextView;

public class FaceTitleView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private TextView mTitleText;
    private TextView mTitleRightText;
    private ImageView imgHelp;
    private FaceTitleCallback titleClickListener;
    private DMIconFontTextView tvBack;
    View rl_back;

    public FaceTitleView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public FaceTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#333333"));
        inflate(context, R.layout.face_title_layout, this);
        initTitleView();
    }

    public void setWhiteStyle() {
        setBackgroundWhite();
        setLeftBlack();
        setTextTitleBlack();
    }

    public void setBackgroundWhite() {
        setBackgroundColor(Color.parseColor("#ffffff"));
    }

    public void setLeftBlack() {
        rl_back.setVisibility(VISIBLE);
        tvBack.setVisibility(GONE);
    }

    public void setTextTitleBlack() {
        mTitleText.setTextColor(0xff111111);
    }

    private void initTitleView() {
        tvBack = (DMIconFontTextView) findViewById(R.id.face_tv_manager_left_icon);
        mTitleText = (TextView) findViewById(R.id.face_title_text);
        mTitleRightText = (TextView) findViewById(R.id.face_right_text);
        imgHelp = (ImageView) findViewById(R.id.face_right_text_img);

        // The back icon glyph is fixed at 20 dp, whatever size the layout gives it.
        tvBack.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        tvBack.setOnClickListener(this);
        imgHelp.setOnClickListener(this);
        mTitleRightText.setOnClickListener(this);
        rl_back = findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
    }

    public void setTitleBackground(int resourceId) {
        // Takes a color resource id, not a drawable or a raw color value.
        setBackgroundColor(getResources().getColor(resourceId));
    }

    public void setTitle(String title, String rightStr, int rightImgRes) {
        ViewUtils.setViewOrGone(mTitleText,title);
        ViewUtils.setViewOrGone(mTitleRightText,rightStr);
        // A nonzero id shows the image. With id 0 and the right text hidden, the image becomes
        // INVISIBLE and keeps its space; with id 0 and the right text visible, the image's
        // visibility is left unchanged.
        if (rightImgRes != 0) {
            imgHelp.setVisibility(VISIBLE);
            imgHelp.setImageResource(rightImgRes);
        } else if (mTitleRightText.getVisibility() == GONE) {
            imgHelp.setVisibility(INVISIBLE);
        }
    }

    public void setTitle(String leftString, String title, String rightStr, int rightImgRes) {
        // Unlike the three-argument form, this also sets the back icon's text, and it hides the
        // image completely (GONE) when rightImgRes is 0.
        ViewUtils.setViewOrGone(tvBack,leftString);
        ViewUtils.setViewOrGone(mTitleText,title);
        ViewUtils.setViewOrGone(mTitleRightText,rightStr);

        if (rightImgRes != 0) {
            imgHelp.setVisibility(VISIBLE);
            imgHelp.setImageResource(rightImgRes);
        } else {
            imgHelp.setVisibility(GONE);
        }

    }

    public void setOnTitleClickListener(FaceTitleCallback titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both back controls map to onClickPressBack, and both right-side controls map to
        // onClickRightIcon.
        if (id == R.id.face_tv_manager_left_icon || id == R.id.rl_back) {
            titleClickListener.onClickPressBack();
        } else if (id == R.id.face_right_text_img || id == R.id.face_right_text) {
            titleClickListener.onClickRightIcon();
        } else if (id == R.id.face_equipment_install_next) {
            titleClickListener.onClickRightText();
        }
    }

    public DMIconFontTextView getTvBack() {
        return tvBack;
    }


    public TextView getmTitleText() {
        return mTitleText;
    }


    public TextView getmTitleRightText() {
        return mTitleRightText;
    }


    public ImageView getImgHelp() {
        return imgHelp;
    }
}
