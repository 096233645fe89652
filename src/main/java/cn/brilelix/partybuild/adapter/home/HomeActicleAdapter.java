/*
 * Shows a vertical list of Article rows and picks one of two layouts per item, depending on
 * whether the article has an image URL. getItemViewType maps a null or empty image to TYPE_NO_IMG,
 * and onCreateViewHolder inflates adapter_article_no_img for it, otherwise adapter_article. Both
 * layouts are read through the same ViewHolder. Binding fills the title and date, loads the image
 * through the inherited showPic when one exists, and hides the divider under the last row.
 */
package cn.brilelix.partybuild.adapter.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.home.Article;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class HomeActicleAdapter extends BaseAdapter {
    public HomeActicleAdapter(Context context, List mList) {
        super(context, mList);
    }

    @Override
    public int getItemViewType(int position) {
        String url = ((Article) mList.get(position)).getMobilevos_img();
        // Enum ordinals serve as the view type ints, TYPE_IMG as 0 and TYPE_NO_IMG as 1;
        // onCreateViewHolder compares against the same enum, so the two methods stay in step.
        return (TextUtils.isEmpty(url) ? ITEM_TYPE.TYPE_NO_IMG.ordinal() : ITEM_TYPE.TYPE_IMG.ordinal());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==ITEM_TYPE.TYPE_NO_IMG.ordinal()){
            return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_article_no_img));
        }
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_article));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Article article = mList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mTitle.setText(article.getMobilevos_title());
        String imgUrl = article.getMobilevos_img();
        // Uses the same emptiness test as getItemViewType, so the icon is shown exactly for rows
        // inflated from adapter_article.
        if (imgUrl != null && !imgUrl.isEmpty()) {
            showPic(imgUrl, viewHolder.mIcon);
            viewHolder.mIcon.setVisibility(View.VISIBLE);
        }else {
            viewHolder.mIcon.setVisibility(View.GONE);
        }
        viewHolder.mDate.setText(article.getMobilevos_date());
        // With 5 items, only position 4 hides its divider; the else branch restores it on a reused
        // holder that was last bound as the final row.
        if (position == getItemCount() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        }else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public SimpleDraweeView mIcon;
        public TextView mDate;
        public TextView line;

        public ViewHolder(View mView) {
            super(mView);
            mTitle = (TextView) mView.findViewById(R.id.title);
            mIcon = (SimpleDraweeView) mView.findViewById(R.id.icon);
            mDate = (TextView) mView.findViewById(R.id.date);
            line = (TextView) mView.findViewById(R.id.line);
        }
    }

    /**
     * Only the ordinals are used, as view type numbers.
     */
    protected enum ITEM_TYPE {
        TYPE_IMG, TYPE_NO_IMG
    }

}
