// Stand-in for the support library's PagerAdapter: the framework's own (hidden) copy.
package android.support.v4.view;

public abstract class PagerAdapter extends com.android.internal.widget.PagerAdapter {
}
