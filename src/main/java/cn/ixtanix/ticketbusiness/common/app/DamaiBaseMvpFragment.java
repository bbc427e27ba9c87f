/*
 * Fragment base that inflates the subclass layout, stores the root view and host activity, then
 * calls initPresenter and initView in that order.
 */
package cn.ixtanix.ticketbusiness.common.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类：加载布局后依次调用 initPresenter、initView
 */
public abstract class DamaiBaseMvpFragment extends Fragment {

    protected View rootView;
    protected Activity mActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutResource(), container, false);
        mActivity = getActivity();
        // rootView and mActivity are set first so both hooks can use them, and the presenter
        // exists before initView wires the views.
        initPresenter();
        initView();
        return rootView;
    }

    protected abstract int getLayoutResource();

    public abstract void initPresenter();

    protected abstract void initView();
}
