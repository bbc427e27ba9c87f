/*
 * Stock Rationale for MRequest. The permissions are listed one per line in a dialog that cannot be
 * cancelled, so it closes only through a button. The executor gets exactly one of execute or
 * cancel.
 */
package cn.ixtanix.ticketbusiness.common.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.List;

import cn.ixtanix.ticketbusiness.R;

/**
 * Explains why the permissions are needed; 继续 goes on to the system prompt, 取消 denies them.
 */
public final class DefaultRationale implements Rationale {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        // The joined permission names fill the format argument of the rationale string.
        String message = context.getString(R.string.message_permission_rationale, TextUtils.join("\n", permissions));
        new AlertDialog.Builder(context).setCancelable(false).setMessage(message)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With MRequest as the executor, this opens the system prompt; cancel
                        // instead reports every permission that is still ungranted as denied.
                        executor.execute();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        executor.cancel();
                    }
                }).show();
    }
}
