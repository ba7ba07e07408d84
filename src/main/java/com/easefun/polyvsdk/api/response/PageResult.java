/*
 * Carries one page of a paged API reply as Gson maps it: paging figures such as pageNumber,
 * totalPages, offset and limit, plus the page's items in contents. Nothing here computes or
 * cross-checks a figure, so each getter returns what the server sent, or the default when a key is
 * missing.
 */
package com.easefun.polyvsdk.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PageResult<T> {
    
    @SerializedName("pageNumber")
    private int pageNumber;
    @SerializedName("totalItems")
    private int totalItems;
    @SerializedName("endRow")
    private int endRow;
    /**
     * A boxed Boolean, so a missing lastPage key leaves null, and unboxing it, as in if
     * (getLastPage()), throws NullPointerException. The int fields instead default to 0.
     */
    @SerializedName("lastPage")
    private Boolean lastPage;
    @SerializedName("nextPageNumber")
    private int nextPageNumber;
    @SerializedName("prePageNumber")
    private int prePageNumber;
    @SerializedName("totalPages")
    private int totalPages;
    @SerializedName("startRow")
    private int startRow;
    /**
     * firstPage is boxed as well and can be null for the same reason.
     */
    @SerializedName("firstPage")
    private Boolean firstPage;
    @SerializedName("limit")
    private int limit;
    @SerializedName("offset")
    private int offset;
    /**
     * Gson fills contents with T objects only when the page is parsed through a Type that names T.
     * A missing contents key leaves null rather than an empty list.
     */
    @SerializedName("contents")
    private List<T> contents;
    
    public int getPageNumber() {
        return pageNumber;
    }
    
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }
    
    public int getTotalItems() {
        return totalItems;
    }
    
    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }
    
    public int getEndRow() {
        return endRow;
    }
    
    public void setEndRow(int endRow) {
        this.endRow = endRow;
    }
    
    public Boolean getLastPage() {
        return lastPage;
    }
    
    public void setLastPage(Boolean lastPage) {
        this.lastPage = lastPage;
    }
    
    public int getNextPageNumber() {
        return nextPageNumber;
    }
    
    public void setNextPageNumber(int nextPageNumber) {
        this.nextPageNumber = nextPageNumber;
    }
    
    public int getPrePageNumber() {
        return prePageNumber;
    }
    
    public void setPrePageNumber(int prePageNumber) {
        this.prePageNumber = prePageNumber;
    }
    
    public int getTotalPages() {
        return totalPages;
    }
    
    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }
    
    public int getStartRow() {
        return startRow;
    }
    
    public void setStartRow(int startRow) {
        this.startRow = startRow;
    }
    
    public Boolean getFirstPage() {
        return firstPage;
    }
    
    public void setFirstPage(Boolean firstPage) {
        this.firstPage = firstPage;
    }
    
    public int getLimit() {
        return limit;
    }
    
    public void setLimit(int limit) {
        this.limit = limit;
    }
    
    public int getOffset() {
        return offset;
    }
    
    public void setOffset(int offset) {
        this.offset = offset;
    }
    
    public List<T> getContents() {
        return contents;
    }
    
    public void setContents(List<T> contents) {
        this.contents = contents;
    }
}
