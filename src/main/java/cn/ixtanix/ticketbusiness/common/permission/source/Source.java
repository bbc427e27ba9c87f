package cn.ixtanix.ticketbusiness.common.permission.source;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;

public abstract class Source {

    /**
     * Get context objects.
     *
     * @return context object.
     */
    public abstract Context getContext();

    /**
     * start startActivity.
     *
     * @param intent jump to the intent of the page.
     */
    public abstract void startActivity(Intent intent);

    /**
     * start activity for result.
     *
     * @param intent      jump to the intent of the page.
     * @param requestCode requestCode.
     */
    public abstract void startActivityForResult(Intent intent, int requestCode);

    /**
     * Asks PackageManager through reflection whether a rationale should be shown. Any failure to
     * find or call the method gives false.
     */
    public final boolean isShowRationalePermission(String permission) {
        // Runtime permissions start at M, so older versions never show a rationale.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;

        PackageManager pkManager = getContext().getPackageManager();
        Method method;
        Class<?> clazz = pkManager.getClass();
        boolean result = false;
        try {
            method = clazz.getMethod("shouldShowRequestPermissionRationale", new Class[]{String.class});
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            result = (boolean) method.invoke(pkManager, permission);
        } catch (Exception e) {
        }

        return result;
    }

}
