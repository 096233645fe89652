/*
 * Fills grid cells from LoveVolTime entries, with each cell inflated from adapter_grid_love_list
 * into the ViewHolder inherited from LoveListBaseAdapter. LoveVolTimeAdapter places this adapter
 * in its grid row with three columns, passing its topThree list.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice.love;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.data.voluntaryservice.LoveVolTime;

import java.util.List;

public class LoveVolTimeGridAdapter extends LoveListBaseAdapter {

    public LoveVolTimeGridAdapter(Context cxt, List list) {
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

        LoveVolTime loveVolTime = mList.get(position);
        ViewHolder mHolder = (ViewHolder) holder;

        mHolder.name.setText(loveVolTime.getVolName());
        // Hours get the "小时" suffix, so 8 becomes "8小时".
        mHolder.time.setText(loveVolTime.getVolTime()+"小时");


        String img = loveVolTime.getPhotoUri();
        // A null or empty URI falls back to the default header background; otherwise showPic loads
        // it into headPic.
        if (img == null || img.isEmpty()) {
            mHolder.headPic.setBackgroundResource(R.drawable.default_header);
        } else {
            showPic(img, mHolder.headPic);
        }
    }
}
