/*
 * Holds paging state for list requests: a page index set by the caller, a fixed page size of 10,
 * and a page count that starts at 1 until setPageCount changes it.
 */
package cn.brilelix.partybuild.net;

public class PageManager {
    private int pageIndex;
    private int pageSize = 10;
    private int pageCount = 1;

    public PageManager(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
