/*
 * Grid adapter for the pictures in a folder. Each cell shows the image loaded from its file path,
 * plus a checkbox. Checked state lives in a SparseBooleanArray keyed by adapter position, which
 * callers can read or replace. A checkbox tap is only passed to the click listener with the item
 * and its position, so the caller decides the new selection and pushes it back through
 * setIsSelected.
 */
package cn.brilelix.partybuild.picture.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.picture.data.PicItem;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {
    /**
     * Positions missing from the array read as unchecked.
     */
    private SparseBooleanArray isSelected = new SparseBooleanArray();
    private CheckCliclListener mCheckCliclListener;

    public PhotoAdapter(Context context, List<PicItem> list) {
        super(context, list);
    }

    public void setCheckCliclListener(CheckCliclListener listener) {
        mCheckCliclListener = listener;
    }

    public SparseBooleanArray getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(SparseBooleanArray isSelected) {
        this.isSelected = isSelected;
        // Replacing the array redraws every cell so the checkboxes match it.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_photo));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final PicItem item = mList.get(position);
        ViewHolder h = (ViewHolder) holder;
        h.image.setImageURI(Uri.parse("file://" + item.getPath()));
        // Set on every bind because holders are reused across positions.
        h.check.setChecked(isSelected.get(position));
        h.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before any checkbox is tapped.
                mCheckCliclListener.onCheckCliclListener(item, position);
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        CheckBox check;

        ViewHolder(View view) {
            super(view);
            image = (SimpleDraweeView) view.findViewById(R.id.image);
            check = (CheckBox) view.findViewById(R.id.check);
        }
    }

    public interface CheckCliclListener {
        void onCheckCliclListener(PicItem picItem, int position);
    }
}
