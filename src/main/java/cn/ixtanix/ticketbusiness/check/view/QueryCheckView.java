/*
 * Lets staff look up tickets by one of eleven certificate kinds, list the matches, choose some and
 * submit them for checking. A radio group picks the kind, which sets the input hint, keyboard
 * type, maximum length and the two certificate type fields that later go into requests. Clicks are
 * turned into QueryShowRequest, QueryCheckRequest or CheckResetRequest objects and passed to
 * postViewClickEvent. Replies come back through showQueryResult, showCheckResult, showNoNet and
 * itemRefresh. resultList and mShowAdapter are shared state set by showQueryResult, and the check
 * and reset paths read the certificate code and type from its first element.
 */
package cn.ixtanix.ticketbusiness.check.view;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.adapter.BaseQueryShowAdapter;
import cn.ixtanix.ticketbusiness.check.adapter.QueryCheckResultAdapter;
import cn.ixtanix.ticketbusiness.check.adapter.QueryShowAdapter;
import cn.ixtanix.ticketbusiness.check.base.BaseQueryCheckView;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultBean;
import cn.ixtanix.ticketbusiness.check.constant.CertModel;
import cn.ixtanix.ticketbusiness.check.event.SoundShakeEvent;
import cn.ixtanix.ticketbusiness.check.net.CheckResetRequest;
import cn.ixtanix.ticketbusiness.check.net.QueryCheckRequest;
import cn.ixtanix.ticketbusiness.check.net.QueryShowRequest;
import cn.ixtanix.ticketbusiness.check.widget.CommonDialog;
import cn.ixtanix.ticketbusiness.check.widget.iconfont.CKIconFontTextView;
import cn.ixtanix.ticketbusiness.common.util.ToastUitls;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 新件输入检票view
 */

public class QueryCheckView extends BaseQueryCheckView implements View.OnClickListener{
    private static final String TAG = "QueryCheckView";

    //查询结果view
    View rl_show_result;
    ListView lv_show;
    View bot_view;
    CKIconFontTextView itv_chooseall;
    View rl_chooseall;
    TextView tv_choose_num;
    View rl_check;

    RadioGroup rg_radiofroup;
    View itv_clear;            //查询框内的叉号
    Button btn_query;          //根据查询框内的信息进行查询
    EditText ed_number;        //输入框

    /**
     * Starts with the phone values, the same ones the rb_group1 branch sets. curCertType goes into
     * QueryShowRequest, while curCertRealType is only compared in onClick to pick a minimum length
     * rule.
     */
    String curCertType= CertModel.PHONE_TYPE.certType;   //当前查询的证件类型号
    String curCertRealType=CertModel.PHONE_TYPE.certRealType;  //当前查询的证件号码类型
    /**
     * Null until the first showQueryResult call, and replaced with a new adapter on every query,
     * so choices from an earlier query are dropped.
     */
    BaseQueryShowAdapter mShowAdapter;
    /**
     * The same list object is given to the adapter, so clearing it in clearList empties the shown
     * rows too.
     */
    List<TicketResultBean> resultList;

    public QueryCheckView(CheckBaseActivity mBaseActivity, View mView) {
        super(mBaseActivity, mView);
        // The tab listener set in initTab reads ed_number, which initQueryView assigns next. This
        // works because the listener only runs on a later selection change.
        initView();
    }

    public void initView() {
        initTab();
        initQueryView();
        initResultView();
    }

    /**
     * 初始化tab选择
     */
    public void initTab() {
        rg_radiofroup = mView.findViewById(R.id.rg_radiofroup);
        rg_radiofroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clears the input and the old matches before switching kind, so text or results
                // from one certificate kind are never reused under another.
                ed_number.setText("");
                clearList();
                if (checkedId == R.id.rb_group1){
                    ed_number.setHint("请输入手机号查询");
                    curCertType=CertModel.PHONE_TYPE.certType;
                    curCertRealType=CertModel.PHONE_TYPE.certRealType;
                    // setFilters replaces every filter on the field. The cap of 11 stops typing
                    // past a mainland phone number length.
                    ed_number.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
                    ed_number.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (checkedId == R.id.rb_group2){
                    ed_number.setHint("请输入订单号查询");
                    curCertType=CertModel.ORDER_TYPE.certType;
                    curCertRealType=CertModel.ORDER_TYPE.certRealType;
                    ed_number.setInputType(InputType.TYPE_CLASS_NUMBER);
                    ed_number.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
                } else if (checkedId == R.id.rb_group3){
                    ed_number.setHint("请输入身份证号查询");
                    curCertType=CertModel.ID_CARD_TYPE.certType;
                    curCertRealType=CertModel.ID_CARD_TYPE.certRealType;
                    ed_number.setInputType(InputType.TYPE_CLASS_TEXT);
                    ed_number.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
                } else if (checkedId == R.id.rb_group4){
                    ed_number.setHint("请输入票单号查询");
                    curCertType=CertModel.TICKET_TYPE.certType;
                    curCertRealType=CertModel.TICKET_TYPE.certRealType;
                    ed_number.setInputType(InputType.TYPE_CLASS_NUMBER);
                    ed_number.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
                } else if (checkedId == R.id.rb_group5){
                    ed_number.setHint("请输入护照号查询");
                    curCertType=CertModel.PASSPORT_TYPE.certType;
                    curCertRealType=CertModel.PASSPORT_TYPE.certRealType;
                    ed_number.setInputType(InputType.TYPE_CLASS_TEXT);
                    ed_number.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
                } else if (checkedId == R.id.rb_group6){
                    ed_number.setHint("请输入港澳居民来往内地通行证查询");
                    curCertType=CertModel.PASS_TYPE.certType;
                    curCertRealType=CertModel.PASS_TYPE.certRealType;
                    ed_number.setInputType(InputType.TYPE_CLASS_TEXT);
                    ed_number.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
                } else if (checkedId == R.id.rb_group7){
                    ed_number.setHint("请输入台湾居民来往大陆通行证查询");
                    curCertType=CertModel.TAI_TYPE.certType;
                    curCertRealType=CertModel.TAI_TYPE.certRealType;
                    ed_number.setInputType(InputType.TYPE_CLASS_TEXT);
                    ed_number.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
                } else if (checkedId == R.id.rb_group8){
                    ed_number.setHint("请输入军官证号码查询");
                    curCertType=CertModel.OFFICER_TYPE.certType;
                    curCertRealType=CertModel.OFFICER_TYPE.certRealType;
                    ed_number.setInputType(InputType.TYPE_CLASS_TEXT);
                    ed_number.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
                } else if (checkedId == R.id.rb_group9){
                    ed_number.setHint("请输入学生证号码查询");
                    curCertType=CertModel.STUDENT_TYPE.certType;
                    curCertRealType=CertModel.STUDENT_TYPE.certRealType;
                    ed_number.setInputType(InputType.TYPE_CLASS_TEXT);
                    ed_number.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
                } else if (checkedId == R.id.rb_group10){
                    ed_number.setHint("请输入港澳台居民居住证查询");
                    curCertType=CertModel.LIVE_TYPE.certType;
                    curCertRealType=CertModel.LIVE_TYPE.certRealType;
                    ed_number.setInputType(InputType.TYPE_CLASS_TEXT);
                    // Cap of 18, matching the minimum length that onClick requires for this kind,
                    // so only an 18-character entry passes.
                    ed_number.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
                } else if (checkedId == R.id.rb_group11){
                    ed_number.setHint("请输入外国人永久居留身份证查询");
                    curCertType=CertModel.FOREIGN_TYPE.certType;
                    curCertRealType=CertModel.FOREIGN_TYPE.certRealType;
                    ed_number.setInputType(InputType.TYPE_CLASS_TEXT);
                    // Cap of 15, paired with the 15-character minimum in onClick, so a foreign
                    // residence card entry must be exactly 15 characters.
                    ed_number.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.itv_clear){
            ed_number.setText("");
        } else if (v.getId() == R.id.btn_query){
            // Runs before validation, so even a rejected entry hides the previous results.
            clearList();
            String certCode=ed_number.getText().toString();
            if (TextUtils.isEmpty(certCode)){
                ToastUitls.showShort("请输入查询号码");
            } else {
                // Only the ID card, residence permit and foreign residence kinds have a minimum
                // length. For example, a 17-character ID card shows a toast and sends nothing. The
                // other kinds are sent with any non-empty value.
                if (CertModel.ID_CARD_TYPE.certRealType.equals(curCertRealType) && certCode.length()<18) {
                    ToastUitls.showShort("请输入正确的身份证号码");
                } else if (CertModel.LIVE_TYPE.certRealType.equals(curCertRealType) && certCode.length()<18) {
                    ToastUitls.showShort("请输入正确的港澳台居民居住证");
                } else if (CertModel.FOREIGN_TYPE.certRealType.equals(curCertRealType) && certCode.length()<15) {
                    ToastUitls.showShort("请输入正确的外国人永久居留身份证");
                } else {
                    QueryShowRequest request = new QueryShowRequest();
                    request.certType = curCertType;
                    request.certCode = certCode;
                    postViewClickEvent(v, request);
                }
            }
        } else if (v.getId() == R.id.rl_chooseall){
            // Toggles choose-all. Nothing happens when no query has returned yet or the list is
            // empty.
            if (mShowAdapter != null && mShowAdapter.getCount()>0){
                if (mShowAdapter.isChooseAll()){
                    mShowAdapter.setChooseAll(false);
                } else {
                    mShowAdapter.setChooseAll(true);
                }
            }
        } else if (v.getId() == R.id.rl_check && !TextUtils.isEmpty(mShowAdapter.getChooseIds())){
            int numbers=mShowAdapter.getChooseChangeNumber();
            // A positive count means some chosen tickets were already exchanged. The check request
            // is then sent only from the dialog's continue button, and cancel drops it.
            if (numbers>0) {
                mBaseActivity.showDialog(mBaseActivity, true, "注意", "已选票包含" + numbers + "张已换票，\n确定要继续吗？", "取消", "继续验票", new CommonDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit() {
                        QueryCheckRequest request = new QueryCheckRequest();
                        // The certificate code and type come from the first returned ticket, not
                        // from the current input, which may have changed since the query.
                        request.certCode = resultList.get(0).certCode;
                        request.certType = resultList.get(0).certType;
                        request.voucherIds = mShowAdapter.getChooseIds();
                        postViewClickEvent(v, request);
                    }

                    @Override
                    public void onCancle() {

                    }
                });
            }else {
                QueryCheckRequest request = new QueryCheckRequest();
                request.certCode = resultList.get(0).certCode;
                request.certType = resultList.get(0).certType;
                request.voucherIds = mShowAdapter.getChooseIds();
                postViewClickEvent(v, request);
            }
        } else {
            // Any other clicked view is forwarded with no payload.
            postViewClickEvent(v);
        }
    }

    /**
     * 初始化查询view
     */
    public void initQueryView() {
        btn_query = mView.findViewById(R.id.btn_query);
        itv_clear = mView.findViewById(R.id.itv_clear);
        ed_number = mView.findViewById(R.id.ed_number);
        btn_query.setOnClickListener(this);
        itv_clear.setOnClickListener(this);
        ed_number.requestFocus();
        ed_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon only while the field holds text.
                String input = ed_number.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    itv_clear.setVisibility(View.GONE);
                } else {
                    itv_clear.setVisibility(View.VISIBLE);
                }
            }
        });
        openKeyBoard();
    }

    /**
     * 弹框输入框弹起
     */
    @Override
    public void openKeyBoard() {
        if (mBaseActivity != null) {
            ed_number.setFocusable(true);
            ed_number.setFocusableInTouchMode(true);
            ed_number.requestFocus();
            // The soft keyboard is requested 200 ms later, so the activity is checked again inside
            // the runnable in case it began finishing meanwhile. The cursor is then moved to the
            // end of the existing text.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBaseActivity != null && !mBaseActivity.isFinishing()) {
                        InputMethodManager imm = (InputMethodManager) mBaseActivity.getSystemService(mBaseActivity.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(ed_number, 0);
                        ed_number.setSelection(ed_number.getText().length());
                    }
                }
            }, 200);
        }
    }

    @Override
    public void itemRefresh(int mPosition) {
        // A position at or past the list size is ignored. Otherwise the row is set back to status
        // "1" with its matching description and redrawn.
        if (mShowAdapter != null && mShowAdapter.mEntityList != null && mShowAdapter.mEntityList.size() > mPosition){
            mShowAdapter.mEntityList.get(mPosition).ticketStatusDesc = "未验票";
            mShowAdapter.mEntityList.get(mPosition).ticketStatus = "1";
            mShowAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化结果列表view
     */
    public void initResultView() {
        rl_show_result = mView.findViewById(R.id.rl_show_result);
        bot_view = mView.findViewById(R.id.bot_view);
        rl_chooseall = mView.findViewById(R.id.rl_chooseall);
        itv_chooseall = mView.findViewById(R.id.itv_chooseall);
        rl_check = mView.findViewById(R.id.rl_check);
        tv_choose_num = mView.findViewById(R.id.tv_choose_num);
        lv_show = mView.findViewById(R.id.lv_show);

        rl_chooseall.setOnClickListener(this);
        rl_check.setOnClickListener(this);
    }

    /**
     * 清空列表
     */
    public void clearList() {
        // Does nothing before the first query result, and in that case it also skips
        // setShowParentFoot(true).
        if (mShowAdapter != null) {
            if (resultList != null){
                resultList.clear();
            }
            mShowAdapter.notifyDataSetChanged();
            rl_show_result.setVisibility(View.GONE);
            setShowParentFoot(true);
        }
    }

    /**
     * 显示无网络
     */
    @Override
    public void showNoNet() {
        // A network failure is shown only by clearing the result list.
        clearList();
    }

    /**
     * 显示查询结果
     */
    @Override
    public void showQueryResult(List<TicketResultBean> list) {
        this.resultList = list;
        // A fresh adapter is built for each result list, wired to the count label and choose-all
        // icon before its text and choose-all state are refreshed.
        mShowAdapter = new QueryShowAdapter(mBaseActivity, resultList);
        lv_show.setAdapter(mShowAdapter);
        mShowAdapter.setShowView(tv_choose_num);
        mShowAdapter.setChooseAllView(itv_chooseall);

        mShowAdapter.setShowNumText();
        mShowAdapter.refreshChooseAll();
        mShowAdapter.setmClickListener(new BaseQueryShowAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v, TicketResultBean bean, int position) {
                CheckResetRequest request = new CheckResetRequest();
                request.certCode = resultList.get(0).certCode;
                request.certType = resultList.get(0).certType;
                request.voucherId = bean.ticketNO;

                // systemId is the second dash-separated part of projectId. For example, "12-34"
                // gives "34" and "a-b-c" gives "b", while an empty value or "12" with no dash
                // gives "".
                String[] split = null;
                if (TextUtils.isEmpty(bean.projectId) || !bean.projectId.contains("-")) {
                } else {
                    split = bean.projectId.split("-");
                }
                request.systemId = (split != null && split.length > 1) ? bean.projectId.split("-")[1] : "";
                // The row position is carried in the request so that itemRefresh can later update
                // the same row.
                request.mPosition = position;

                postViewClickEvent(v, request);
            }
        });

        // Reverses clearList: the results and bottom bar are shown and the parent footer is
        // hidden.
        rl_show_result.setVisibility(View.VISIBLE);
        bot_view.setVisibility(View.VISIBLE);
        setShowParentFoot(false);
    }

    /**
     * 显示验票结果
     */
    @Override
    public void showCheckResult(List<TicketResultBean> list) {
        // The choose and check bar is hidden and the list switches to the check result adapter.
        // mShowAdapter still holds the query adapter.
        bot_view.setVisibility(View.GONE);
        QueryCheckResultAdapter mAdapter = new QueryCheckResultAdapter(mBaseActivity, list);
        lv_show.setAdapter(mAdapter);
        boolean isSuccess = true;
        String msg="";
        // The check counts as a success only if every resultType is "0". The message comes from
        // the first row that is not "0". For example, types ["0","2"] give failure with the second
        // row's message. A null or empty list posts no SoundShakeEvent.
        if (list!=null && list.size()>0){
            for (int i = 0; i < list.size(); i++) {
                if (!"0".equals(list.get(i).resultType)){
                    isSuccess = false;
                    msg = list.get(i).resultMsg;
                    break;
                }
            }
            SoundShakeEvent event = new SoundShakeEvent();
            event.isSuccess = isSuccess;
            event.message = msg;
            EventBus.getDefault().post(event);
        }
    }

    public void setShowParentFoot(boolean isShow) {
        // postViewClickEvent is passed a new View that is never attached to a layout. Its id of -1
        // matches no branch in onClick, and the boolean rides along as the payload.
        View view = new View(mBaseActivity);
        view.setId(-1);
        postViewClickEvent(view, isShow);
    }

    public void receiverIdcardData(final String data) {
        Log.d(TAG, "receiverIdcardData");
        // Card data is used only while the ID card tab (rb_group3) is selected. Otherwise it is
        // dropped.
        int checkedId = rg_radiofroup.getCheckedRadioButtonId();
        if (checkedId == R.id.rb_group3) {
            //输入身份证查询
            mBaseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread whichever thread delivers the data. performClick sends
                    // it through the normal query path in onClick, including the 18-character
                    // check.
                    ed_number.setText(data);
                    btn_query.performClick();
                }
            });
        }
    }
}
