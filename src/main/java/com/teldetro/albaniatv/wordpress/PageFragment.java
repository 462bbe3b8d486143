/*
 * Loads one page from the REST service and shows it. The page id, API base URL and right-to-left
 * flag come from the arguments. Each refresh fetches the page, wraps its title and content in an
 * HTML document, and strips fixed sizes from the content with Jsoup. That document goes into the
 * web view, with the featured image shown above it when one is embedded. A failed response shows
 * an error dialog. A transport failure shows a snackbar. Both offer a retry that calls refresh
 * again, as does the swipe gesture.
 */
package com.teldetro.albaniatv.wordpress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teldetro.albaniatv.ErrorDialogFragment;
import com.teldetro.albaniatv.R;
import com.teldetro.albaniatv.ServiceGenerator;
import com.teldetro.albaniatv.wordpress.model.Page;
import com.teldetro.albaniatv.wordpress.model.RequestError;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;

import im.delight.android.webview.AdvancedWebView;

import java.util.Date;
import java.util.Objects;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PageFragment extends Fragment {
    private static final String ARG_PAGE_ID = "page-id";
    private static final String ARG_URL_API = "url-api";
    private static final String ARG_RTL_ENABLED = "rtl-enabled";

    private int pageId;
    private String urlApi;
    private boolean rtlEnabled;
    private Context context;
    private IService service;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView imgFeatured;
    private AdvancedWebView webView;

    /**
     * Packs the constructor values into the arguments bundle so they survive recreation.
     */
    public static PageFragment newInstance(int pageId, String urlApi, boolean rtlEnabled) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE_ID, pageId);
        args.putString(ARG_URL_API, urlApi);
        args.putBoolean(ARG_RTL_ENABLED, rtlEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    public PageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageId = getArguments().getInt(ARG_PAGE_ID);
            urlApi = getArguments().getString(ARG_URL_API);
            rtlEnabled = getArguments().getBoolean(ARG_RTL_ENABLED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_wordpress_page, container, false);

        // Kept for later string and resource lookups, including the error fallback and the default
        // video poster.
        context = rootView.getContext();
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        imgFeatured = rootView.findViewById(R.id.imgFeatured);
        webView = rootView.findViewById(R.id.webView);
        // The custom chrome client only supplies a fallback poster for videos that have none.
        webView.setWebChromeClient(new MyWebChromeClient());

        // Pulling down reruns the same request for the same page id.
        swipeRefreshLayout.setOnRefreshListener(this::refresh);

        // DateSerializer handles the Date fields of the response models.
        final Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateSerializer())
                    .create();

        // The service is rebuilt whenever the view is created, and the first load starts at once.
        service = new ServiceGenerator(context, urlApi, gson).createService(IService.class);
        refresh();

        return rootView;
    }

    private void refresh() {
        // The spinner stays on until one of the two callbacks turns it off.
        swipeRefreshLayout.setRefreshing(true);
        service.getPage(pageId).enqueue(new Callback<Page>() {
            @Override
            public void onResponse(Call<Page> call, Response<Page> response) {
                // The user may have left the page before the answer came.
                if (getActivity() == null)
                    return;
                swipeRefreshLayout.setRefreshing(false);

                if (response.isSuccessful()) {
                    final Page page = response.body();
                    final StringBuilder str = new StringBuilder();
                    // The inline style caps images and videos at the screen width while keeping
                    // their aspect ratio; the RTL variant also sets the document direction.
                    if (rtlEnabled)
                        str.append("<html dir='rtl'><head><style>img{max-width: 100%; width:auto; height: auto;}video{max-width: 100%; width:auto; height: auto;}</style></head><body>");
                    else
                        str.append("<html><head><style>img{max-width: 100%; width:auto; height: auto;}video{max-width: 100%; width:auto; height: auto;}</style></head><body>");
                    // An empty title adds no heading. A non-empty title is inserted as raw HTML.
                    if (!page.getTitle().getRendered().isEmpty())
                        str.append(String.format("<h3>%s</h3>", page.getTitle().getRendered()));
                    // Content goes through crushAttr so fixed widths and inline styles cannot push
                    // it past the screen.
                    str.append(crushAttr(page.getContent().getRendered()));
                    str.append("</body></html>");

                    getActivity().runOnUiThread(() -> {
                        // The featured image is the first embedded media item. A failed image load
                        // shows loading_error, and no media hides the image view.
                        if (page.getEmbeded().getFeaturedMedia() != null && page.getEmbeded().getFeaturedMedia().length > 0) {
                            Picasso.get().load(page.getEmbeded().getFeaturedMedia()[0].getSourceUrl())
                                    .error(R.drawable.loading_error)
                                    .into(imgFeatured);
                            imgFeatured.setVisibility(View.VISIBLE);
                        } else {
                            imgFeatured.setVisibility(View.GONE);
                        }

                        // The page link is the base URL, so relative links and images in the
                        // content resolve against the page's own address.
                        webView.loadDataWithBaseURL(page.getLink(), str.toString(), "text/html", "UTF-8", "");
                    });
                } else {
                    RequestError requestError;
                    try {
                        // The server's JSON error body is shown if it parses; any failure reading
                        // or parsing it, or an empty body, falls back to a generic invalid-request
                        // message.
                        requestError = Objects.requireNonNull(new Gson().fromJson(response.errorBody().string(), RequestError.class));
                    } catch (Exception exception) {
                        requestError = new RequestError(context.getString(R.string.error_invalid_request));
                    }

                    // Lambdas can only capture effectively final locals, so the chosen error is
                    // copied here.
                    final RequestError finalRequestError = requestError;
                    getActivity().runOnUiThread(() -> {
                        // The dialog's retry action runs refresh again.
                        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(finalRequestError.getMessage(),
                                () -> refresh());
                        ErrorDialogFragment.show(getChildFragmentManager(), errorDialogFragment);
                    });
                }
            }

            @Override
            public void onFailure(Call<Page> call, Throwable t) {
                // Same guard as above: nothing is touched once the fragment has lost its activity.
                if (getActivity() == null)
                    return;
                swipeRefreshLayout.setRefreshing(false);

                // Shows the transport error message with a retry action that runs refresh again.
                getActivity().runOnUiThread(() -> Snackbar.make(getActivity().findViewById(android.R.id.content), t.getMessage(), Snackbar.LENGTH_LONG)
                        .setAction(getString(R.string.retry), v -> refresh())
                        .show());
            }
        });
    }

    /**
     * Parses the HTML and strips inline styles from divs and links and width attributes from
     * images. It also forces iframes to full width. Each step is wrapped on its own, so one
     * failure does not skip the rest. Jsoup.parse wraps the fragment in a whole html document, and
     * that whole document is returned.
     */
    private String crushAttr(String html) {
        Document doc = Jsoup.parse(html);

        try {
            doc.select("div").removeAttr("style");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            doc.select("img[src]").removeAttr("width");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // For example, an iframe with width="560" ends up with width="100%".
            doc.select("iframe").attr("width", "100%");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            doc.select("a[href]").removeAttr("style");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doc.toString();
    }

    /**
     * Chrome client that falls back to the noimage drawable when the web view offers no default
     * video poster.
     */
    class MyWebChromeClient extends WebChromeClient {

        private View mVideoProgressView;

        @Override
        public Bitmap getDefaultVideoPoster() {
            if (super.getDefaultVideoPoster() == null)
                return BitmapFactory.decodeResource(context.getResources(), R.drawable.noimage);
            else
                return super.getDefaultVideoPoster();
        }
    }
}
