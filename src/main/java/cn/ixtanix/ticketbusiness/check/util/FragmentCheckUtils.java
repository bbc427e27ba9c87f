/*
 * Looks up the fragment now in R.id.container and returns it only when it has the wanted type. An
 * empty container also yields null, since instanceof on null is false. Callers must therefore
 * check for null before using the result.
 */
package cn.ixtanix.ticketbusiness.check.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.check.fragment.BaseQuickCheckC1ProFragment;
import cn.ixtanix.ticketbusiness.check.fragment.BaseQuickCheckFragment;
import cn.ixtanix.ticketbusiness.check.fragment.QueryCheckFragment;
import cn.ixtanix.ticketbusiness.check.fragment.QuickCheckIdataFragment;

/**
 * 取检票页面当前显示的 Fragment，类型不符时为 null
 */
public class FragmentCheckUtils {

    public static QuickCheckIdataFragment getQuickCheckIdataFragment(FragmentManager fm) {
        Fragment fragment = fm.findFragmentById(R.id.container);
        return fragment instanceof QuickCheckIdataFragment ? (QuickCheckIdataFragment) fragment : null;
    }

    public static QueryCheckFragment getQueryFragment(FragmentManager fm) {
        Fragment fragment = fm.findFragmentById(R.id.container);
        return fragment instanceof QueryCheckFragment ? (QueryCheckFragment) fragment : null;
    }

    public static BaseQuickCheckFragment getQuickBaseFragment(FragmentManager fm) {
        Fragment fragment = fm.findFragmentById(R.id.container);
        // Subclasses of BaseQuickCheckFragment also match here.
        return fragment instanceof BaseQuickCheckFragment ? (BaseQuickCheckFragment) fragment : null;
    }

    public static Fragment getQuickBaseC1ProFragment(FragmentManager fm) {
        Fragment fragment = fm.findFragmentById(R.id.container);
        // Returned as a plain Fragment, so callers must cast it to BaseQuickCheckC1ProFragment
        // themselves.
        return fragment instanceof BaseQuickCheckC1ProFragment ? fragment : null;
    }
}
