/*
 * Lists ActionConditon entries by name only; the base adapter's row click passes the tapped
 * ActionConditon to its listener.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice.action;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.ActionConditon;

import java.util.List;

public class MicroActionConditionAdapter extends BaseAdapter {

    public MicroActionConditionAdapter(Context cxt, List<ActionConditon> list) {
        super(cxt, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder finds the name view once at creation, so each bind only sets text.
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_action_condition));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The target type comes from this variable through Items.get, so the list must hold
        // ActionConditon items.
        ActionConditon condition = mList.get(position);
        ((ViewHolder) holder).name.setText(condition.getName());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
        }
    }
}
