/*
 * Retrofit endpoints, relative to the base API URL, for three requests. One lists posts a page at
 * a time, filtered by categories. One fetches a single page with its embedded data, and one
 * fetches a single media item.
 */
package com.teldetro.albaniatv.wordpress;

import com.teldetro.albaniatv.wordpress.model.Media;
import com.teldetro.albaniatv.wordpress.model.Page;
import com.teldetro.albaniatv.wordpress.model.Post;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IService {
    /**
     * Tells the HTTP layer it may accept a cached answer up to 120 seconds past its expiry.
     */
    @Headers("Cache-Control: public, max-stale=120")
    @GET("posts?_embed")
    Call<List<Post>> getPosts(@Query("categories") String categories, @Query("page") int page, @Query("per_page") int per_page);

    @GET("pages/{id}/?_embed")
    Call<Page> getPage(@Path("id") int id);

    @GET("media/{id}")
    Call<Media> getMedia(@Path("id") int id);
}
