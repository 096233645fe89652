// Stand-in for the Baidu map SDK's RouteLine: a found route, from its start node through its steps to its end node.
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine {
    private final RouteNode starting;
    private final RouteNode terminal;
    private final List<RouteStep> steps;

    protected RouteLine(RouteNode starting, RouteNode terminal, List<RouteStep> steps) {
        this.starting = starting;
        this.terminal = terminal;
        this.steps = steps;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<RouteStep> getAllStep() {
        return steps;
    }
}
