/*
 * Builds the post list view model for ViewModelProvider and hands it the context, API address and
 * category string saved at construction; create returns a PostViewModel whatever class is
 * requested.
 */
package com.teldetro.albaniatv.wordpress;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class PostViewModelFactory implements ViewModelProvider.Factory {
    private Context context;
    private String urlApi;
    private String categories;

    public PostViewModelFactory(Context context, String urlApi, String categories) {
        this.context = context;
        this.urlApi = urlApi;
        this.categories = categories;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return ((T) new PostViewModel(context, urlApi, categories));
    }
}
