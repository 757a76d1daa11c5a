/*
 * Makes blocking HTTP GET requests through a shared OkHttpClient; init must run before get, since
 * client stays null until then.
 */
package speech;

import com.linklib.utils.OKHttpUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Plain GETs for the voice data, through the app's one OkHttpClient.
 */
public final class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();

    public OkHttpClient client;

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public final void init() {
        client = OKHttpUtils.getIns().getClient();
    }

    /**
     * Blocks the calling thread until the response arrives; the caller owns the returned Response
     * and must close it.
     */
    public final Response get(final String url) throws IOException {
        return client.newCall(new Request.Builder().url(url).build()).execute();
    }
}
