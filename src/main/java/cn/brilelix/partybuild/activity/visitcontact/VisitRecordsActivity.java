/*
 * Lists the visit records of one visit object page by page and lets the user open or delete them.
 * loadData fetches a page for partyVisitId on a background thread, and parseMessages, on the main
 * thread, turns the JSON into VisitRecord objects in mVisitRecords, the list the adapter was
 * given. Tapping a record opens UpdateContactActivity_ with its id, the object name and
 * partyVisitId. Deleting asks for confirmation, calls the delete endpoint in the background and
 * calls reload on success.
 */
package cn.brilelix.partybuild.activity.visitcontact;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.visitcontact.VisitRecordsAdapter;
import cn.brilelix.partybuild.data.contactor.VisitRecord;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_xrecycleview)
public class VisitRecordsActivity extends XrecycleviewActivity implements VisitRecordsAdapter.DelClickListener {


    @Extra
    String visitObjectName;
    @Extra
    int partyVisitId;

    /**
     * Handed to the adapter by reference and changed in parseMessages, which runs on the main
     * thread where the adapter reads it.
     */
    private List<VisitRecord> mVisitRecords = new ArrayList<>();

    @Override
    protected void setUpViews() {
        super.setUpViews();
        setBarTitle("走访对象：" + visitObjectName, Gravity.CENTER);
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        // The activity is passed both as context and as the delete-click listener, so the
        // adapter's delete taps arrive at onDelClickListener.
        return new VisitRecordsAdapter(this, mVisitRecords, this);
    }

    @Background
    @Override
    protected void loadData() {
        Map<String, Object> params = new HashMap<>();
        // Paging comes from mPageManager, and parseMessages stores the page count the response
        // reports.
        params.put("pageIndex", mPageManager.getPageIndex());
        params.put("pageSize", mPageManager.getPageSize());
        params.put("partyVisitId", partyVisitId);
        String data = NetHelper.getByFieldMap("http://party.example/mobile/visit/getVisitRecordPage"
                , mRetrofit, params);
        // An empty or null response counts as a failed request.
        if (TextUtils.isEmpty(data)) {
            loadError();
        } else {
            parseMessages(data);
            refreshView();
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<VisitRecord> data = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // 返回状态
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                // Here status was non-zero, which this endpoint uses for success; optInt yields 0
                // when status is missing, so such a response takes the error branch.
                JSONObject d = jsonObject.optJSONObject("data");
                if (d != null) {
                    mPageManager.setPageCount(d.optInt("pageCount"));
                    // The inner data field holds the record array as a string; if Gson yields
                    // null, the page is treated as empty.
                    String s = d.optString("data");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<VisitRecord>>() {
                    }.getType();
                    List<VisitRecord> itemList = gson.fromJson(s, listType);
                    if (itemList != null) data.addAll(itemList);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }

        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            loadError();
        }
        // Page 1 replaces the list and later pages append: page 1 with 3 records leaves 3 items,
        // then page 2 with 2 more gives 5. A failed first page still clears it, because data stays
        // empty.
        if (mPageManager.getPageIndex() == 1) mVisitRecords.clear();
        mVisitRecords.addAll(data);
    }

    @Override
    public void onAdapterItemClickListen(Object data) {
        super.onAdapterItemClickListen(data);
        // The adapter item must be a VisitRecord, or the cast throws.
        VisitRecord visitRecord = (VisitRecord) data;
        Map<String, Object> params = new HashMap<>();
        // These keys match the extra names UpdateContactActivity_ reads, so the record opens with
        // its id, object name and visit id.
        params.put("visitRecordId", visitRecord.getId());
        params.put("visitObjectName", visitObjectName);
        params.put("partyVisitId", partyVisitId);
        openActivity(UpdateContactActivity_.class, params);
    }

    @Override
    public void onDelClickListener(final VisitRecord visitRecord) {
        // Only the positive button deletes; both buttons close the dialog first.
        new AlertDialog.Builder(this).setMessage("确定删除吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                        delFromSever(visitRecord.getId());
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        }).show();

    }

    @Background
    void delFromSever(int visitRecordId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", visitRecordId);
        String data = NetHelper.getByFieldMap("http://party.example/mobile/visit/delVisitRecord"
                , mRetrofit, params);
        if (TextUtils.isEmpty(data)) {
            loadError();
        } else {
            parseRes(data);
        }
    }

    @UiThread
    void parseRes(String servData) {
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // 返回状态
            if (!"0".equals("" + jsonObject.optInt("status"))) {
                // Non-zero status means the delete succeeded; reload is then called to fetch the
                // records again.
                showToastInUI("删除成功！");
                reload();
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }

        } catch (JSONException e) {
            // A malformed reply is reported as a failed delete and logged, and reload is not
            // called.
            showToastInUI("删除失败！");
            Loger.e("json parse error-->>" + e.getMessage());
        }
    }
}
