// Stand-in for Fresco's PipelineDraweeControllerBuilder: builds a controller for one image request.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeControllerBuilder {
    private ImageRequest mRequest;

    PipelineDraweeControllerBuilder() {
    }

    public PipelineDraweeControllerBuilder setImageRequest(ImageRequest request) {
        mRequest = request;
        return this;
    }

    // a new controller is built each time, so there is nothing to reuse from the old one
    public PipelineDraweeControllerBuilder setOldController(DraweeController oldController) {
        return this;
    }

    // images are decoded as still bitmaps, so there is no animation to start
    public PipelineDraweeControllerBuilder setAutoPlayAnimations(boolean autoPlay) {
        return this;
    }

    public DraweeController build() {
        return new PipelineDraweeController(mRequest);
    }
}
