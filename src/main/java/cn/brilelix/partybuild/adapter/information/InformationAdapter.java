/*
 * Binds Information items into rows that show a title and a date, using the adapter_article_no_img
 * layout. The divider view under each row is hidden for the last item only, so the list ends
 * without a trailing line.
 */
package cn.brilelix.partybuild.adapter.information;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.information.Information;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class InformationAdapter extends BaseAdapter {

    public InformationAdapter(Context cxt, List<Information> mList) {
        super(cxt, mList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_article_no_img));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Information mInfo = mList.get(position);
        ViewHolder mHolder = ((ViewHolder) holder);
        mHolder.mTitle.setText(mInfo.getTitle());
        mHolder.mDate.setText(mInfo.getFldate());
        // With five items, position 4 equals getItemCount() - 1 and hides its divider. The else
        // branch matters because a recycled holder that was once last would otherwise keep GONE,
        // leaving a row in mid-list without a divider after the list scrolls or grows.
        if (position == getItemCount() - 1) {
            mHolder.line.setVisibility(View.GONE);
        } else {
            mHolder.line.setVisibility(View.VISIBLE);
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public SimpleDraweeView mIcon;
        public TextView mDate;
        public TextView line;

        /**
         * Looks up the child views once per holder, so binding does not search the view tree
         * again.
         */
        public ViewHolder(View mView) {
            super(mView);
            mTitle = (TextView) mView.findViewById(R.id.title);
            mIcon = (SimpleDraweeView) mView.findViewById(R.id.icon);
            mDate = (TextView) mView.findViewById(R.id.date);
            line = (TextView) mView.findViewById(R.id.line);
        }
    }
}
