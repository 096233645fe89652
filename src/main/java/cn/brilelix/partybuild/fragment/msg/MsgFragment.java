/*
 * Lists notices page by page from the getnotice request, with the same load, parse and refresh
 * cycle as the information list but with no column id. loadData builds the token and page
 * parameters on a background thread. parseMessages fills mMsgs on the UI thread, and refreshView
 * then redraws the adapter that setBaAdapter built around mMsgs. This class adds no item click
 * handling.
 */
package cn.brilelix.partybuild.fragment.msg;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.BaseActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.msg.MsgAdapter;
import cn.brilelix.partybuild.data.msg.Msg;
import cn.brilelix.partybuild.fragment.base.BaseRecycleFragment;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_home)
public class MsgFragment extends BaseRecycleFragment {
    public static final String TAG = MsgFragment.class.getSimpleName();
    private List<Msg> mMsgs = new ArrayList<>();
    /**
     * Any non-empty flag hides the whole bar, title included; a null or empty flag keeps it.
     */
    @FragmentArg
    String flag;
    @ViewById
    TextView title;
    @ViewById(R.id.bar_root)
    FrameLayout barRoot;
    @ViewById(R.id.qr_code)
    TextView qrCode;

    @AfterViews
    void setViews() {
        if (!TextUtils.isEmpty(flag))
            barRoot.setVisibility(View.GONE);
        title.setText("消息");
        // The QR code entry of the reused layout is hidden on this screen.
        qrCode.setVisibility(View.GONE);
        // Gives the list 8 px of bottom padding. The background is set on the fragment's root
        // view, which exists once the views are bound.
        xrecycleview.setPadding(0, 0, 0, 8);
        getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorEaeaea));
    }


    @Override
    protected BaseAdapter setBaAdapter() {
        return new MsgAdapter(getActivity(), mMsgs);
    }

    @Background
    @Override
    protected void loadData() {
        String servData;
        Map<String, Object> map = new HashMap<>();
        // The host activity must be a BaseActivity; the token comes from its preferences.
        map.put("token", ((BaseActivity) getActivity()).getMyPrefs().token().get());
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("pageSize", mPageManager.getPageSize());
        servData = NetHelper.getByFieldMap("https://www.partybuild.example/WebService/AppHandler.ashx?requesttype=getnotice",
                ((BaseActivity) getActivity()).getRetrofit(), map);
        // An empty or null reply goes to loadError and skips both parsing and the refresh.
        if (TextUtils.isEmpty(servData)) {
            loadError();
            return;
        }
        // Both calls are posted to the UI thread in this order, so the adapter is refreshed after
        // mMsgs is updated.
        parseMessages(servData);
        refreshView();
    }

    @UiThread
    void parseMessages(String servData) {
        List<Msg> messages = new ArrayList<>();
        try {
            JSONObject job = new JSONObject(servData);
            // Only status 0 counts as failure and shows desc. A missing status also reads as 0.
            if (!"0".equals("" + job.optInt("status"))) {
                job = job.optJSONObject("data");
                // A missing data object is treated as empty, giving a page count of 0 and an empty
                // item string, which Gson turns into null.
                if (job == null) job = new JSONObject();
                mPageManager.setPageCount(job.optInt("pagecount"));
                String data = job.optString("data");

                Gson gson = new Gson();
                Type listType = new TypeToken<List<Msg>>() {
                }.getType();
                List<Msg> parsedJson = gson.fromJson(data, listType);

                if (parsedJson != null) messages.addAll(parsedJson);
            } else {
                showToastInUI(getActivity(), job.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
            loadError();
        }
        // The first page replaces earlier notices and later pages append. On a failed parse or a
        // status 0 reply this adds nothing, although page 1 still clears the list.
        if (mPageManager.getPageIndex() == 1)
            mMsgs.clear();
        mMsgs.addAll(messages);
    }
}
