/*
 * Displays the tickets found by a certificate query, lets the user select vouchers and submit them
 * for checking, then shows the check outcome and closes the activity. showQueryResult stores the
 * list and builds a fresh selection adapter, revealing the result panel and bottom bar. onClick
 * either toggles select-all or builds a QueryCheckRequest from the selection and hands it to
 * postViewClickEvent. showCheckResult swaps in a result adapter, posts a SoundShakeEvent on the
 * EventBus and schedules finish() on the inherited handler.
 */
package cn.ixtanix.ticketbusiness.check.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.adapter.BaseQueryCheckResultAdapter;
import cn.ixtanix.ticketbusiness.check.adapter.BaseQueryShowAdapter;
import cn.ixtanix.ticketbusiness.check.adapter.QueryCheckResultC1ProAdapter;
import cn.ixtanix.ticketbusiness.check.adapter.QueryShowC1ProAdapter;
import cn.ixtanix.ticketbusiness.check.base.BaseQueryCheckView;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.bean.TicketResultBean;
import cn.ixtanix.ticketbusiness.check.event.SoundShakeEvent;
import cn.ixtanix.ticketbusiness.check.net.QueryCheckRequest;
import cn.ixtanix.ticketbusiness.check.widget.CommonDialog;
import cn.ixtanix.ticketbusiness.check.widget.iconfont.CKIconFontTextView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 查询验票view
 */
public class C1ProQueryIdCheckView extends BaseQueryCheckView implements View.OnClickListener {

    //展示结果部分
    View rl_show_result;
    /**
     * Recreated by each showQueryResult and null until the first result arrives; clearList and
     * itemRefresh check for that.
     */
    BaseQueryShowAdapter mShowAdapter;
    ListView lv_show;
    View bot_view;
    View rl_chooseall;//全选部分
    CKIconFontTextView itv_chooseall;
    View rl_check;//验票
    TextView tv_choose_num;
    View rl_dismiss_view;
    List<TicketResultBean> resultList;

    public C1ProQueryIdCheckView(CheckBaseActivity baseActivity, View view) {
        super(baseActivity, view);
        initView();
    }

    public void initView() {
        initResultView();
    }

    @Override
    public void onClick(View v) {
        // Toggles selection of every row, but only while a non-empty list is shown.
        if (v.getId() == R.id.rl_chooseall) {
            if (mShowAdapter != null && mShowAdapter.getCount() > 0) {
                if (mShowAdapter.isChooseAll()) {
                    mShowAdapter.setChooseAll(false);
                } else {
                    mShowAdapter.setChooseAll(true);
                }
            }
        } else if (v.getId() == R.id.rl_check && !TextUtils.isEmpty(mShowAdapter.getChooseIds())) {
            // Reached only for rl_check with a non-empty selection. An rl_check click with nothing
            // chosen falls through to the last else and is posted as a plain click.
            int numbers = mShowAdapter.getChooseChangeNumber();
            if (numbers > 0) {
                // When getChooseChangeNumber counts any chosen ticket, the request is built and
                // posted only after the user confirms; cancelling sends nothing.
                mBaseActivity.showDialog(mBaseActivity, true, "注意", "已选票包含" + numbers + "张已换票，\n确定要继续吗？", "取消", "继续验票", new CommonDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit() {
                        QueryCheckRequest request = new QueryCheckRequest();
                        // The certificate comes from the first query result, so all chosen voucher
                        // ids are sent under that one certificate.
                        request.certCode = resultList.get(0).certCode;
                        request.certType = resultList.get(0).certType;
                        request.voucherIds = mShowAdapter.getChooseIds();
                        postViewClickEvent(v, request);
                    }

                    @Override
                    public void onCancle() {

                    }
                });
            } else {
                QueryCheckRequest request = new QueryCheckRequest();
                request.certCode = resultList.get(0).certCode;
                request.certType = resultList.get(0).certType;
                request.voucherIds = mShowAdapter.getChooseIds();
                postViewClickEvent(v, request);
            }

        } else {
            // Handles rl_dismiss_view clicks and empty-selection rl_check clicks by forwarding the
            // view without a request.
            postViewClickEvent(v);
        }
    }

    @Override
    public void openKeyBoard() {

    }

    public void initResultView() {
        rl_show_result = mView.findViewById(R.id.rl_show_result);
        bot_view = mView.findViewById(R.id.bot_view);
        rl_chooseall = mView.findViewById(R.id.rl_chooseall);
        itv_chooseall = (CKIconFontTextView) mView.findViewById(R.id.itv_chooseall);
        rl_check = mView.findViewById(R.id.rl_check);
        tv_choose_num = (TextView) mView.findViewById(R.id.tv_choose_num);
        lv_show = (ListView) mView.findViewById(R.id.lv_show);
        rl_dismiss_view = mView.findViewById(R.id.rl_dismiss_view);

        rl_chooseall.setOnClickListener(this);
        rl_check.setOnClickListener(this);
        rl_dismiss_view.setOnClickListener(this);
    }

    /**
     * Does nothing before the first query result. Otherwise it empties resultList, refreshes the
     * list and hides the result panel, leaving bot_view as it is.
     */
    public void clearList() {
        if (mShowAdapter != null) {
            if (resultList != null) {
                resultList.clear();
            }
            mShowAdapter.notifyDataSetChanged();
            rl_show_result.setVisibility(View.GONE);
        }
    }

    @Override
    public void showNoNet() {
        clearList();
    }

    @Override
    public void showQueryResult(List<TicketResultBean> list) {
        // A new adapter for each result list drops any earlier selection.
        resultList = list;
        mShowAdapter = new QueryShowC1ProAdapter(mBaseActivity, resultList);
        lv_show.setAdapter(mShowAdapter);
        mShowAdapter.setShowView(tv_choose_num);
        mShowAdapter.setChooseAllView(itv_chooseall);
        mShowAdapter.setShowNumText();
        mShowAdapter.refreshChooseAll();
        rl_show_result.setVisibility(View.VISIBLE);
        bot_view.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCheckResult(List<TicketResultBean> list) {
        // Hides the selection bar and replaces the list in lv_show with a check-result adapter;
        // mShowAdapter still references the old selection adapter.
        bot_view.setVisibility(View.GONE);
        BaseQueryCheckResultAdapter mAdapter = new QueryCheckResultC1ProAdapter(mBaseActivity, list);
        lv_show.setAdapter(mAdapter);

        String msg = "";
        if (list != null && list.size() > 0) {

            // success stays true only if every resultType is "0", and msg takes the first failing
            // row's resultMsg. For example, types ["0", "3"] give success false with the second
            // row's message. An empty or null list posts no event.
            boolean success = true;
            for (int i = 0; i < list.size(); i++) {
                if (!"0".equals(list.get(i).resultType)) {
                    success = false;
                    msg = list.get(i).resultMsg;
                    break;
                }
            }
            // 通知声音与震动提示
            SoundShakeEvent event = new SoundShakeEvent();
            event.isSuccess = success;
            event.message = msg;
            EventBus.getDefault().post(event);
        }

        // Finishes the activity 3000 ms later whatever the outcome, even for an empty or null
        // list. The isFinishing check skips the call if the activity is already closing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mBaseActivity != null && !mBaseActivity.isFinishing())
                    mBaseActivity.finish();
            }
        }, 3000);
    }

    @Override
    public void itemRefresh(int mPosition) {
        // Ignores positions outside the shown list. Otherwise it resets that row's status to "1",
        // updates its description text and redraws the list.
        if (mShowAdapter != null && mShowAdapter.mEntityList != null && mShowAdapter.mEntityList.size() > mPosition) {
            mShowAdapter.mEntityList.get(mPosition).ticketStatusDesc = "未验票";
            mShowAdapter.mEntityList.get(mPosition).ticketStatus = "1";
            mShowAdapter.notifyDataSetChanged();
        }
    }
}
