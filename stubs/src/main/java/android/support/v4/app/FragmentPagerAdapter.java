// Stand-in for the support library's FragmentPagerAdapter: one fragment per page, removed when off screen.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager manager;
    private android.app.FragmentTransaction transaction;

    public FragmentPagerAdapter(FragmentManager fm) {
        manager = fm;
    }

    public abstract Fragment getItem(int position);

    /**
     * Unlike the support library's adapter, no menu visibility or user-visible hint is set on the
     * fragments, and the tag uses the position directly rather than getItemId.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = manager.fm.beginTransaction();
        }
        String tag = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment f = manager.fm.findFragmentByTag(tag);
        if (f != null) {
            transaction.attach(f);
        } else {
            f = getItem(position).host;
            transaction.add(container.getId(), f, tag);
        }
        return Fragment.of(f);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = manager.fm.beginTransaction();
        }
        // the app's adapter holds no page for good (POSITION_NONE), so a page's fragment is removed
        transaction.remove(((Fragment) object).host);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
