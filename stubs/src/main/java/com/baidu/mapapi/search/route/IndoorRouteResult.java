// Stand-in for the Baidu map SDK's IndoorRouteResult: a result type the app's listener names but never gets.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class IndoorRouteResult extends SearchResult {
}
