/*
 * Loads the party organisation list from the server, shows each organisation as a marker on the
 * map, and lets the user filter the markers by keyword and open an organisation's details.
 * setViews starts loadData on a background thread, which passes the response to handleData on the
 * UI thread. handleData fills mMarkOrganList and copies it into mShowMarkOrganList, and addMarkers
 * redraws the map from the shown list. search rebuilds the shown list from the full list and
 * redraws, so only a new load replaces the full list. Each marker carries its MarkOrgan in its
 * extra bundle, which the click handler reads back.
 */
package cn.brilelix.partybuild.map;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.data.map.MarkOrgan;
import cn.brilelix.partybuild.net.util.NetHelper;
import cn.brilelix.partybuild.util.DensityUtil;
import cn.brilelix.partybuild.util.Loger;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import jieshou.sun.lonsun.com.baidumap.overly.OverlayManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_map)
public class MarkerMapActivity extends BaseMapActivity {
    /**
     * Bar title passed in by the caller as an intent extra.
     */
    @Extra
    String _title;
    /**
     * Keyword input read by search.
     */
    @ViewById(R.id.name)
    EditText name;
    /**
     * Every organisation from the last load; search filters from it and never changes it.
     */
    List<MarkOrgan> mMarkOrganList = new ArrayList<>();
    /**
     * Subset currently drawn as markers; addMarkers iterates it.
     */
    List<MarkOrgan> mShowMarkOrganList = new ArrayList<>();
    /**
     * Marker options rebuilt by addMarkers and handed to the overlay manager through
     * getOverlayOptions.
     */
    List<OverlayOptions> overlayOptions = new ArrayList<>();

    @AfterViews
    void setViews() {
        setBarTitle(_title, Gravity.CENTER);
        setBaiduMap();
        // The dialog is dismissed either in loadData on an empty response or at the start of
        // handleData.
        showProgressDialog(R.string.please_wait, R.string.loding);
        loadData();
    }

    @Background
    void loadData() {
        // A null or empty result is treated as a server error.
        String servData = NetHelper.getNoField("http://partymap.example/mobile/partyMap/getMarkOrganList", getRetrofit());
        if (TextUtils.isEmpty(servData)) {
            dismissProgressDialog();
            showToastInUI(R.string.server_error);
        } else {
            handleData(servData);
        }
    }

    @UiThread
    void handleData(String servData) {
        dismissProgressDialog();
        List<MarkOrgan> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(servData);
            // optInt yields 0 when "statu" is missing, so a response without that key also counts
            // as success; any other code shows the server's "msg" and leaves the list empty.
            if ("0".equals("" + jsonObject.optInt("statu"))) {
                String data = jsonObject.optString("data");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<MarkOrgan>>() {
                }.getType();
                List<MarkOrgan> ts = gson.fromJson(data, listType);
                // Gson returns null for a missing or null "data", so that case also leaves the
                // list empty.
                if (ts != null) list.addAll(ts);
            } else {
                showToastInUI(jsonObject.optString("msg"));
            }
        } catch (JSONException e) {
            Loger.e("json parse error-->>" + e.getMessage());
        }
        // Runs after failures too, so an error response or a parse failure clears every marker
        // from the map.
        mMarkOrganList.clear();
        mMarkOrganList.addAll(list);
        mShowMarkOrganList.clear();
        mShowMarkOrganList.addAll(mMarkOrganList);
        addMarkers();
    }

    private void addMarkers() {
        // Both the option list and the map are cleared first, so a redraw after a search does not
        // keep markers from the previous filter.
        overlayOptions.clear();
        mBaiduMap.clear();
        for (final MarkOrgan markOrgan : mShowMarkOrganList) {
            // The Y position is used as latitude and the X position as longitude.
            LatLng latLng = new LatLng(Double.valueOf(markOrgan.getYPosition()), Double.valueOf(markOrgan.getXPosition()));
            Bundle bundle = new Bundle();
            // Read back under the same "pointInfo" key in handleMarkerClickEvent.
            bundle.putSerializable("pointInfo", markOrgan);
            OverlayOptions options = new MarkerOptions().position(latLng).icon(mMarkerBitmapDescriptor)
                    .zIndex(5).extraInfo(bundle);
            overlayOptions.add(options);
        }
        OverlayManager manager = new OverlayManager(mBaiduMap) {

            @Override
            public boolean onPolylineClick(Polyline polyline) {

                return false;
            }

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Marker clicks are routed to the popup handler, and its true result marks the
                // click as handled.
                return handleMarkerClickEvent(marker);
            }

            @Override
            public List<OverlayOptions> getOverlayOptions() {
                return overlayOptions;
            }
        };
        manager.addToMap();
        manager.zoomToSpan();
    }

    @Override
    protected boolean handleMarkerClickEvent(Marker marker) {
        // Shows a popup with the organisation's name and, when present, its address; tapping the
        // popup opens the details screen with the organisation under the "markOrgan" key, which
        // matches that screen's extra field.
        final MarkOrgan markOrgan = (MarkOrgan) marker.getExtraInfo().getSerializable("pointInfo");
        View view = inflateView(R.layout.map_marker_info);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView address = (TextView) view.findViewById(R.id.address);
        name.setText(markOrgan.getName());
        // The address row is made visible only when there is text; otherwise it keeps the
        // visibility set in its layout.
        if (!TextUtils.isEmpty(markOrgan.getAddress())) {
            address.setText(markOrgan.getAddress());
            address.setVisibility(View.VISIBLE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(PartyOrganDetailsActivity_.class, "markOrgan", markOrgan);
            }
        });
        LatLng latLng = marker.getPosition();
        // The marker position is converted to screen pixels and back, so the window is anchored at
        // the projected point, with a negative y offset computed by DensityUtil.dip2px.
        Point p = mBaiduMap.getProjection().toScreenLocation(latLng);
        latLng = mBaiduMap.getProjection().fromScreenLocation(p);
        InfoWindow mInfoWindow = new InfoWindow(view, latLng, DensityUtil.dip2px(this, -30.0F));
        mBaiduMap.showInfoWindow(mInfoWindow);
        // Set so that a later long press knows there is a window to hide.
        isShowInfoWindow = true;
        return true;
    }

    /**
     * True after a marker popup is shown, and reset by a long press.
     */
    private boolean isShowInfoWindow;

    @Override
    protected void handleMapClickEvent(LatLng latLng) {
        mBaiduMap.hideInfoWindow();
    }

    @Override
    protected void handleMapLongClickEvent(LatLng latLng) {
        if (isShowInfoWindow) {
            mBaiduMap.hideInfoWindow();
            isShowInfoWindow = false;
        }
    }

    @Click
    void search() {
        // Matching is a case-sensitive substring test on the name or, when it is not null, the
        // address; an empty keyword matches every organisation, so searching with an empty box
        // restores all markers.
        final String keyWord = name.getText().toString().trim();
        mShowMarkOrganList.clear();
        for (MarkOrgan markOrgan : mMarkOrganList) {
            if (markOrgan.getName().contains(keyWord) || markOrgan.getAddress() != null && markOrgan.getAddress().contains(keyWord)) {
                mShowMarkOrganList.add(markOrgan);
            }
        }
        Loger.d(mShowMarkOrganList);
        addMarkers();
    }
}
