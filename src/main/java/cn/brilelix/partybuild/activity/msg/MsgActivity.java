/*
 * Hosts a single message list screen: once views are bound it titles the toolbar and puts a
 * MsgFragment in the container, passing along the flag extra it was started with.
 */
package cn.brilelix.partybuild.activity.msg;

import android.os.Bundle;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;
import cn.brilelix.partybuild.fragment.msg.MsgFragment;
import cn.brilelix.partybuild.fragment.msg.MsgFragment_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity(R.layout.activity_container)
public class MsgActivity extends ToolBarBaseActivity {

    @Extra
    String flag;

    @AfterViews
    void setViews() {
        setBarTitle("消息", Gravity.CENTER);
        MsgFragment mMsgFragment = new MsgFragment_();
        Bundle bundle = new Bundle();
        // The fragment gets the extra under the key "flag". A null extra is stored as null.
        bundle.putString("flag", flag);
        mMsgFragment.setArguments(bundle);
        showFragment(R.id.container, mMsgFragment, MsgFragment.TAG);
    }


}
