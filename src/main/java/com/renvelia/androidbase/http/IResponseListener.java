package com.renvelia.androidbase.http;

/**
 * Called on the main thread when a task ends.
 */
public interface IResponseListener {

    void onTaskSuccess(BaseResponse response);

    void onTaskError(String requestId, int responseCode, String responseMsg);
}
