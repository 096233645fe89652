/*
 * Lets the user confirm their current location as the chosen point and returns its address to the
 * caller. Each location fix is stored, the map is centred on it, and this activity is passed to
 * addOverLay as the callback that draws the marker. Tapping the marker opens a popup with the
 * address and a confirm label, which finishes with RESULT_OK and the address in the "address"
 * extra.
 */
package cn.brilelix.partybuild.map;

import android.content.Intent;
import android.graphics.Point;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilelix.partybuild.R;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_select_point_map)
public class SelectPointMapActivity extends BaseMapActivity implements BaseMapActivity.OnAddOverLayCall {

    /**
     * Coordinates of the latest fix; they must be set before onAddOverLayCall reads them.
     */
    private LatLng latLng;
    /**
     * Latest fix, read for the popup's address text and for the returned result.
     */
    private BDLocation mBDLocation;

    @AfterViews
    void setViews() {
        setBarTitle("选择位置", Gravity.CENTER);
        setBaiduMap();
    }

    @Override
    protected void handleLocationListenerEvent(final BDLocation bdLocation) {
        super.handleLocationListenerEvent(bdLocation);
        // Both fields are set before addOverLay, so the callback and any later popup use this fix.
        mBDLocation = bdLocation;
        latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        locationToMyCenter(latLng);
        addOverLay(this);
    }

    /**
     * Adds a marker at the stored position and returns that same position to the caller of the
     * callback.
     */
    @Override
    public LatLng onAddOverLayCall(BaiduMap mBaiduMap) {
        OverlayOptions overlayOptions = new MarkerOptions().position(latLng).icon(mMarkerBitmapDescriptor)
                .zIndex(5);
        mBaiduMap.addOverlay(overlayOptions);
        return latLng;
    }


    @Override
    protected boolean handleMarkerClickEvent(final Marker marker) {
        LinearLayout linearLayout = getLayout();
        LatLng latLng = marker.getPosition();
        Point p = mBaiduMap.getProjection().toScreenLocation(latLng);
        latLng = mBaiduMap.getProjection().fromScreenLocation(p);
        // The -20 y offset is passed as raw pixels here, not converted from density units.
        InfoWindow mInfoWindow = new InfoWindow(linearLayout, latLng, -20);
        mBaiduMap.showInfoWindow(mInfoWindow);
        // The popup is shown first, and the return value comes from the base class handler.
        return super.handleMarkerClickEvent(marker);
    }

    private LinearLayout getLayout() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorEaeaea));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(lp);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView mTextView = new TextView(this);
        mTextView.setPadding(10, 10, 10, 10);
        mTextView.setTextSize(16);
        // Uses the address of the most recent fix at the moment the popup is built.
        mTextView.setText(mBDLocation.getAddrStr());
        linearLayout.addView(mTextView);
        TextView click = new TextView(this);
        click.setText("点击确定");
        click.setTextSize(16);
        click.setGravity(Gravity.CENTER);
        click.setPadding(10, 10, 10, 10);
        click.setTextColor(ContextCompat.getColor(this, R.color.blue_color_primary));
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The caller reads the chosen address from the "address" extra.
                intent.putExtra("address",mBDLocation.getAddrStr());
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        linearLayout.addView(click);
        return linearLayout;
    }
}
