package com.zt.reqtool.two;

import android.net.Uri;
import android.text.TextUtils;

import com.zt.reqtool.LogUtil;
import com.zt.reqtool.two.ssl.X509TrustMng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

public class HttpTool {
    /**
     * Callback for post. Neither method runs when url is null, and on a retry only the nested call
     * reports.
     */
    public interface IRequestListener{

        void onSuccess();

        void onFailed();
    }

    private static String TAG = HttpTool.class.getName();

    private static final int CONNECTION_TIMEOUT = 60 * 1000;
    private static final int READ_TIMEOUT = 60 * 1000;
    private static final String USER_AGENT = "User-agent";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String CONTENT_TYPE_JSON = "application/json";
    private static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    private static final String KEEP_ALIVE = "Keep-Alive";
    private static final String CHARSET = "charset";
    private static final String UTF_8 = "utf-8";
    private static final String CONNECTION = "connection";
    private static final String ACCEPT = "accept";
    private static final String SIGN = "sign";
    private static final String HTTP = "http://";
    private static final String HTTPS = "https://";

    /**
     * Text matched against an IOException's message to recognise the platform's refusal of
     * cleartext HTTP, which triggers the https retry.
     */
    private static final String HTTP_ERROR = "Cleartext HTTP traffic";

    private int mConnectTimeout;
    private int mReadTimeout;
    private String mToken;
    private String mUserAgent;

    /**
     * Results of the last post or get; each finally block overwrites them.
     */
    private int mResponseCode;
    private Map<String, List<String>> mHeaderFields;
    private String mContent;

    public HttpTool() {
        mUserAgent = System.getProperty("http.agent");
        mReadTimeout = READ_TIMEOUT;
        mConnectTimeout = CONNECTION_TIMEOUT;
    }

    /**
     * Takes both values in seconds and stores milliseconds, and a zero or negative argument keeps
     * the current value; for example, setTimeOut(30, 0) gives a 30000 ms read timeout and leaves
     * the connect timeout unchanged.
     */
    public void setTimeOut(int readTimeout, int connectTimeout){
        if (readTimeout > 0){
            mReadTimeout = readTimeout * 1000;
        }
        if (connectTimeout > 0){
            mConnectTimeout = connectTimeout * 1000;
        }
    }

    public HttpTool setToken(String token){
        mToken = token;
        return this;
    }

    public void setUserAgent(String userAgent) {
        this.mUserAgent = userAgent;
    }

    /**
     * Both shorter overloads enable the one-time https retry; this one reports to no listener.
     */
    public String post(final String url, String paParam, String paSign) {
        return post(url,paParam,paSign,true,null);
    }

    public String post(final String url, String paParam, String paSign, IRequestListener pListener) {
        return post(url,paParam,paSign,true,pListener);
    }

    /**
     * Returns the joined body, or null when url is null, or whatever was read before a failure
     * that is not retried (usually empty). The recursive call passes false for pIsAgain, so at
     * most two attempts are made.
     */
    public String post(final String url, String paParam, String paSign, boolean pIsAgain, IRequestListener pListener) {
        if (url == null) {
            LogUtil.out(TAG, "post url is null");
            return null;
        }

        String sResult = "";
        PrintWriter sWriter = null;
        BufferedReader sReader = null;
        HttpURLConnection sHttpUrlConnection = null;
        boolean tSuccess = false;
        try {
            if (url.startsWith(HTTPS)){
                X509TrustMng.installSslDefaults();
            }
            sHttpUrlConnection = (HttpURLConnection) new URL(url).openConnection();

            sHttpUrlConnection.setRequestMethod("POST");
            sHttpUrlConnection.setRequestProperty(ACCEPT, "*/*");
            sHttpUrlConnection.setRequestProperty(CONNECTION, KEEP_ALIVE);

            sHttpUrlConnection.setRequestProperty(CONTENT_TYPE,CONTENT_TYPE_JSON);
            sHttpUrlConnection.setRequestProperty(CHARSET, UTF_8);
            sHttpUrlConnection.setRequestProperty("User-Agent", mUserAgent);

            if (!TextUtils.isEmpty(paSign)){
                sHttpUrlConnection.setRequestProperty(SIGN, paSign);
            }

            sHttpUrlConnection.setUseCaches(false);
            sHttpUrlConnection.setDoOutput(true);
            sHttpUrlConnection.setDoInput(true);
            // The constant timeouts are applied first and then replaced by the instance values
            // when those are positive.
            sHttpUrlConnection.setReadTimeout(READ_TIMEOUT);
            sHttpUrlConnection.setConnectTimeout(CONNECTION_TIMEOUT);

            if (mReadTimeout > 0) {
                sHttpUrlConnection.setReadTimeout(mReadTimeout);
            }
            if (mConnectTimeout > 0) {
                sHttpUrlConnection.setConnectTimeout(mConnectTimeout);
            }

            if (!TextUtils.isEmpty(mToken)) {
                sHttpUrlConnection.setRequestProperty("token", mToken);
            }

            // A null or whitespace-only body is never written. The request is then sent by
            // getInputStream below.
            if (paParam != null && !paParam.trim().equals("")) {
                sWriter = new PrintWriter(sHttpUrlConnection.getOutputStream());
                sWriter.print(paParam);
                sWriter.flush();
            }

            // An error status of 400 or higher makes getInputStream throw, which leads to the
            // catch block. readLine drops line terminators, so a body of "a\nb" comes back as
            // "ab".
            sReader = new BufferedReader(new InputStreamReader(sHttpUrlConnection.getInputStream()));
            String tLine;
            while ((tLine = sReader.readLine()) != null) {
                sResult += tLine;
            }

            tSuccess = true;

        } catch (Exception e) {
            LogUtil.out("post e: " + e.toString());
            if ((e instanceof SSLException || (e instanceof IOException && e.toString().contains(HTTP_ERROR))) && pIsAgain){
                String tHttpsUrl = url.replaceAll(HTTP, HTTPS);
                LogUtil.out("post again");
                sResult = post(tHttpsUrl,paParam,paSign,false,pListener);
            } else if (pListener != null){
                pListener.onFailed();
            }

        } finally {
            // Status and headers are read even after a failure; any exception here, including one
            // from a connection that was never opened, is only logged.
            try {
                mResponseCode = sHttpUrlConnection.getResponseCode();
                mHeaderFields = sHttpUrlConnection.getHeaderFields();
            } catch (Exception e2) {
                LogUtil.out("post e2: " + e2.toString());
            }
            try {
                // mContent gets the same string the method returns, including a retried result.
                mContent = sResult;

                if (sWriter != null) {
                    sWriter.close();
                }
                if (sReader != null) {
                    sReader.close();
                }
                if (sHttpUrlConnection != null) {
                    sHttpUrlConnection.disconnect();
                }
            } catch (Exception e2) {
                LogUtil.out("post e2: " + e2.toString());
            }
        }

        // success is reported only after the connection has been cleaned up
        if (tSuccess && pListener != null){
            pListener.onSuccess();
        }

        return sResult;
    }

    /**
     * Returns the body only for status 200, and null for any other status or for a failure that is
     * not retried. The retry passes false for isAgain. A null url also ends in null, because its
     * exception is not an SSL one.
     */
    public String get(final String url, boolean isFollowRedirects,boolean isAgain) {
        String result = "";
        InputStream in = null;

        HttpURLConnection conn = null;
        try {
            if (url.startsWith(HTTPS)){
                X509TrustMng.installSslDefaults();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();

            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setReadTimeout(mReadTimeout);
            conn.setConnectTimeout(mConnectTimeout);
            conn.setRequestProperty(USER_AGENT,mUserAgent);

            conn.setInstanceFollowRedirects(isFollowRedirects);

            //和服务器连接，读取数据
            in = conn.getInputStream();

            // When redirects are not followed, a 3xx status reaches this check and yields null.
            int code = conn.getResponseCode();
            if (code == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String tLine;
                while ((tLine = reader.readLine()) != null) {
                    result += tLine;
                }

                return result;
            } else {
                return null;
            }
        } catch (Exception e) {
            LogUtil.out("get e: " + e.toString());
            if ((e instanceof SSLException || (e instanceof IOException && e.toString().contains(HTTP_ERROR))) && isAgain){
                String tHttpsUrl = url.replaceAll(HTTP, HTTPS);
                result = get(tHttpsUrl,isFollowRedirects,false);
            } else {
                result = null;
            }
            return result;
        } finally {
                // Runs after the return value is chosen, so for a non-200 status mContent becomes
                // an empty string while null is returned.
                try {
                    mResponseCode = conn.getResponseCode();
                    mHeaderFields = conn.getHeaderFields();
                } catch (Exception e2) {
                    LogUtil.out("get e2: " + e2.toString());
                }
                try {
                    mContent = result;

                    if (in != null) {
                        in.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e2) {
                    LogUtil.out("get e2: " + e2.toString());
                }
        }
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    /**
     * Encodes each entry with Uri.Builder and then drops the first start characters. With only
     * query parameters the builder yields "?a=1&b=2", so start 1 gives "a=1&b=2". Entries follow
     * the map's iteration order.
     */
    public static String convertMapToParam(Map<String, String> params, int start) {
        if (params == null || params.isEmpty()) {
            return "";
        }

        Uri.Builder builder = new Uri.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }

        return builder.toString().substring(start);
    }

    public static String appendUrlWithParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }

        String tParams = convertMapToParam(params, 1);

        url += (url.contains("?") ? "&" : "?") + tParams;

        return url;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getContent() {
        return mContent;
    }

    public Map<String, List<String>> getHeaderFields() {
        return mHeaderFields;
    }
}
