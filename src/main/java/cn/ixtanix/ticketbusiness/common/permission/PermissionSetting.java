/*
 * The dialog lists the permissions named in the message and can't be dismissed by the back key.
 * 去设置 opens this app's details page in the system settings, and 取消 only closes the dialog.
 */
package cn.ixtanix.ticketbusiness.common.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;

import cn.ixtanix.ticketbusiness.R;

/**
 * Tells the user that the permissions were refused for good and offers the app's system settings
 * page.
 */
public final class PermissionSetting {

    /**
     * Must be a context that can show a dialog, such as an Activity; a start from an Activity then
     * needs no new-task flag.
     */
    private final Context mContext;

    public PermissionSetting(Context context) {
        mContext = context;
    }

    public void showSetting(List<String> permissions) {
        // The names, one per line, fill the format argument of the message string.
        String message = mContext.getString(R.string.message_permission_always_failed, TextUtils.join("\n", permissions));
        new AlertDialog.Builder(mContext).setCancelable(false).setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package URI built from this app's own name picks its details page;
                        // no result is awaited, so the permissions have to be checked again when
                        // the user comes back.
                        mContext.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", mContext.getPackageName(), null)));
                    }
                })
                .setNegativeButton("取消", null).show();
    }
}
