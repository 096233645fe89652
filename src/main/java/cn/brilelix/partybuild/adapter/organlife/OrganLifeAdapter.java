/*
 * Lists OrganLife entries, each row showing theme, date, address and a type label. The label is
 * not read from the entry: setDefaultTypes sets one string for every row and rebinds, and the
 * label is hidden while that string is null or empty. Row clicks come from the base adapter.
 */
package cn.brilelix.partybuild.adapter.organlife;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.organlife.OrganLife;

import java.util.List;

public class OrganLifeAdapter extends BaseAdapter {
    private String defaultTypes;

    public OrganLifeAdapter(Context context, List<OrganLife> list) {
        super(context, list);
    }

    public void setDefaultTypes(String defaultTypes) {
        this.defaultTypes = defaultTypes;
        // Rows already on screen keep their old label until they are rebound, so the whole set is
        // refreshed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_organ_life));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        OrganLife organLife = mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.theme.setText(organLife.getTheme());
        viewHolder.type.setText(defaultTypes);
        // Visibility is set on every bind because holders are reused; otherwise a row could keep
        // the visibility from its previous binding.
        viewHolder.type.setVisibility(TextUtils.isEmpty(defaultTypes) ? View.GONE : View.VISIBLE);
        viewHolder.date.setText(organLife.getDate());
        viewHolder.address.setText(organLife.getAddress());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView theme, type, date, address;

        ViewHolder(View view) {
            super(view);
            theme = (TextView) view.findViewById(R.id.theme);
            type = (TextView) view.findViewById(R.id.type);
            date = (TextView) view.findViewById(R.id.date);
            address = (TextView) view.findViewById(R.id.address);
        }
    }
}
