/*
 * Shows the equipment setup screen for one performance, before the face verify screen. onCreate
 * reads a FaceTodayPerformData extra under "performData" and closes if it is absent. The next
 * button forwards that same object under the same key to FaceVerifyActivity. The title's back
 * button and the hardware back key both finish the screen, and the right icon opens
 * FaceHelpActivity.
 */
package cn.ixtanix.ticketbusiness.face.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.app.DamaiBaseActivity;
import cn.ixtanix.ticketbusiness.face.bean.FaceTodayPerformResult;
import cn.ixtanix.ticketbusiness.face.interfaceback.FaceTitleCallback;
import cn.ixtanix.ticketbusiness.face.view.FaceTitleView;

public class FaceEnvironmentSettingActivity extends DamaiBaseActivity implements View.OnClickListener, FaceTitleCallback {

    private TextView tvNextStep;
    private FaceTitleView titleView;
    private FaceTodayPerformResult.FaceTodayPerformData performData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no intent or no performData extra there is no performance to verify against, so the
        // screen closes at once.
        if (getIntent() != null) {
            performData = (FaceTodayPerformResult.FaceTodayPerformData) getIntent().getSerializableExtra("performData");
            if (performData == null) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.face_environment_setting_layout;
    }

    @Override
    public void initView() {
        // The layout's own FaceTitleView replaces the base header, which is why dealHeaderClick
        // and setTitle do nothing.
        hideBaseLayout();
        initTitleView();
        tvNextStep = findViewById(R.id.face_equipment_install_next);
        tvNextStep.setOnClickListener(this);
    }

    @Override
    public void dealHeaderClick(int id) {

    }

    @Override
    protected String setTitle() {
        return null;
    }

    private void initTitleView() {

        titleView = findViewById(R.id.face_manager_title_layout);
        titleView.setWhiteStyle();
        titleView.setOnTitleClickListener(this);
        // Clicks on the right side come back through the FaceTitleCallback methods below; only
        // onClickRightIcon acts on them.
        titleView.setTitle(getResources().getString(R.string.face_equipment_install_title), "帮助", 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.face_equipment_install_next) {
            enterFaceVetifyActivity();
        }
    }

    // 进入人脸核验界面
    private void enterFaceVetifyActivity() {
        Intent intent = new Intent(mContext, FaceVerifyActivity.class);
        Bundle bundle = new Bundle();
        // The key must match the one read in onCreate, and presumably the one FaceVerifyActivity
        // reads.
        bundle.putSerializable("performData", performData);
        intent.putExtras(bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
        // an Activity.
        if (!(mContext instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, and the key event is still passed to the base class
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPresss();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onBackPresss() {
        finish();
    }

    @Override
    public void onClickPressBack() {
        onBackPresss();
    }

    @Override
    public void onClickRightIcon() {
        Intent intent = new Intent(mContext, FaceHelpActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClickRightText() {

    }
}
