/*
 * Custom LinearLayout that inflates a layout holding an image, a message and a button for states
 * such as an empty page. setStateViewBuilder copies a builder's message, button label and click
 * handler onto those views. setState goes through that same method with a newly made builder.
 */
package cn.ixtanix.ticketbusiness.uikit.stateview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;

public class StateView extends LinearLayout {

    private State state;
    private ImageView image;
    private TextView text;
    private Button button;
    private View mainLayout;
    private StateViewBuilder stateViewBuilder;

    public StateView(Context context) {
        super(context);
        init();
    }

    public StateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this view as root and attaching returns the root itself, so mainLayout is
        // the StateView and the lookups search its new children.
        mainLayout = LayoutInflater.from(getContext())
                .inflate(R.layout.common_stateview, this);
        image = (ImageView) mainLayout.findViewById(R.id.image);
        text = (TextView) mainLayout.findViewById(R.id.text);
        button = (Button) mainLayout.findViewById(R.id.button);
    }

    /**
     * 设置状态
     * @param newState
     */
    public void setState(State newState) {

        this.state = newState;

        // A null state is stored but changes nothing on screen. Any other value installs a new
        // StateViewBuilder whose fields are all null, so the current text and button are kept.
        if (state != null) {
            if (state == State.EMPTY) {
                StateViewBuilder stateViewBuilder = new StateViewBuilder();
                setStateViewBuilder(stateViewBuilder);
            } else {
                StateViewBuilder stateViewBuilder = new StateViewBuilder();
                setStateViewBuilder(stateViewBuilder);
            }
        }
    }

    /**
     * 根据不同的状态设置页面相关属性，文案、点击事件等
     * @param mStateViewBuilder
     */
    public void setStateViewBuilder(StateViewBuilder mStateViewBuilder) {

        this.stateViewBuilder = mStateViewBuilder;

        if (stateViewBuilder != null) {

            // Null or empty fields are skipped rather than cleared, so earlier content stays. The
            // button is shown only when both a label and a listener exist, and nothing here hides
            // it again.
            if (!TextUtils.isEmpty(stateViewBuilder.message)) {
                text.setText(stateViewBuilder.message);
            }

            if (!TextUtils.isEmpty(stateViewBuilder.buttonText) && stateViewBuilder.buttonClickListener != null) {
                button.setVisibility(View.VISIBLE);
                button.setText(stateViewBuilder.buttonText);
                button.setOnClickListener(stateViewBuilder.buttonClickListener);
            }
        }
    }

    /**
     * Only EMPTY is defined, and setState handles every non-null value alike.
     */
    public enum State {
        EMPTY
    }
}
