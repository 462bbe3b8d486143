/*
 * Paging data source that loads posts a page at a time, keyed by server page number. The first
 * load asks for page 1, and each later load asks for the key the previous one returned. That key
 * comes from the X-WP-TotalPages response header, and null ends the list. Each request posts
 * RUNNING and then SUCCESS or FAILED to requestState. A FAILED state carries a retry that repeats
 * the same load with the same callback.
 */
package com.teldetro.albaniatv.wordpress;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.PageKeyedDataSource;

import com.teldetro.albaniatv.R;
import com.teldetro.albaniatv.RequestState;
import com.teldetro.albaniatv.ServiceGenerator;
import com.teldetro.albaniatv.wordpress.model.Post;
import com.teldetro.albaniatv.wordpress.model.RequestError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PostDataSource extends PageKeyedDataSource<Integer, Post> {
    /**
     * Sent as per_page on every request, so every page asks for 20 posts.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Server page numbers start at 1.
     */
    private static final int FIRST_PAGE = 1;

    private Context context;
    private String categories;
    private IService service;
    /**
     * Only postValue is used, so state updates may come from any thread.
     */
    private MutableLiveData<RequestState> requestState;

    public PostDataSource(Context context, String urlApi, String categories) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateSerializer())
                .create();

        service = new ServiceGenerator(context, urlApi, gson).createService(IService.class);
        requestState = new MutableLiveData<>();

        this.categories = categories;
        this.context = context;
    }

    /**
     * Observers receive the state of each request, including the message and retry action on
     * failure.
     */
    public MutableLiveData<RequestState> getRequestState() {
        return requestState;
    }

    @Override
    public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull final LoadInitialCallback<Integer, Post> callback) {
        requestState.postValue(new RequestState(RequestState.STATE.RUNNING));
        service.getPosts(categories, FIRST_PAGE, PAGE_SIZE).enqueue(new Callback<List<Post>>() {
            @Override
            public void onResponse(Call<List<Post>> call, Response<List<Post>> response) {
                if (response.isSuccessful()) {
                    requestState.postValue(new RequestState(RequestState.STATE.SUCCESS));

                    Integer nextPosition = null;
                    // The header gives the total page count. With a total of 5 the next key is 2,
                    // while a total of 1 leaves null and so no further loads.
                    if (Integer.parseInt(response.headers().get("X-WP-TotalPages")) > 1)
                        nextPosition = 2;
                    // A null previous key marks page 1 as the start of the list.
                    callback.onResult(response.body(), null, nextPosition);
                } else {
                    RequestError requestError;
                    try {
                        // A server error body that parses becomes the message. Any read or parse
                        // failure, or an empty body, falls back to the generic invalid-request
                        // text.
                        requestError = Objects.requireNonNull(new Gson().fromJson(response.errorBody().string(), RequestError.class));
                    } catch (Exception exception) {
                        requestError = new RequestError(context.getString(R.string.error_invalid_request));
                    }

                    requestState.postValue(new RequestState(
                            RequestState.STATE.FAILED,
                            requestError.getMessage(),
                            () -> loadInitial(params, callback)));
                }
            }

            @Override
            public void onFailure(Call<List<Post>> call, Throwable t) {
                requestState.postValue(new RequestState(
                        RequestState.STATE.FAILED,
                        t.getMessage(),
                        () -> loadInitial(params, callback)));
            }
        });
    }

    @Override
    public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, Post> callback) {
    }

    @Override
    public void loadAfter(@NonNull final LoadParams<Integer> params, @NonNull final LoadCallback<Integer, Post> callback) {
        requestState.postValue(new RequestState(RequestState.STATE.RUNNING));
        service.getPosts(categories, params.key, PAGE_SIZE).enqueue(new Callback<List<Post>>() {
            @Override
            public void onResponse(Call<List<Post>> call, Response<List<Post>> response) {
                if (response.isSuccessful()) {
                    requestState.postValue(new RequestState(RequestState.STATE.SUCCESS));

                    Integer nextPosition = null;
                    // With key 3 of 5 pages the next key is 4. With key 5 of 5 it stays null and
                    // paging stops.
                    if (Integer.parseInt(response.headers().get("X-WP-TotalPages")) > params.key)
                        nextPosition = params.key + 1;
                    callback.onResult(response.body(), nextPosition);
                } else {
                    RequestError requestError;
                    try {
                        requestError = Objects.requireNonNull(new Gson().fromJson(response.errorBody().string(), RequestError.class));
                    } catch (Exception exception) {
                        requestError = new RequestError(context.getString(R.string.error_invalid_request));
                    }

                    requestState.postValue(new RequestState(
                            RequestState.STATE.FAILED,
                            requestError.getMessage(),
                            () -> loadAfter(params, callback)));
                }
            }

            @Override
            public void onFailure(Call<List<Post>> call, Throwable t) {
                // A transport failure offers the same retry as a server error.
                requestState.postValue(new RequestState(
                        RequestState.STATE.FAILED,
                        t.getMessage(),
                        () -> loadAfter(params, callback)));
            }
        });
    }
}
