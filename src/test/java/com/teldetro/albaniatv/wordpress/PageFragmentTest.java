/*
 * Tests PageFragment against a MockWebServer. page() builds the page JSON, serve() hands out
 * queued answers in order to API paths, and startWith shows a PageFragment pointed at a given
 * port. The cases cover cleaned right-to-left rendering with pull to reload, and error dialogs
 * that take the server's message or a generic one, each with retry. They also cover a snackbar
 * retry when nothing listens on the port, an answer that arrives after the fragment is gone, and a
 * direct getMedia call through ServiceGenerator.
 */
package com.teldetro.albaniatv.wordpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.teldetro.albaniatv.AppHost;
import com.teldetro.albaniatv.MainActivity;
import com.teldetro.albaniatv.R;
import com.teldetro.albaniatv.ServiceGenerator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class PageFragmentTest extends AppHost {
    /**
     * The content carries fixed widths and inline styles. The assertions check the rewrites: style
     * attributes removed, the img width dropped, and the iframe width set to 100%.
     */
    private static final String CONTENT = "<div style='width:900px'><img src='a.png' width='900'>"
            + "<iframe src='v.html' width='640'></iframe><a href='b.html' style='color:red'>b</a></div>";

    private MockResponse page(String title, boolean featured) {
        // With featured set, one media entry points back at this server's /f.png, which answers
        // 404. Without it, _embedded is an empty object.
        return new MockResponse().setBody("{\"id\":2,\"title\":{\"rendered\":\"" + title + "\"},"
                + "\"content\":{\"rendered\":\"" + CONTENT + "\"},\"link\":\"http://example.test/sample-page/\","
                + "\"_embedded\":{" + (featured ? "\"wp:featuredmedia\":[{\"source_url\":\"" + server.url("/f.png") + "\"}]" : "") + "}}");
    }

    /**
     * Answers the page's requests in turn; the featured image's request gets a 404.
     */
    private void serve(MockResponse... pages) {
        // The dispatcher runs on the server's threads, so the queue is a concurrent one. remove
        // throws NoSuchElementException if more API requests arrive than there are answers.
        Queue<MockResponse> queue = new ConcurrentLinkedQueue<>(Arrays.asList(pages));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Any path outside the API, such as the featured image, gets a 404 without using
                // up a queued answer.
                return request.getPath().startsWith("/wp-json/") ? queue.remove() : new MockResponse().setResponseCode(404);
            }
        });
    }

    private MainActivity startWith(int port, boolean rtlEnabled) {
        MainActivity activity = start();
        show(activity, PageFragment.newInstance(2, "http://127.0.0.1:" + port + "/wp-json/wp/v2/", rtlEnabled));
        return activity;
    }

    private static ShadowWebView.LoadDataWithBaseURL loaded(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
    }

    @Test
    public void showsTheCleanedPageRightToLeftAndPullReloadsIt() throws Exception {
        serve(page("Sample Page", true), page("Edited Page", false));
        MainActivity activity = startWith(server.getPort(), true);
        // loaded() is null until the WebView receives its first loadDataWithBaseURL.
        waitFor(() -> loaded(activity) != null);

        // The page is requested by id with _embed, so its featured media arrives inline.
        assertEquals("/wp-json/wp/v2/pages/2/?_embed", server.takeRequest().getPath());
        String html = loaded(activity).data;
        assertTrue(html.startsWith("<html dir='rtl'>"));
        assertTrue(html.contains("<h3>Sample Page</h3>"));
        assertTrue(html.contains("<div>"));
        assertTrue(html.contains("<img src=\"a.png\">"));
        assertTrue(html.contains("<iframe src=\"v.html\" width=\"100%\">"));
        assertTrue(html.contains("<a href=\"b.html\">b</a>"));
        assertEquals("http://example.test/sample-page/", loaded(activity).baseUrl);
        // The header image stays visible even though the download of /f.png fails with 404.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imgFeatured).getVisibility());

        // pull runs the refresh listener directly. The second queued page has no featured media,
        // so after the reload the image is GONE.
        pull(activity.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> loaded(activity).data.contains("<h3>Edited Page</h3>"));
        assertEquals(View.GONE, activity.findViewById(R.id.imgFeatured).getVisibility());
    }

    @Test
    public void anHttpErrorShowsTheServerMessageAndRetryLoadsAgain() throws Exception {
        // Three answers are served in order: a 404 carrying WordPress's error JSON, a 500 with no
        // body, and then the page.
        serve(new MockResponse().setResponseCode(404)
                        .setBody("{\"code\":\"rest_post_invalid_id\",\"message\":\"Invalid post ID.\",\"data\":{\"status\":404}}"),
                new MockResponse().setResponseCode(500), page("Sample Page", false));
        MainActivity activity = startWith(server.getPort(), false);
        waitFor(() -> "Invalid post ID.".equals(shownDialogMessage()));
        // While the request fails, nothing is loaded into the WebView.
        assertEquals(null, loaded(activity));

        // an empty error body
        clickRetry();
        waitFor(() -> activity.getString(R.string.error_invalid_request).equals(shownDialogMessage()));
        clickRetry();
        waitFor(() -> loaded(activity) != null);
        // With rtl off, the document starts with a plain html tag.
        assertTrue(loaded(activity).data.startsWith("<html><head>"));
    }

    @Test
    public void noConnectionShowsASnackbarWhoseRetryLoadsAgain() throws Exception {
        int port = server.getPort();
        // Shutting the server leaves the port refusing connections. That failure has no HTTP
        // response, and it brings a snackbar instead of a dialog.
        server.shutdown();
        MainActivity activity = startWith(port, false);
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        TextView retry = activity.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(activity.getString(R.string.retry), retry.getText().toString());
        // The spinner is stopped once the request fails.
        assertFalse(activity.<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>findViewById(R.id.swipeRefreshLayout).isRefreshing());

        MockWebServer restarted = new MockWebServer();
        restarted.enqueue(page("Sample Page", false));
        // A new server on the same port answers the retry started from the snackbar's action.
        restarted.start(port);
        try {
            retry.performClick();
            waitFor(() -> loaded(activity) != null);
        } finally {
            restarted.shutdown();
        }
    }

    @Test
    public void anAnswerAfterLeavingThePageIsDropped() throws Exception {
        // Each round shows the page and replaces it at once, so its result comes after the
        // fragment is gone. The first round's result is a served response, and the second, with
        // the server shut down, is a refused connection. The test passes if neither late result
        // throws.
        serve(page("Sample Page", false));
        MainActivity activity = start();
        int port = server.getPort();
        // answered, then refused
        for (int attempt = 0; attempt < 2; attempt++) {
            show(activity, PageFragment.newInstance(2, "http://127.0.0.1:" + port + "/wp-json/wp/v2/", false));
            show(activity, new Fragment());
            // This gives the late result a second to reach the removed fragment.
            runFor(1000);
            server.shutdown();
        }
    }

    @Test
    public void getMediaReadsTheSourceUrl() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"id\":5,\"source_url\":\"http://example.test/photo.jpg\"}"));
        // The service is built directly, without the fragment, to check IService's media path and
        // how Media is read from the JSON.
        IService service = new ServiceGenerator(RuntimeEnvironment.getApplication(),
                server.url("/wp-json/wp/v2/").toString(), new Gson()).createService(IService.class);
        // execute runs the call on this thread, so the main looper is not involved.
        assertEquals("http://example.test/photo.jpg", service.getMedia(5).execute().body().getSourceUrl());
        assertEquals("/wp-json/wp/v2/media/5", server.takeRequest().getPath());
    }
}
