/*
 * Fills grid cells from LoveVolActiNums entries, with each cell inflated from
 * adapter_grid_love_list into the ViewHolder inherited from LoveListBaseAdapter.
 * LoveVolActiNumsAdapter puts this adapter inside its grid row with three columns, passing its
 * topThree list.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice.love;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.data.voluntaryservice.LoveVolActiNums;

import java.util.List;

public class LoveVolActiNumsGridAdapter extends LoveListBaseAdapter {

    public LoveVolActiNumsGridAdapter(Context cxt, List list) {
        super(cxt, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_grid_love_list));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Base binding runs first, before the cell fields are set.
        super.onBindViewHolder(holder, position);

        LoveVolActiNums loveVolActiNums = mList.get(position);
        ViewHolder mHolder = (ViewHolder) holder;

        mHolder.name.setText(loveVolActiNums.getName());
        // The count gets the "次" suffix, so 12 becomes "12次".
        mHolder.time.setText(loveVolActiNums.getNums()+"次");


        String img = loveVolActiNums.getMemPhotoUri();
        // A null or empty URI falls back to the default header background; otherwise showPic loads
        // the URI into headPic.
        if (img == null || img.isEmpty()) {
            mHolder.headPic.setBackgroundResource(R.drawable.default_header);
        } else {
            showPic(img, mHolder.headPic);
        }
    }
}
