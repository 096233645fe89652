// Stand-in for the Baidu location SDK's LocationClient: fixes come from the system property "baidu.location" = "latitude,longitude,address,city"; without it they fail.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BDLocationListener listener;
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            listener.onReceiveLocation(locate());
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    // the app's option asks for one GPS fix with its address, the only kind given here
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        handler.post(report);
    }

    public void stop() {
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
        String address = comma >= 0 ? rest.substring(0, comma) : null;
        String city = comma >= 0 ? rest.substring(comma + 1) : null;
        return new BDLocation(BDLocation.TypeGpsLocation, Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()),
                address, city);
    }
}
