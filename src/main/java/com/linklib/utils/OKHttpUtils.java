package com.linklib.utils;

import android.app.Application;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's one OkHttpClient. While the System property "vod.server" is set, a request to any host
 * ending in ".example" goes to that address instead, with the same path and query.
 */
public final class OKHttpUtils {
    private static final OKHttpUtils INSTANCE = new OKHttpUtils();
    private OkHttpClient client;

    public static OKHttpUtils getIns() {
        return INSTANCE;
    }

    public void initNetTools(final Application application) {
        getClient();
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(final Chain chain) throws IOException {
                            final Request req = chain.request();
                            final String server = System.getProperty("vod.server");
                            if (server == null || !req.url().host().endsWith(".example")) {
                                return chain.proceed(req);
                            }
                            final HttpUrl to = HttpUrl.get(server);
                            final HttpUrl url = req.url().newBuilder()
                                    .scheme(to.scheme()).host(to.host()).port(to.port()).build();
                            return chain.proceed(req.newBuilder().url(url).build());
                        }
                    })
                    .build();
        }
        return client;
    }

    /**
     * The body text of a GET, or null when the request fails or is not answered with success.
     */
    public String getUrlStr(final String url) {
        try (Response response = getClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (IOException e) {
            MLog.e("OKHttpUtils", "getUrlStr " + e);
            return null;
        }
    }
}
