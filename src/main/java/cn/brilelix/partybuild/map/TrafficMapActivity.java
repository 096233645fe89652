/*
 * Plans a transit or driving route between the user's location and an organisation passed as an
 * extra, then draws the first route returned. Each location fix sets the city, the address and the
 * start coordinates, derives the end coordinates and starts a transit search; after that, the
 * radio group switches between transit and driving searches. Both searches need a fix first,
 * because they refuse to run while the location address is empty. Results arrive asynchronously in
 * routeListener, which clears the map and draws the route; switchAddress swaps the two ends for
 * the next search.
 */
package cn.brilelix.partybuild.map;

import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.data.map.MarkOrgan;
import cn.brilelix.partybuild.util.Loger;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

import jieshou.sun.lonsun.com.baidumap.overly.DrivingRouteOverlay;
import jieshou.sun.lonsun.com.baidumap.overly.TransitRouteOverlay;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/*********************************************
 * 路线搜索
 *********************************************/
@EActivity(R.layout.activity_traffic_map)
public class TrafficMapActivity extends BaseMapActivity {
    @ViewById(R.id.start_point)
    TextView startPoint;
    @ViewById(R.id.end_point)
    TextView endPoint;
    /**
     * Optional destination; without it, the end point is the user's own location.
     */
    @Extra
    MarkOrgan markOrgan;
    /**
     * Current search object; each new search replaces it, and onDestroy releases it.
     */
    RoutePlanSearch mSearch;
    /**
     * City of the last fix, passed to the search options.
     */
    String locCity;
    /**
     * Address of the last fix; while it is empty, there is no usable fix, and both searches are
     * blocked.
     */
    String locAddress;
    String endAddress;
    String stAddress;
    @ViewById(R.id.traffic_method)
    RadioGroup trafficMethod;
    /**
     * Start coordinates; set from each fix and swapped by switchAddress.
     */
    LatLng startLatlng;
    /**
     * End coordinates; taken from the organisation, or equal to the start.
     */
    LatLng endLatlng;

    @AfterViews
    void setViews() {
        setBarTitle("党建地图", Gravity.CENTER);
        if (markOrgan != null) {
            endPoint.setText(markOrgan.getAddress());
        } else {
            // Without an organisation, both ends read as the user's location.
            endPoint.setText("我的位置");
        }
        startPoint.setText("我的位置");
        setBaiduMap();
        trafficMethod.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The transit button runs a transit search; any other checked id runs a driving
                // search.
                if (checkedId == R.id.transit) {
                    transitSearch();
                } else {
                    driveSearch();
                }
            }
        });
    }

    @Override
    protected void handleLocationListenerEvent(BDLocation bdLocation) {
        super.handleLocationListenerEvent(bdLocation);
        locCity = bdLocation.getCity();
        locAddress = bdLocation.getAddrStr();
        // Each new fix resets the start to the current location.
        startLatlng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        locationToMyCenter(startLatlng);
        if (markOrgan != null) {
            // Y is used as latitude and X as longitude, as in the marker map.
            endLatlng = new LatLng(Double.valueOf(markOrgan.getYPosition()),Double.valueOf(markOrgan.getXPosition()));
        }else {
            endLatlng = startLatlng;
        }
        // Every fix triggers a transit search, whatever mode the radio group shows.
        transitSearch();
    }


    /**
     * Handles only transit and driving results; the other route types are ignored.
     */
    private OnGetRoutePlanResultListener routeListener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
            // A null result or any error code shows a not-found toast and leaves the map as it is.
            if (transitRouteResult == null || transitRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(TrafficMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                return;
            }
            if (transitRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                mBaiduMap.clear();
                TransitRouteOverlay overlay = new TransitRouteOverlay(mBaiduMap);
                // The overlay becomes the map's marker click listener, so taps on route nodes go
                // to it.
                mBaiduMap.setOnMarkerClickListener(overlay);
                // Only the first returned route line is drawn, and the map is then zoomed to its
                // span.
                overlay.setData(transitRouteResult.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            if (drivingRouteResult == null || drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
                if (drivingRouteResult != null) {
                    // The error code is logged before the toast so the kind of failure can be told
                    // apart.
                    Loger.e(drivingRouteResult.error);
                }
                Toast.makeText(TrafficMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                return;
            }
            if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                mBaiduMap.clear();
                DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
                mBaiduMap.setOnMarkerClickListener(overlay);
                overlay.setData(drivingRouteResult.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

        }
    };

    @Click(R.id.switchAddress)
    void switchAddress() {
        // Swaps the labels and the coordinates together so each text stays matched to its point;
        // no search runs until the mode changes or a new fix arrives.
        String temp = startPoint.getText().toString().trim();
        startPoint.setText(endPoint.getText().toString().trim());
        endPoint.setText(temp);
        LatLng tempLat;
        tempLat = startLatlng;
        startLatlng = endLatlng;
        endLatlng = tempLat;
    }

    private void driveSearch() {
        // For example, if the end label reads the my-location text, endAddress takes the located
        // address; otherwise it takes the label text.
        if (TextUtils.isEmpty(locAddress)) {
            showToastInUI("定位出现错误！");
            return;
        } else if ("我的位置".equals(endPoint.getText().toString().trim())) {
            endAddress = locAddress;
        } else {
            endAddress = endPoint.getText().toString().trim();
        }
        if ("我的位置".equals(startPoint.getText().toString().trim())) {
            stAddress = locAddress;
        } else {
            stAddress = startPoint.getText().toString().trim();
        }
        // The previous search is destroyed before a new one is created, so at most one search
        // object is alive in this activity.
        if (mSearch != null) mSearch.destroy();
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(routeListener);
        PlanNode stNode = PlanNode.withLocation(startLatlng);
        PlanNode enNode = PlanNode.withLocation(endLatlng);
        // The request is built from the stored coordinates, with the located city as the current
        // city.
        mSearch.drivingSearch(new DrivingRoutePlanOption()
                .from(stNode)
                .currentCity(locCity)
                .to(enNode));


    }

    protected void transitSearch() {
        if (TextUtils.isEmpty(locAddress)) {
            showToastInUI("定位出现错误！");
            return;
        } else if ("我的位置".equals(endPoint.getText().toString().trim())) {
            endAddress = locAddress;
        } else {
            endAddress = endPoint.getText().toString().trim();
        }
        if ("我的位置".equals(startPoint.getText().toString().trim())) {
            stAddress = locAddress;
        } else {
            stAddress = startPoint.getText().toString().trim();
        }
        if (mSearch != null) mSearch.destroy();
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(routeListener);
        PlanNode stNode = PlanNode.withLocation(startLatlng);
        PlanNode enNode = PlanNode.withLocation(endLatlng);
        // Transit planning is limited to the located city through city().
        mSearch.transitSearch(new TransitRoutePlanOption()
                .from(stNode)
                .city(locCity)
                .to(enNode));
    }

    @Override
    protected void onDestroy() {
        // Releases the search before the base teardown.
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroy();
    }
}
