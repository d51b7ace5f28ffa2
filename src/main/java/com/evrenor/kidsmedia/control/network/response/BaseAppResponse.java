package com.evrenor.kidsmedia.control.network.response;

import com.renvelia.androidbase.http.BaseResponse;

/**
 * The server's envelope {code, msg, data}; code and msg are the base response's. code 0 is success.
 */
public class BaseAppResponse extends BaseResponse {
}
