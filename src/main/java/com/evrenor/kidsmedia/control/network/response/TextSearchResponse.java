package com.evrenor.kidsmedia.control.network.response;

import java.util.List;

/**
 * One page of search hits and the total number of hits for the key.
 */
public class TextSearchResponse<T> extends BaseAppResponse {

    private int total;
    private List<T> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
