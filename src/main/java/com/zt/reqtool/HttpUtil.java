/*
 * Builds one HTTP request from a URL, a method and optional settings, then runs it through
 * HttpTool in executeSync and reports the status to a callback. The setters only store values, so
 * every one must come before executeSync, and nothing here moves the call off the caller's thread.
 */
package com.zt.reqtool;

import com.zt.reqtool.two.HttpTool;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求工具: one request through HttpTool, made on the calling thread.
 */
public class HttpUtil {

    public enum RequestMethod {
        POST, GET
    }

    /**
     * When set, it gets exactly one call per executeSync, on the thread that ran it.
     */
    public interface RespCallback {
        void onSuccess(int code, String resp);

        void onError(int code, Throwable throwable);
    }

    private final String mUrl;
    private final RequestMethod mMethod;
    private IReqParam mParams;
    /**
     * Both timeouts stay 0 unless set, and they are passed to HttpTool as they are.
     */
    private int mConnectionTimeout;
    private int mReadTimeout;
    private String mUserAgent;
    private RespCallback mRespCallback;

    public HttpUtil(String url, RequestMethod method) {
        mUrl = url;
        mMethod = method;
    }

    public void setParams(IReqParam params) {
        mParams = params;
    }

    /**
     * @param seconds 秒
     */
    public void setConnectionTimeout(int seconds) {
        mConnectionTimeout = seconds;
    }

    /**
     * @param seconds 秒
     */
    public void setReadTimeout(int seconds) {
        mReadTimeout = seconds;
    }

    public void setUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    public void setRespCallback(RespCallback callback) {
        mRespCallback = callback;
    }

    /**
     * POST sends the params as one JSON object, GET appends them to the URL as a query.
     *
     * @param isAgain try once more over https after an SSL failure or refused cleartext
     */
    public void executeSync(boolean isAgain) {
        // Without params the map is empty, so POST sends the body {}.
        Map<String, Object> params = mParams != null ? mParams.getParams() : new HashMap<String, Object>();
        HttpTool tool = new HttpTool();
        tool.setTimeOut(mReadTimeout, mConnectionTimeout);
        if (mUserAgent != null) {
            tool.setUserAgent(mUserAgent);
        }

        if (mMethod == RequestMethod.POST) {
            tool.post(mUrl, new JSONObject(params).toString(), null, isAgain, null);
        } else {
            Map<String, String> query = new HashMap<>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Every value becomes text: 3 becomes "3" and null becomes "null".
                query.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            tool.get(HttpTool.appendUrlWithParams(mUrl, query), true, isAgain);
        }

        // Without a callback the request is still made, but its result is dropped.
        if (mRespCallback == null) {
            return;
        }
        int code = tool.getResponseCode();
        // Only 200 counts as success; 204 or 301, for example, go to onError as an IOException
        // whose message reads like "GET <url> answered 204".
        if (code == 200) {
            mRespCallback.onSuccess(code, tool.getContent());
        } else {
            mRespCallback.onError(code, new IOException(mMethod + " " + mUrl + " answered " + code));
        }
    }
}
