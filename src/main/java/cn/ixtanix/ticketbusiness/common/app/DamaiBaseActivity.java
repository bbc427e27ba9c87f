/*
 * Activity base that forwards each resume and pause to UTHelper together with the builder a
 * subclass has set; with none set, null is passed.
 */
package cn.ixtanix.ticketbusiness.common.app;

import cn.ixtanix.ticketbusiness.common.user.DamaiUTKey;
import cn.ixtanix.ticketbusiness.common.user.UTHelper;

/**
 * 带页面埋点的基类
 */
public abstract class DamaiBaseActivity extends BaseActivity {

    private DamaiUTKey.Builder mDamaiUTKeyBuilder;

    public void setDamaiUTKeyBuilder(DamaiUTKey.Builder builder) {
        mDamaiUTKeyBuilder = builder;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A builder set after this resume is used only from the next resume and pause onward.
        UTHelper.getInstance().onActivityResume(this, mDamaiUTKeyBuilder);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UTHelper.getInstance().onActivityPause(this, mDamaiUTKeyBuilder);
    }
}
