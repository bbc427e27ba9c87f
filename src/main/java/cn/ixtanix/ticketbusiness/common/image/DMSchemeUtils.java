/*
 * Builds image source strings for file paths, asset paths and resource ids by handing each
 * argument straight to the matching SchemeInfo wrap method.
 */
package cn.ixtanix.ticketbusiness.common.image;

import com.taobao.phenix.request.SchemeInfo;

public class DMSchemeUtils {

    public static String wrapFile(String absolutePath) {
        return SchemeInfo.wrapFile(absolutePath);
    }

    public static String wrapAsset(String assetPath) {
        return SchemeInfo.wrapAsset(assetPath);
    }

    public static String wrapRes(int resId) {
        return SchemeInfo.wrapRes(resId);
    }

}
