/*
 * Binds each VoluService.DataBean as an activity row with a title, a photo, a service type and a
 * join count. A divider line separates the rows but is left out after the last one. Tapping a row
 * logs the title and opens WebViewActivity_ with the row's title and url.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.WebViewActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.VoluService;
import cn.brilelix.partybuild.util.Loger;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoluServiceChildAdapter extends BaseAdapter {
    public VoluServiceChildAdapter(Context ct, List list) {
        super(ct, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent,R.layout.adapter_volu_service_child));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final   VoluService.DataBean dataBean=  mList.get(position);
        final  ViewHolder viewHolder= (ViewHolder) holder;
        viewHolder.mTitle.setText(dataBean.getActiTitle());

        String  img=dataBean.getActiPhotoUri();
        // The photo is loaded through showPic only when the URI is non-null and non-empty.
        if (img !=null && !img.isEmpty()){
            showPic(img, viewHolder.mIcon);
        }

        // The divider is hidden only on the last row. The else branch is needed because a recycled
        // holder may have been the last row earlier.
        if(position==getItemCount()-1){
            viewHolder.line.setVisibility(View.GONE);
        }else{
            viewHolder.line.setVisibility(View.VISIBLE);
        }
        viewHolder.serviceType.setText(dataBean.getServiceType1());
        // Appending an empty string turns the count into text. Without it, setText would take a
        // bare int as a string resource id.
        viewHolder.joinNum.setText(dataBean.getActiNums()+"");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Loger.d(dataBean.getActiTitle());
                    Map<String,Object> map=new HashMap<>();
                    map.put("_title", dataBean.getActiTitle());
                    // The keys here are _title and _url, unlike the title and url keys that
                    // VoluServiceAdapter passes to its more screen.
                    map.put("_url", dataBean.getUrl());
                    cxt.openActivity(WebViewActivity_.class,map);
            }});
    }
    /**
     * line is a TextView used only as a divider, shown or hidden per row.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle ;
        public SimpleDraweeView mIcon ;
        public TextView  serviceType;
        public TextView joinNum;
        public  TextView  line;

        public ViewHolder(View mView) {
            super(mView);
            mTitle=(TextView)mView.findViewById(R.id.title);
            mIcon=(SimpleDraweeView)mView.findViewById(R.id.icon);
            serviceType=(TextView)mView.findViewById(R.id.service_type);
            joinNum=(TextView)mView.findViewById(R.id.join_num);
            line=(TextView)mView.findViewById(R.id.line);
        }
    }
}
