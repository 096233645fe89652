/*
 * Shows a list of strings, one per row; the base adapter's row click hands back the tapped string.
 */
package cn.brilelix.partybuild.adapter.organlife;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;

import java.util.List;

public class OrganLifeConditionAdapter extends BaseAdapter {
    public OrganLifeConditionAdapter(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. The layout's
        // root view must be a TextView for the cast in onBindViewHolder.
        return new RecyclerView.ViewHolder(inflateViewLayout(parent, R.layout.adapter_organ_life_condition)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // After the base binds the click, the explicit <String> fixes the type Items.get casts to
        // before the text is set.
        super.onBindViewHolder(holder, position);
        ((TextView) holder.itemView).setText(mList.<String>get(position));
    }
}
