// Stand-in for Fresco's DraweeController: what a SimpleDraweeView is told to show.
package com.facebook.drawee.interfaces;

import com.facebook.imagepipeline.request.ImageRequest;

public interface DraweeController {
    ImageRequest getImageRequest();
}
