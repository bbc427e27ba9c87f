/*
 * Binds the check home screen header: it shows the checked-ticket count and the number of open
 * performances, and passes clicks on the performance chooser and check-rule rows to
 * postViewClickEvent.
 */
package cn.ixtanix.ticketbusiness.check.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseView;

public class CheckActivityView extends CheckBaseView implements View.OnClickListener {

    TextView tv_check_num;
    View rl_choose_perform;
    TextView tv_perform_num;//已开启场次数
    View rl_check_rule;

    public CheckActivityView(CheckBaseActivity activity, View v) {
        super(activity, v);
        initView();
    }

    public void initView() {
        tv_check_num = (TextView) mView.findViewById(R.id.tv_check_num);
        rl_choose_perform = mView.findViewById(R.id.rl_choose_perform);
        tv_perform_num = (TextView) mView.findViewById(R.id.tv_perform_num);
        rl_check_rule = mView.findViewById(R.id.rl_check_rule);

        rl_choose_perform.setOnClickListener(this);
        rl_check_rule.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        postViewClickEvent(view);
    }

    public void setShowNum(String num) {
        // An empty or null count leaves the previous text unchanged.
        if (!TextUtils.isEmpty(num)) {
            tv_check_num.setText("已验票：" + num);
        }
    }

    public void showView(boolean flag) {
        if (flag) {
            mView.setVisibility(View.VISIBLE);
        } else {
            mView.setVisibility(View.GONE);
        }
    }

    public void setPerformNum(String num) {
        // There is no empty check here, so a null num is concatenated as the text "null".
        tv_perform_num.setText("已开启场次(" + num + ")");
    }
}
