/*
 * Base of the API requests: it fixes the channel, client type, service code and version, stamps a
 * creation time in seconds, and builds a request ID from these at construction. Subclasses append
 * their own pairs in signatureParams and may fill the JSON body through formatData. toString is
 * the signatureParams string followed by a sign pair holding the value given to setSign.
 */
package com.evrenor.kidsmedia.control.network.request;

import com.renvelia.androidbase.http.BaseRequest;
import com.renvelia.androidbase.utils.DateUtils;
import com.evrenor.kidsmedia.control.utils.ObjectUtils;

import java.util.Date;

public class BaseAppRequest extends BaseRequest
{
    private static final char SEPARATOR = '_';

    private final int      channel     = 1;
    private final int      clientType  = 1;
    private final int      serviceCode = 1101;
    private final int      version     = 1;
    /**
     * Seconds since the epoch, fixed when the object is created; field initializers run before the
     * constructor body, so the request ID below sees this value.
     */
    private final long     timestamp   = System.currentTimeMillis() / 1000;
    protected     String   sign        = null;
    protected     String data = null;

    public BaseAppRequest()
    {
        // Gives serviceCode_clientType_channel_time_random, e.g. 1101_1_1_<yyyyMMddHHmmss>_<n>;
        // Math.random() in [0,1) maps (r*9+1)*100000 into [100000,1000000), so n always has six
        // digits.
        setRequestId(serviceCode + "_" + clientType + "_" + channel + "_" + DateUtils.date2Str(new Date(timestamp * 1000), "yyyyMMddHHmmss") + "_" + (int) ((Math.random() * 9 + 1) * 100000));
    }

    public String getData() {
        return data;
    }

    /**
     * The base body is the empty string; overrides replace data with their own JSON.
     */
    public String formatData() {
        data = "";
        return data;
    }

    /**
     * Six pairs in fixed order, joined by '&'; overrides append after these, so this order leads
     * every signed string.
     */
    public String signatureParams()
    {
        StringBuilder builder = new StringBuilder();

        builder.append(ObjectUtils.urlFormat("requestId", getRequestId()));
        builder.append('&');
        builder.append(ObjectUtils.urlFormat("channel", channel));
        builder.append('&');
        builder.append(ObjectUtils.urlFormat("clientType", clientType));
        builder.append('&');
        builder.append(ObjectUtils.urlFormat("serviceCode", serviceCode));
        builder.append('&');
        builder.append(ObjectUtils.urlFormat("version", version));
        builder.append('&');
        builder.append(ObjectUtils.urlFormat("timestamp", timestamp));

        return builder.toString();
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * If setSign was never called, the sign pair is built from null.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(signatureParams());
        builder.append('&');
        return builder.append(ObjectUtils.urlFormat("sign", sign)).toString();
    }
}
