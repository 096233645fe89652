/*
 * Lists MicroWish entries with a name, a date and a state label whose text and background color
 * depend on the wish status. MyWishAdapter reuses this binding and this holder to add a finish
 * button.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice.wish;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.MicroWish;

import java.util.List;

public class MicroWishAdapter extends BaseAdapter {

    public MicroWishAdapter(Context cxt, List<MicroWish> list) {
        super(cxt, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_micro_wish));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MicroWish wish = mList.get(position);
        ViewHolder mHolder = (ViewHolder) holder;
        mHolder.name.setText(wish.getName());
        mHolder.date.setText(wish.getDate());
        // The status is compared exactly. "Finished" and "unFinished" get their own label and
        // color, and any other value, null included, falls to the last branch. Each branch sets
        // both text and background because a reused holder would otherwise keep the previous row's
        // look.
        if ("Finished".equals(wish.getWishStatus())) {
            mHolder.state.setText("已完成");
            mHolder.state.setBackgroundResource(R.color.color_claim_state_finish);
        } else if ("unFinished".equals(wish.getWishStatus())) {
            mHolder.state.setText("未完成");
            mHolder.state.setBackgroundResource(R.color.color_claim_state_has);
        } else {
            mHolder.state.setText("已点亮");
            mHolder.state.setBackgroundResource(R.color.color_claim_state_no);
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView date;
        TextView state;
        /**
         * finish is looked up here but never set; MyWishAdapter shows or hides it.
         */
        TextView finish;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            date = (TextView) view.findViewById(R.id.date);
            state = (TextView) view.findViewById(R.id.state);
            finish = (TextView) view.findViewById(R.id.finish);
        }
    }
}
