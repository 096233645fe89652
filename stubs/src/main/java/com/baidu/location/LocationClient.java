// Stand-in for the Baidu location SDK's LocationClient: fixes come from the system property "baidu.location" = "latitude,longitude,address,city"; without it they fail.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation locate() {
        String value = System.getProperty("baidu.location");
        if (value == null) {
            return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, null, null);
        }
        String[] p = value.split(",", 3);
        String rest = p.length > 2 ? p[2] : "";
        int comma = rest.lastIndexOf(',');
        String address = option.needAddress && comma >= 0 ? rest.substring(0, comma) : null;
        String city = option.needAddress && comma >= 0 ? rest.substring(comma + 1) : null;
        int type = option.openGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        return new BDLocation(type, Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()), address, city);
    }
}
