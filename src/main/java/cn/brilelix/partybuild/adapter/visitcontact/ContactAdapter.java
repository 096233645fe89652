/*
 * Lists Contactor entries with a name, an optional bracketed phone number and a checkbox driven by
 * a position-keyed SparseBooleanArray. Callers change the selection through getIsSelected or
 * setIsSelected, and rows pick it up when they are rebound.
 */
package cn.brilelix.partybuild.adapter.visitcontact;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.contactor.Contactor;

import java.util.List;

public class ContactAdapter extends BaseAdapter {
    /**
     * Maps adapter position to checked state. Positions without an entry read as false, so an
     * empty array leaves every box unchecked.
     */
    private SparseBooleanArray isSelected = new SparseBooleanArray();

    public ContactAdapter(Context cxt, List<Contactor> mList) {
        super(cxt, mList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_contact));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ViewHolder mHolder = (ViewHolder) holder;
        Contactor info = mList.get(position);
        mHolder.title.setText(info.getName());
        // A phone of "123" shows as "(123)". A null or empty phone hides the view with INVISIBLE,
        // which still keeps its space.
        if (!TextUtils.isEmpty(info.getPhone())) {
            mHolder.phone.setText("(" + info.getPhone() + ")");
            mHolder.phone.setVisibility(View.VISIBLE);
        } else {
            mHolder.phone.setVisibility(View.INVISIBLE);
        }
        mHolder.selector.setChecked(isSelected.get(position));
        // Not clickable, so a tap cannot toggle the box and put it out of step with isSelected.
        mHolder.selector.setClickable(false);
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
     * Returns the live array. Edits made through it appear only after the adapter is notified.
     */
    public SparseBooleanArray getIsSelected() {
        return isSelected;
    }

    /**
     * Replaces the selection and rebinds every row to show it.
     */
    public void setIsSelected(SparseBooleanArray isSelected) {
        this.isSelected = isSelected;
        notifyDataSetChanged();
    }
}
