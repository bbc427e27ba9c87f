/*
 * A full-screen error page built in code for an Activity, with a header holding a back button and
 * title, a tip message, an animated image and an operation button. The constructors normalise the
 * error code, and initData() uses it to fetch the image, button text and operation type from
 * DealNetErrorUtil, starting the image's animation. Clicking back stops the animation and finishes
 * the activity. Clicking the operation button stops it and either opens the dialer or hands the
 * operation type to the OperationListener.
 */
package cn.ixtanix.ticketbusiness.uikit.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.util.StringUtil;
import cn.ixtanix.ticketbusiness.uikit.util.DealNetErrorUtil;

public class ResponseErrorTipPage extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private View mRootView;

    private ImageView mErrorTipIv;
    private TextView mErrorTipTv;
    private Button mOperationBtn;
    private TextView mTitleTv;

    private AnimationDrawable mAnimationDrawable;

    /**
     * Stays 0 when no code is given or the int code is below 400, since initData() then sets
     * nothing.
     */
    private int mOperationType;

    private OperationListener mOperationListener;

    private String errorCode;

    public ResponseErrorTipPage(Activity activity, String errorTipsStr, int ticketErrorCode) {
        super(activity);
        // Codes below 400 are dropped: 200 becomes null and the page keeps the layout's text,
        // image and button label, while 404 becomes "404" and is looked up.
        if (ticketErrorCode >= 400) {
            init(activity, errorTipsStr, ticketErrorCode + "");
        } else {
            init(activity, errorTipsStr, null);
        }
    }

    public ResponseErrorTipPage(Activity activity, String errorTipsStr, String errorCode) {
        super(activity);
        init(activity, errorTipsStr, errorCode);
    }


    private void init(Context context, String errorTipsStr, String errorCode) {
        mContext = context;

        initView(context);
        initData(errorTipsStr, errorCode);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = layoutInflater.inflate(R.layout.layout_common_error_page, this);
        mRootView = rootView;
        // Registering the root makes it clickable, so taps on empty parts of the page are consumed
        // rather than reaching views behind. onClick matches neither of its ids for the root and
        // does nothing.
        rootView.setOnClickListener(this);

        rootView.findViewById(R.id.base_header_left).setOnClickListener(this);
        mTitleTv = (TextView) rootView.findViewById(R.id.base_header_title);

        mErrorTipIv = (ImageView) rootView.findViewById(R.id.iv_tip);
        mErrorTipTv = (TextView) rootView.findViewById(R.id.tv_tip);
        mOperationBtn = (Button) rootView.findViewById(R.id.btn_operation);
        mOperationBtn.setOnClickListener(this);
    }

    private void initData(String errorTipsStr, String errorCode) {
        // A null or empty code skips everything, including the message, so the layout's default
        // tip text stays.
        if (!TextUtils.isEmpty(errorCode)) {
            setErrorCode(errorCode);
            setErrorMsg(errorTipsStr);
            int ticketErrorCodeNumber = 0;
            // Non-numeric codes, such as those starting with "MAPI", throw here and leave the
            // number at 0.
            try {
                ticketErrorCodeNumber = Integer.parseInt(errorCode);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // A nonzero numeric code looks up its operation. A "MAPI" code with a non-empty
            // message looks up with 0. Anything else gets the reload type and keeps the layout's image
            // and button text.
            if (ticketErrorCodeNumber != 0) {
                setOperationData(errorTipsStr, ticketErrorCodeNumber);
            }else {
                if (!StringUtil.isNullOrEmpty(errorCode) && !StringUtil.isNullOrEmpty(errorTipsStr) && errorCode.startsWith("MAPI")){
                    setOperationData(errorTipsStr, ticketErrorCodeNumber);
                }else {
                    mOperationType = DealNetErrorUtil.OperationInfo.OPERATION_TYPR_RELOAD;
                }
            }
        }
    }

    private void setOperationData(String errorTipsStr, int ticketErrorCodeNumber) {
        DealNetErrorUtil.OperationInfo operationInfo = DealNetErrorUtil.getOperationInfo(errorTipsStr, ticketErrorCodeNumber);
        mErrorTipIv.setImageResource(operationInfo.errorTipImage);
        mOperationBtn.setText(operationInfo.operationMsgId);
        mOperationType = operationInfo.operationType;
        // The cast assumes each image returned by getOperationInfo is an animation drawable. The
        // reference is kept so either click handler can stop it.
        mAnimationDrawable = (AnimationDrawable) mErrorTipIv.getDrawable();
        mAnimationDrawable.start();
    }

    /**
     * 设置提示语，超过100个字符时截断
     */
    public void setErrorMsg(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Keeps at most the first 100 characters, e.g. a 150-character message shows indices 0
            // to 99. Empty or null text leaves the current tip unchanged.
            if (text.length() <= 100) {
                mErrorTipTv.setText(text);
            } else {
                mErrorTipTv.setText(text.substring(0, 100));
            }
        }
    }

    /**
     * 设置错误码
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = String.valueOf(errorCode);
    }

    /**
     * 设置错误码
     */
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setOperationListener(OperationListener operationListener) {
        mOperationListener = operationListener;
    }

    /**
     * 隐藏title
     */
    public void hideTitle() {
        mRootView.findViewById(R.id.layout_header_view).setVisibility(GONE);
    }

    /**
     * 设置title内容
     */
    public void setTitleContent(String titleContent) {
        // Empty titles are ignored, keeping whatever the layout or an earlier call set.
        if (!TextUtils.isEmpty(titleContent)) {
            mTitleTv.setText(titleContent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.base_header_left) {
            // The animation exists only if setOperationData() ran; it is cleared after stopping so
            // a later click skips this step.
            if (mAnimationDrawable != null) {
                mAnimationDrawable.stop();
                mAnimationDrawable = null;
            }
            // Only an Activity context can be finished; otherwise the click does nothing beyond
            // stopping the animation.
            if (mContext != null && mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
        } else if (id == R.id.btn_operation) {
            if (mAnimationDrawable != null) {
                mAnimationDrawable.stop();
                mAnimationDrawable = null;
            }
            // 操作类型为打电话时拨打客服电话
            if (mOperationType == DealNetErrorUtil.OperationInfo.OPERATION_TYPR_CONNECT_SERVER) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100"));
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(mContext instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                mContext.startActivity(intent);
            } else if (mOperationListener != null) {
                mOperationListener.handleError(mOperationType);
            }
        }
    }

    /**
     * 操作回调接口
     */
    public interface OperationListener {
        /**
         * 回调方法
         *
         * @param errorType 不是打电话类型的
         */
        void handleError(int errorType);
    }

}
