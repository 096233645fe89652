// Stand-in for AndroidImageSlider's SliderLayout: a pager of slides with page dots, turning on its own.
package com.daimajia.slider.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.internal.widget.PagerAdapter;
import com.android.internal.widget.ViewPager;
import com.daimajia.slider.library.Animations.BaseAnimationInterface;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Transformers.BaseTransformer;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {
    /**
     * Only two placements are listed, while the library also offers left and top positions.
     */
    public enum PresetIndicators {
        Center_Bottom, Right_Bottom
    }

    /**
     * Only Accordion is listed, while the library's enum names many transformers.
     */
    public enum Transformer {
        Accordion
    }

    private final List<BaseSliderView> mSliders = new ArrayList<>();
    private final ViewPager mPager;
    private final LinearLayout mIndicator;
    private BaseAnimationInterface mAnimation;
    /**
     * The delay stays zero until setDuration is called, while the library starts with 4000 ms.
     */
    private long mDuration;

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mSliders.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mSliders.get(position).getView();
            view.setTag(mSliders.get(position));
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    /**
     * Pages turn on this timer even while the user touches the slider, while the library pauses
     * its cycle on touch.
     */
    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            if (mSliders.size() > 1) {
                // After the last slide this scrolls back to the first, while the library's pager
                // keeps looping forward.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mSliders.size(), true);
            }
            postDelayed(this, mDuration);
        }
    };

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator();
                View view = mPager.findViewWithTag(mSliders.get(position));
                if (view != null) {
                    mAnimation.onNextItemAppear(view);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        int pad = dp(8);
        mIndicator.setPadding(pad, pad, pad, pad);
        addView(mIndicator);
        setPresetIndicator(PresetIndicators.Center_Bottom);
    }

    public void addSlider(BaseSliderView slider) {
        mSliders.add(slider);
        mAdapter.notifyDataSetChanged();
        updateIndicator();
    }

    public void removeAllSliders() {
        mSliders.clear();
        mAdapter.notifyDataSetChanged();
        updateIndicator();
    }

    public void setPresetIndicator(PresetIndicators preset) {
        int horizontal = preset == PresetIndicators.Right_Bottom ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
        mIndicator.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | horizontal));
    }

    // the app sets its own transformer (setPagerTransformer) whenever it adds slides
    public void setPresetTransformer(Transformer transformer) {
    }

    public void setPagerTransformer(boolean reverseDrawingOrder, BaseTransformer transformer) {
        mPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    public void setCustomAnimation(BaseAnimationInterface animation) {
        mAnimation = animation;
    }

    public void setDuration(long duration) {
        mDuration = duration;
        removeCallbacks(mCycle);
        postDelayed(mCycle, duration);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(mCycle);
        postDelayed(mCycle, mDuration);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mCycle);
        super.onDetachedFromWindow();
    }

    private void updateIndicator() {
        mIndicator.removeAllViews();
        int size = dp(6);
        for (int i = 0; i < mSliders.size(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == mPager.getCurrentItem() ? Color.WHITE : 0x80FFFFFF);
            View view = new View(getContext());
            view.setBackground(dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            mIndicator.addView(view, lp);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
