/*
 * Binds AccurateHelp records into rows of the adapter_record_contact layout, one row per list
 * entry. Each row shows the assist-object name, the phone in parentheses, a completion label and
 * the visit count. Records whose iscompleted equals 1 get a grey "已完成" label and an add button
 * that does nothing. Every other record gets a highlighted "未完成" label and an add button that
 * opens AddAccurateHelpActivity_ for that record.
 */
package cn.brilelix.partybuild.adapter.accuratehelp;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.accuratehelp.AddAccurateHelpActivity_;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.data.accuratehelp.AccurateHelp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccurateHelpAdapter extends BaseAdapter{

    public AccurateHelpAdapter(Context context, List mList) {
        super(context, mList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflateViewLayout(parent, R.layout.adapter_record_contact));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final AccurateHelp accurateHelp = mList.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.name.setText(accurateHelp.getAssistobjectname());
        // An empty or null phone clears the text rather than leaving it unset, because
        // RecyclerView reuses holders and a stale number from an earlier row would stay visible; a
        // phone "123" is shown as "(123)".
        if (TextUtils.isEmpty(accurateHelp.getPhone())){
            viewHolder.phone.setText("");
        }else {
            viewHolder.phone.setText("(" + accurateHelp.getPhone() + ")");
        }
        // Only the exact value 1 counts as completed; 0 or any other value takes the else branch.
        if (1 == accurateHelp.getIscompleted()){
            viewHolder.add.setImageResource(R.drawable.add_normal);
            viewHolder.state.setText("已完成");
            viewHolder.state.setTextColor(ContextCompat.getColor(cxt, R.color.color999));
            // This empty listener replaces one that a reused holder may still carry from an
            // incomplete row, so the button on a completed row does nothing.
            viewHolder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }else {
            viewHolder.add.setImageResource(R.drawable.add_highlight);
            viewHolder.state.setText("未完成");
            viewHolder.state.setTextColor(ContextCompat.getColor(cxt, R.color.colorPrimary));
            viewHolder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The values are passed by key to openActivity; note that "partyVisitId" takes
                    // its value from getVisitobjectid.
                    Map<String,Object> map = new HashMap<>();
                    map.put("visitObjectName",accurateHelp.getAssistobjectname());
                    map.put("partyVisitId",accurateHelp.getVisitobjectid());
                    cxt.openActivity(AddAccurateHelpActivity_.class,map);
                }
            });
        }
        // For example, 3 visits gives "已走访3次".
        viewHolder.hasFinish.setText("已走访" + accurateHelp.getVisits() + "次");
    }

    /**
     * Finds the five row views once per inflated layout, so each rebind only sets their content.
     */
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
