/*
 * Runs one request at a time on a shared Apache client. openStream reloads the parameters and
 * chooses GET when there are none, or a form-encoded POST otherwise. Both paths go through
 * execute, which records the status code and the response stream. closeStream releases that
 * stream, and close also shuts down the client.
 */
package unnamed;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Client HTTP de base : GET d'une URL, ou POST des paramètres d'une requête
 * (encodés en UTF-8, toQueryString ne les encode pas).
 */
public class HttpClientBase implements HttpConnection {

    protected Context context;
    protected AbstractHttpClient httpClient = new DefaultHttpClient();
    protected InputStream input;
    /**
     * Status of the last request that reached execute, or 0 if it failed before a response.
     */
    private int statusCode;

    public HttpClientBase() {
    }

    public HttpClientBase(Context context) {
        this.context = context;
    }

    /**
     * Both values are in milliseconds and apply to every later request on this client.
     */
    public void setTimeouts(int connectionTimeout, int socketTimeout) {
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), connectionTimeout);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), socketTimeout);
    }

    @Override
    public AbstractHttpClient getHttpClient() {
        return httpClient;
    }

    protected InputStream openStream(String url) {
        return execute(new HttpGet(url), null);
    }

    @Override
    public InputStream openStream(RequestParams params) {
        // Reload runs first so the count, keys and URL read below reflect the current values.
        params.reload();
        String url = params.getBaseUrl(context);
        if (params.getCount() == 0) {
            return execute(new HttpGet(url), params.getUserAgent(context));
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (int i = 0; i < params.getCount(); i++) {
            pairs.add(new BasicNameValuePair(params.getKey(i), params.getValue(i)));
        }
        HttpPost post = new HttpPost(url);
        try {
            post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        } catch (IOException e) {
            // The encoding failure returns null before execute, so getStatusCode still reports the
            // previous request.
            return null;
        }
        return execute(post, params.getUserAgent(context));
    }

    private InputStream execute(HttpUriRequest request, String userAgent) {
        // The reset to 0 keeps a thrown exception from leaving an old status visible.
        statusCode = 0;
        if (userAgent != null) {
            request.setHeader("User-Agent", userAgent);
        }
        try {
            HttpResponse response = httpClient.execute(request);
            statusCode = response.getStatusLine().getStatusCode();
            // Only the latest stream is kept, so callers must finish with a response before
            // starting another request.
            input = response.getEntity() == null ? null : response.getEntity().getContent();
        } catch (Exception e) {
            input = null;
        }
        return input;
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    public void closeStream() {
        if (input != null) {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void close() {
        closeStream();
        // After shutdown the client cannot send requests; a new instance is needed.
        httpClient.getConnectionManager().shutdown();
    }
}
