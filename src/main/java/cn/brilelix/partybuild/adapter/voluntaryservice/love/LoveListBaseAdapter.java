/*
 * Shared base for adapters whose rows show a name, a time and a head picture. It declares the
 * holder that finds those three views and leaves creating and binding rows to subclasses.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice.love;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public abstract class LoveListBaseAdapter extends BaseAdapter {

    public LoveListBaseAdapter(Context cxt, List list) {
        super(cxt, list);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView time;
        public SimpleDraweeView headPic;

        public ViewHolder(View mView) {
            super(mView);
            name = (TextView) mView.findViewById(R.id.name);
            time = (TextView) mView.findViewById(R.id.time);
            // headPic is a SimpleDraweeView so that subclasses can fill it with the base adapter's
            // showPic.
            headPic = (SimpleDraweeView) mView.findViewById(R.id.head_pic);
        }
    }
}
