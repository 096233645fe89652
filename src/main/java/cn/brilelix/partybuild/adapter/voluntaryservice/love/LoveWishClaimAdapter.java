/*
 * Builds a ranking list of LoveWishClaim entries in which a marked entry becomes a nested
 * three-column grid and all others become plain list rows. getItemViewType marks any entry whose
 * personId equals -1092 as the grid type, and onCreateViewHolder inflates a RecyclerView container
 * for it or the adapter_love_list row otherwise. Binding the grid row attaches a new
 * LoveWishClaimGridAdapter over the topThree list given to the constructor. List rows show the
 * name, claim count and photo of their own entry.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice.love;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.data.voluntaryservice.LoveWishClaim;

import java.util.List;

public class LoveWishClaimAdapter extends LoveListBaseAdapter {

    /**
     * Entries shown inside the grid row; stored as given and read each time that row is bound.
     */
    private List<LoveWishClaim> topThree;

    /**
     * The ordinals double as view type ints: GRID is 0 and VERTICAL is 1.
     */
    protected enum ITEM_TYPE {
        TYPE_RECY_GRID,//网格横向
        TYPE_RECY_VERTICAL//列表
    }

    public LoveWishClaimAdapter(Context cxt, List list, List<LoveWishClaim> topThree) {
        super(cxt, list);
        this.topThree = topThree;
    }

    @Override
    public int getItemViewType(int position) {
        // The cast requires every element of mList to be a LoveWishClaim. personId -1092 gives
        // type 0, and any other personId gives type 1.
        return -1092 == ((LoveWishClaim) mList.get(position)).getPersonId() ?
                ITEM_TYPE.TYPE_RECY_GRID.ordinal() : ITEM_TYPE.TYPE_RECY_VERTICAL.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == ITEM_TYPE.TYPE_RECY_GRID.ordinal()){
            return new ViewHolderGrid(inflateViewLayout(parent, R.layout.adapter_volu_service_recy));
        }else{//列表
            return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_love_list));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Testing the holder class matches the choice made in onCreateViewHolder.
        if(holder instanceof ViewHolderGrid){//网格横向
            ViewHolderGrid mHolder = (ViewHolderGrid)holder;

            // The grid adapter and 3-span GridLayoutManager are rebuilt on each bind, so the grid
            // shows topThree as it is at that moment.
            LoveWishClaimGridAdapter loveWishClaimGridAdapter = new LoveWishClaimGridAdapter(cxt, topThree);
            mHolder.recycleview.setLayoutManager(new GridLayoutManager(cxt, 3));
            mHolder.recycleview.setBackgroundResource(R.drawable.ranking_list_bg);
            mHolder.recycleview.setAdapter(loveWishClaimGridAdapter);

        }else{//列表

            LoveWishClaim loveWishClaim = mList.get(position);
            ViewHolder mHolder = (ViewHolder) holder;

            mHolder.name.setText(loveWishClaim.getName());
            // The count gets the "个" suffix, so 4 becomes "4个".
            mHolder.time.setText(loveWishClaim.getNums()+"个");

            String img = loveWishClaim.getMemPhotoUri();
            // A null or empty photo URI sets the default header background; any other value is
            // passed to showPic.
            if (img == null || img.isEmpty()) {
                mHolder.headPic.setBackgroundResource(R.drawable.default_header);
            } else {
                showPic(img, mHolder.headPic);
            }
        }
    }

    /**
     * Holds the nested RecyclerView found in adapter_volu_service_recy.
     */
    protected class ViewHolderGrid extends RecyclerView.ViewHolder {
        public RecyclerView recycleview;
        public ViewHolderGrid(View mView) {
            super(mView);
            recycleview = (RecyclerView) mView.findViewById(R.id.recycleview);
        }
    }
}
