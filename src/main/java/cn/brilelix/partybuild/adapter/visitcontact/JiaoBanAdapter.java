/*
 * Lists JiaoBanor entries by name and reports a tap on a row's selector icon to the
 * SelectClickListener given at construction, passing that row's item. It also keeps a
 * position-keyed SparseBooleanArray that callers can read or replace, and replacing it refreshes
 * the list.
 */
package cn.brilelix.partybuild.adapter.visitcontact;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.contactor.JiaoBanor;

import java.util.List;

public class JiaoBanAdapter extends BaseAdapter {
    private SparseBooleanArray isSelected = new SparseBooleanArray();

    private SelectClickListener mSelectClickListener;

    /**
     * The listener must be non-null, because each selector tap calls it directly.
     */
    public JiaoBanAdapter(Context cxt, List<JiaoBanor> mList, SelectClickListener mSelectClickListener) {
        super(cxt, mList);
        this.mSelectClickListener = mSelectClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_jiaoban));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ViewHolder mHolder = (ViewHolder) holder;
        // Declared final so the click handler captures this row's item. A new listener replaces
        // the old one on every bind, so a recycled holder reports the item it currently shows.
        final JiaoBanor jiaoBanor = mList.get(position);
        mHolder.title.setText(jiaoBanor.getName());
        mHolder.selector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectClickListener.onSelectClickListener(jiaoBanor);
            }
        });

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView selector;
        TextView line;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            selector = (ImageView) view.findViewById(R.id.selector);
            line = (TextView) view.findViewById(R.id.line);
        }

    }

    /**
     * Returns the live array, not a copy.
     */
    public SparseBooleanArray getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the selection array and rebinds all rows.
     */
    public void setIsSelected(SparseBooleanArray isSelected) {
        this.isSelected = isSelected;
        notifyDataSetChanged();
    }

    /**
     * Callback for a tap on a row's selector icon, receiving the item bound to that row.
     */
    public interface SelectClickListener {
        void onSelectClickListener(JiaoBanor jiaoBanor);
    }
}
