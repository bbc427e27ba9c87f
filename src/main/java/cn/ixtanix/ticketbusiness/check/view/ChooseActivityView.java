/*
 * Drives a panel for choosing which sessions (PerformBean items) are enabled. setAllListData
 * stores the full list, and setAdapterView rebuilds a ChoosePerformAdapter over either that list
 * or a search-filtered subset, while always giving the adapter the full list as its total. The
 * search bar and the close-all button appear only when the full list has more than 10 entries.
 * refreshBtnView rebinds the text watcher and the search-action handler after every rebuild.
 * Clicks are forwarded through postViewClickEvent.
 */
package cn.ixtanix.ticketbusiness.check.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.adapter.ChoosePerformAdapter;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseActivity;
import cn.ixtanix.ticketbusiness.check.base.CheckBaseView;
import cn.ixtanix.ticketbusiness.check.bean.PerformBean;
import cn.ixtanix.ticketbusiness.check.util.SharedPreferenceUtils;
import cn.ixtanix.ticketbusiness.check.widget.CommonDialog;

import java.util.ArrayList;
import java.util.List;

public class ChooseActivityView extends CheckBaseView implements View.OnClickListener{
    ListView lv_show;
    TextView tv_addperform;
    View ll_bottom;
    View rl_dismiss_view;
    ChoosePerformAdapter mAdapter;
    TextView tv_title_choose;
    TextView tv_close;
    View itv_clear;
    View rl_search;
    EditText ed_perform;
    /**
     * Full, unfiltered list from setAllListData. It stays the reference for counts and for
     * restoring the view after a search is cleared, while mAdapter may show only a subset.
     */
    List<PerformBean> mAllDataList;
    /**
     * Kept so refreshBtnView can remove the previous watcher before adding a new one, leaving a
     * single watcher on ed_perform however often the list is rebuilt.
     */
    TextWatcher mTextWatcher;
    public ChooseActivityView(CheckBaseActivity baseActivity, View mView) {
        super(baseActivity, mView);
        initView();
    }

    public void initView() {
        rl_dismiss_view = mView.findViewById(R.id.rl_dismiss_view);
        tv_title_choose = (TextView) mView.findViewById(R.id.tv_title_choose);
        lv_show = (ListView) mView.findViewById(R.id.lv_show);
        tv_addperform = (TextView) mView.findViewById(R.id.tv_addperform);
        ll_bottom = mView.findViewById(R.id.ll_bottom);
        itv_clear = mView.findViewById(R.id.itv_clear);
        itv_clear.setOnClickListener(this);
        tv_close = (TextView) mView.findViewById(R.id.tv_close);
        tv_addperform.setOnClickListener(this);
        rl_dismiss_view.setOnClickListener(this);
        tv_close.setOnClickListener(this);
        rl_search = mView.findViewById(R.id.rl_search);
        ed_perform = (EditText) mView.findViewById(R.id.ed_perform);
        rl_search.setVisibility(View.GONE);
        // The add button shows only when the stored user permissions contain app_validate_setting.
        if(!SharedPreferenceUtils.getUserPermit(mBaseActivity).contains("app_validate_setting")) {
            tv_addperform.setVisibility(View.GONE);
        }else{
            tv_addperform.setVisibility(View.VISIBLE);
        }
        refreshBtnView();
    }

    /**
     * Runs at init and after each adapter rebuild. It syncs search and close visibility with the
     * list size, sets the bottom bar's visibility from the add button's, and rebinds the input
     * handlers.
     */
    public void refreshBtnView(){
        setEditShowBtn();
        if(tv_addperform.getVisibility() == View.GONE && tv_addperform.getVisibility() == View.GONE){
            ll_bottom.setVisibility(View.GONE);
        }else{
            ll_bottom.setVisibility(View.VISIBLE);
        }
        // Removing before adding keeps repeated calls from stacking watchers that would each
        // rebuild the list.
        ed_perform.removeTextChangedListener(mTextWatcher);
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String ss = ed_perform.getText().toString();
                // Non-empty text only reveals the clear icon, and filtering waits for the search
                // key. Emptying the field, by typing or through itv_clear, restores the full list
                // when it has entries.
                if(!TextUtils.isEmpty(ss)){
                    itv_clear.setVisibility(View.VISIBLE);
                }else{
                    if(mAllDataList != null && mAllDataList.size() > 0) {
                        setAdapterView(mAllDataList);
                    }
                    itv_clear.setVisibility(View.GONE);
                }
            }
        };
        ed_perform.addTextChangedListener(mTextWatcher);

        ed_perform.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action runs a filter. Returning true consumes it, and
                // other actions fall through with false.
                if(i == EditorInfo.IME_ACTION_SEARCH) {
                    hintKeyBoard();
                    String ss = ed_perform.getText().toString();
                    // An empty query does nothing here, because the watcher already restored the
                    // full list when the field was emptied.
                    if(!TextUtils.isEmpty(ss)){
                        List<PerformBean> newData = new ArrayList<>();
                        for(int m=0;m<mAllDataList.size();m++){
                            // Case-sensitive substring match on projectName, and entries with an
                            // empty name never match. For example, the query "A" keeps "Act A" but
                            // not "act a".
                            if(!TextUtils.isEmpty(mAllDataList.get(m).projectName) && mAllDataList.get(m).projectName.contains(ss)){
                                newData.add(mAllDataList.get(m));
                            }
                        }
                        setAdapterView(newData);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Hides the soft keyboard for whichever view has focus. It does nothing when no view is
     * focused or that view has no window token.
     */
    public void hintKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()&&getBaseActivity().getCurrentFocus()!=null){
            if (getBaseActivity().getCurrentFocus().getWindowToken()!=null) {
                imm.hideSoftInputFromWindow(getBaseActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Search bar and close button need more than 10 entries: 11 shows them, while 10 or a null
     * list hides both.
     */
    public void setEditShowBtn(){
        if(mAllDataList != null && mAllDataList.size() > 10){
            tv_close.setVisibility(View.VISIBLE);
            rl_search.setVisibility(View.VISIBLE);
        }else{
            tv_close.setVisibility(View.GONE);
            rl_search.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        postViewClickEvent(view);
        if(view.getId() == R.id.tv_close){
            // Nothing changes until the dialog is confirmed. Cancelling leaves all enable flags as
            // they were.
            mBaseActivity.showDialog(mBaseActivity,true, "注意", "只保留第一个场次开启，确定关闭吗？", "取消", "确定", new CommonDialog.OnSubmitListener() {
                @Override
                public void onSubmit() {
                    if(mAllDataList != null && mAllDataList.size() > 0){
                        // enable is a string flag: "1" for the first entry and "0" for every
                        // other, which is why the title below can state exactly one enabled.
                        mAllDataList.get(0).enable = "1";
                        for(int i=1;i<mAllDataList.size();i++){
                            mAllDataList.get(i).enable = "0";
                        }
                        mAdapter.notifyDataSetChanged();
                        tv_title_choose.setText("共添加" + mAllDataList.size() + "场，已开启" + 1 + "场");
                        // A bare View given the tv_save id is passed to postViewClickEvent, so the
                        // change is reported as a click with that id right after the flags are
                        // set.
                        View tv_save = new View(mBaseActivity);
                        tv_save.setId(R.id.tv_save);
                        postViewClickEvent(tv_save);
                    }
                }

                @Override
                public void onCancle() {

                }
            });
        }else if(view.getId() == R.id.itv_clear){
            ed_perform.setText("");
        }
    }

    /**
     * Replaces the full list. Clearing the search text fires the watcher, which already rebuilds
     * from a non-empty list, and the explicit rebuild below also covers an empty one.
     */
    public void setAllListData(List<PerformBean> mData){
        mAllDataList = mData;
        setEditShowBtn();
        ed_perform.setText("");
        setAdapterView(mAllDataList);
    }
    /**
     * Builds a fresh adapter on each call, for the full list or a filtered subset. setTotalList
     * always receives mAllDataList, and the title uses its size, so with 12 sessions and a search
     * showing 3 the title still reports 12. It reads mAllDataList.size(), so setAllListData must
     * have run first.
     */
    public void setAdapterView(List<PerformBean> mData){
        mAdapter = new ChoosePerformAdapter(getBaseActivity(),mData);
        lv_show.setAdapter(mAdapter);
        mAdapter.setTotalList(mAllDataList);
        mAdapter.setmClickListener(new ChoosePerformAdapter.OnItemClickListener() {
            @Override
            public void onClick(View v) {
                postViewClickEvent(v);
            }
        });
        mAdapter.setShowView(tv_title_choose);
        int num = mAdapter.getChooseNum();
        int count = mAllDataList.size();
        tv_title_choose.setText("共添加" + count + "场，已开启" + num + "场");
        refreshBtnView();
    }
    /**
     * Returns an empty string until an adapter exists; after that the ids come from the adapter.
     */
    public String getChooseIds(){
        String ids = "";
        if(mAdapter != null){
            ids = mAdapter.getChooseIds();
        }
        return ids;
    }
}
