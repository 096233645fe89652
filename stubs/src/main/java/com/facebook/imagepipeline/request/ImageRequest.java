// Stand-in for Fresco's ImageRequest: an image URI with its decode options.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequest {
    private final Uri mUri;
    private final ResizeOptions mResize;

    ImageRequest(Uri uri, ResizeOptions resize) {
        mUri = uri;
        mResize = resize;
    }

    public Uri getSourceUri() {
        return mUri;
    }

    public ResizeOptions getResizeOptions() {
        return mResize;
    }
}
