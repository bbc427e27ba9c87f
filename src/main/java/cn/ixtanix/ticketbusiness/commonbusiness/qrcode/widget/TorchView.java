/*
 * Torch toggle button that starts hidden and off. showTorch reveals it, clicks go to the listener,
 * and showTorchState shows whatever state the caller reports.
 */
package cn.ixtanix.ticketbusiness.commonbusiness.qrcode.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 手电筒按钮：光线暗时出现，点击开关
 */
@SuppressLint("AppCompatCustomView")
public class TorchView extends TextView implements View.OnClickListener {

    private OnTorchClickListener onTorchClickListener;

    public interface OnTorchClickListener {
        void onTorchStateSwitch();
    }

    public TorchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // The listener is set before resetState, so the button starts hidden with the off label.
        resetState();
    }

    public void setOnTorchClickListener(OnTorchClickListener listener) {
        onTorchClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (onTorchClickListener != null) {
            onTorchClickListener.onTorchStateSwitch();
        }
    }

    public void showTorch() {
        setVisibility(VISIBLE);
    }

    public void showTorchState(boolean on) {
        // The selected state drives the on/off look; the label reads "tap to turn off" when on and
        // "tap to light" when off.
        setSelected(on);
        setText(on ? "轻触关闭" : "轻触照亮");
    }

    public void resetState() {
        showTorchState(false);
        setVisibility(GONE);
    }
}
