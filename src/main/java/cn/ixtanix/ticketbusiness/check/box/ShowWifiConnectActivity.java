/*
 * Collects a Wi-Fi network name and password and hands them to ShowWifiQRActivity. Each time the
 * screen resumes, it checks coarse location permission on API 23 and above. If the permission is
 * missing it shows a prompt dialog; otherwise it starts a background task that reads the scan
 * results. The task keeps one entry per name-plus-security pair and strips quote characters. When
 * it completes, it fills the name field once with the connected network and, if the user tapped
 * the chooser, opens a dropdown of names. Connect checks that both fields are filled, launches the
 * QR screen with request code 100, and finishes when that screen returns RESULT_OK.
 */
package cn.ixtanix.ticketbusiness.check.box;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.event.ViewClickEvent;
import cn.ixtanix.ticketbusiness.check.widget.SpinerPopWindow;
import cn.ixtanix.ticketbusiness.common.util.ToastUitls;
import cn.ixtanix.ticketbusiness.face.interfaceback.FaceTitleCallback;
import cn.ixtanix.ticketbusiness.face.view.FaceTitleView;
import cn.ixtanix.ticketbusiness.uikit.view.CommonDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ShowWifiConnectActivity extends CheckBaseActivity implements FaceTitleCallback {
    FaceTitleView titleView;
    EditText et_wifi_name;
    ImageView iv_choose_wifi;
    EditText et_wifi_pwd;
    ImageView iv_showpwd;
    Button btn_connect;
    View rl_wifiname;
    RelativeLayout rl_show_pwd;
    RelativeLayout rl_choose_wifi;
    /**
     * Lets onPostExecute fill the name field with the connected network only after the first
     * completed scan, so rescans on later resumes never overwrite what the user typed.
     */
    boolean isFirstShow = true;
    boolean isShowPWd = false;
    /**
     * Set only by a chooser tap and cleared in showChooseWifi. Scans started from onResume or the
     * permission result leave it false, so they refresh the lists without opening the popup.
     */
    boolean isClickListener = false;
    SpinerPopWindow mSpinerPopWindow1;
    /**
     * Resets the arrow to its down state when the popup closes; showChooseWifi sets it to the up
     * state on open.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            iv_choose_wifi.setBackgroundResource(R.drawable.icon_down);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindow1.dismiss();
            // The popup is built from shownListData, so a popup position is also an index into
            // shownListData.
            et_wifi_name.setText(shownListData.get(position));
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.equip_connectwifi_layout;
    }

    @Override
    public void initView() {
        initTitleView();
        initBodyView();
    }

    private void initTitleView() {
        titleView = (FaceTitleView) findViewById(R.id.list_title);
        titleView.setWhiteStyle();
        titleView.setOnTitleClickListener(this);
        titleView.setTitle("接入网络", "帮助", 0);
    }

    public void initBodyView() {
        et_wifi_name = (EditText) findViewById(R.id.et_wifi_name);
        iv_choose_wifi = (ImageView) findViewById(R.id.iv_choose_wifi);
        et_wifi_pwd = (EditText) findViewById(R.id.et_wifi_pwd);
        iv_showpwd = (ImageView) findViewById(R.id.iv_showpwd);
        btn_connect = (Button) findViewById(R.id.btn_connect);
        rl_wifiname = findViewById(R.id.rl_wifiname);
        rl_show_pwd = (RelativeLayout) findViewById(R.id.rl_show_pwd);
        rl_choose_wifi = (RelativeLayout) findViewById(R.id.rl_choose_wifi);
        rl_show_pwd.setOnClickListener(this);
        rl_choose_wifi.setOnClickListener(this);
        btn_connect.setOnClickListener(this);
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
        registerPermission();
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
        int id = v.getId();
        // Each tap flips isShowPWd and swaps both the password masking and the icon, so the two
        // always agree.
        if (id == R.id.rl_show_pwd) {
                isShowPWd = !isShowPWd;
                if (isShowPWd) {
                    et_wifi_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    iv_showpwd.setBackgroundResource(R.drawable.icon_mima_show);
                } else {
                    et_wifi_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    iv_showpwd.setBackgroundResource(R.drawable.icon_mima_close);
                }
        } else if (id == R.id.rl_choose_wifi) {
                // The flag is set before the scan so that onPostExecute knows to open the list
                // once the results arrive.
                isClickListener = true;
                searchWifi();
        } else if (id == R.id.btn_connect) {
                // An empty name or an empty password shows a toast and stays on this screen.
                // Otherwise the values go as the "ssid" and "pwd" extras that
                // ShowWifiQRActivity.initView reads, under request code 100, which
                // onActivityResult checks.
                String ssid = et_wifi_name.getText().toString();
                String pwd = et_wifi_pwd.getText().toString();
                if (TextUtils.isEmpty(ssid)) {
                    ToastUitls.showCenterToast(mContext, "请输入wifi名称");
                } else if (TextUtils.isEmpty(pwd)) {
                    ToastUitls.showCenterToast(mContext, "请输入wifi密码");
                } else {
                    Intent intent = new Intent(this, ShowWifiQRActivity.class);
                    intent.putExtra("ssid", ssid);
                    intent.putExtra("pwd", pwd);
                    startActivityForResult(intent, 100);
                }
        }
    }

    /**
     * 显示选择wifi列表框
     */
    public void showChooseWifi() {
        isClickListener = false;
        // With no scan results, nothing opens and the icon is unchanged, but the flag is still
        // cleared, so a new tap is needed to scan again.
        if (mScanResultList != null && mScanResultList.size() > 0) {
            // shownListData refers to the same list object as curListData, so popup positions
            // index the names of the scan that built it.
            shownListData = curListData;
            mSpinerPopWindow1 = new SpinerPopWindow<>(this, shownListData, itemClickListener);
            mSpinerPopWindow1.setOnDismissListener(dismissListener);
            // The popup is sized to the name row and drops down beneath it.
            mSpinerPopWindow1.setWidth(rl_wifiname.getWidth());
            mSpinerPopWindow1.showAsDropDown(rl_wifiname);
            iv_choose_wifi.setBackgroundResource(R.drawable.icon_up);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The QR screen sets RESULT_OK only from its next button. Leaving it with back gives
        // RESULT_CANCELED, so this screen stays open for editing.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * mWorkAsyncTask holds the latest scan task. mScanResultList and curListData are replaced
     * together on each completed scan and stay index-aligned. curWifiSsid is written on the
     * background thread and read in onPostExecute.
     */
    WorkAsyncTask mWorkAsyncTask = null;
    List<ScanResult> mScanResultList = new ArrayList<>();
    List<String> curListData = new ArrayList<>();
    List<String> shownListData = new ArrayList<>();
    String curWifiSsid;

    /**
     * Cancels any running scan before starting a new one, so a chooser tap replaces a scan started
     * on resume. A cancelled AsyncTask gets onCancelled instead of onPostExecute, so its lists are
     * never applied.
     */
    public void searchWifi() {
        if (mWorkAsyncTask != null) {
            mWorkAsyncTask.cancel(true);
            mWorkAsyncTask = null;
        }
        mWorkAsyncTask = new WorkAsyncTask();
        mWorkAsyncTask.execute();
    }

    private class WorkAsyncTask extends AsyncTask<Void, Void, List<ScanResult>> {
        List<String> names;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work; onPostExecute closes the progress
            // dialog.
            startProgressDialog();
            // Each task fills its own list so it holds names from this scan only.
            names = new ArrayList<>();
        }

        protected List<ScanResult> doInBackground(Void... params) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Reads the results the system already holds; this code does not itself start a new
            // scan.
            List<ScanResult> scanWifiList = wifiManager.getScanResults();
            List<ScanResult> wifiList = new ArrayList<>();
            if (scanWifiList != null && scanWifiList.size() > 0) {
                // Only the keys of this map are checked, as a record of which name-plus-security
                // pairs were already kept.
                HashMap<String, Integer> signalStrength = new HashMap<>();
                for (int i = 0; i < scanWifiList.size(); i++) {
                    ScanResult scanResult = scanWifiList.get(i);
                    // Results with an empty SSID, such as hidden networks, are skipped.
                    if (!scanResult.SSID.isEmpty()) {
                        // For example, two access points named Shop with the same capabilities
                        // give one entry, but Shop with WPA2 and Shop open give two entries with
                        // the same shown name.
                        String key = scanResult.SSID + " " + scanResult.capabilities;
                        if (!signalStrength.containsKey(key)) {
                            signalStrength.put(key, i);
                            wifiList.add(scanResult);
                            // Quote characters are removed from the shown name. wifiList and
                            // names grow together, one entry per kept network.
                            names.add(scanResult.SSID.replaceAll("\"", ""));
                        }
                    }
                }
            }
            wifiManager.getWifiState();
            // The platform reports the connected name in quotes, which are stripped so it matches
            // the shown list entries.
            WifiInfo info = wifiManager.getConnectionInfo();
            curWifiSsid = (info != null) ? info.getSSID() : null;
            if (curWifiSsid != null) {
                curWifiSsid = curWifiSsid.replaceAll("\"", "");
            }
            return wifiList;
        }

        protected void onPostExecute(List<ScanResult> result) {
            super.onPostExecute(result);
            stopProgressDialog();
            // These fields are swapped on the UI thread, so the popup never sees a half-built
            // list.
            mScanResultList = result;
            curListData = names;
            Log.i("aa", "wifi--" + mScanResultList.size());
            if (isFirstShow) {
                isFirstShow = false;
                et_wifi_name.setText(curWifiSsid);
            }
            if (isClickListener) {
                showChooseWifi();
            }
        }
    }

    /**
     * Equals the QR screen request code, but permission results and activity results arrive in
     * separate callbacks, so the two do not clash.
     */
    int PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION = 100;

    private void registerPermission() {
        // Below API 23 the permission is granted at install, so the scan starts directly.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showPermissionTip();
        } else {
            searchWifi();
        }
    }

    private void showPermissionTip() {
        final CommonDialog commonDialog = new CommonDialog.Builder(mContext)
                .setTitle("授权获取位置信息")
                .setMessage("帮助您自动获取无线网络列表")
                .setPositiveButton("去开启", new CommonDialog.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onClick() {
                        // The user's answer arrives in onRequestPermissionsResult.
                        requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION);
                    }
                })
                .setCancelable(false)
                .setNegativeButton("再想想", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick() {
                    }
                }).create();
        commonDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not checked, so a scan runs after a denial as well.
        if (requestCode == PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION) {
            searchWifi();
        }
    }
}
