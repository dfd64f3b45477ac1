// Stand-in for Universal Image Loader's memory-cache interface under its shrunk name
// (com.nostra13.universalimageloader.a.b.a_2), missing from the in-tree part of the library: the generic
// cache b_2 (put a, get a, remove b, keys a) with String keys and Bitmap values.
package com.nostra13.universalimageloader.a.b;

import android.graphics.Bitmap;

public interface a_2 extends b_2<String, Bitmap> {
}
