/*
 * Base class for the app's RecyclerView adapters. It wraps the given list in Items so subclasses
 * read rows as their own type. In onBindViewHolder it attaches a row click that hands that row's
 * item to an AdapterItemClickListen. Subclasses create and fill their own holders, and they must
 * call super.onBindViewHolder for the click to work. It also inflates item layouts, loads images
 * into a SimpleDraweeView, and answers the ItemTouchHelperAdapter drag callbacks with no-ops.
 */
package cn.brilelix.partybuild.adapter.base;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.helper.ItemTouchHelperAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    protected BaseActivity cxt;
    protected Items mList;
    protected AdapterItemClickListen mAdapterItemClickListen;

    public BaseAdapter(Context context, List list) {
        // The context is cast, so it must be a BaseActivity; any other Context throws
        // ClassCastException here. Subclasses such as MyWishAdapter use cxt to open activities.
        cxt = (BaseActivity) context;
        // Items keeps the caller's list itself, not a copy, so later changes to that list show up
        // after a notify call.
        mList = new Items(list);
    }

    public void setAdapterItemClickListen(AdapterItemClickListen listen) {
        mAdapterItemClickListen = listen;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so a listener set after binding
                // still receives clicks.
                if (mAdapterItemClickListen != null) {
                    mAdapterItemClickListen.onAdapterItemClickListen(mList.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    protected View inflateViewLayout(ViewGroup parent, int layout) {
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // attaching it; RecyclerView attaches it itself.
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    // relative image paths are resolved against the site root, as HomeAdapter does
    protected void showPic(String url, SimpleDraweeView view) {
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            url = "http://www.partybuild.example/" + url;
        }
        view.setImageURI(Uri.parse(url));
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Returning false tells the drag helper that no move took place; a subclass that reorders
        // rows must override this.
        return false;
    }

    @Override
    public void onItemDismiss(int position) {
    }

    public interface AdapterItemClickListen {
        void onAdapterItemClickListen(Object o);
    }

    // the subclasses read items as their own type without a cast
    public static class Items {
        private final List list;

        Items(List list) {
            this.list = list;
        }

        @SuppressWarnings("unchecked")
        public <E> E get(int position) {
            // The cast is unchecked: the caller's variable picks the type, and a wrong type throws
            // ClassCastException at that assignment, not here.
            return (E) list.get(position);
        }

        public int size() {
            return list.size();
        }
    }
}
