/*
 * Subclass that does the wiring asked for by the annotations on EnterCommunityFragmentInfo. It
 * reads the year argument, inflates the layout, looks up the views and click targets, and runs
 * loadData on a background executor while posting loadError and parseMessages back to the UI
 * thread. Control runs through onCreate (listener registration and argument injection),
 * onCreateView (inflation), onViewCreated, and then onViewChanged, which binds fields and
 * listeners before calling setViews. onDestroyView clears the view fields, which is why the
 * parent's UI updates check for null. FragmentBuilder_ creates instances with the year stored in
 * their argument Bundle.
 */
package cn.brilelix.partybuild.fragment.entercommunity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.view.CircularStatisticsView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EnterCommunityFragmentInfo_
        extends EnterCommunityFragmentInfo
        implements HasViews, OnViewChangedListener {

    public static final String YEAR_ARG = "year";
    /**
     * Per-fragment notifier; onViewCreated fires it so that this fragment's onViewChanged runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so that init_ registers the listener on it, then
        // restores the previous notifier once super.onCreate has returned.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups at those times find
        // no views.
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the superclass supplies no view, the layout is inflated without attaching it; the
        // container attaches it later.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_enter_community_info, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references releases the old view hierarchy and turns late UI updates into
        // no-ops through the parent's null checks.
        contentView_ = null;
        mCircularStatisticsView = null;
        member = null;
        finishRate = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are injected before super.onCreate runs, so year is set early in the
        // lifecycle.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mCircularStatisticsView = ((CircularStatisticsView) hasViews.internalFindViewById(R.id.circular_statistics));
        member = ((TextView) hasViews.internalFindViewById(R.id.member));
        finishRate = ((TextView) hasViews.internalFindViewById(R.id.finish_rate));
        // Click targets are optional; if the layout lacks one, no listener is set for it.
        View view_add_record = hasViews.internalFindViewById(R.id.add_record);
        View view_look_record = hasViews.internalFindViewById(R.id.look_record);
        if (view_add_record != null) {
            view_add_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EnterCommunityFragmentInfo_.this.addRecord();
                }
            });
        }
        if (view_look_record != null) {
            view_look_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EnterCommunityFragmentInfo_.this.lookRecord();
                }
            });
        }
        // Called last so that setViews finds member and the chart already bound.
        setViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Without the key, year keeps its current value, which is 0 on a fresh instance.
            if (args_.containsKey(YEAR_ARG)) {
                year = args_.getInt(YEAR_ARG);
            }
        }
    }

    @Override
    protected void loadError() {
        // Posts to the UI thread with no delay, so loadError can safely be called from loadData's
        // background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EnterCommunityFragmentInfo_.super.loadError();
            }
        }, 0L);
    }

    @Override
    void parseMessages(final String returnData) {
        // Same hand-off as loadError: the background reply is parsed and applied on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                EnterCommunityFragmentInfo_.super.parseMessages(returnData);
            }
        }, 0L);
    }

    @Override
    void loadData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    EnterCommunityFragmentInfo_.super.loadData();
                } catch (Throwable e) {
                    // Any throwable from the request goes to the default uncaught-exception
                    // handler instead of being lost on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, EnterCommunityFragmentInfo> {
        @Override
        public EnterCommunityFragmentInfo build() {
            EnterCommunityFragmentInfo_ fragment_ = new EnterCommunityFragmentInfo_();
            // args is the builder's Bundle; year(n) stores n under YEAR_ARG, and
            // injectFragmentArguments_ reads it back in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ year(int year) {
            args.putInt(YEAR_ARG, year);
            return this;
        }
    }
}
