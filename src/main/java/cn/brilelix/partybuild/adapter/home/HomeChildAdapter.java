/*
 * Binds a list of Article items into rows that show an optional icon and a title, using the
 * adapter_home_child layout. Each row's holder also changes its background when the item-touch
 * callbacks report that it is selected or cleared, so the row being dragged or swiped stands out.
 */
package cn.brilelix.partybuild.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.helper.ItemTouchHelperViewHolder;
import cn.brilelix.partybuild.data.home.Article;

import java.util.List;

public class HomeChildAdapter extends BaseAdapter {
    /**
     * Stores the click listener in the inherited field after the base constructor has taken the
     * context and list.
     */
    public HomeChildAdapter(Context cxt, AdapterItemClickListen mAdapterItemClickListen, List<Article> mList) {
        super(cxt, mList);
        this.mAdapterItemClickListen = mAdapterItemClickListen;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_home_child));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Article childData = mList.get(position);
        ViewHolder mHolder = (ViewHolder) holder;
        // An image resource id of 0 means the article has no icon, and GONE then collapses the
        // icon's space. Visibility is set on both branches because holders are recycled, so a row
        // that hid its icon must show it again for an article that has one.
        if (childData.getImgRes() != 0) {
            mHolder.icon.setVisibility(View.VISIBLE);
            mHolder.icon.setImageResource(childData.getImgRes());
        } else {
            mHolder.icon.setVisibility(View.GONE);
        }
        mHolder.name.setText(childData.getMobilevos_title());

        // Marking the title selected lets it scroll if the layout gives it marquee ellipsizing,
        // which otherwise runs only while the view has focus.
        mHolder.name.setSelected(true);
    }

    protected class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public ImageView icon;
        public ImageView delLabel;
        public TextView name;

        public ViewHolder(View mView) {
            super(mView);
            icon = (ImageView) mView.findViewById(R.id.icon);
            delLabel = (ImageView) mView.findViewById(R.id.del_label);
            name = (TextView) mView.findViewById(R.id.name);
        }

        /**
         * Gives the row a highlight background while the touch helper reports it as selected.
         */
        @Override
        public void onItemSelected() {
            itemView.setBackgroundResource(R.color.colorEaeaea);
        }

        @Override
        public void onItemClear() {
            // Restores the row's normal background once the touch interaction ends.
            itemView.setBackgroundResource(R.drawable.shape_blank_moreinfo);
        }
    }
}
