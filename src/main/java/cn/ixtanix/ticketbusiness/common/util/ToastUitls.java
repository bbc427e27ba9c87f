/*
 * All toasts show through the application context from Globals, so they outlive the page that
 * calls them. The image and centred variants inflate a layout, fill its image and text views, and
 * pass it to show, which centres it on screen.
 */
package cn.ixtanix.ticketbusiness.common.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixtanix.ticketbusiness.R;
import cn.ixtanix.ticketbusiness.common.Globals;

/**
 * 全局 Toast
 */
public class ToastUitls {

    private static Context appContext() {
        return Globals.getInstance().getApplication();
    }

    public static void showShort(String msg) {
        Toast.makeText(appContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int msgRes) {
        // The resource id is turned into text first, so both overloads share one path.
        showShort(appContext().getString(msgRes));
    }

    public static void showLong(int msgRes) {
        showLong(appContext().getString(msgRes));
    }

    public static void showLong(String msg) {
        Toast.makeText(appContext(), msg, Toast.LENGTH_LONG).show();
    }

    public static void showToastWithImg(String msg, int imgRes) {
        // Inflating with a null parent drops the root's layout params, and the toast sizes the
        // view itself.
        View view = LayoutInflater.from(appContext()).inflate(R.layout.toast_custom, null);
        ((ImageView) view.findViewById(R.id.image)).setImageResource(imgRes);
        ((TextView) view.findViewById(R.id.text)).setText(msg);
        show(appContext(), view, Toast.LENGTH_SHORT);
    }

    public static void showCenterToast(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_center_toast, null);
        ((TextView) view.findViewById(R.id.text)).setText(msg);
        show(context, view, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, View view, int duration) {
        // Only the inflation uses the given context; the toast itself uses that context's
        // application context.
        Toast toast = new Toast(context.getApplicationContext());
        // Only toasts with a custom view are centred; plain showShort and showLong keep the system
        // position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(view);
        toast.show();
    }
}
