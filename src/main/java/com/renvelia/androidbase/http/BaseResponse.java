/*
 * Holds the server's result code and message plus the request id copied in after parsing, so a
 * listener can match a reply to its request.
 */
package com.renvelia.androidbase.http;

/**
 * Server envelope {code, msg, ...}; code 0 means success.
 */
public class BaseResponse {

    private String requestId;
    /**
     * Any nonzero value sends the reply to onTaskError with this code and msg.
     */
    private int code;
    private String msg;

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
