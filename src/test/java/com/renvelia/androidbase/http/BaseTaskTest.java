/*
 * Checks BaseTask end to end against a local HTTP server that records each request's method,
 * Content-Type and body and answers with whatever status and reply the test has set. Every test
 * goes through run, which builds a request with id r1, starts a Task and drains the main looper
 * until the listener has stored a result. The listener stores the parsed BaseResponse on success
 * or a requestId|code|message string on error, and notes its calling thread, so tests check
 * outcome and threading together.
 */
package com.renvelia.androidbase.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.renvelia.androidbase.application.IApplication;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = IApplication.class)
public class BaseTaskTest {

    private HttpServer server;
    private String base;
    private int status = 200;
    /**
     * Code 0 is the success case; the POST test swaps in code 7 to get the error path instead.
     */
    private String reply = "{\"code\":0,\"msg\":\"ok\"}";
    private String gotMethod, gotType, gotBody;
    private Object result;
    private Thread parseThread, callbackThread;

    private final IResponseListener listener = new IResponseListener() {
        @Override
        public void onTaskSuccess(BaseResponse response) {
            callbackThread = Thread.currentThread();
            result = response;
        }

        @Override
        public void onTaskError(String requestId, int responseCode, String responseMsg) {
            callbackThread = Thread.currentThread();
            result = requestId + "|" + responseCode + "|" + responseMsg;
        }
    };

    class Task extends BaseTask<BaseRequest, BaseResponse> {
        final int method;

        Task(BaseRequest request, int method) {
            super(request, listener);
            this.method = method;
        }

        @Override
        protected BaseResponse parseResponse(String body) {
            parseThread = Thread.currentThread();
            return JSON.parseObject(body, BaseResponse.class);
        }

        @Override
        protected String getBaseURL() {
            return base;
        }

        @Override
        protected String getURLPath() {
            return "/api";
        }

        @Override
        protected Integer getMethod() {
            return method;
        }

        @Override
        protected Map<String, Object> buildMessage(BaseRequest request) {
            // Returns null, yet the POST test still expects the request's getData string as the
            // body sent.
            return null;
        }

        @Override
        protected Map<String, String> buildHeader() {
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so base is built from the real port once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            gotMethod = exchange.getRequestMethod();
            gotType = exchange.getRequestHeaders().getFirst("Content-Type");
            gotBody = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            byte[] bytes = reply.getBytes(UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Object run(int method, String data) throws Exception {
        BaseRequest request = new BaseRequest() {
            @Override
            public String getData() {
                return data;
            }
        };
        request.setRequestId("r1");
        // Cleared so that a test calling run several times waits for this call's callback, not the
        // previous one.
        result = null;
        new Task(request, method).excute(null);
        // Polls at most 200 times with 25 ms sleeps, about five seconds, idling the main looper
        // each time so callbacks posted there run on this test thread; null comes back on timeout.
        for (int i = 0; i < 200 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        return result;
    }

    @Test
    public void getReachesSuccessOnMainThreadWithParsedReply() throws Exception {
        BaseResponse response = (BaseResponse) run(0, "ignored");
        assertEquals("GET", gotMethod);
        // The request's getData text is not sent with a GET.
        assertEquals("", gotBody);
        assertEquals("ok", response.getMsg());
        assertEquals("r1", response.getRequestId());
        // The callback ran on the test thread, which Robolectric uses as the main looper's thread,
        // while parsing ran on another thread.
        assertSame(Thread.currentThread(), callbackThread);
        assertNotSame(Thread.currentThread(), parseThread);
    }

    @Test
    public void postCarriesBodyAndNonZeroCodeIsAnError() throws Exception {
        reply = "{\"code\":7,\"msg\":\"bad\"}";
        assertEquals("r1|7|bad", run(1, "{\"a\":1}"));
        assertEquals("POST", gotMethod);
        assertEquals("application/json; charset=UTF-8", gotType);
        assertEquals("{\"a\":1}", gotBody);
    }

    @Test
    public void failuresReachErrorWithTheirMessage() throws Exception {
        status = 500;
        // HTTP 500 is expected as code -3, an unparseable 200 reply as -4, and a refused
        // connection after the server stops as -1.
        assertEquals("r1|-3|服务器错误", run(0, null));
        status = 200;
        reply = "not json";
        assertEquals("r1|-4|数据解析错误", run(0, null));
        server.stop(0);
        assertEquals("r1|-1|网络连接不可用，请检查网络", run(0, null));
    }
}
