/*
 * Binds a list of MicroAction records to RecyclerView rows, each built from the
 * adapter_micro_action layout. onCreateViewHolder inflates the row and wraps it in the inner
 * ViewHolder, which looks up its views once. onBindViewHolder then fills those views from the item
 * at the given position. Two separate status fields drive each row: the recruitment status picks
 * the top-line colour and the state badge, and the activity status picks the sign-up label text.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice.action;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.MicroAction;

import java.util.List;

public class MicroActionAdapter extends BaseAdapter {

    public MicroActionAdapter(Context cxt, List list) {
        super(cxt, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_micro_action));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Runs the base binding first, so whatever BaseAdapter does for every row happens before
        // the row-specific views are filled.
        super.onBindViewHolder(holder, position);

        MicroAction microAction = mList.get(position);
        ViewHolder mHolder = (ViewHolder) holder;

        mHolder.content.setText(microAction.getActiTitle());

        // 服务状态
        if("Recruiting".equals(microAction.getRecStatus())){
            // The recruitment status is matched against exact, case-sensitive literals, and
            // calling equals on the literal makes a null status safe. Only "Recruiting" and
            // "Finish" get their own colour and badge.
            mHolder.topLine.setBackgroundResource(R.color.color_claim_state_has);
            mHolder.state.setImageResource(R.drawable.action_recruit);
        }else if("Finish".equals(microAction.getRecStatus())){
            mHolder.topLine.setBackgroundResource(R.color.color_claim_state_no);
            mHolder.state.setImageResource(R.drawable.action_has_finish);
        }else{
            // This fallback covers every other value, including null, so both the line colour and
            // the badge are always reset and a recycled row never keeps the previous item's look.
            mHolder.topLine.setBackgroundResource(R.color.color_claim_state_finish);
            mHolder.state.setImageResource(R.drawable.action_no_start);
        }

        mHolder.organizeType.setText(microAction.getOrganizeType());
        mHolder.serviceType.setText(microAction.getServiceType1());
        mHolder.startTime.setText("开始时间：" + microAction.getActiStartDate());
        mHolder.endTime.setText("结束时间：" + microAction.getActiEndDate());
        mHolder.serviceAddress.setText("服务地点：" + microAction.getServiceAddress());
        // Appending "" turns the number into text, so setText receives a CharSequence rather than
        // an int that would be treated as a string resource id.
        mHolder.lookNum.setText(microAction.getRecNums() + "");
        // Shows the two counts as "actiNums/recNums"; for example, 3 and 10 give "3/10".
        mHolder.recruitNum.setText(microAction.getActiNums() + "/" + microAction.getRecNums());


        // The activity status is checked on its own, apart from the recruitment status. Only
        // "Starting" and "Finish" have their own labels, and any other value, including null,
        // shows the not-started label.
        if("Starting".equals(microAction.getActiStatus())){
            mHolder.signUp.setText("活动中");
        }else if("Finish".equals(microAction.getActiStatus())){
            mHolder.signUp.setText("已完成");
        }else{
            mHolder.signUp.setText("未开始");
        }

    }

    /**
     * Holds one row's views, found once in the constructor so that binding does not search the
     * layout again on every scroll.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        View topLine;

        ImageView state;

        TextView content;

        TextView organizeType;

        TextView serviceType;

        TextView startTime;

        TextView endTime;

        TextView serviceAddress;

        TextView lookNum;

        TextView recruitNum;

        TextView signUp;

        public ViewHolder(View view) {
            super(view);
            // Kept as a plain View because only its background is ever changed.
            topLine = view.findViewById(R.id.top_line);
            state = (ImageView)view.findViewById(R.id.state);
            content = (TextView)view.findViewById(R.id.content);
            organizeType = (TextView)view.findViewById(R.id.organize_type);
            serviceType = (TextView)view.findViewById(R.id.service_type);
            startTime = (TextView)view.findViewById(R.id.start_time);
            endTime = (TextView)view.findViewById(R.id.end_time);
            serviceAddress = (TextView)view.findViewById(R.id.service_address);
            lookNum = (TextView)view.findViewById(R.id.look_num);
            recruitNum = (TextView)view.findViewById(R.id.recruit_num);
            signUp = (TextView)view.findViewById(R.id.sign_up);
        }
    }

}
