/*
 * Shows each ServiceExpertise group as a title over a three-column grid of its children, and keeps
 * the user's picks from all groups in one list of Entry pairs keyed by group name. Each bind
 * builds a new ServiceExpertiseChildAdapter and replays that group's stored picks into it. It then
 * listens for clicks that toggle a child and add or remove the matching Entry. Entry is
 * Parcelable, so the picked list can be written to a Parcel.
 */
package cn.brilelix.partybuild.adapter.voluntaryservice;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.ServiceExpertise;

import java.util.ArrayList;
import java.util.List;

public class ServiceExpertiseAdapter extends BaseAdapter {
    /**
     * Shared by all groups and not cleared here. The child adapters are rebuilt on every bind, so
     * this list is the only lasting record of what was picked.
     */
    private List<Entry>  mSelectedEntries = new ArrayList<Entry>();
    public ServiceExpertiseAdapter(Context ct, List list) {
        super(ct, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent,R.layout.adapter_service_expertise));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final ServiceExpertise serviceExpertise =mList.get(position);
        ViewHolder viewHolder= (ViewHolder) holder;
        viewHolder.title.setText(serviceExpertise.getName());
        final  List<ServiceExpertise> childDatas=serviceExpertise.getData();
        final    ServiceExpertiseChildAdapter adapter=new   ServiceExpertiseChildAdapter(cxt,childDatas);
        // A fresh child adapter starts with nothing selected, and setIsSelected toggles, so each
        // stored entry for this group turns its child on. The index comes from indexOf, which
        // matches through ServiceExpertise.equals.
        for(Entry  entry:mSelectedEntries){
            if(serviceExpertise.getName().equals(entry.getKey())){
                adapter.setIsSelected(childDatas.indexOf(entry.getValue()));
            }
        }

        adapter.setAdapterItemClickListen(new AdapterItemClickListen() {
            @Override
            public void onAdapterItemClickListen(Object obj) {
                ServiceExpertise  selItem= (ServiceExpertise) obj;
                // Toggle first, then read the new state to tell whether this click added or
                // removed a pick.
                adapter.setIsSelected(childDatas.indexOf(obj));
                if( adapter.getIsSelected(childDatas.indexOf(obj))){
                    mSelectedEntries.add(new Entry( serviceExpertise.getName(), selItem));
                }else {
                    // Matches are collected first and removed afterwards, because removing from
                    // mSelectedEntries inside the for-each loop would throw
                    // ConcurrentModificationException. Entries are matched by code, not by group
                    // name.
                    List<Entry>  delTemp=new ArrayList<Entry>();
                    for(Entry entry:mSelectedEntries){
                        if(entry.getValue().getCode().equals(selItem.getCode())){
                            delTemp.add(entry);
                        }
                    }
                    mSelectedEntries.removeAll(delTemp);
                    delTemp.clear();
                }
            }
        });
        viewHolder.recy.setLayoutManager(new GridLayoutManager(cxt,3));
        viewHolder.recy.setAdapter(adapter);
    }
    /**
     * Returns the live list itself, so later clicks keep changing what the caller holds.
     */
    public List<Entry>  getSelectedEntries(){
        return mSelectedEntries;
    }

    /**
     * 实现Parcelable接口的键值对，用于通过Parcel传递选中的数据
     */
    public static class Entry implements Parcelable {
        /**
         * Name of the group the pick belongs to; onBindViewHolder compares it with group names
         * when restoring picks.
         */
        private String key;

        private ServiceExpertise value;

        public Entry(String key, ServiceExpertise value) {
            super();
            this.key = key;
            this.value = value;
        }

        /**
         * Reads key then value, the same order writeToParcel writes them. Changing one order
         * without the other would mix up the fields.
         */
        protected Entry(Parcel in) {
            key = in.readString();
            value = in.readParcelable(ServiceExpertise.class.getClassLoader());
        }

        public static final Creator<Entry> CREATOR = new Creator<Entry>() {
            @Override
            public Entry createFromParcel(Parcel in) {
                return new Entry(in);
            }

            @Override
            public Entry[] newArray(int size) {
                return new Entry[size];
            }
        };

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public ServiceExpertise getValue() {
            return value;
        }

        public void setValue(ServiceExpertise value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(key);
            parcel.writeParcelable(value, i);
        }

        @Override
        public String toString() {
            return "Entry{" +
                   "key='" + key + '\'' +
                   ", value=" + value +
                   '}';
        }
    }



    /**
     * Holds the group title and the nested RecyclerView that lists that group's children.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RecyclerView recy;
        public ViewHolder(View mView) {
            super(mView);
            title=(TextView)mView.findViewById(R.id.title);
            recy=(RecyclerView)mView.findViewById(R.id.recy);
        }
    }
}
