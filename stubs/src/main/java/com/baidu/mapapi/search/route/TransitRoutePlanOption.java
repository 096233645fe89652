// Stand-in for the Baidu map SDK's TransitRoutePlanOption: the ends of a public-transport route search.
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
    PlanNode from;
    PlanNode to;

    public TransitRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public TransitRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    // routes are straight lines, whatever the city
    public TransitRoutePlanOption city(String city) {
        return this;
    }
}
