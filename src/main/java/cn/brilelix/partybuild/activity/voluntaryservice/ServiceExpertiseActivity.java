/*
 * Lets the user pick service-expertise entries and hands them back to the screen that started it.
 * The whole list comes from one unpaged request, so the load-more footer is switched off. The
 * background load parses the reply on the UI thread into the list the adapter shares. Choosing the
 * confirm menu item puts the adapter's selected entries into the result intent under "data", sets
 * RESULT_OK and finishes, and ApplyVoluActivity reads that result in onActivityResult.
 */
package cn.brilelix.partybuild.activity.voluntaryservice;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.XrecycleviewActivity;
import cn.brilelix.partybuild.adapter.base.BaseAdapter;
import cn.brilelix.partybuild.adapter.voluntaryservice.ServiceExpertiseAdapter;
import cn.brilelix.partybuild.data.voluntaryservice.ServiceExpertise;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.Loger;
import cn.brilelix.partybuild.view.MyDividerItemDecoration;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务专长
 */
@EActivity(R.layout.activity_xrecycleview)
@OptionsMenu(R.menu.confirm_menu)
public class ServiceExpertiseActivity extends XrecycleviewActivity {

    /**
     * Kept as a field because confirm reads the selection from this adapter.
     */
    ServiceExpertiseAdapter mServiceExpertiseAdapter;
    List<ServiceExpertise> mServiceExpertises = new ArrayList<>();

    @Override
    protected void setUpViews() {
        super.setUpViews();
        setBarTitle("选择服务专长", Gravity.CENTER);
        MyDividerItemDecoration
                myDividerItemDecoration = new MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL).setSpace(2)
                .setStepPosition(0)
                .setDividerColor(ContextCompat.getColor(this, R.color.colorEaeaea));
        xrecycleview.addItemDecoration(myDividerItemDecoration);
        //设置没有更多加载
        setNoMoreFooter();
    }

    @Override
    protected BaseAdapter setBaAdapter() {
        mServiceExpertiseAdapter = new ServiceExpertiseAdapter(this, mServiceExpertises);
        return mServiceExpertiseAdapter;
    }

    @Override
    @Background
    protected void loadData() {
        // No paging parameters are sent, which matches the disabled load-more footer.
        String servData = NetHelper.getNoField("http://portal.example/mobile/volunteer/getServiceCode", getRetrofit());
        if (TextUtils.isEmpty(servData)) {
            loadError();
        } else {
            parseMessages(servData);
            refreshView();
        }

    }

    @UiThread
    void parseMessages(String servData) {

        List<ServiceExpertise> list = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(servData);

            // Any status other than 0 is success; a status of 0 shows the server's desc.
            if (!"0".equals(jsonObject.optInt("status") + "")) {
                String data = jsonObject.optString("data");
                // An absent data key gives an empty string rather than null, and Gson turns that
                // into a null list, which is handled below.
                if (data != null) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<ServiceExpertise>>() {
                    }.getType();
                    List<ServiceExpertise> serviceExpertises = gson.fromJson(data, listType);
                    if (serviceExpertises != null) list.addAll(serviceExpertises);
                }
            } else {
                showToastInUI(jsonObject.optString("desc"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // The list is replaced rather than appended, so a reload does not duplicate entries.
        mServiceExpertises.clear();
        mServiceExpertises.addAll(list);
    }


    @OptionsItem(R.id.confirm)
    boolean confirm() {

        // Each selected entry wraps a ServiceExpertise value; the receiving screen unwraps it with
        // getValue.
        List<ServiceExpertiseAdapter.Entry> entries = mServiceExpertiseAdapter.getSelectedEntries();

        Intent intent = new Intent(this, ApplyVoluActivity_.class);
        // The cast requires the adapter's list to be an ArrayList, and the entries must be
        // Parcelable to travel in the intent.
        intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) entries);
        setResult(RESULT_OK, intent);
        finish();
        return false;
    }

}
