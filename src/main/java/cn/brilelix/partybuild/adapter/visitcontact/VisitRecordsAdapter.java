/*
 * Lists VisitRecord entries with the problem type as the name, a prefixed time and address, and a
 * finished or unfinished tag. Tapping a row's delete icon hands that row's record to the
 * DelClickListener passed in at construction, which decides what deletion means.
 */
package cn.brilelix.partybuild.adapter.visitcontact;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.contactor.VisitRecord;

import java.util.List;

public class VisitRecordsAdapter extends BaseAdapter {

    /**
     * Must be non-null, since every delete tap calls it directly.
     */
    private DelClickListener mDelClickListener;

    public VisitRecordsAdapter(Context cxt, List<VisitRecord> mList, DelClickListener mDelClickListener) {
        super(cxt, mList);
        this.mDelClickListener = mDelClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_visit_records));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final VisitRecord mVisitRecord = mList.get(position);
        ViewHolder mHolder = (ViewHolder) holder;
        mHolder.name.setText(mVisitRecord.getProblemTypeName());
        // The labels 时间： and 地址： (time, address) are joined to the values as they are, and the
        // date is not formatted.
        mHolder.time.setText("时间：" + mVisitRecord.getVisitDate());
        mHolder.address.setText("地址：" + mVisitRecord.getVisitAddress());
        // The listener is replaced on each bind and captures the final mVisitRecord, so a recycled
        // holder deletes the record it currently shows.
        mHolder.del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDelClickListener.onDelClickListener(mVisitRecord);
            }
        });
        // Only 1 means finished and shows [已办结] (concluded), while 0 or any other value shows
        // [未办结] (not concluded). Both branches set the text, so recycled rows never keep the old
        // tag.
        if (mVisitRecord.getIsFinished() == 1) {
            mHolder.state.setText("[已办结]");
        } else {
            mHolder.state.setText("[未办结]");
        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView del;
        public TextView state;
        public TextView name;
        public TextView address;
        public TextView time;

        public ViewHolder(View mView) {
            super(mView);
            del = (ImageView) mView.findViewById(R.id.del);
            state = (TextView) mView.findViewById(R.id.state);
            name = (TextView) mView.findViewById(R.id.name);
            address = (TextView) mView.findViewById(R.id.address);
            time = (TextView) mView.findViewById(R.id.time);
        }
    }

    /**
     * Callback for a tap on a row's delete icon, receiving the record bound to that row.
     */
    public interface DelClickListener {
        void onDelClickListener(VisitRecord visitRecord);
    }
}
