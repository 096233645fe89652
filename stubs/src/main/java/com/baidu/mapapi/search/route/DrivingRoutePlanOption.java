// Stand-in for the Baidu map SDK's DrivingRoutePlanOption: the ends of a driving route search.
package com.baidu.mapapi.search.route;

public class DrivingRoutePlanOption {
    PlanNode from;
    PlanNode to;
    String city;

    public DrivingRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public DrivingRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    public DrivingRoutePlanOption currentCity(String city) {
        this.city = city;
        return this;
    }
}
