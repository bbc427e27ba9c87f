/*
 * Shows a QR code encoding the network name and password received from ShowWifiConnectActivity,
 * together with the stored account and supplier ids. initView reads the extras and preferences
 * before initBodyView renders the code, so getQr sees the filled fields. The next button returns
 * RESULT_OK, which makes the calling screen finish too.
 */
package cn.ixtanix.ticketbusiness.check.box;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.util.ImageUtils;
import cn.ixtanix.ticketbusiness.check.util.SharedPreferenceUtils;
import cn.ixtanix.ticketbusiness.face.interfaceback.FaceTitleCallback;
import cn.ixtanix.ticketbusiness.face.view.FaceTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ShowWifiQRActivity extends CheckBaseActivity implements FaceTitleCallback {
    FaceTitleView titleView;
    ImageView iv_qr;
    Button btn_next;
    /**
     * The empty defaults are replaced in initView. If an extra is missing, the field becomes null,
     * and JSONObject.put with a null value leaves that key out of the code.
     */
    String ssid = "";
    String pwd = "";
    String supplierId = "";
    String accountId;
    String qr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.equip_showwifiqr_layout;
    }

    @Override
    public void initView() {
        // The sender always supplies both extras, so getExtras is expected to be non-null here.
        ssid = getIntent().getExtras().getString("ssid");
        pwd = getIntent().getExtras().getString("pwd");
        accountId = SharedPreferenceUtils.getAccountId();
        supplierId = SharedPreferenceUtils.getSupplierId();
        initTitleView();
        initBodyView();
    }

    /**
     * Builds a JSON object with the fixed type "WPA" and scanType "connectwifi", prefixes it with
     * "settings=", and encodes it as a 145 by 145 bitmap. If a put throws, the error is logged and
     * the partly built object is still encoded.
     */
    public Bitmap getQr() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", "WPA");
            object.put("ssid", ssid);
            object.put("pswd", pwd);
            object.put("accountid", accountId);
            object.put("supplierid", supplierId);
            object.put("scanType", "connectwifi");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String qr = object.toString();
        Bitmap bitmap = ImageUtils.getBitmapByqrString("settings=" + qr, 145, 145);
        return bitmap;
    }

    private void initTitleView(){
        titleView = (FaceTitleView) findViewById(R.id.list_title);
        titleView.setWhiteStyle();
        titleView.setOnTitleClickListener(this);
        titleView.setTitle("识别设备", "帮助", 0);
    }

    public void initBodyView() {
        iv_qr = (ImageView) findViewById(R.id.iv_qr);
        btn_next = (Button) findViewById(R.id.btn_next);
        // The code is drawn once during setup, because the values it encodes do not change while
        // this screen is open.
        iv_qr.setImageBitmap(getQr());
        btn_next.setOnClickListener(this);
    }

    @Override
    public String getPath() {
        return getLocalClassName();
    }

    @Subscribe
    @Override
    public void handleViewClickEvent(ViewClickEvent event) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClickPressBack() {
        onBackPressed();
    }

    @Override
    public void onClickRightIcon() {
        Intent intent = new Intent(this, EquipHelpActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClickRightText() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Returns no data; the caller checks only the result code.
        if (v.getId() == R.id.btn_next) {
                setResult(RESULT_OK);
                finish();
        }
    }
}
