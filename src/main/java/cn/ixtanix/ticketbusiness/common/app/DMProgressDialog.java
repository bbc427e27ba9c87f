/*
 * Builds the spinner dialog in two steps. The one-argument constructor keeps the context, and
 * createDialog then builds a second instance with myDialogTheme and the customprogressdialog
 * layout, centers it, turns off background dimming and returns it. The returned instance comes
 * from the theme constructor, so its own context and customProgressDialog fields stay null.
 * Callers show and dismiss the returned instance, not the one they constructed.
 */
package cn.ixtanix.ticketbusiness.common.app;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.ixtanix.ticketbusiness.R;

/*@description: progressDialog
* */
public class DMProgressDialog extends Dialog {
    private Context context = null;
    private DMProgressDialog customProgressDialog = null;

    public DMProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    public DMProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public DMProgressDialog createDialog() {
        customProgressDialog = new DMProgressDialog(context, R.style.myDialogTheme);
        customProgressDialog.setContentView(R.layout.customprogressdialog);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        customProgressDialog.setScreenBrightness();
        return customProgressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(customProgressDialog == null){
            return;
        }
    }


    //背景不变暗

    public void setScreenBrightness() {

        Window window = getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();

        // A dimAmount of 0 keeps the screen behind the spinner at full brightness.
        lp.dimAmount = 0f;

        window.setAttributes(lp);

    }

}
