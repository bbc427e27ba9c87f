/*
 * Receives the permission lists that DMBaseActivity.requestPermission reports as granted or
 * denied.
 */
package cn.ixtanix.ticketbusiness.common.base;

import java.util.List;

public interface DMBasePermissionRequestListener {

    void onPermissionSuccess(List<String> list);

    void onPermissionFail(List<String> list);

}
