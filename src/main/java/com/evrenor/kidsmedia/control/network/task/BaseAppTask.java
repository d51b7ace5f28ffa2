/*
 * Base for the app's HTTP tasks. The constructor turns getMethod's integer code into an HTTP verb
 * and stores a signature on the request, computed over the request id, verb, path, signature
 * params and formatted data. Each task targets the user base URL and uses the request's toString
 * as its query string.
 */
package com.evrenor.kidsmedia.control.network.task;

import com.renvelia.androidbase.http.BaseTask;
import com.renvelia.androidbase.http.IResponseListener;
import com.evrenor.kidsmedia.control.network.request.BaseAppRequest;
import com.evrenor.kidsmedia.control.network.response.BaseAppResponse;
import com.evrenor.kidsmedia.control.utils.SignatureUtils;
import com.evrenor.kidsmedia.model.constants.RuntimeConfig;

import java.util.Map;

public abstract class BaseAppTask<T extends BaseAppRequest, V extends BaseAppResponse> extends BaseTask<T, V> {

    public BaseAppTask(T request, IResponseListener listener) {
        super(request, listener);
        String method;
        // Codes 0 to 3 map to GET, POST, PUT and DELETE, and any other code falls back to GET.
        // getMethod and getURLPath are called during construction, before any subclass field
        // initialisers have run.
        switch (getMethod()) {
            case 0:
                method = "GET";
                break;
            case 1:
                method = "POST";
                break;
            case 2:
                method = "PUT";
                break;
            case 3:
                method = "DELETE";
                break;
            default:
                method = "GET";
                break;
        }
        request.setSign(SignatureUtils.sign(
                request.getRequestId(),
                method,
                getURLPath(),
                request.signatureParams(),
                request.formatData())
        );
    }

    @Override
    protected String getBaseURL() {
        return RuntimeConfig.USER_BASE_URL;
    }

    @Override
    public String getURL() {
        return super.getURL() + "?" + request.toString();
    }

    @Override
    protected Map<String, Object> buildMessage(BaseAppRequest baseAppRequest) {
        return null;
    }

    @Override
    protected Map<String, String> buildHeader() {
        return null;
    }
}
