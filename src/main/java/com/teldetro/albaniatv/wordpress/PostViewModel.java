package com.teldetro.albaniatv.wordpress;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.teldetro.albaniatv.RequestState;
import com.teldetro.albaniatv.wordpress.model.Post;

/**
 * Holds the paged post list for one API URL and category set; the data source factory is kept so
 * refresh() can reach the current data source.
 */
public class PostViewModel extends ViewModel {

    // status of upcoming Request
    public LiveData<RequestState> getRequestState() {
        return requestState;
    }

    // paged list data holder
    public LiveData<PagedList<Post>> itemPagedList;

    /**
     * Follows whichever PostDataSource is current, so after an invalidate the state comes from the
     * new source rather than the discarded one.
     */
    private LiveData<RequestState> requestState;

    // source factory
    private PostDataSourceFactory postDataSourceFactory;

    // item data source
    public LiveData<PostDataSource> liveDataSource;

    // constructor
    public PostViewModel(Context context, String urlApi, String categories) {

        // create object of data source factory and set into it
        postDataSourceFactory = new PostDataSourceFactory(context, urlApi, categories);

        // source live data
        liveDataSource = postDataSourceFactory.getItemLiveDataSource();

        // requestState live data
        requestState = Transformations.switchMap(liveDataSource, PostDataSource::getRequestState);

        // pagedList object
        PagedList.Config pagedListConfig =
                new PagedList.Config.Builder()
                        // if to set placeholder
                        .setEnablePlaceholders(false)
                        // size of page
                        .setPageSize(PostDataSource.PAGE_SIZE)
                        .build();

        // Pages of 20 without placeholders, so the list only grows as pages arrive and never holds
        // null slots.
        itemPagedList = new LivePagedListBuilder<>(postDataSourceFactory, pagedListConfig)
                .build();
    }

    // function to refresh the post
    public void refresh() {
        // refresh post datasource
        PostDataSource dataSource = postDataSourceFactory.getItemLiveDataSource().getValue();
        // Invalidating makes the paged list builder create a fresh data source and reload from the
        // first page; getValue() is null until the first source has been handed over, and that
        // source's own first load is then still to come.
        if (dataSource != null)
            dataSource.invalidate();
    }

}
