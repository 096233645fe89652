/*
 * Extends HomeChildAdapter for a column grid that has a delete mode, switched by setShowDelete. In
 * delete mode, a tap on a cell reports its article to
 * ColumnFragment.OnTabsInteractionListener.onTabInteraction, and onItemMove reorders the shared
 * static Article.selectedArticleList. In normal mode, a long press calls onLongClick and moves are
 * refused. Only adapters built with type 1 show the grey background and delete label in delete
 * mode.
 */
package cn.brilelix.partybuild.adapter.home;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.home.Article;
import cn.brilelix.partybuild.fragment.home.ColumnFragment;

import java.util.List;

public class ColumnChildAdapter extends HomeChildAdapter {
    ColumnFragment.OnTabsInteractionListener mOnTabsInteractionListener;
    int type;

    public ColumnChildAdapter(Context context, BaseAdapter.AdapterItemClickListen mAdapterItemClickListen, List<Article> mList) {
        super(context, mAdapterItemClickListen, mList);
    }

    /**
     * setShowDelete only sets this flag, so cells that are already bound keep their old look until
     * the caller refreshes the adapter.
     */
    private boolean isShowDelete = false;

    public ColumnChildAdapter(Context context, List<Article> mList, ColumnFragment.OnTabsInteractionListener onTabsInteractionListener, int type) {
        // Passes null as the item click listener to the parent constructor, so this path relies on
        // the tabs listener instead.
        this(context, null, mList);
        this.mOnTabsInteractionListener = onTabsInteractionListener;
        this.type = type;
    }

    public void setShowDelete(boolean isShowDelete) {
        this.isShowDelete = isShowDelete;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        HomeChildAdapter.ViewHolder viewHolder = (HomeChildAdapter.ViewHolder) holder;
        // The padding is given in raw pixels, not dp.
        viewHolder.itemView.setPadding(8, 8, 8, 8);
        final Article childData = mList.get(position);
        // The label test needs both type 1 and delete mode, but the click setup below checks
        // delete mode alone, so a type 2 cell in delete mode gets the tap handler without the
        // label.
        if (type == 1 && isShowDelete) {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(cxt, R.color.colorEee));
            viewHolder.delLabel.setVisibility(View.VISIBLE);
        } else {
            viewHolder.delLabel.setVisibility(View.GONE);
        }
        if (isShowDelete) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnTabsInteractionListener.onTabInteraction(childData);
                }
            });
        } else {
            // Resetting the background to 0 removes the grey that a reused holder may carry from
            // an earlier bind in delete mode.
            viewHolder.itemView.setBackgroundResource(0);
            holder.itemView.setClickable(false);
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnTabsInteractionListener.onLongClick();
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (isShowDelete) {
            // The shared static list is reordered by removing and then re-inserting: [A,B,C] moved
            // 0→2 becomes [B,C] and then [B,C,A]; notifyItemMoved then animates the same move.
            Article.selectedArticleList.add(toPosition, Article.selectedArticleList.remove(fromPosition));
            notifyItemMoved(fromPosition, toPosition);
            return true;
        } else {
            // false tells the drag helper that the move was refused.
            return false;
        }
    }
}
