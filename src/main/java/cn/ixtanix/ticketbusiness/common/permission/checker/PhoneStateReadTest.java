/*
 * Treats phone-state access as available when the device has no phone radio, or when either the
 * device ID or the subscriber ID comes back non-empty.
 */
package cn.ixtanix.ticketbusiness.common.permission.checker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

class PhoneStateReadTest implements PermissionTest {

    private Context mContext;

    PhoneStateReadTest(Context context) {
        mContext = context;
    }

    @Override
    @SuppressLint("HardwareIds")
    public boolean test() throws Throwable {
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // The || short-circuits: with PHONE_TYPE_NONE the ID getters are never called. The
        // subscriber ID is read only when the device ID is empty. Exceptions thrown by the getters
        // propagate out of test.
        return manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ||
                !TextUtils.isEmpty(com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getDeviceId(manager)) ||
                        !TextUtils.isEmpty(com.alibaba.wireless.security.aopsdk.replace.android.telephony.TelephonyManager.getSubscriberId(manager));
    }
}
