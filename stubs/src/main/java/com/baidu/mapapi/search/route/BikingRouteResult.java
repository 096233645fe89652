// Stand-in for the Baidu map SDK's BikingRouteResult: a result type the app's listener names but never gets.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
