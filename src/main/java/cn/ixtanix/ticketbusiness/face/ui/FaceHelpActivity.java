/*
 * Shows a static help layout under a title view whose only working control is back. The hardware
 * back key and the title's back button both call finish.
 */
package cn.ixtanix.ticketbusiness.face.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.app.DamaiBaseActivity;
import cn.ixtanix.ticketbusiness.face.interfaceback.FaceTitleCallback;
import cn.ixtanix.ticketbusiness.face.view.FaceTitleView;

public class FaceHelpActivity extends DamaiBaseActivity implements View.OnClickListener, FaceTitleCallback {

    private FaceTitleView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.face_help_layout;
    }

    @Override
    public void initView() {
        // The base header is hidden so the layout's own FaceTitleView is the only title; this is
        // why dealHeaderClick and setTitle stay empty.
        hideBaseLayout();
        initTitleView();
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
        // No right text is given, so the right-side callbacks below have nothing to handle.
        titleView.setTitle("帮助", null, 0);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, and the event still reaches the base class.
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

    }

    @Override
    public void onClickRightText() {

    }
}
