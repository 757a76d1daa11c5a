/*
 * Makes Glide load every GlideUrl through the process-wide OkHttp client, and lets sign-in results
 * pause or resume Glide. registerComponents swaps Glide's GlideUrl-to-InputStream loader for
 * HttpLoader, which builds one HttpFetcher per load. The fetcher runs a blocking OkHttp call,
 * hands the body stream to Glide and closes the response in cleanup. The static appContext must be
 * set from outside before pauseRequests and resumeRequests have any effect, and LoadActListener
 * keeps the static paused flag in step with those calls.
 */
package com.views;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;
import com.linklib.listeners.OnSimpleActListener;
import com.linklib.utils.OKHttpUtils;

import java.io.IOException;
import java.io.InputStream;

import base.BaseManager;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Glide module (declared in the manifest): images are fetched with the app's one OkHttp client.
 * A refused sign-in sets paused and pauses Glide, a successful one resumes it; MainActivity.onStart
 * clears paused and resumes Glide.
 */
public final class MGlideModule implements GlideModule {
    public static BaseManager taskManager;
    /**
     * While this is null, pauseRequests and resumeRequests do nothing.
     */
    public static Context appContext;
    public static boolean paused;

    public static void resumeRequests() {
        if (appContext != null) {
            Glide.with(appContext).resumeRequests();
        }
    }

    public static void pauseRequests() {
        if (appContext != null) {
            Glide.with(appContext).pauseRequests();
        }
    }

    @Override
    public void applyOptions(@NonNull final Context context, @NonNull final GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull final Context context, @NonNull final Glide glide, @NonNull final Registry registry) {
        // replace drops any loader already registered for GlideUrl to InputStream, so all such
        // loads go through HttpLoader.
        registry.replace(GlideUrl.class, InputStream.class, new HttpLoader());
    }

    public static final class LoadActListener extends OnSimpleActListener {
        public final Context context;

        public LoadActListener(final Context context) {
            this.context = context;
        }

        @Override
        public void onAct(final boolean loginSuccess, final String infoStr) {
            // Locking on the class keeps the flag and the matching pause or resume call together
            // when results come from several threads.
            synchronized (MGlideModule.class) {
                // For example, a refused sign-in (false) sets paused to true and pauses Glide.
                paused = !loginSuccess;
                if (paused) {
                    pauseRequests();
                } else {
                    resumeRequests();
                }
            }
        }
    }

    /**
     * Holds no state, so build hands out this same instance as the loader.
     */
    public static final class HttpLoader implements ModelLoader<GlideUrl, InputStream>,
            ModelLoaderFactory<GlideUrl, InputStream> {
        @Override
        public LoadData<InputStream> buildLoadData(@NonNull final GlideUrl url, final int width, final int height,
                                                   @NonNull final Options options) {
            return new LoadData<>(url, new HttpFetcher(url));
        }

        @Override
        public boolean handles(@NonNull final GlideUrl url) {
            // Accepts every url, so no GlideUrl is left to another loader.
            return true;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull final MultiModelLoaderFactory factory) {
            return this;
        }

        @Override
        public void teardown() {
        }
    }

    public static final class HttpFetcher implements DataFetcher<InputStream> {
        public final GlideUrl url;
        /**
         * Kept so cleanup can close the response after Glide has read the stream.
         */
        public Response response;

        public HttpFetcher(final GlideUrl url) {
            this.url = url;
        }

        @Override
        public void loadData(@NonNull final Priority priority, @NonNull final DataCallback<? super InputStream> callback) {
            try {
                response = OKHttpUtils.getIns().getClient()
                        .newCall(new Request.Builder().url(url.toStringUrl()).build()).execute();
                if (response.isSuccessful()) {
                    // The stream belongs to the response and stays open until cleanup closes it.
                    callback.onDataReady(response.body().byteStream());
                } else {
                    // A non-2xx answer fails the load; for example, a 404 becomes IOException
                    // "HTTP 404".
                    callback.onLoadFailed(new IOException("HTTP " + response.code()));
                }
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // Null when execute threw before any response was returned.
            if (response != null) {
                response.close();
            }
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }
}
