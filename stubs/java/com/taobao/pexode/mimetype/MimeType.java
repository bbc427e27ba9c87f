// Stand-in for the Pexode image decoder's image types (not on Maven Central).
package com.taobao.pexode.mimetype;

public class MimeType {
    /** The first Android release whose BitmapFactory decodes this type. */
    public final int minSdk;

    public MimeType(int minSdk) {
        this.minSdk = minSdk;
    }
}
