/*
 * Renders one group's ServiceExpertise children and tracks which positions are selected. Selected
 * items get the shape_blank_ltgray background and primary-color text; the rest get
 * shape_blank_black and color333 text. Selection changes only through setIsSelected, which toggles
 * a position and redraws the list; ServiceExpertiseAdapter drives it.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.ServiceExpertise;

import java.util.List;

public class ServiceExpertiseChildAdapter extends BaseAdapter {
    // 用来标识item是否被选中
    private SparseBooleanArray isSelected;
    public ServiceExpertiseChildAdapter(Context ct, List list) {
        super(ct, list);
        // Keyed by adapter position, so a selection follows the position, not the item. A key that
        // was never set reads as false.
        isSelected=new SparseBooleanArray();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent,R.layout.adapter_service_expertise_child));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final   ServiceExpertise dataBean=  mList.get(position);
        final  ViewHolder viewHolder= (ViewHolder) holder;
        viewHolder.name.setText(dataBean.getName());

        // Both branches set the background and the text color, since a recycled holder may still
        // show the other state.
        if (isSelected.get(position)) {
            viewHolder.itemView.setBackgroundResource(R.drawable.shape_blank_ltgray);
            viewHolder.name.setTextColor(ContextCompat.getColor(cxt,R.color.colorPrimary));
        } else {
            viewHolder.name.setTextColor(ContextCompat.getColor(cxt,R.color.color333));
            viewHolder.itemView.setBackgroundResource(R.drawable.shape_blank_black);
        }
    }



    /**
     * 更新isSelected里面的布尔值
     * @param pos
     */
    public void setIsSelected(int pos){
        // Flips the stored value: a position never touched reads false and becomes true, and a
        // second call turns it back to false.
        if(isSelected.get(pos)){
            isSelected.append(pos, false);
        }
        else{
            isSelected.append(pos, true);
        }
        // Rebinds every item, not just pos, so each row redraws with its current state.
        notifyDataSetChanged();
    }
    /**
     * 获取索引pos的布尔值
     * @param pos
     */
    public boolean getIsSelected(int pos){
        return isSelected.get(pos);
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        public ViewHolder(View mView) {
            super(mView);
            name=(TextView)mView.findViewById(R.id.name);
        }
    }
}
