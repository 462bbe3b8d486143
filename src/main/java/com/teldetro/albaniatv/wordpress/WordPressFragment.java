/*
 * Shows one category's posts as a paged, swipe-to-refresh list. onCreate reads the template, API
 * address, categories and RTL flag from the arguments. onCreateView then picks a layout manager
 * for the template and gets a PostViewModel scoped to this fragment. It sends each new paged list
 * to a WordPressAdapter and maps each request state onto the refresh spinner and an error dialog.
 * A tapped post goes through the interstitial helper before the detail screen opens, and a swipe
 * reloads the list from its first page.
 */
package com.teldetro.albaniatv.wordpress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teldetro.albaniatv.ErrorDialogFragment;
import com.teldetro.albaniatv.InterstitialAdHelper;
import com.teldetro.albaniatv.R;
import com.teldetro.albaniatv.RequestState;
import com.teldetro.albaniatv.TEMPLATE;
import com.teldetro.albaniatv.wordpress.model.Post;

public class WordPressFragment extends Fragment {

    /**
     * The template, API and RTL keys are the same strings WordPressTabFragment uses for its own
     * arguments.
     */
    private static final String ARG_TEMPLATE = "template";
    private static final String ARG_URL_API = "url-api";
    private static final String ARG_CATEGORIES = "categories";
    private static final String ARG_RTL_ENABLED = "rtl-enabled";

    private PostViewModel postViewModel;
    private TEMPLATE template;
    private WordPressAdapter adapter;
    private String urlApi;
    private String categories;
    private boolean rtlEnabled;
    private InterstitialAdHelper interstitialAdHelper;

    public WordPressFragment() {
        // Stays the layout when no arguments are set; urlApi and categories are then null.
        template = TEMPLATE.TEMPLATE1;
    }

    public static WordPressFragment newInstance(TEMPLATE template, String urlApi, String categories, boolean rtlEnabled) {
        WordPressFragment fragment = new WordPressFragment();
        Bundle args = new Bundle();
        // The template travels as its ordinal, and onCreate reads it back by indexing
        // TEMPLATE.values(), so reordering the enum constants changes which template a stored
        // argument selects.
        args.putInt(ARG_TEMPLATE, template.ordinal());
        args.putString(ARG_URL_API, urlApi);
        args.putString(ARG_CATEGORIES, categories);
        args.putBoolean(ARG_RTL_ENABLED, rtlEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // An ordinal outside the range of values() throws ArrayIndexOutOfBoundsException here.
            this.template = TEMPLATE.values()[getArguments().getInt(ARG_TEMPLATE)];
            this.urlApi = getArguments().getString(ARG_URL_API);
            this.categories = getArguments().getString(ARG_CATEGORIES);
            this.rtlEnabled = getArguments().getBoolean(ARG_RTL_ENABLED);
        }
        // Built in onCreate so it exists before the click listener made in onCreateView calls show
        // on it.
        this.interstitialAdHelper = new InterstitialAdHelper(getContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", 3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wordpress, container, false);
        Context context = view.getContext();
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        final SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        // TEMPLATE3 and TEMPLATE4 get a two-column grid, TEMPLATE5 a one-column grid, and
        // TEMPLATE1, TEMPLATE2 and TEMPLATE6 a vertical list; any other constant sets no layout
        // manager.
        switch (template) {
            case TEMPLATE3:
            case TEMPLATE4:
                recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                break;
            case TEMPLATE5:
                recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
                break;
            case TEMPLATE1:
            case TEMPLATE2:
            case TEMPLATE6:
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                break;
            default:
                break;
        }

        // The detail activity opens only through the callback given to the interstitial helper, so
        // show decides when navigation happens; the intent carries the post and the RTL flag.
        Listener wordPressListener = (post) -> interstitialAdHelper.show(() -> {
            Intent intent = new Intent(context, WordPressDetailActivity.class);
            intent.putExtra("post", post);
            intent.putExtra("rtl-enabled", rtlEnabled);
            getActivity().startActivity(intent);
        });

        // create ViewModel
        postViewModel = ViewModelProviders.of(this, new PostViewModelFactory(getActivity(), urlApi, categories))
                .get(PostViewModel.class);
        // create adapter
        adapter = new WordPressAdapter(getContext(), wordPressListener, template);

        // observe on post items. As soon as it update the submit in adapter
        postViewModel.itemPagedList.observe(getViewLifecycleOwner(), posts -> {
            // Shown on the first delivered list and whenever a new one arrives.
            recyclerView.setVisibility(View.VISIBLE);
            adapter.submitList(posts);
        });

        // set adapter to the recyclerView
        recyclerView.setAdapter(adapter);

        // handle request state
        postViewModel.getRequestState().observe(getViewLifecycleOwner(), requestState -> {
            // Any state other than RUNNING, including a failure, hides the spinner.
            if (requestState.getState() == RequestState.STATE.RUNNING)
                swipeRefreshLayout.setRefreshing(true);
            else
                swipeRefreshLayout.setRefreshing(false);

            // listen on state and respond
            if (requestState.getState() == RequestState.STATE.FAILED) {
                // The dialog's action calls the retry held by this failed state, repeating that
                // request rather than reloading the whole list.
                getActivity().runOnUiThread(() -> {
                    ErrorDialogFragment fragment = ErrorDialogFragment.newInstance(requestState.getMessage(),
                            () -> requestState.getRetry().retry());
                    ErrorDialogFragment.show(getChildFragmentManager(), fragment);
                });
            }
        });

        // setup swipe container
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // refresh the item source factory
            postViewModel.refresh();
        });


        return view;
    }

    /**
     * Callback the adapter calls with the post in a tapped cell.
     */
    public interface Listener {
        void onWordPressItemClicked(final Post post);
    }
}
