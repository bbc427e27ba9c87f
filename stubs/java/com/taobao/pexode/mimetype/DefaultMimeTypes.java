// Stand-in for the Pexode image decoder's known image types (not on Maven Central).
package com.taobao.pexode.mimetype;

public class DefaultMimeTypes {
    public static final MimeType WEBP = new MimeType(14);
    public static final MimeType WEBP_A = new MimeType(18);
}
