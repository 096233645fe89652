/*
 * Binds Msg items into rows that show a title, content and date, using the adapter_msg layout. The
 * row divider is hidden on the last position only.
 */
package cn.brilelix.partybuild.adapter.msg;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.msg.Msg;

import java.util.List;

public class MsgAdapter extends BaseAdapter {
    public MsgAdapter(Context cxt, List<Msg> mList) {
        super(cxt, mList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_msg));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Msg msg = mList.get(position);
        ViewHolder mHolder = (ViewHolder) holder;
        mHolder.mTitle.setText(msg.getTitle());
        mHolder.content.setText(msg.getContent());
        mHolder.mDate.setText(msg.getDate());
        // The check uses the item count at bind time, so after an item is appended the old last
        // row must be rebound or its divider stays hidden. The explicit VISIBLE branch resets
        // recycled holders.
        if (position == getItemCount() - 1) {
            mHolder.line.setVisibility(View.GONE);
        } else {
            mHolder.line.setVisibility(View.VISIBLE);
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public TextView content;
        public TextView mDate;
        public TextView line;

        /**
         * Holds the four text views found in adapter_msg. line serves only as a divider, and
         * binding toggles its visibility.
         */
        public ViewHolder(View mView) {
            super(mView);
            mTitle = (TextView) mView.findViewById(R.id.title);
            content = (TextView) mView.findViewById(R.id.content);
            mDate = (TextView) mView.findViewById(R.id.date);
            line = (TextView) mView.findViewById(R.id.line);
        }
    }
}
