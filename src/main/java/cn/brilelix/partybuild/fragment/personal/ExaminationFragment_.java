/*
 * Concrete subclass of ExaminationFragment that carries out what the annotations declare. It
 * inflates fragment_examination, binds each view field once the view exists and then calls
 * setViews. It moves loadData to a background executor and moves loadError and parseMessages to
 * the main thread. Binding goes through OnViewChangedNotifier: onCreate installs this fragment's
 * notifier while init_ registers the fragment as its listener, and onViewCreated fires it.
 * builder() creates instances with arguments.
 */
package cn.brilelix.partybuild.fragment.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.brilelix.partybuild.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExaminationFragment_
    extends ExaminationFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_, so the registration lands on this
        // fragment's notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups at those times
        // yield null fields.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the parent class supplies no view, the layout is inflated without attaching it to the
        // container; the fragment manager attaches the returned view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_examination, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping every view reference after the view is destroyed lets the old view tree be
        // released. The fields are bound again on the next onViewChanged.
        super.onDestroyView();
        contentView_ = null;
        name = null;
        branch = null;
        ratingBar = null;
        mark = null;
        reward = null;
        punish = null;
        promise = null;
        pay = null;
        organizelife = null;
        servicemasses = null;
        education = null;
        democraticreview = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, after the view exists, so setViews always sees bound fields.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ExaminationFragment_.FragmentBuilder_ builder() {
        return new ExaminationFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        branch = ((TextView) hasViews.internalFindViewById(R.id.branch));
        ratingBar = ((RatingBar) hasViews.internalFindViewById(R.id.ratingBar));
        mark = ((TextView) hasViews.internalFindViewById(R.id.mark));
        reward = ((TextView) hasViews.internalFindViewById(R.id.reward));
        punish = ((TextView) hasViews.internalFindViewById(R.id.punish));
        promise = ((TextView) hasViews.internalFindViewById(R.id.promise));
        pay = ((TextView) hasViews.internalFindViewById(R.id.pay));
        organizelife = ((TextView) hasViews.internalFindViewById(R.id.organizelife));
        servicemasses = ((TextView) hasViews.internalFindViewById(R.id.servicemasses));
        education = ((TextView) hasViews.internalFindViewById(R.id.education));
        democraticreview = ((TextView) hasViews.internalFindViewById(R.id.democraticreview));
        // setViews runs last, after every field is assigned.
        setViews();
    }

    @Override
    protected void loadError() {
        // Posted with no id and no delay, so a call from the background thread reaches the base
        // loadError on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExaminationFragment_.super.loadError();
            }

        }
        , 0L);
    }

    @Override
    void parseMessages(final String servData) {
        // Hands the reply string to the base parseMessages on the main thread, where it can touch
        // the views; the background caller does not wait for it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ExaminationFragment_.super.parseMessages(servData);
            }

        }
        , 0L);
    }

    @Override
    void loadData() {
        // Runs the base loadData on the shared background executor. Any throwable is passed to the
        // default uncaught handler, so it is reported like an uncaught exception instead of
        // vanishing in the worker.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ExaminationFragment_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ExaminationFragment_.FragmentBuilder_, ExaminationFragment>
    {


        @Override
        public ExaminationFragment build() {
            ExaminationFragment_ fragment_ = new ExaminationFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
