// Stand-in for the Pexode image decoder's known image types (not on Maven Central).
package com.taobao.pexode.mimetype;

import android.os.Build;

public class DefaultMimeTypes {
    public static final MimeType WEBP = new MimeType(Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    public static final MimeType WEBP_A = new MimeType(Build.VERSION_CODES.JELLY_BEAN_MR2);
}
