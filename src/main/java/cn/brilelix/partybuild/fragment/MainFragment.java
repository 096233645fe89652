/*
 * Hosts the tab bar and a content frame, and switches between five tab fragments in one
 * FragmentTransaction per tab change. On each change it looks up every tab fragment by its TAG,
 * hides all that already exist, then shows the chosen one or adds a new instance under its tag
 * into R.id.content. Tab fragments are therefore created once on first use and kept alive while
 * hidden, so their state survives switching. After the views are bound the listener is installed
 * before the home tab is selected.
 */
package cn.brilelix.partybuild.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.fragment.base.BaseFragment;
import cn.brilelix.partybuild.fragment.home.HomeFragment;
import cn.brilelix.partybuild.fragment.home.HomeFragment_;
import cn.brilelix.partybuild.fragment.information.InformationFragment;
import cn.brilelix.partybuild.fragment.information.InformationFragment_;
import cn.brilelix.partybuild.fragment.msg.MsgFragment;
import cn.brilelix.partybuild.fragment.msg.MsgFragment_;
import cn.brilelix.partybuild.fragment.personal.PersonalFragment;
import cn.brilelix.partybuild.fragment.personal.PersonalFragment_;
import cn.brilelix.partybuild.fragment.visitcontact.VisitContactFragment;
import cn.brilelix.partybuild.fragment.visitcontact.VisitContactFragment_;
import cn.brilelix.partybuild.view.MyTabView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_main)
public class MainFragment extends BaseFragment {

    public static String TAG = MainFragment.class.getName();

    @ViewById
    FrameLayout content;

    @ViewById
    MyTabView tabview;
    private FragmentManager mManager;

    @AfterViews
    void setViews() {
        // Uses the activity's support FragmentManager, so the tab fragments live at activity level
        // and findFragmentByTag finds them there.
        mManager = getActivity().getSupportFragmentManager();
        tabview.setOnCheckedChangeListener(new MyTabView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int _Id) {
                // A new transaction is opened for every change and committed at the end, so the
                // hide and show steps apply together.
                FragmentTransaction transaction = mManager.beginTransaction();
                Fragment homeFragment = mManager.findFragmentByTag(HomeFragment.TAG);
                Fragment visitContactFragment = mManager.findFragmentByTag(VisitContactFragment.TAG);
                Fragment informationFragment = mManager.findFragmentByTag(InformationFragment.TAG);
                Fragment personalFragment = mManager.findFragmentByTag(PersonalFragment.TAG);
                Fragment msgFragment = mManager.findFragmentByTag(MsgFragment.TAG);
                // Hides all existing tab fragments first so only the chosen one is visible after
                // the commit.
                hideFragment(transaction, homeFragment, visitContactFragment, informationFragment, personalFragment, msgFragment);
                // Tab ids map to fragments as written: connectTab shows InformationFragment and
                // serviceTab shows VisitContactFragment. An id outside these five cases leaves
                // every fragment hidden and still commits.
                switch (_Id) {
                    case R.id.homeTab:
                        // A new HomeFragment_ is built on every call even when an existing one is
                        // just shown; showFragment discards it in that case.
                        showFragment(transaction,homeFragment,new HomeFragment_(),HomeFragment.TAG);
                        break;
                    case R.id.connectTab:
                        showFragment(transaction, informationFragment, new InformationFragment_(), InformationFragment.TAG);
                        break;
                    case R.id.msgTab:
                        showFragment(transaction, msgFragment, new MsgFragment_(), MsgFragment.TAG);
                        break;
                    case R.id.serviceTab:
                        showFragment(transaction, visitContactFragment, new VisitContactFragment_(), VisitContactFragment.TAG);
                        break;
                    case R.id.personalTab:
                        showFragment(transaction, personalFragment, new PersonalFragment_(), PersonalFragment.TAG);
                        break;
                }
                transaction.commit();
            }
        });
        // Set after the listener so that selecting the home tab can go through the same show
        // logic.
        tabview.setOnChecked(R.id.homeTab);
    }


    /**
     * Null entries are fragments not created yet, which have nothing to hide.
     */
    private void hideFragment(FragmentTransaction ft, Fragment... fragments) {
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                ft.hide(fragment);
            }
        }
    }

    /**
     * An existing fragment is shown again with its state; otherwise newFragment is added with the
     * tag so later lookups by that tag find it.
     */
    private void showFragment(FragmentTransaction ft, Fragment fragment, Fragment newFragment, String tag) {
        if (fragment == null) {
            ft.add(R.id.content, newFragment, tag);
        } else {
            ft.show(fragment);
        }
    }

}
