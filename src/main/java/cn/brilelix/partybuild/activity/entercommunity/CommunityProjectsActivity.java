/*
 * Lists the community service projects from the server, filters them by keyword, and on a tap
 * stores the selection through CommunityProjectServer and reopens AddEnterCommunityActivity, which
 * reads it in onResume. loadData fetches in the background and parseMessages fills two lists on
 * the UI thread: mCommunityProjectList keeps every project and mShowCommunityProjectList is the
 * filtered view the adapter shows. search rebuilds the view from the full list.
 */
package cn.brilelix.partybuild.activity.entercommunity;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.EditText;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.entercommunity.CommunityProjectAdapter;
import cn.brilelix.partybuild.data.entercommunity.CommunityProject;
import cn.brilelix.partybuild.data.server.CommunityProjectServer;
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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社区服务项目
 */
@EActivity(R.layout.activity_contact)
public class CommunityProjectsActivity extends XrecycleviewActivity {

    @Extra
    int year;
    @Extra
    String flag;
    @ViewById
    EditText keyword;

    private CommunityProjectAdapter mCommunityProjectAdapter;
    /**
     * Full set from the last load; search filters from here, so clearing the keyword brings every
     * project back.
     */
    private List<CommunityProject> mCommunityProjectList = new ArrayList<>();
    /**
     * Same list object is given to the adapter, so it is changed in place and refreshView redraws
     * it.
     */
    private List<CommunityProject> mShowCommunityProjectList = new ArrayList<>();
    private String keyWords;
    private CommunityProjectServer mCommunityProjectServer;

    @Override
    protected void setUpViews() {
        mCommunityProjectServer = new CommunityProjectServer();
        super.setUpViews();
        keyword.setHint("选择社区项目");
        xrecycleview.setBackgroundColor(Color.WHITE);
        keyWords = keyword.getText().toString().trim();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        mCommunityProjectAdapter = new CommunityProjectAdapter(this, mShowCommunityProjectList);
        return mCommunityProjectAdapter;
    }

    @Override
    @Background
    protected void loadData() {
         // The token is the only request field.
         Map<String, Object> map = new HashMap<>();
         map.put("token", getMyPrefs().token().get());
         String url = "https://www.partybuild.example/WebService/AppHandler.ashx?requesttype=getserveproject";
         String data = NetHelper.getByFieldMap(url, getRetrofit(), map);
         if (TextUtils.isEmpty(data)) {
            loadError();
         } else {
            parseMessages(data);
         }
    }

    @UiThread
    void parseMessages(String servData) {
        List<CommunityProject> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // optInt yields 0 for a missing or non-numeric status, which is treated as failure and
            // shows desc.
            if (!"0".equals(jsonObject.optInt("status") + "")) {
                String data = jsonObject.optString("data");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<CommunityProject>>() {}.getType();
                // Gson returns null for a missing data field; the check keeps that as an empty
                // list.
                List<CommunityProject> communityProjects = gson.fromJson(data, listType);
                if (communityProjects != null) list.addAll(communityProjects);
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Both lists are replaced even on failure or a parse error, leaving an empty screen.
        mCommunityProjectList.clear();
        mShowCommunityProjectList.clear();

        mCommunityProjectList.addAll(list);
        mShowCommunityProjectList.addAll(list);
        refreshView();
    }

    @Override
    public void onAdapterItemClickListen(Object obj) {
        super.onAdapterItemClickListen(obj);
        SparseBooleanArray isSelected = mCommunityProjectAdapter.getIsSelected();
        for (int i = 0; i < mShowCommunityProjectList.size(); i++) {
            // Matched by object identity, so the toggled row is the exact item clicked.
            if (mShowCommunityProjectList.get(i) == obj) {
                isSelected.put(i, !isSelected.get(i));
                break;
            }
        }
        mCommunityProjectAdapter.setIsSelected(isSelected);
        List<CommunityProject> selList = new ArrayList<>();
        for (int i = 0; i < mShowCommunityProjectList.size(); i++) {
            if (mCommunityProjectAdapter.getIsSelected().get(i)) {
                selList.add( mShowCommunityProjectList.get(i));
            }
        }

        // Deleting first means the store holds only this selection; AddEnterCommunityActivity uses
        // its first entry.
        mCommunityProjectServer.deleCommunityProjectFromRealm();
        mCommunityProjectServer.addCommunityProjectToRealms(selList);

        // A new add screen is started with year, and this one finishes, so the add screen picks up
        // the selection in onResume.
        openActivity(AddEnterCommunityActivity_.class, "year", year);
        finish();
    }

    @Click(R.id.search)
    void search() {
        keyWords = keyword.getText().toString().trim();
        mShowCommunityProjectList.clear();
        for (CommunityProject communityProject : mCommunityProjectList) {
            // Substring match on the project text; an empty keyword matches every project.
            if (communityProject.getText().contains(keyWords)) {
                mShowCommunityProjectList.add(communityProject);
            }
        }
        refreshView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCommunityProjectServer.closeRealm();
    }

    @Click(R.id.back)
    void back(){
        finish();
    }

}
