// Stand-in for Fresco's SimpleDraweeView: an ImageView that decodes local URIs at once and fetches web ones in a thread.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {
    private DraweeController mController;
    private Uri mUri;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(Uri uri) {
        // After setImageURI, getController gives null here, where Fresco builds and sets a
        // controller for the URI.
        mController = null;
        load(uri, null);
    }

    public DraweeController getController() {
        return mController;
    }

    public void setController(DraweeController controller) {
        mController = controller;
        ImageRequest request = controller.getImageRequest();
        load(request.getSourceUri(), request.getResizeOptions());
    }

    private void load(final Uri uri, final ResizeOptions resize) {
        mUri = uri;
        setImageDrawable(null);
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = decode(uri, resize);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (uri.equals(mUri)) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }).start();
        } else {
            // Local URIs are read and decoded at once on the calling thread, where Fresco loads
            // them off the UI thread. A null URI also throws on getScheme in load, where Fresco
            // clears the image.
            setImageBitmap(decode(uri, resize));
        }
    }

    private Bitmap decode(Uri uri, ResizeOptions resize) {
        byte[] data;
        try {
            InputStream in = "http".equals(uri.getScheme()) || "https".equals(uri.getScheme())
                    ? new URL(uri.toString()).openStream()
                    : getContext().getContentResolver().openInputStream(uri);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                data = out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        if (resize != null) {
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            opts.inJustDecodeBounds = false;
            while (opts.outWidth / (opts.inSampleSize * 2) >= resize.width
                    && opts.outHeight / (opts.inSampleSize * 2) >= resize.height) {
                opts.inSampleSize *= 2;
            }
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }
}
