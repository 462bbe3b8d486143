package com.teldetro.albaniatv;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services for a base URL. One HTTP client with a cache in the app's cache
 * directory serves them all, so a request may be answered from the cache as its Cache-Control
 * header allows. Callbacks run on the main thread.
 */
public class ServiceGenerator {
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;
    private static OkHttpClient client;

    private final Retrofit retrofit;

    public ServiceGenerator(Context context, String baseUrl, Gson gson) {
        // Each callback is posted to the main looper, so it may touch views. Under Robolectric it
        // runs only when that looper is idled.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client(context))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor(mainHandler::post)
                .build();
    }

    /**
     * A cache directory takes one cache at a time, so the client is shared while the directory
     * stays the same.
     */
    private static synchronized OkHttpClient client(Context context) {
        File directory = new File(context.getCacheDir(), "http");
        // Every client built here has a cache, so cache() is not null. A context with another
        // cache directory, such as a test application, gets a new client.
        if (client == null || !client.cache().directory().equals(directory)) {
            client = new OkHttpClient.Builder().cache(new Cache(directory, CACHE_SIZE)).build();
        }
        return client;
    }

    public <S> S createService(Class<S> serviceClass) {
        return retrofit.create(serviceClass);
    }
}
