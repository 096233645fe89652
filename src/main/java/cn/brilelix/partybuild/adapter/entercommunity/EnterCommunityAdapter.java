/*
 * Binds EnterCommunity items into rows of adapter_enter_community, one row per list entry.
 * onCreateViewHolder inflates the layout and caches the name and state views in ViewHolder.
 * onBindViewHolder then fills those views with getServeproject and getIscompleted for the row's
 * position.
 */
package cn.brilelix.partybuild.adapter.entercommunity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.entercommunity.EnterCommunity;

import java.util.List;

public class EnterCommunityAdapter extends BaseAdapter {
    public EnterCommunityAdapter(Context context, List mList) {
        super(context, mList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_enter_community));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        EnterCommunity enterCommunity = mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.name.setText(enterCommunity.getServeproject());
        // The completion value goes straight to setText, with no mapping to a fixed label.
        viewHolder.state.setText(enterCommunity.getIscompleted());
    }

    /**
     * Looks up the two text views once per inflated row, so each rebind only sets their text.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public TextView state;

        public ViewHolder(View mView) {
            super(mView);
            name = (TextView) mView.findViewById(R.id.name);
            state = (TextView) mView.findViewById(R.id.state);
        }
    }
}
