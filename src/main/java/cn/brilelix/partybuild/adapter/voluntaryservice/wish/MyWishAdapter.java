/*
 * Extends MicroWishAdapter. After the shared binding it shows a finish button only on unfinished
 * wishes, and the button opens FinishWishActivity_ with the wish id under the key "wishId".
 */
package cn.brilelix.partybuild.adapter.voluntaryservice.wish;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.brilelix.partybuild.activity.voluntaryservice.wish.FinishWishActivity_;
import cn.brilelix.partybuild.data.voluntaryservice.MicroWish;

import java.util.List;

public class MyWishAdapter extends MicroWishAdapter {

    public MyWishAdapter(Context cxt, List<MicroWish> list) {
        super(cxt, list);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // wish is final so the click listener can capture it. Each bind replaces the listener, so
        // a reused holder opens the wish it currently shows.
        final MicroWish wish = mList.get(position);
        ViewHolder mHolder = (ViewHolder) holder;
        if ("unFinished".equals(wish.getWishStatus())) {
            mHolder.finish.setVisibility(View.VISIBLE);
            mHolder.finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cxt.openActivity(FinishWishActivity_.class, "wishId", wish.getId());
                }
            });
        } else {
            // The button is hidden on each bind because a holder that showed it for an unfinished
            // wish may be reused for a wish with another status.
            mHolder.finish.setVisibility(View.GONE);
        }
    }
}
