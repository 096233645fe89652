// Stand-in for Fresco's PipelineDraweeController: holds the image request to show.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeController implements DraweeController {
    private final ImageRequest mRequest;

    PipelineDraweeController(ImageRequest request) {
        mRequest = request;
    }

    @Override
    public ImageRequest getImageRequest() {
        return mRequest;
    }
}
