// Stand-in for the support library's ViewPager: the framework's hidden copy, with a list of page change listeners.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends com.android.internal.widget.ViewPager {
    private final List<OnPageChangeListener> listeners = new ArrayList<>();

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stub's dispatcher fills the one setOnPageChangeListener slot, so setting another
        // listener there silences every listener added below; the support ViewPager keeps both
        // paths apart.
        setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                for (int i = 0; i < listeners.size(); i++) {
                    listeners.get(i).onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void clearOnPageChangeListeners() {
        listeners.clear();
    }
}
