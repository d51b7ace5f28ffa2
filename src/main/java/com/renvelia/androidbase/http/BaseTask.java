/*
 * Runs one HTTP call. excute starts a thread that calls send, lets the subclass parse the body and
 * hands the outcome to deliver, which posts it to the main thread. Subclasses supply the path,
 * method index, headers and parsing, and getBaseURL prefixes the path. Local failures reach the
 * listener with a negative code and a message from string resources, while server replies carry
 * their own code and msg.
 */
package com.renvelia.androidbase.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvelia.androidbase.R;
import com.renvelia.androidbase.application.IApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

/**
 * One HTTP call: sent and parsed on a worker thread, answered to the listener on the main thread.
 */
public abstract class BaseTask<T extends BaseRequest, V extends BaseResponse> {

    /**
     * Negative, so local errors stay distinct from the success code 0.
     */
    private static final int ERROR_NETWORK = -1;
    private static final int ERROR_TIMEOUT = -2;
    private static final int ERROR_SERVER  = -3;
    private static final int ERROR_PARSE   = -4;
    private static final int ERROR_SYSTEM  = -5;

    /**
     * Indexed by getMethod(): 0 GET, 1 POST, 2 PUT, 3 DELETE.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};
    /**
     * Milliseconds, applied to both connecting and reading.
     */
    private static final int TIMEOUT = 15000;

    protected T request;
    private IResponseListener listener;

    public BaseTask(T request, IResponseListener listener) {
        this.request = request;
        this.listener = listener;
    }

    protected abstract V parseResponse(String body) throws Exception;

    protected abstract String getURLPath();

    protected abstract Integer getMethod();

    protected abstract Map<String, Object> buildMessage(T request);

    protected abstract Map<String, String> buildHeader();

    protected String getBaseURL() {
        return "";
    }

    public String getURL() {
        return getBaseURL() + getURLPath();
    }

    public String getRequestId() {
        return request.getRequestId();
    }

    public void excute(Context context) {
        // Falls back to the application instance so error messages can still be resolved when no
        // context is given.
        final Context ctx = context != null ? context : IApplication.getApplication();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String body = send();
                    // send returns null for any non-2xx status.
                    if (body == null) {
                        fail(ctx, ERROR_SERVER, R.string.error_server);
                        return;
                    }
                    V response = null;
                    try {
                        response = parseResponse(body);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (response == null) {
                        fail(ctx, ERROR_PARSE, R.string.error_parse);
                    } else {
                        // Copies the request id into the reply so a listener running several tasks
                        // can tell them apart.
                        response.setRequestId(request.getRequestId());
                        // The server's own code and message decide success in deliver.
                        deliver(response, response.getCode(), response.getMsg());
                    }
                } catch (SocketTimeoutException e) {
                    fail(ctx, ERROR_TIMEOUT, R.string.error_timeout);
                } catch (IOException e) {
                    fail(ctx, ERROR_NETWORK, R.string.error_network);
                } catch (Exception e) {
                    e.printStackTrace();
                    fail(ctx, ERROR_SYSTEM, R.string.error_system);
                }
            }
        }).start();
    }

    /**
     * Returns the body of a 2xx reply, or null for any other status.
     */
    private String send() throws IOException {
        // Unboxed from Integer and used as the index into METHODS.
        int method = getMethod();
        HttpURLConnection conn = (HttpURLConnection) new URL(getURL()).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(METHODS[method]);
            Map<String, String> headers = buildHeader();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            String data = request.getData();
            // A body is written only for POST (1) and PUT (2); for GET and DELETE, getData is
            // ignored.
            if (data != null && (method == 1 || method == 2)) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(data.getBytes("UTF-8"));
                out.close();
            }
            // Any 2xx passes: 204 / 100 is 2, while 304 or 404 return null.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the reply declares.
            return body.toString("UTF-8");
        } finally {
            // Runs on every path, including the early null return and exceptions.
            conn.disconnect();
        }
    }

    private void fail(Context ctx, int code, int msgId) {
        // The message is resolved on the worker thread before posting.
        deliver(null, code, ctx.getString(msgId));
    }

    private void deliver(final V response, final int code, final String msg) {
        // A Handler on the main looper lets this be called from the worker thread while the
        // listener runs on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Success needs both a reply and code 0; a parsed reply with another code goes to
                // onTaskError with the server's msg.
                if (response != null && code == 0) {
                    listener.onTaskSuccess(response);
                } else {
                    listener.onTaskError(request.getRequestId(), code, msg);
                }
            }
        });
    }
}
