// Stand-in for Matisse's MimeType (com.zhihu.matisse), not served by any registry: the media kinds a pick may
// offer; ofAll() is every kind.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG, PNG, GIF, BMP, WEBP, MPEG, MP4, AVI;

    public static Set<MimeType> ofAll() {
        return EnumSet.allOf(MimeType.class);
    }
}
