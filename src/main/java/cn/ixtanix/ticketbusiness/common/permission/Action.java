package cn.ixtanix.ticketbusiness.common.permission;

import java.util.List;

/**
 * Receives the permission list reported back by a granted or denied callback.
 */
public interface Action {

    /**
     * API permission application permission.
     *
     * @param permissions API permission application permissions.
     */
    void onAction(List<String> permissions);

}
