// Stand-in for AndroidUtilCode's fragment helper: replaces through the support FragmentManager.
package com.blankj.utilcode.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentUtils {

    /** The fragment's tag is its class name. */
    public static void replace(FragmentManager fm, Fragment fragment, int containerId, boolean isAddStack) {
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction().replace(containerId, fragment, tag);
        if (isAddStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }
}
