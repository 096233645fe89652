/*
 * Adapter for the strip of small thumbnails, where each row's whole view is the image. An item
 * whose name equals a fixed marker string shows the add-photo drawable instead of a picture. Every
 * other item loads from its path through PhotoPreviewAdapter.uri.
 */
package cn.brilelix.partybuild.picture.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.picture.data.PicItem;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class PhotoMiniAdapter extends BaseAdapter {
    public PhotoMiniAdapter(Context context, ArrayList<PicItem> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflateViewLayout(parent, R.layout.adapter_photo_mini)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PicItem item = mList.get(position);
        // This cast needs the root of adapter_photo_mini to be a SimpleDraweeView.
        SimpleDraweeView image = (SimpleDraweeView) holder.itemView;
        if ("default_selector010".equals(item.getName())) {
            image.setImageResource(R.drawable.add_photo);
        } else {
            image.setImageURI(PhotoPreviewAdapter.uri(item.getPath()));
        }
    }
}
