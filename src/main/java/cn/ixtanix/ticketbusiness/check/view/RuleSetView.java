/*
 * Lets the user view and edit a rule made of four radio-button choices plus a set of toggleable
 * floor chips, keeping the radio choices as strings in SharedPreferenceUtils. setData writes a
 * CheckRuleBean's codes into those preferences, showChoose reads them back into the radio buttons,
 * and setFloor builds the floor chips from the same bean. Tapping a chip flips its
 * FloorBean.enable and then setCheckView balances the "不限" chip against the real floors. The
 * getters turn the current radio and chip state back into rule codes, and saveData and reSet write
 * the preferences again. setData must run before setFloor, setCheckView or reSet are used, since
 * they read the stored bean and the floor lists it fills.
 */
package cn.ixtanix.ticketbusiness.check.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseView;
import cn.ixtanix.ticketbusiness.check.bean.CheckRuleBean;
import cn.ixtanix.ticketbusiness.check.bean.FloorBean;
import cn.ixtanix.ticketbusiness.check.util.SharedPreferenceUtils;
import cn.ixtanix.ticketbusiness.check.widget.AutoNewLineLayout;

import java.util.ArrayList;

/**
 * Clicks on reset, save and the dismiss area all go to one onClick, which hands the view on to the
 * base class.
 */
public class RuleSetView extends CheckBaseView implements View.OnClickListener {
    RadioButton rb_group1_lianxu, rb_group1_danci;
    RadioButton rb_group2_zidong, rb_group2_shoudong;
    RadioButton rb_group3_ruchang, rb_group3_chuchang;
    RadioButton rb_group4_buxian, rb_group4_danhao, rb_group4_shuanghao;
    RadioGroup rg_group_moshi, rg_group_fangshi, rg_group_churu, rg_group_danshuang;
    AutoNewLineLayout an_choose_floor;
    LayoutInflater mInflater;
    /**
     * Set only by setData; setFloor and setCheckView dereference it, so calling them first would
     * fail on null.
     */
    CheckRuleBean bean;

    public RuleSetView(CheckBaseActivity baseActivity, View view) {
        super(baseActivity, view);
        // Runs in the constructor so every widget field is bound before any other method can touch
        // it.
        initView();
    }

    View rl_dismiss_view;
    TextView tv_reset;
    TextView tv_save;

    public void initView() {
        rl_dismiss_view = mView.findViewById(R.id.rl_dismiss_view);
        tv_reset = mView.findViewById(R.id.tv_reset);
        tv_save = mView.findViewById(R.id.tv_save);
        tv_reset.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        rl_dismiss_view.setOnClickListener(this);
        rg_group_moshi = mView.findViewById(R.id.rg_group_moshi);
        rb_group1_lianxu = mView.findViewById(R.id.rb_group1_lianxu);
        rb_group1_danci = mView.findViewById(R.id.rb_group1_danci);
        // These default checks hold only until showChoose, at the end of initView, overwrites them
        // from the stored preferences.
        rb_group1_lianxu.setChecked(true);

        rg_group_fangshi = mView.findViewById(R.id.rg_group_fangshi);
        rb_group2_zidong = mView.findViewById(R.id.rb_group2_zidong);
        rb_group2_shoudong = mView.findViewById(R.id.rb_group2_shoudong);
        rb_group2_zidong.setChecked(true);

        rg_group_churu = mView.findViewById(R.id.rg_group_churu);
        rb_group3_ruchang = mView.findViewById(R.id.rb_group3_ruchang);
        rb_group3_chuchang = mView.findViewById(R.id.rb_group3_chuchang);
        rb_group3_ruchang.setChecked(true);

        rg_group_danshuang = mView.findViewById(R.id.rg_group_danshuang);
        rb_group4_buxian = mView.findViewById(R.id.rb_group4_buxian);
        rb_group4_danhao = mView.findViewById(R.id.rb_group4_danhao);
        rb_group4_shuanghao = mView.findViewById(R.id.rb_group4_shuanghao);
        rb_group4_buxian.setChecked(true);

        an_choose_floor = mView.findViewById(R.id.an_choose_floor);
        mInflater = LayoutInflater.from(mBaseActivity);
        // The inflater must be ready before setFloor or setTestFloor inflate chips.
        showChoose();
    }

    /**
     * 显示已存储的选项
     */
    public void showChoose() {
        String lianxu = SharedPreferenceUtils.getLianxu(mBaseActivity);
        // A missing or empty preference counts as the "lianxu" default, so a first run shows the
        // same state as reSet.
        if (TextUtils.isEmpty(lianxu) || "lianxu".equals(lianxu)) {
            rb_group1_lianxu.setChecked(true);
        } else {
            rb_group1_danci.setChecked(true);
        }

        String zidong = SharedPreferenceUtils.getFlutterAuto(mBaseActivity);
        if (TextUtils.isEmpty(zidong) || "true".equals(zidong)) {
            rb_group2_zidong.setChecked(true);
        } else {
            rb_group2_shoudong.setChecked(true);
        }

        String ruchang = SharedPreferenceUtils.getInout(mBaseActivity);
        if (TextUtils.isEmpty(ruchang) || "in".equals(ruchang)) {
            rb_group3_ruchang.setChecked(true);
        } else {
            rb_group3_chuchang.setChecked(true);
        }

        // Anything other than empty, "0" or "1" falls through to shuanghao, so an unexpected
        // stored value still leaves one button in the group checked.
        String danhao = SharedPreferenceUtils.getFlutterDanshuang(mBaseActivity);
        if (TextUtils.isEmpty(danhao) || "0".equals(danhao)) {
            rb_group4_buxian.setChecked(true);
        } else if ("1".equals(danhao)) {
            rb_group4_danhao.setChecked(true);
        } else {
            rb_group4_shuanghao.setChecked(true);
        }
    }

    /**
     * 保存数据
     */
    public void saveData() {
        // Writes exactly the strings showChoose tests for, so a save followed by showChoose
        // restores the same selection.
        if (rb_group1_lianxu.isChecked()) {
            SharedPreferenceUtils.setLianxu(mBaseActivity, "lianxu");
        } else {
            SharedPreferenceUtils.setLianxu(mBaseActivity, "danci");
        }
        if (rb_group2_zidong.isChecked()) {
            SharedPreferenceUtils.setFlutterAuto(mBaseActivity, "true");
        } else {
            SharedPreferenceUtils.setFlutterAuto(mBaseActivity, "false");
        }
        if (rb_group3_ruchang.isChecked()) {
            SharedPreferenceUtils.setInout(mBaseActivity, "in");
        } else {
            SharedPreferenceUtils.setInout(mBaseActivity, "out");
        }
        if (rb_group4_buxian.isChecked()) {
            SharedPreferenceUtils.setFlutterDanshuang(mBaseActivity, "0");
        } else if (rb_group4_danhao.isChecked()) {
            SharedPreferenceUtils.setFlutterDanshuang(mBaseActivity, "1");
        } else {
            SharedPreferenceUtils.setFlutterDanshuang(mBaseActivity, "2");
        }
    }

    /**
     * 重置数据
     */
    public void reSet() {
        // Stores the default string for each group and then calls showChoose, so the radios follow
        // the preferences instead of being set one by one.
        SharedPreferenceUtils.setLianxu(mBaseActivity, "lianxu");
        SharedPreferenceUtils.setFlutterAuto(mBaseActivity, "true");
        SharedPreferenceUtils.setInout(mBaseActivity, "in");
        SharedPreferenceUtils.setFlutterDanshuang(mBaseActivity, "0");
        showChoose();
        // With floors loaded, index 0 is "不限"; e.g. three floors give size 4, and after this index
        // 0 is on and indexes 1 to 3 are off. mViewList indexes match listData indexes.
        if (listData.size() > 1) {
            listData.get(0).enable = "1";
            setTvBack(mViewList.get(0), "1");
            for (int i = 1; i < listData.size(); i++) {
                listData.get(i).enable = "0";
                setTvBack(mViewList.get(i), "0");
            }
        }
    }

    @Override
    public void onClick(View v) {
        postViewClickEvent(v);
    }

    /**
     * After setFloor with floors, index 0 is the made-up "不限" entry with floorId "-1" and the rest
     * are the rule's floors; mViewList holds the matching TextViews in the same order.
     */
    ArrayList<FloorBean> listData = new ArrayList<>();
    ArrayList<TextView> mViewList = new ArrayList<>();

    /**
     * Fills only the layout, using a local list that hides the field, so listData and mViewList
     * stay unchanged and the chips get no click handling. The names run 一层中区3, 一层中区6 … 一层中区30
     * because (i + 1) * 3 goes from 3 to 30.
     */
    public void setTestFloor() {
        ArrayList<FloorBean> listData = new ArrayList<>();
        FloorBean bean = new FloorBean();
        bean.floorName = "不限";
        listData.add(bean);
        for (int i = 0; i < 10; i++) {
            FloorBean bean1 = new FloorBean();
            bean1.floorName = "一层中区" + (i + 1) * 3;
            listData.add(bean1);
        }
        for (int i = 0; i < listData.size(); i++) {
            View cb_bt = mInflater.inflate(R.layout.check_add_text, null);
            TextView cb_choose = cb_bt.findViewById(R.id.tv_choose);
            FloorBean bBean = listData.get(i);
            cb_choose.setTag(bBean);
            cb_choose.setText(bBean.floorName);
            an_choose_floor.addView(cb_bt);
        }
    }

    /**
     * Converts the bean's numeric codes into the preference strings showChoose reads, so the
     * server rule overwrites whatever the user had saved.
     */
    public void setData(CheckRuleBean bean) {
        this.bean = bean;

        if ("0".equals(this.bean.validateModel)) {
            SharedPreferenceUtils.setLianxu(mBaseActivity, "lianxu");
        } else {
            SharedPreferenceUtils.setLianxu(mBaseActivity, "danci");
        }
        if ("0".equals(this.bean.validateMethod)) {
            SharedPreferenceUtils.setFlutterAuto(mBaseActivity, "true");
        } else {
            SharedPreferenceUtils.setFlutterAuto(mBaseActivity, "false");
        }
        //1  仅入  2 仅出
        if ("1".equals(this.bean.validateType)) {
            SharedPreferenceUtils.setInout(mBaseActivity, "in");
        } else {
            SharedPreferenceUtils.setInout(mBaseActivity, "out");
        }
        // Any ticketNoType other than "0" or "1" is stored as "2".
        if ("0".equals(this.bean.ticketNoType)) {
            SharedPreferenceUtils.setFlutterDanshuang(mBaseActivity, "0");
        } else if ("1".equals(this.bean.ticketNoType)) {
            SharedPreferenceUtils.setFlutterDanshuang(mBaseActivity, "1");
        } else {
            SharedPreferenceUtils.setFlutterDanshuang(mBaseActivity, "2");
        }
        // Refreshes the radios from what was just stored and then rebuilds the floor chips from
        // the new bean.
        showChoose();
        setFloor();
    }

    public void setFloor() {
        listData.clear();
        mViewList.clear();
        // Both lists and the layout are emptied together so list indexes keep matching chip
        // positions.
        an_choose_floor.removeAllViews();
        // With no floors, one highlighted "不限" chip is shown with no tag or listener, and listData
        // stays empty, so getFloorType returns "0" and setCheckView returns at once.
        if (bean.floorList == null || bean.floorList.size() == 0) {
            FloorBean bean1 = new FloorBean();
            bean1.floorName = "不限";
            bean1.enable = "0";
            View cb_bt = mInflater.inflate(R.layout.check_add_text, null);
            TextView cb_choose = cb_bt.findViewById(R.id.tv_choose);
            cb_choose.setText(bean1.floorName);
            setTvBack(cb_choose, "1");
            an_choose_floor.addView(cb_bt);
            mViewList.add(cb_choose);
            return;
        }
        FloorBean bean1 = new FloorBean();
        bean1.floorName = "不限";
        bean1.floorId = "-1";
        // A floorType of "0" starts with "不限" on; any other value starts it off.
        bean1.enable = bean.floorType.equals("0") ? "1" : "0";
        listData.add(bean1);
        // The rule's FloorBean objects are added by reference, so toggling a chip also changes the
        // matching entry in bean.floorList.
        listData.addAll(bean.floorList);
        for (int i = 0; i < listData.size(); i++) {
            View cb_bt = mInflater.inflate(R.layout.check_add_text, null);
            TextView cb_choose = cb_bt.findViewById(R.id.tv_choose);
            FloorBean bBean = listData.get(i);
            cb_choose.setTag(bBean);
            cb_choose.setText(bBean.floorName);
            setTvBack(cb_choose, bBean.enable);
            cb_choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the FloorBean for this chip, so the toggle changes the shared
                    // object that listData also holds.
                    FloorBean bean = (FloorBean) v.getTag();
                    if ("0".equals(bean.enable)) {
                        bean.enable = "1";
                    } else {
                        bean.enable = "0";
                    }
                    setTvBack((TextView) v, bean.enable);
                    setCheckView(bean);
                }
            });
            an_choose_floor.addView(cb_bt);
            mViewList.add(cb_choose);
        }

    }

    /**
     * Keeps "不限" and the floors mutually exclusive. With three floors: turning "不限" on clears all
     * floors; choosing one or two floors turns "不限" off; choosing all three or clearing the last
     * one falls back to "不限" alone.
     */
    public void setCheckView(FloorBean bean) {
        if (listData.size() <= 1) return;//没有分区信息时不处理
        if (bean.floorId.equals("-1")) {//不限
            if (listData.get(0).enable.equals("0")) {//非点
            } else {//点
                for (int i = 1; i < listData.size(); i++) {
                    listData.get(i).enable = "0";
                    setTvBack(mViewList.get(i), "0");
                }
            }
        } else {
            // Equals listData.size() - 1, because listData is "不限" plus every entry of floorList.
            int totalNum = this.bean.floorList.size();//所有分区数
            int chooseNum = 0;//选中的分区数
            for (int i = 1; i < listData.size(); i++) {
                if (listData.get(i).enable.equals("1")) {
                    chooseNum++;
                }
            }
            if (totalNum == chooseNum) {//所有分区都选中
                listData.get(0).enable = "1";
                setTvBack(mViewList.get(0), "1");
                for (int i = 1; i < listData.size(); i++) {
                    listData.get(i).enable = "0";
                    setTvBack(mViewList.get(i), "0");
                }
            } else {
                if (chooseNum == 0) {
                    listData.get(0).enable = "1";
                    setTvBack(mViewList.get(0), "1");
                    for (int i = 1; i < listData.size(); i++) {
                        listData.get(i).enable = "0";
                        setTvBack(mViewList.get(i), "0");
                    }
                }
                if (chooseNum > 0) {
                    listData.get(0).enable = "0";
                    setTvBack(mViewList.get(0), "0");
                }
            }
        }
    }

    /**
     * A value of "1" draws the chip as selected; every other value, null included, draws it
     * unselected.
     */
    public void setTvBack(TextView tv, String enable) {
        if ("1".equals(enable)) {
            tv.setBackgroundResource(R.drawable.check_blue_circle_line5);
            tv.setTextColor(0xff6666ff);
        } else {
            tv.setBackgroundResource(R.drawable.check_gray9_circle_line5);
            tv.setTextColor(0xff999999);
        }
    }

    /**
     * Returns "0" for lianxu and "1" for danci, the same codes setData turns back into those
     * preference strings.
     */
    public String getValidateModel() {
        String validateModel = rb_group1_lianxu.isChecked() ? "0" : "1";
        return validateModel;
    }

    public String getValidateMethod() {
        String validateMethod = rb_group2_zidong.isChecked() ? "0" : "1";
        return validateMethod;
    }

    public String getTicketNoType() {
        String ticketNoType = rb_group4_buxian.isChecked() ? "0" : (rb_group4_danhao.isChecked() ? "1" : "2");
        return ticketNoType;
    }

    /**
     * Uses "1" and "2", the same codes setData reads from validateType.
     */
    public String getValidateType() {
        String validateType = rb_group3_ruchang.isChecked() ? "1" : "2";
        return validateType;
    }

    /**
     * The code is the reverse of the "不限" chip: "不限" on gives "0", off gives "1". No floor list
     * gives "0".
     */
    public String getFloorType() {
        String floorType;//0非指定 1指定
        if (listData.size() <= 1) {
            floorType = "0";
        } else {
            FloorBean bean = listData.get(0);
            floorType = bean.enable.equals("1") ? "0" : "1";
        }
        return floorType;
    }

    public String getFloorIds() {
        String floorIds = "";
        // Builds the string only when floors exist and "不限" is off; e.g. floors "a" and "b"
        // selected give "a|b|", keeping the trailing separator.
        if (listData.size() > 1 && !"0".equals(getFloorType())) {
            for (int i = 1; i < listData.size(); i++) {
                FloorBean bean = listData.get(i);
                if (bean.enable.equals("1")) {
                    floorIds += bean.floorId + "|";
                }
            }
        }
        return floorIds;
    }

}
