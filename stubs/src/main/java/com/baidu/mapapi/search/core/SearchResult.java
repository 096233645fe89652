// Stand-in for the Baidu map SDK's SearchResult: the outcome code shared by every search result.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.NO_ERROR;

    public enum ERRORNO {
        NO_ERROR
    }
}
