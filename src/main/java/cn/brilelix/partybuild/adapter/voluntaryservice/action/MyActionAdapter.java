/*
 * Binds MicroAction records to rows built from the adapter_my_action layout, showing the title,
 * activity state, review state and start and end dates. onCreateViewHolder inflates the row into
 * the inner ViewHolder, and onBindViewHolder fills it after the base binding has run.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice.action;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.MicroAction;

import java.util.List;

public class MyActionAdapter extends BaseAdapter {

    public MyActionAdapter(Context cxt, List list) {
        super(cxt, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_my_action));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Base binding runs before the row fields are set.
        super.onBindViewHolder(holder, position);

        MicroAction microAction = mList.get(position);
        ViewHolder mHolder = (ViewHolder) holder;

        mHolder.content.setText(microAction.getActiTitle());

        // Only the three exact strings "NotStart", "Starting" and "Finish" set the state text; any
        // other value, or null, leaves actState as it was.
        if("NotStart".equals(microAction.getActiStatus())){
            mHolder.actState.setText("未开始");
        }else if("Starting".equals(microAction.getActiStatus())){
            mHolder.actState.setText("活动中");
        }else if("Finish".equals(microAction.getActiStatus())){
            mHolder.actState.setText("已结束");
        }


        // The review label depends only on whether isRecruit is zero: 0 shows the unreviewed text,
        // and any other value, such as 1 or -1, shows the reviewed text.
        mHolder.checkState.setText((microAction.getIsRecruit()==0) ? "未审核" : "已审核");
        mHolder.startTime.setText("开始时间：" + microAction.getActiStartDate());
        mHolder.endTime.setText("结束时间：" + microAction.getActiEndDate());

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView checkState;

        TextView actState;

        TextView content;

        TextView startTime;

        TextView endTime;

        /**
         * Looks up the five text views once for each inflated row.
         */
        public ViewHolder(View view) {
            super(view);
            checkState = (TextView)view.findViewById(R.id.check_state);
            actState = (TextView)view.findViewById(R.id.act_state);
            content = (TextView) view.findViewById(R.id.content);
            startTime = (TextView) view.findViewById(R.id.start_time);
            endTime = (TextView) view.findViewById(R.id.end_time);
        }
    }

}
