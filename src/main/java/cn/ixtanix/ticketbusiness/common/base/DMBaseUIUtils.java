/*
 * Offers one shared helper for two common UI actions: a modal alert built with DMAlertDialog and a
 * short toast. Callers get it through instance(), which creates it on first use. It holds no state
 * besides that instance, so both methods just forward their arguments to the dialog builder or to
 * Toast.
 */
package cn.ixtanix.ticketbusiness.common.base;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.ixtanix.ticketbusiness.uikit.view.DMAlertDialog;

public class DMBaseUIUtils {

	private static DMBaseUIUtils dmBaseUIUtils;

	/**
	 * Synchronized so that two threads calling at the same moment cannot each build their own
	 * instance.
	 */
	public static synchronized DMBaseUIUtils instance() {
		if (dmBaseUIUtils == null) {
			dmBaseUIUtils = new DMBaseUIUtils();
		}
		return dmBaseUIUtils;
	}

	/**
	 * 显示alert
	 * 
	 * @param mContext
	 * @param title
	 * @param msg
	 * @param negativeStr
	 * @param negativeListener
	 * @param positiveStr
	 * @param postiveListener
	 */
	public void alertDialog(Context mContext, String title, String msg, String negativeStr, DialogInterface.OnClickListener negativeListener, String positiveStr, DialogInterface.OnClickListener postiveListener) {
		DMAlertDialog.Builder dmAlertDialog = new DMAlertDialog.Builder(mContext);
		dmAlertDialog.title(title).message(msg).positiveButton(positiveStr, postiveListener).negativeButton(negativeStr, negativeListener).show();
	}

	/**
	 * 显示tips
	 * 
	 * @param msg
	 */
	public void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
