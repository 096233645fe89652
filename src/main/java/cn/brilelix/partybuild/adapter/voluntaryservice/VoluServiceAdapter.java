/*
 * Lists VoluService entries in one of two looks fixed by the constructor's type. With type 1,
 * every row is a grid cell with a title over an icon. With any other value, every row is a section
 * with a title, a visible more link and a nested vertical list of its DataBean children. The more
 * link opens MoreVoluInfoActivity_ with the section's title and url, and VoluServiceChildAdapter
 * fills the nested list. VoluServiceContainerAdapter creates this adapter with type 1 for grid
 * rows and 2 for vertical rows.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.voluntaryservice.MoreVoluInfoActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.VoluService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoluServiceAdapter extends BaseAdapter {
    /**
     * 1 selects the grid look for all rows; any other value selects the vertical look.
     */
    private int type;

    public VoluServiceAdapter(Context ct, List list, int type) {
        super(ct, list);
        this.type = type;
    }

    protected enum ITEM_TYPE {
        TYPE_RECY_GRID, TYPE_RECY_VERTICAL
    }

    @Override
    public int getItemViewType(int position) {
        // The result is the same for every position, so one adapter never mixes the two holder
        // kinds.
        return  (type==1)?ITEM_TYPE.TYPE_RECY_GRID.ordinal():ITEM_TYPE.TYPE_RECY_VERTICAL.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == ITEM_TYPE.TYPE_RECY_GRID.ordinal() ? new ViewHolderGrid(inflateViewLayout(parent,R.layout.adapter_volu_grid))  : new ViewHolderVertical(inflateViewLayout(parent,R.layout.adapter_home_title));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final   VoluService voluService =mList.get(position);
        if (holder instanceof  ViewHolderGrid){
            // Only grid rows call the base binding; vertical rows skip it.
            super.onBindViewHolder(holder, position);
            ViewHolderGrid viewHolderGrid=(ViewHolderGrid)holder;
            viewHolderGrid.title.setText(voluService.getTitle());
            viewHolderGrid.title.setTextSize(14);

            // The icon depends on whether the title equals one fixed string: a match shows the
            // volunteer drawable, and any other title shows publish_wish.
            final   int resId=("\u7533\u8bf7\u6210\u4e3a\u5fd7\u613f\u8005".equals(voluService.getTitle()))?R.drawable.volunteer :R.drawable.publish_wish;
            Drawable top  = ContextCompat.getDrawable(cxt, resId);
            // setCompoundDrawables does not draw a drawable that has no bounds, so the bounds are
            // set to its minimum size first.
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
            viewHolderGrid.title.setCompoundDrawables(null, top, null, null);
            }else {
            final ViewHolderVertical viewHolderVertical = (ViewHolderVertical) holder;
            viewHolderVertical.title.setText(voluService.getTitle());
            viewHolderVertical.moree.setVisibility(View.VISIBLE);
            viewHolderVertical.moree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Extras are passed under the keys title and url, which the opened screen must
                    // read under the same names.
                    Map<String,Object> map=new HashMap<>();
                    map.put("title", voluService.getTitle());
                    map.put("url", voluService.getUrl());
                    cxt.openActivity(MoreVoluInfoActivity_.class,map);
                }
            });

            final List<VoluService.DataBean> cildData = voluService.getData();
            // A new child adapter is made on every bind, so a recycled holder shows the current
            // section's data.
            final VoluServiceChildAdapter adapter = new VoluServiceChildAdapter(cxt, cildData);
            viewHolderVertical.recy.setLayoutManager(new LinearLayoutManager(cxt));
            viewHolderVertical.recy.setAdapter(adapter);
        }

    }

    protected class ViewHolderGrid extends RecyclerView.ViewHolder {
        TextView title;
        public ViewHolderGrid(View mView) {
            super(mView);
            title=(TextView)mView.findViewById(R.id.title);
        }
    }
    class ViewHolderVertical extends RecyclerView.ViewHolder {
        TextView title;
        TextView moree;
        RecyclerView recy;
        LinearLayout more;
        public ViewHolderVertical(View mView) {
            super(mView);
            title=(TextView)mView.findViewById(R.id.title);
            moree=(TextView)mView.findViewById(R.id.moree);
            recy=(RecyclerView)mView.findViewById(R.id.recy);
            more=(LinearLayout)mView.findViewById(R.id.more);

        }
    }
}
