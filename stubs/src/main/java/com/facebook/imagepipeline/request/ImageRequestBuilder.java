// Stand-in for Fresco's ImageRequestBuilder.
package com.facebook.imagepipeline.request;

import android.net.Uri;

import com.facebook.imagepipeline.common.ResizeOptions;

public class ImageRequestBuilder {
    private final Uri mUri;
    private ResizeOptions mResize;

    private ImageRequestBuilder(Uri uri) {
        mUri = uri;
    }

    public static ImageRequestBuilder newBuilderWithSource(Uri uri) {
        return new ImageRequestBuilder(uri);
    }

    public ImageRequestBuilder setResizeOptions(ResizeOptions resize) {
        mResize = resize;
        return this;
    }

    // images are decoded whole, never shown part by part
    public ImageRequestBuilder setProgressiveRenderingEnabled(boolean enabled) {
        return this;
    }

    // images are shown as they are stored, without turning them by their EXIF orientation
    public ImageRequestBuilder setAutoRotateEnabled(boolean enabled) {
        return this;
    }

    public ImageRequest build() {
        return new ImageRequest(mUri, mResize);
    }
}
