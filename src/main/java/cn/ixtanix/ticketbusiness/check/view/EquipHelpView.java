/*
 * Wires five regions to one click handler. The handler fires postViewClickEvent only after five
 * taps in a row on the same region, each within 2000 ms of the previous one.
 */
package cn.ixtanix.ticketbusiness.check.view;

import android.view.View;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseView;

public class EquipHelpView extends CheckBaseView implements View.OnClickListener {
    View rl_view1,rl_view2,rl_view3,rl_view4,rl_view5;
    public EquipHelpView(CheckBaseActivity baseActivity, View mView) {
        super(baseActivity,mView);
        initView();
    }

    public void initView() {
        rl_view1 = mView.findViewById(R.id.rl_view1);
        rl_view2 = mView.findViewById(R.id.rl_view2);
        rl_view3 = mView.findViewById(R.id.rl_view3);
        rl_view4 = mView.findViewById(R.id.rl_view4);
        rl_view5 = mView.findViewById(R.id.rl_view5);
        rl_view1.setOnClickListener(this);
        rl_view2.setOnClickListener(this);
        rl_view3.setOnClickListener(this);
        rl_view4.setOnClickListener(this);
        rl_view5.setOnClickListener(this);
    }

    /**
     * Streak state: time of the last counted tap, tap count, and the streak's region id, where 0
     * means none.
     */
    long lastTime = 0;
    int clickTimes = 0;
    int lastBtn = 0;
    @Override
    public void onClick(View view) {
        int btnId = view.getId();
        // A different region starts a new streak at 1. Taps at 0, 500, 1000, 1500 and 1900 ms
        // reach 5 and fire once, and a sixth quick tap makes 6 without firing.
        if(lastBtn != btnId){
            clickTimes = 1;
            lastTime = System.currentTimeMillis();
            lastBtn = btnId;
        }else{
            long mTime = System.currentTimeMillis();
            if(mTime - lastTime < 2000){
                clickTimes++;
                lastTime = mTime;
                if(clickTimes == 5){
                    postViewClickEvent(view);
                }
            }else{
                // A gap of 2000 ms or more resets everything and does not count this tap.
                lastTime = 0;
                clickTimes = 0;
                lastBtn = 0;
            }
        }
    }
}
