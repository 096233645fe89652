/*
 * Lists visit contacts fetched from the server page by page, filtered by a keyword, and lets the
 * user pick contacts by tapping them. loadData runs in the background, sends the token, page
 * index, page size and keyword, and hands the response to parseMessages on the UI thread.
 * parseMessages fills mContactorList and refreshes the list. A tap toggles that contact's
 * selection, replaces the locally stored contacts with the current selection and closes the
 * screen, first opening AddContactActivity_ when a flag extra was passed.
 */
package cn.brilelix.partybuild.activity.visitcontact;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.EditText;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.visitcontact.ContactAdapter;
import cn.brilelix.partybuild.data.contactor.Contactor;
import cn.brilelix.partybuild.data.server.ContactorServer;
import cn.brilelix.partybuild.data.server.UserServer;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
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

@EActivity(R.layout.activity_contact)
public class ContactActivity extends XrecycleviewActivity {

    @ViewById
    EditText keyword;

    private List<Contactor> mContactorList = new ArrayList<>();
    private ContactAdapter mContactAdapter;
    private ContactorServer mContactorServer;
    private String keyWords;


    UserServer mUserServer = new UserServer();

    @Extra
    String flag;
    @Extra
    int year;

    @Override
    protected void setUpViews() {
        // Loads the user from local storage before the parent sets up the list; the returned user
        // is not used here.
        mUserServer.queryUserFromRealm();
        mContactorServer = new ContactorServer();
        super.setUpViews();
        xrecycleview.setBackgroundColor(Color.WHITE);
        // The first request uses whatever the keyword field holds at setup; later edits take
        // effect only through search().
        keyWords = keyword.getText().toString().trim();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        mContactAdapter = new ContactAdapter(this, mContactorList);
        return mContactAdapter;
    }

    @Override
    @Background
    protected void loadData() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", getMyPrefs().token().get());
        map.put("pageIndex", mPageManager.getPageIndex());
        map.put("pageSize", mPageManager.getPageSize());
        map.put("keyword", keyWords);
        String servData = NetHelper.getByFieldMap("https://www.partybuild.example/WebService/AppHandler.ashx?requesttype=getVisitcontactObject", getRetrofit(), map);
        // A null or empty response takes the error path and skips parsing.
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
        }
    }

    @UiThread
    void parseMessages(String servData) {
        List<Contactor> contactarList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // The status is turned into a string, and only 0 counts as failure. A missing status
            // also reads as 0, so the desc text is shown as a toast; a missing pagecount likewise
            // reads as 0.
            String status = "" + jsonObject.optInt("status");
            if (!"0".equals(status)) {
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null) {
                    mPageManager.setPageCount(jsonObject.optInt("pagecount"));
                    String data = jsonObject.optString("data");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Contactor>>() {
                    }.getType();
                    List<Contactor> contactors = gson.fromJson(data, type);
                    if (contactors != null) contactarList.addAll(contactors);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException | JsonSyntaxException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Page 1 replaces the list and later pages append to it. The list is refreshed even after
        // a parse error, so a failed first page shows empty.
        if (mPageManager.getPageIndex() == 1) {
            mContactorList.clear();
        }
        mContactorList.addAll(contactarList);
        refreshView();
    }


    @Override
    public void onAdapterItemClickListen(Object object) {
        super.onAdapterItemClickListen(object);
        SparseBooleanArray isSelected = mContactAdapter.getIsSelected();
        for (int i = 0; i < mContactorList.size(); i++) {
            // Matches by reference, so only the exact object from this list toggles; e.g. tapping
            // the third item flips isSelected at index 2.
            if (mContactorList.get(i) == object) {
                isSelected.put(i, !isSelected.get(i));
                break;
            }
        }
        mContactAdapter.setIsSelected(isSelected);
        List<Contactor> selList = new ArrayList<>();
        for (int i = 0; i < mContactorList.size(); i++) {
            if (mContactAdapter.getIsSelected().get(i)) {
                selList.add(mContactorList.get(i));
            }
        }
        // Stored contacts are cleared and then rewritten with every selected contact, so local
        // storage holds exactly the selection at the moment of the tap.
        mContactorServer.deleContactorFromRealm();
        mContactorServer.addContactorToRealms(selList);
        // Any non-empty flag opens the add screen with the year extra; the screen finishes either
        // way.
        if (!TextUtils.isEmpty(flag)) {
            openActivity(AddContactActivity_.class, "year", year);
        }
        finish();
    }


    @Click
    void search() {
        keyWords = keyword.getText().toString().trim();
        reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm used through mContactorServer when the screen is destroyed.
        mContactorServer.closeRealm();
    }

    @Click
    void back() {
        finish();
    }
}
