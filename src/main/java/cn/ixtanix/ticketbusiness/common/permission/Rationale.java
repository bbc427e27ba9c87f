package cn.ixtanix.ticketbusiness.common.permission;

import android.content.Context;

import java.util.List;

/**
 * Runs before the system prompt. The request moves on only through the executor: execute continues
 * it, and cancel fails it.
 */
public interface Rationale {

    /**
     * Permissions toast users applying permissions will be displayed before applying permissions.
     * This method usually pops up a dialog and pops up permissions to explain why permissions are being applied for.
     *
     * @param context  context.
     * @param permissions  permission group.
     * @param executor API permission executor.
     */
    void showRationale(Context context, List<String> permissions, RequestExecutor executor);

}
