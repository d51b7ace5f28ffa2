package com.renvelia.androidbase.http;

public class BaseRequest {

    private String requestId;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * JSON body sent with POST and PUT; null sends none.
     */
    public String getData() {
        return null;
    }
}
