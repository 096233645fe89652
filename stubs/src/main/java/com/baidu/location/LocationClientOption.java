// Stand-in for the Baidu location SDK's LocationClientOption: the app asks for one GPS fix with its address, which is all LocationClient gives.
package com.baidu.location;

public class LocationClientOption {
    public void setIsNeedAddress(boolean needAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }
}
