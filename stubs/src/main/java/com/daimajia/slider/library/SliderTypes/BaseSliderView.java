// Stand-in for AndroidImageSlider's BaseSliderView: one slide, an image from a URL or a resource.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public abstract class BaseSliderView {
    public enum ScaleType {
        Fit
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context mContext;
    private String mUrl;
    private int mRes;
    private int mErrorRes;
    private OnSliderClickListener mListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView image(int res) {
        mRes = res;
        return this;
    }

    public BaseSliderView error(int res) {
        mErrorRes = res;
        return this;
    }

    // Fit, the only type, is how every slide is shown
    public BaseSliderView setScaleType(ScaleType type) {
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mListener = listener;
        return this;
    }

    public abstract View getView();

    // shows this slide's image in the view, and makes a tap on the view reach the listener
    protected void bindEventAndShow(View view, final ImageView target) {
        // A tap with no listener set throws here, where the library's slide checks for a listener
        // first.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSliderClick(BaseSliderView.this);
            }
        });
        target.setScaleType(ImageView.ScaleType.FIT_XY);
        if (mUrl == null) {
            target.setImageResource(mRes);
            return;
        }
        final String url = mUrl;
        // Each bind fetches the URL again on a new thread, with no cache and no placeholder, where
        // the library loads the image through Picasso.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException | RuntimeException e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                target.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            target.setImageBitmap(result);
                        } else {
                            target.setImageResource(mErrorRes);
                        }
                    }
                });
            }
        }).start();
    }
}
