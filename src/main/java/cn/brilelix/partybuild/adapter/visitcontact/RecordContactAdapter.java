/*
 * Lists visit targets (VisitInfo) with a name, an optional bracketed phone, a completion label and
 * the visit count. The add icon's look and behaviour depend on the completion flag. For an
 * unfinished target the icon opens AddContactActivity_ with the target's name and id, while for a
 * finished target it does nothing.
 */
package cn.brilelix.partybuild.adapter.visitcontact;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.visitcontact.AddContactActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.contactor.VisitInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordContactAdapter extends BaseAdapter {
    public RecordContactAdapter(Context cxt, List<VisitInfo> mList) {
        super(cxt, mList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_record_contact));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final VisitInfo visitInfo = mList.get(position);
        ViewHolder mHolder = (ViewHolder) holder;
        mHolder.name.setText(visitInfo.getVisitobjectname());
        // Setting the text to "" rather than skipping it stops a recycled holder from showing the
        // previous row's phone number.
        if (TextUtils.isEmpty(visitInfo.getPhone())) {
            mHolder.phone.setText("");
        }else {
            mHolder.phone.setText("(" + visitInfo.getPhone() + ")");
        }
        // Only a value of 1 counts as completed, and 0 or any other value takes the unfinished
        // branch. The completed branch shows 已完成 (completed) in the gray color999 with the normal
        // add icon.
        if (1 == visitInfo.getIscompleted()) {
            mHolder.add.setImageResource(R.drawable.add_normal);
            mHolder.state.setText("已完成");
            mHolder.state.setTextColor(ContextCompat.getColor(cxt, R.color.color999));
            // An empty listener is set instead of leaving the old one. A recycled holder may still
            // carry the opener from an unfinished row and would otherwise launch the add screen
            // for a completed target.
            mHolder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            // Unfinished rows get the highlighted icon and 未完成 (not completed) in the primary
            // color.
            mHolder.add.setImageResource(R.drawable.add_highlight);
            mHolder.state.setText("未完成");
            mHolder.state.setTextColor(ContextCompat.getColor(cxt, R.color.colorPrimary));
            mHolder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target's name is passed as visitObjectName and its visitobjectid as
                    // partyVisitId.
                    Map<String, Object> params = new HashMap<>();
                    params.put("visitObjectName", visitInfo.getVisitobjectname());
                    params.put("partyVisitId", visitInfo.getVisitobjectid());
                    cxt.openActivity(AddContactActivity_.class, params);
                }
            });
        }
        // A visit count of 3 reads 已走访3次, meaning visited 3 times.
        mHolder.hasFinish.setText("已走访" + visitInfo.getVisits() + "次");
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView add;
        public TextView name;
        public TextView phone;
        public TextView hasFinish;
        public TextView state;

        public ViewHolder(View mView) {
            super(mView);
            add = (ImageView) mView.findViewById(R.id.add);
            name = (TextView) mView.findViewById(R.id.name);
            phone = (TextView) mView.findViewById(R.id.phone);
            hasFinish = (TextView) mView.findViewById(R.id.has_finish);
            state = (TextView) mView.findViewById(R.id.state);
        }
    }
}
