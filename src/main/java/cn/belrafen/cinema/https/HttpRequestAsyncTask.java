/*
 * Posts the given name/value pairs as a UTF-8 form body to a fixed server endpoint on a background
 * thread and hands the response body to a listener on the UI thread. doInBackground builds a
 * client with 60-second connect and read timeouts and keeps the body only for status 200; any
 * other status or any exception leaves the result null. onPostExecute passes the listener null for
 * those failures, or the body otherwise. The listener must be set before the task finishes,
 * because it is read only in onPostExecute.
 */
package cn.belrafen.cinema.https;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 
 * @description 网络访问通用类
 */
public class HttpRequestAsyncTask extends AsyncTask<Void, Void, String> implements ApplicationConstant {
    /**
     * Milliseconds, used as the connection timeout, so 60000 allows 60 s to establish the
     * connection.
     */
    private static final int REQUEST_TIME_OUT = 60000;
    /**
     * Milliseconds, used as the socket read timeout, the longest wait for data once connected.
     */
    private static final int RESPONSE_TIME_OUT = 60000;
    private ArrayList<BasicNameValuePair> nameValuePairs; // 参数的list集合
    /**
     * Written on the worker thread and read in onPostExecute on the UI thread; it stays null
     * unless a 200 response body was read.
     */
    private String resultString;
    /**
     * If left null, the request still runs but its outcome is dropped in onPostExecute.
     */
    private OnCompleteListener onCompleteListener;

    /**
     * 服务器接口回调
     */
    public interface OnCompleteListener<T> {
        void onComplete(String resultStr);
    }

    /**
     * The list is kept by reference and encoded only when doInBackground runs, so changes made to
     * it before then are sent.
     */
    public HttpRequestAsyncTask(ArrayList<BasicNameValuePair> nameValuePairs) {
        super();
        this.nameValuePairs = nameValuePairs;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 构建HttpClient
     */
    private HttpClient buildHttpClient() {
        // A new client for each request, shut down in the finally block, so no connection is
        // reused across tasks.
        HttpClient httpClient = new DefaultHttpClient();
        // 请求超时
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, REQUEST_TIME_OUT);
        // 读取超时
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, RESPONSE_TIME_OUT);
        return httpClient;
    }

    protected String doInBackground(Void... arg0) {
        HttpClient httpClient = null;
        HttpResponse httpResponse = null;
        HttpPost httpPost = null;
         String BASE_URL = "http://api.example:8080/";
        String result = null;

        try {

            String GET_PLAY_URL_URL = "ExampleAuthenticationServers/AuthenticationServers/obtainVerification"; // 获取手机验证码

            String url = BASE_URL + GET_PLAY_URL_URL;

            httpClient = buildHttpClient();

            httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
            httpResponse = httpClient.execute(httpPost);
            // Any other status, such as 404 or 500, is only logged and leaves result null, so the
            // listener cannot tell it apart from a network failure.
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                Log.i("HTTP", "getStatusCode=" + httpResponse.getStatusLine().getStatusCode());
                if (httpPost != null) {
                    // Aborting releases the connection without reading the error body.
                    httpPost.abort();
                }
            } else {
                resultString = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);

                result = resultString;

            }
        } catch (Exception e) {
            // Timeouts, unreachable hosts and read errors all end here and leave result null.
            e.printStackTrace();
        } finally {
            if (httpClient != null) {
                // Runs whether the request succeeded or failed, closing the connections this
                // client opened.
                httpClient.getConnectionManager().shutdown();
            }
        }

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (onCompleteListener != null) {
            if (result == null) { // 统一处理无法连接服务器
                onCompleteListener.onComplete(null);
            } else {
                // resultString holds the same string as result here, since both were set from one
                // read of the body.
                onCompleteListener.onComplete(resultString);
            }
        }
    }

    public OnCompleteListener getOnCompleteListener() {
        return onCompleteListener;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }
}
