/*
 * Extends JiaoBanorFragment with the lifecycle wiring its annotations need. In onCreate, branchid
 * is copied from the arguments and the instance registers for view notification. Once the view
 * exists, onViewChanged binds the views and the search and back clicks, then calls setUpViews.
 * loadData is rerouted to a background executor, while parseMessages, refreshView and loadError
 * are queued to the UI thread. The nested FragmentBuilder_ builds instances with branchid stored
 * in their arguments.
 */
package cn.brilelix.partybuild.fragment.visitcontact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class JiaoBanorFragment_ extends JiaoBanorFragment
        implements HasViews, OnViewChangedListener {

    /**
     * The same key the base class writes when it opens a nested group.
     */
    public static final String BRANCHID_ARG = "branchid";
    /**
     * Collects the listeners registered during onCreate; onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();
    private View contentView_;

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that the registration in init_ lands here, then
        // restores the previous notifier so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView; onViewChanged only wires click
        // views that are found.
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Inflates activity_contact only when the superclass supplies no view of its own.
            contentView_ = inflater.inflate(R.layout.activity_contact, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference with the view. The next onViewCreated rebinds them and runs
        // setUpViews again.
        contentView_ = null;
        xrecycleview = null;
        buffer = null;
        noData = null;
        keyword = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so branchid is already set when the base class starts.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the views and then runs setUpViews, once per view
        // creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        xrecycleview = ((XRecyclerView) hasViews.internalFindViewById(R.id.xrecycleview));
        buffer = ((LinearLayout) hasViews.internalFindViewById(R.id.buffer));
        noData = ((TextView) hasViews.internalFindViewById(R.id.noData));
        keyword = ((EditText) hasViews.internalFindViewById(R.id.keyword));
        View view_search = hasViews.internalFindViewById(R.id.search);
        View view_back = hasViews.internalFindViewById(R.id.back);
        if (view_search != null) {
            view_search.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    JiaoBanorFragment_.this.search();
                }
            });
        }
        if (view_back != null) {
            view_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    JiaoBanorFragment_.this.back();
                }
            });
        }
        // Runs last because setUpViews reads keyword and xrecycleview, which must be bound first.
        setUpViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // When the key is missing, branchid keeps its default of 0, which loadData treats as
            // the top level.
            if (args_.containsKey(BRANCHID_ARG)) {
                branchid = args_.getInt(BRANCHID_ARG);
            }
        }
    }

    @Override
    protected void loadError() {
        // Queues a task that queues another, so the base loadError runs on the UI thread after two
        // passes through the queue.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                UiThreadExecutor.runTask("", new Runnable() {

                    @Override
                    public void run() {
                        JiaoBanorFragment_.super.loadError();
                    }

                }, 0L);
            }

        }, 0L);
    }

    @Override
    protected void refreshView() {
        // Lets refreshView be called from the background load; the base refresh always runs on the
        // UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                JiaoBanorFragment_.super.refreshView();
            }

        }, 0L);
    }

    @Override
    void parseMessages(final String result) {
        // loadData calls this from its background thread, and the JSON handling and list mutation
        // then run on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                JiaoBanorFragment_.super.parseMessages(result);
            }

        }, 0L);
    }

    @Override
    protected void loadData() {
        // The network call runs off the UI thread. Any throwable is handed to the default
        // uncaught-exception handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    JiaoBanorFragment_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, JiaoBanorFragment> {


        @Override
        public JiaoBanorFragment build() {
            // Builds this subclass so the wiring above applies, attaching the arguments collected
            // by branchid().
            JiaoBanorFragment_ fragment_ = new JiaoBanorFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ branchid(int branchid) {
            args.putInt(BRANCHID_ARG, branchid);
            return this;
        }

    }

}
