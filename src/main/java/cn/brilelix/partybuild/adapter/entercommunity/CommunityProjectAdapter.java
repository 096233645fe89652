/*
 * Lists CommunityProject items in adapter_contact rows, each with a title and a checkbox and with
 * the phone view hidden. A checkbox's checked state is read from a position-keyed
 * SparseBooleanArray held by the adapter. Taps on the row's content layout go to the item click
 * listener inherited from BaseAdapter. The caller changes the selection by passing a new array to
 * setIsSelected, which redraws every row.
 */
package cn.brilelix.partybuild.adapter.entercommunity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.entercommunity.CommunityProject;

import java.util.List;

/**
 * 进社区--基础项目
 */

public class CommunityProjectAdapter extends BaseAdapter {
    /**
     * Keyed by adapter position, not by item, and missing keys read as false, so a fresh array
     * leaves every box unchecked.
     */
    private SparseBooleanArray isSelected = new SparseBooleanArray();

    public CommunityProjectAdapter(Context context, List mList) {
        super(context, mList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_contact));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        final CommunityProject communityProject = mList.get(position);
        viewHolder.title.setText(communityProject.getText());
        // INVISIBLE rather than GONE, so the phone view keeps its space in the row layout.
        viewHolder.phone.setVisibility(View.INVISIBLE);
        viewHolder.selector.setChecked(isSelected.get(position));
        // With clicking disabled, the checkbox never toggles itself, and its state changes only
        // through the isSelected array.
        viewHolder.selector.setClickable(false);
        viewHolder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; while it is null, taps on the row are ignored.
                if (mAdapterItemClickListen != null) {
                    mAdapterItemClickListen.onAdapterItemClickListen(mList.get(position));
                }
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView phone;
        CheckBox selector;
        TextView line;
        LinearLayout content;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            phone = (TextView) view.findViewById(R.id.phone);
            selector = (CheckBox) view.findViewById(R.id.selector);
            line = (TextView) view.findViewById(R.id.line);
            content = (LinearLayout) view.findViewById(R.id.content);
        }
    }

    /**
     * Returns the adapter's own array, so edits to it change the selection, but rows are redrawn
     * only after a notify call.
     */
    public SparseBooleanArray getIsSelected() {
        return isSelected;
    }

    /**
     * notifyDataSetChanged rebinds all rows, so every checkbox picks up the new array at once.
     */
    public void setIsSelected(SparseBooleanArray isSelected) {
        this.isSelected = isSelected;
        notifyDataSetChanged();
    }
}
