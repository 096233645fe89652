// Stand-in for the design library's TabLayout: a strip of tab views sharing its width, with an indicator, driven by a ViewPager.
package android.support.design.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {
    public static final int MODE_FIXED = 1;

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private final LinearLayout strip;
    private int indicatorHeight;
    private ColorStateList textColors;
    private Tab selected;
    private ViewPager viewPager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        indicatorHeight = dp(2);
        TypedValue accent = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true);
        indicatorPaint.setColor(accent.data);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                if (selected != null) {
                    View v = selected.view;
                    canvas.drawRect(v.getLeft(), getHeight() - indicatorHeight, v.getRight(), getHeight(),
                            indicatorPaint);
                }
            }
        };
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        // Only onPageSelected is followed, so the indicator jumps to the new tab once a swipe
        // settles, where the design library's indicator slides along with the page scroll.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position != getSelectedTabPosition() && position < tabs.size()) {
                    selectTab(tabs.get(position));
                }
            }
        });
        // The pager must already have an adapter or this throws, where the design library's
        // TabLayout adds no tabs for a pager without one.
        pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                populateFromPager();
            }
        });
        populateFromPager();
    }

    private void populateFromPager() {
        strip.removeAllViews();
        tabs.clear();
        selected = null;
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            Tab tab = new Tab(i);
            tab.text.setText(viewPager.getAdapter().getPageTitle(i));
            tabs.add(tab);
            strip.addView(tab.view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        if (count > 0) {
            selectTab(tabs.get(Math.min(viewPager.getCurrentItem(), count - 1)));
        }
    }

    void selectTab(Tab tab) {
        if (tab == selected) {
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onTabReselected(tab);
            }
            return;
        }
        Tab old = selected;
        selected = tab;
        if (old != null) {
            old.view.setSelected(false);
        }
        tab.view.setSelected(true);
        strip.invalidate();
        if (viewPager.getCurrentItem() != tab.position) {
            viewPager.setCurrentItem(tab.position);
        }
        for (int i = 0; old != null && i < listeners.size(); i++) {
            listeners.get(i).onTabUnselected(old);
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTabSelected(tab);
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selected != null ? selected.position : -1;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    // MODE_FIXED, the app's only mode, is how the tabs are laid out
    public void setTabMode(int mode) {
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        textColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{selectedColor, normalColor});
        for (Tab tab : tabs) {
            tab.text.setTextColor(textColors);
        }
    }

    public void setSelectedTabIndicatorHeight(int height) {
        indicatorHeight = height;
        strip.invalidate();
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public final class Tab {
        final FrameLayout view;
        final TextView text;
        final int position;
        private View customView;

        Tab(int position) {
            this.position = position;
            view = new FrameLayout(getContext());
            view.setMinimumHeight(dp(48));
            view.setPadding(dp(12), 0, dp(12), 0);
            text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setSingleLine();
            if (textColors != null) {
                text.setTextColor(textColors);
            }
            view.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        public Tab select() {
            selectTab(this);
            return this;
        }

        public Tab setCustomView(View custom) {
            customView = custom;
            view.removeAllViews();
            view.addView(custom);
            custom.setSelected(view.isSelected());
            return this;
        }

        public View getCustomView() {
            return customView;
        }
    }
}
