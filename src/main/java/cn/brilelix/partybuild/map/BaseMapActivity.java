/*
 * Base activity for map screens. setBaiduMap connects marker, tap and long-press listeners on the
 * MapView's map to overridable hooks, and starts a location request whose usable fixes go to
 * handleLocationListenerEvent. Subclasses must call setBaiduMap after the view is injected and
 * before anything that uses mBaiduMap, such as locationToMyCenter or addOverLay. The lifecycle
 * overrides forward resume, pause and destroy to the MapView and stop the location client on
 * destroy.
 */
package cn.brilelix.partybuild.map;

import android.support.v4.content.ContextCompat;
import android.view.View;

import cn.brilelix.partybuild.R;
import cn.brilelix.partybuild.activity.base.ToolBarBaseActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public abstract class BaseMapActivity extends ToolBarBaseActivity {
    @ViewById
    protected MapView mapView;
    protected BaiduMap mBaiduMap;
    protected BitmapDescriptor mMarkerBitmapDescriptor;
    private LocationClient mLocationClient;

    protected void setBaiduMap() {
        mBaiduMap = mapView.getMap();
        // The marker icon is a solid fill in the primary colour, built once here for subclasses to
        // use on their markers.
        mMarkerBitmapDescriptor = BitmapDescriptorFactory.fromColor(ContextCompat.getColor(this, R.color.colorPrimary));
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The hook's boolean goes straight back to the map SDK; the default hook returns
                // false.
                return handleMarkerClickEvent(marker);
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                handleMapClickEvent(latLng);
            }
        });
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                handleMapLongClickEvent(latLng);
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        // A scan span of 0 asks for a single fix rather than periodic updates.
        option.setScanSpan(0);
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Drops callbacks that arrive after the activity is destroyed, and any location
                // type other than a GPS or network fix, so only those two types reach the hook.
                if (!isDestroy && (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation)) {
                    handleLocationListenerEvent(location);
                }
            }
        });
        mLocationClient.start();
    }

    protected boolean handleMarkerClickEvent(Marker marker) {
        return false;
    }

    protected void handleMapClickEvent(LatLng latLng) {
    }

    protected void handleMapLongClickEvent(LatLng latLng) {
    }

    protected void handleLocationListenerEvent(BDLocation bdLocation) {
    }

    protected void locationToMyCenter(LatLng latLng) {
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    protected void addOverLay(OnAddOverLayCall cb) {
        // The callback adds its overlays to mBaiduMap and returns the point that the map then
        // animates to.
        locationToMyCenter(cb.onAddOverLayCall(mBaiduMap));
    }

    protected View inflateView(int layout) {
        // Inflated with no parent, so the layout's root layout params are not applied.
        return getLayoutInflater().inflate(layout, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The client is null when setBaiduMap was never called.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    public interface OnAddOverLayCall {
        LatLng onAddOverLayCall(BaiduMap mBaiduMap);
    }
}
