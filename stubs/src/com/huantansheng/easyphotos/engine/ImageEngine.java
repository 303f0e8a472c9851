// Stand-in for the EasyPhotos image engine: the one load the stand-in needs (the collage background as a bitmap).
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface ImageEngine {
    /** Called off the main thread; returns the image at uri scaled to about width x height. */
    Bitmap getCacheBitmap(Context context, Uri uri, int width, int height) throws Exception;
}
