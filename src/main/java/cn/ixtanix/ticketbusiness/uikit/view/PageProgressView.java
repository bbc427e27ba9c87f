/*
 * A loading view that inflates a progress bar and a message text into itself; setMessage() changes
 * the text.
 */
package cn.ixtanix.ticketbusiness.uikit.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;

public class PageProgressView extends LinearLayout {
    private View mainLayout;
    private ProgressBar progressBar;
    private TextView msgText;

    public PageProgressView(Context context) {
        super(context);
        init();
    }


    public PageProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        // With attachToRoot true, inflate returns this view, so mainLayout is this layout and the
        // lookups search its newly added children.
        mainLayout = LayoutInflater.from(getContext()).inflate(R.layout.common_progressview, this, true);
        progressBar = (ProgressBar) mainLayout.findViewById(R.id.progress);
        msgText = (TextView) mainLayout.findViewById(R.id.text);
    }


    /**
     * Replaces the message text; null shows as empty, as TextView does.
     */
    public void setMessage(String msg) {
        msgText.setText(msg);
    }


}
