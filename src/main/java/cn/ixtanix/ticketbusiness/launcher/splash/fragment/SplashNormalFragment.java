/*
 * Splash screen fragment that only inflates a fixed layout; it holds no state and reads no
 * arguments, so newInstance is a plain constructor call.
 */
package cn.ixtanix.ticketbusiness.launcher.splash.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixtanix.ticketbusiness.R;

/**
 * 启动页画面
 */
public class SplashNormalFragment extends Fragment {

    public static SplashNormalFragment newInstance() {
        return new SplashNormalFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_splash_normal, container, false);
    }
}
