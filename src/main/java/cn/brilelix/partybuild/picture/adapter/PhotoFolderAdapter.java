/*
 * List adapter for picture folders. Each row shows a folder's cover image from its file path, the
 * folder name, and its picture count followed by a unit suffix. It only displays the PicFolderItem
 * data held in the base adapter's list and adds no click handling of its own.
 */
package cn.brilelix.partybuild.picture.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.picture.data.PicFolderItem;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class PhotoFolderAdapter extends BaseAdapter {
    public PhotoFolderAdapter(Context context, List<PicFolderItem> list) {
        super(context, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_photo_folder));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        PicFolderItem item = mList.get(position);
        ViewHolder h = (ViewHolder) holder;
        h.cover.setImageURI(Uri.parse("file://" + item.getCoverImagePath()));
        h.name.setText(item.getName());
        // The int count is joined into text, because passing a bare int to setText would be read
        // as a string resource id.
        h.count.setText(item.getCount() + "张");
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView name;
        TextView count;

        ViewHolder(View view) {
            super(view);
            cover = (SimpleDraweeView) view.findViewById(R.id.cover);
            name = (TextView) view.findViewById(R.id.name);
            count = (TextView) view.findViewById(R.id.count);
        }
    }
}
