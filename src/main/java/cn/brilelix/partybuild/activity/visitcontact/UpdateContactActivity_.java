/*
 * Subclasses UpdateContactActivity to supply its wiring: it reads three launch extras into
 * inherited fields, creates the preferences object, binds views and click handlers once a layout
 * is set, and moves selected inherited methods onto the main thread or a background pool. onCreate
 * registers this activity with its own view-change notifier before the parent's onCreate runs. It
 * then sets the add-contact layout, which fires onViewChanged to fill the view fields and call
 * setToolbar and setViews. The nested IntentBuilder_ launches the activity and writes the same
 * extra keys that injectExtras_ reads, so the two must stay in step.
 */
package cn.brilelix.partybuild.activity.visitcontact;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.util.Prefs_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UpdateContactActivity_ extends UpdateContactActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys for the record id, object name and visit id; IntentBuilder_ and injectExtras_
     * spell the same literal strings, so renaming one side silently drops that value.
     */
    public static final String VISIT_RECORD_ID_EXTRA = "visitRecordId";
    public static final String VISIT_OBJECT_NAME_EXTRA = "visitObjectName";
    public static final String PARTY_VISIT_ID_EXTRA = "partyVisitId";
    /**
     * Per-instance notifier that holds this activity's onViewChanged listener; each setContentView
     * overload fires it, so view fields are bound again whenever the content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UpdateContactActivity_()
    {
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // Swapping in this instance's notifier makes the registration inside init_ land here
        // rather than on whatever notifier was current; the previous one is restored right after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs and the extra fields are already set when the
        // parent's onCreate uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, so onViewChanged binds views only after
        // the listener was registered in init_.
        setContentView(R.layout.activity_add_contact);
    }

    public <T extends View> T internalFindViewById(int id)
    {
        // Unchecked cast: T is inferred from the caller, so a wrong view type for an id fails with
        // ClassCastException where the result is assigned, not here.
        return (T)findViewById(id);
    }

    private void init_(Bundle savedInstanceState)
    {
        myPrefs = new Prefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Launch entry points for a context, a platform fragment or a support fragment; the fragment
     * variants let startForResult deliver the result to that fragment.
     */
    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment)
    {
        return new IntentBuilder_(supportFragment);
    }

    public void onViewChanged(HasViews hasViews)
    {
        // Any lookup returns null if the layout lacks the id; the listener setup below checks for
        // that, but the fields themselves keep the null.
        toolbar = (Toolbar)hasViews.internalFindViewById(R.id.toolbar);
        barTitle = (TextView)hasViews.internalFindViewById(R.id.barTitle);
        name = (TextView)hasViews.internalFindViewById(R.id.name);
        time = (TextView)hasViews.internalFindViewById(R.id.time);
        question = (TextView)hasViews.internalFindViewById(R.id.question);
        questionDetail = (EditText)hasViews.internalFindViewById(R.id.question_detail);
        toOther = (EditText)hasViews.internalFindViewById(R.id.toOther);
        address = (EditText)hasViews.internalFindViewById(R.id.address);
        hasFinish = (RadioButton)hasViews.internalFindViewById(R.id.has_finish);
        photoRecy = (RecyclerView)hasViews.internalFindViewById(R.id.photo_recy);
        // position and submit are needed only for their click handlers, so they stay local instead
        // of being stored in fields.
        View view_position = hasViews.internalFindViewById(R.id.position);
        View view_submit = hasViews.internalFindViewById(R.id.submit);
        if(time != null)
            time.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    UpdateContactActivity_.this.time();
                }

            }
);
        if(question != null)
            question.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    UpdateContactActivity_.this.question();
                }

            }
);
        if(view_position != null)
            view_position.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    UpdateContactActivity_.this.position();
                }

            }
);
        if(view_submit != null)
            view_submit.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    UpdateContactActivity_.this.submit();
                }

            }
);
        // Called after every field is bound, so setToolbar and setViews can read them; both run
        // again on each later setContentView.
        setToolbar();
        setViews();
    }

    private void injectExtras_()
    {
        Bundle extras_ = getIntent().getExtras();
        // getExtras is null when the intent carries no extras; then the fields keep their current
        // values.
        if(extras_ != null)
        {
            // Each containsKey guard keeps a field's existing value when its extra is absent,
            // since getInt would otherwise give 0 for a missing id.
            if(extras_.containsKey("visitRecordId"))
                visitRecordId = extras_.getInt("visitRecordId");
            if(extras_.containsKey("visitObjectName"))
                visitObjectName = extras_.getString("visitObjectName");
            if(extras_.containsKey("partyVisitId"))
                partyVisitId = extras_.getInt("partyVisitId");
        }
    }

    public void setIntent(Intent newIntent)
    {
        // Replacing the intent reloads the extras, so visitRecordId, visitObjectName and
        // partyVisitId follow the new intent; keys missing from it leave the old values in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    protected void loadError()
    {
        // Posts the parent implementation to the main thread with no delay so background callers
        // can touch views; the parse, notify and picker methods below use the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                UpdateContactActivity_.super.loadError();
            }

        }
, 0L);
    }

    /**
     * servData is final so the posted Runnable can capture it; the parent method runs later on the
     * main thread, not inside the caller's stack.
     */
    void parseDetails(final String servData)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                UpdateContactActivity_.super.parseDetails(servData);
            }

        }
, 0L);
    }

    void notifyDataChanged()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                UpdateContactActivity_.super.notifyDataChanged();
            }

        }
, 0L);
    }

    void parseMessages(final String servData)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                UpdateContactActivity_.super.parseMessages(servData);
            }

        }
, 0L);
    }

    void setOptionsPickerView()
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                UpdateContactActivity_.super.setOptionsPickerView();
            }

        }
, 0L);
    }

    void parseVisitRecord(final String servData)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                UpdateContactActivity_.super.parseVisitRecord(servData);
            }

        }
, 0L);
    }

    void loadDetailData()
    {
        // Runs the parent's detail request off the main thread and returns at once, so any result
        // handling has to go through the main-thread wrappers above.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute()
            {
                try
                {
                    UpdateContactActivity_.super.loadDetailData();
                }
                catch(Throwable e)
                {
                    // Any Throwable goes to the default uncaught-exception handler, so a failed
                    // request surfaces like a crash instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
);
    }

    void loadDictData()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute()
            {
                try
                {
                    UpdateContactActivity_.super.loadDictData();
                }
                catch(Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
);
    }

    void addPicToServer()
    {
        // Upload and save follow the same pattern: each call queues the parent method on the
        // background pool and returns before it runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute()
            {
                try
                {
                    UpdateContactActivity_.super.addPicToServer();
                }
                catch(Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
);
    }

    void addVisitRecord()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute()
            {
                try
                {
                    UpdateContactActivity_.super.addVisitRecord();
                }
                catch(Throwable e)
                {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
);
    }

    /**
     * Fluent builder for the launch intent; the context, intent and lastOptions it uses are
     * inherited from ActivityIntentBuilder.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public PostActivityStarter startForResult(int requestCode)
        {
            // The launch target is picked in order: support fragment, platform fragment, then an
            // Activity context; a plain Context cannot receive results, so it falls back to
            // startActivity and requestCode goes unused.
            if(fragmentSupport_ != null)
            {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else
            {
                if(fragment_ != null)
                {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else
                {
                    if((context instanceof Activity))
                    {
                        Activity activity = (Activity)context;
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else
                    {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_(Context context)
        {
            super(context, UpdateContactActivity_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // The fragment's host activity becomes the intent's context, so the fragment has to be
            // attached when the builder is created.
            super(fragment.getActivity(), UpdateContactActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), UpdateContactActivity_.class);
            fragmentSupport_ = fragment;
        }

        public IntentBuilder_ visitRecordId(int visitRecordId)
        {
            // Writes under the key injectExtras_ reads; for example visitRecordId(42) leaves the
            // launched activity's visitRecordId field at 42.
            return super.extra("visitRecordId", visitRecordId);
        }

        public IntentBuilder_ visitObjectName(String visitObjectName)
        {
            return super.extra("visitObjectName", visitObjectName);
        }

        public IntentBuilder_ partyVisitId(int partyVisitId)
        {
            return super.extra("partyVisitId", partyVisitId);
        }
    }

}
