/*
 * Creates a new PostDataSource each time the Paging library asks for one, using the stored
 * context, API URL and categories. Each new source is also published in a LiveData, so observers
 * can reach the current source's requestState.
 */
package com.teldetro.albaniatv.wordpress;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;

import com.teldetro.albaniatv.wordpress.model.Post;

public class PostDataSourceFactory extends DataSource.Factory {
    private MutableLiveData<PostDataSource> itemLiveDataSource = new MutableLiveData<>();
    private Context context;
    private String urlApi;
    private String categories;

    public PostDataSourceFactory(Context context, String urlApi, String categories) {
        this.context = context;
        this.urlApi = urlApi;
        this.categories = categories;
    }

    @Override
    public DataSource<Integer, Post> create() {
        PostDataSource source = new PostDataSource(context, urlApi, categories);
        // postValue lets create be called from a thread other than the main thread.
        itemLiveDataSource.postValue(source);
        return source;
    }

    public MutableLiveData<PostDataSource> getItemLiveDataSource() {
        return itemLiveDataSource;
    }
}
