/*
 * Renders HomeData columns as rows of adapter_column. Each row shows the column title and holds a
 * nested RecyclerView given a four-span grid layout. The class also implements OnStartDragListener
 * by forwarding the given holder to the ItemTouchHelper field's startDrag, so that field must hold
 * a helper before any drag begins.
 */
package cn.brilelix.partybuild.adapter.home;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.helper.OnStartDragListener;
import cn.brilelix.partybuild.data.home.HomeData;

import java.util.List;

public class ColumnAdapter extends BaseAdapter implements OnStartDragListener {
    /**
     * onStartDrag dereferences this helper directly, so a drag requested while it is null throws.
     */
    private ItemTouchHelper mItemTouchHelper;
    public ColumnAdapter(Context context, List mList) {
        super(context, mList);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_column));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder,position);
        HomeData homeData = mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mTitle.setText(homeData.getInfolistbycolumn_title());
        // A new manager is created on every bind and replaces the nested list's previous one; with
        // 4 spans, 10 items would lay out as rows of 4, 4 and 2.
        viewHolder.recy.setLayoutManager(new GridLayoutManager(cxt, 4));
        if(homeData.getInfolistbycolumn_mobilevos()!=null) {
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public RecyclerView recy;
        public ViewHolder(View mView) {
            super(mView);
            mTitle = (TextView) mView.findViewById(R.id.title);
            recy = (RecyclerView) mView.findViewById(R.id.recy);
        }
    }
}
