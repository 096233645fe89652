package cn.brilelix.partybuild.picture.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.picture.data.PicItem;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class PhotoPreviewAdapter extends BaseAdapter {
    /**
     * Keyed by adapter position. A position missing from the array reads as false and so shows a
     * transparent background.
     */
    private SparseBooleanArray isSelected = new SparseBooleanArray();

    public PhotoPreviewAdapter(Context context, ArrayList<PicItem> list) {
        super(context, list);
    }

    /**
     * Keeps the caller's array itself, so later changes to it show from the next bind. Nothing is
     * redrawn from here.
     */
    public void setIsSelected(SparseBooleanArray isSelected) {
        this.isSelected = isSelected;
    }

    // server pictures come as http URLs, chosen ones as file paths
    public static Uri uri(String path) {
        return Uri.parse(path.startsWith("http:") || path.startsWith("https:") ? path : "file://" + path);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout's root must be a SimpleDraweeView, because onBindViewHolder casts itemView to
        // one.
        return new RecyclerView.ViewHolder(inflateViewLayout(parent, R.layout.adapter_photo_preview)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PicItem item = mList.get(position);
        SimpleDraweeView image = (SimpleDraweeView) holder.itemView;
        image.setImageURI(uri(item.getPath()));
        image.setBackgroundColor(isSelected.get(position) ? ContextCompat.getColor(cxt, R.color.colorLGreen) : Color.TRANSPARENT);
    }
}
