/*
 * Serializable holder of a back-office user's profile, permissions and merchant identifiers, each
 * kept as a public string.
 */
package cn.ixtanix.ticketbusiness.common.sls;

import java.io.Serializable;

public class MaikongUserInfo implements Serializable {

    public String userName;   // 后台用户名
    public String realName;   // 真实姓名
    public String userStatus; // 用户状态
    public String mobile;     // 手机号
    public String modules;    // 功能权限
    public String supplierId; // 商家supplierId
    public String accountId;  // 商家accountId
}
