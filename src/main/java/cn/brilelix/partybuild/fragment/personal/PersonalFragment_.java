/*
 * Subclass of PersonalFragment that carries out the view binding, click wiring and thread
 * switching its annotations declare. In onCreate it registers itself with its own view-change
 * notifier. After the view is created, that notifier calls onViewChanged, which looks up each
 * annotated view, attaches click listeners and finally calls setViews. Methods marked for
 * background or UI threads are overridden to post the parent's body to the matching executor. So
 * loadData and logoff return at once, and their results reach parseMessages, handleData or
 * loadError on the UI thread. onDestroyView drops the view references, and FragmentBuilder_ builds
 * instances with an arguments bundle.
 */
package cn.brilelix.partybuild.fragment.personal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;

import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalFragment_ extends PersonalFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier private to this fragment. onViewCreated fires it so that onViewChanged runs with
     * this fragment as the view source.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView. It is null before that call and again after onDestroyView, so
     * internalFindViewById returns null in those windows.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in only around init_ and super.onCreate, so the registration
        // lands on it. The previous notifier is restored afterwards, so registrations belonging to
        // an enclosing component are left alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups search the stored root and return null when no view exists yet or any more.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the base class is used as is. The layout is inflated only when the
        // base returns null, with attachToRoot false because the fragment manager attaches the
        // view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_personal, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // References are cleared after the base teardown, so the fragment instance does not keep
        // the destroyed view hierarchy alive while it sits on the back stack.
        super.onDestroyView();
        contentView_ = null;
        title = null;
        headPic = null;
        name = null;
        organName = null;
        finWishCount = null;
        visitingObjectsCount = null;
        unHelpCount = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the base handling, when contentView_ is already set and the
        // lookups can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null if the layout lacks the id, and listeners below are attached only
        // to views that were found.
        title = (TextView) hasViews.internalFindViewById(R.id.title);
        headPic = (SimpleDraweeView) hasViews.internalFindViewById(R.id.head_pic);
        name = (TextView) hasViews.internalFindViewById(R.id.name);
        organName = (TextView) hasViews.internalFindViewById(R.id.organ_name);
        finWishCount = (TextView) hasViews.internalFindViewById(R.id.fin_wish_count);
        visitingObjectsCount = (TextView) hasViews.internalFindViewById(R.id.visiting_objects_count);
        unHelpCount = (TextView) hasViews.internalFindViewById(R.id.help_count);
        View view_msg = hasViews.internalFindViewById(R.id.msg);
        View view_fin_wish = hasViews.internalFindViewById(R.id.fin_wish);
        View view_visiting_objects = hasViews.internalFindViewById(R.id.visiting_objects);
        View view_reply_letter = hasViews.internalFindViewById(R.id.reply_letter);
        View view_archives = hasViews.internalFindViewById(R.id.archives);
        View view_examination = hasViews.internalFindViewById(R.id.examination);
        View view_setting = hasViews.internalFindViewById(R.id.setting);
        View view_logout = hasViews.internalFindViewById(R.id.logout);
        if (view_msg != null) {
            view_msg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.msg();
                }
            });
        }
        if (view_fin_wish != null) {
            view_fin_wish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.finWish();
                }
            });
        }
        if (view_visiting_objects != null) {
            view_visiting_objects.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.visitingObjects();
                }
            });
        }
        if (view_reply_letter != null) {
            view_reply_letter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.helpCount();
                }
            });
        }
        // The avatar reuses the bound headPic field instead of a separate lookup. Both the avatar
        // and the archives row call archives().
        if (headPic != null) {
            headPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.archives();
                }
            });
        }
        if (view_archives != null) {
            view_archives.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.archives();
                }
            });
        }
        if (view_examination != null) {
            view_examination.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.examination();
                }
            });
        }
        if (view_setting != null) {
            view_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.setting();
                }
            });
        }
        if (view_logout != null) {
            view_logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.logout();
                }
            });
        }
        // setViews runs last, so every field it touches is already bound, and it then starts
        // loadData.
        setViews();
    }

    @Override
    protected void loadError() {
        // Posts the base loadError to the main thread with no delay and an empty id, so code on
        // the background thread can call it directly.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PersonalFragment_.super.loadError();
            }
        }, 0L);
    }

    @Override
    void parseMessages(final String servData) {
        // Hands the reply to the base parser on the main thread. servData is final so the Runnable
        // can capture it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PersonalFragment_.super.parseMessages(servData);
            }
        }, 0L);
    }

    @Override
    void handleData(final String servData) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                PersonalFragment_.super.handleData(servData);
            }
        }, 0L);
    }

    @Override
    void loadData() {
        // Runs the base request on BackgroundExecutor with no delay and an empty serial, so this
        // call returns at once. Anything thrown is passed to the default uncaught exception
        // handler, so it is not lost in the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PersonalFragment_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void logoff() {
        // Same background dispatch as loadData, applied to the logout request.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PersonalFragment_.super.logoff();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builder whose accumulated args bundle is handed to setArguments on a new PersonalFragment_.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PersonalFragment> {

        @Override
        public PersonalFragment build() {
            PersonalFragment_ fragment_ = new PersonalFragment_();
            // Arguments are set before the fragment is returned, and so before it is attached.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
