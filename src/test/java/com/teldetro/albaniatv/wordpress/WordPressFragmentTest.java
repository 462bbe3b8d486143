/*
 * Tests the post tabs against a dispatcher that builds WordPress post pages on demand. Fields set
 * by each test steer it: totalPages is sent as X-WP-TotalPages, and titles is the prefix of every
 * title. nextFailure replaces the next post answer once, and imageDelay slows the 404 answers to
 * image requests. Every request path is recorded, and postRequests keeps only the post list calls,
 * so tests can assert exactly which pages were fetched. The cases cover paging, dates in the local
 * zone, a recycled cell during an image load, each template's layout, refresh, error dialogs, tabs
 * per category and opening a post's detail.
 */
package com.teldetro.albaniatv.wordpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.teldetro.albaniatv.AppHost;
import com.teldetro.albaniatv.MainActivity;
import com.teldetro.albaniatv.R;
import com.teldetro.albaniatv.TEMPLATE;
import com.teldetro.albaniatv.wordpress.model.Post;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class WordPressFragmentTest extends AppHost {
    /**
     * The test thread and the dispatcher's threads both touch these, so the list is copy-on-write
     * and the fields are volatile.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile int totalPages = 2;
    private volatile String titles = "Post";
    private volatile MockResponse nextFailure;
    private volatile long imageDelay;
    /**
     * This holds the default zone from construction; restoreZone puts it back after each test,
     * since one test changes it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * A WordPress category of totalPages pages of 20 posts; odd posts have a featured image.
     */
    private MainActivity startWith(WordPressTabFragment fragment) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request.getPath());
                // Any path other than the posts endpoint, such as a featured image, gets a 404
                // whose headers are held back by imageDelay.
                if (!request.getPath().startsWith("/wp-json/wp/v2/posts")) {
                    return new MockResponse().setResponseCode(404).setHeadersDelay(imageDelay, TimeUnit.MILLISECONDS);
                }
                // The failure is read and cleared so it answers one request only, and the retry
                // that follows gets real posts.
                MockResponse failure = nextFailure;
                nextFailure = null;
                if (failure != null) {
                    return failure;
                }
                // Page n holds ids 20n-19 to 20n, so page 2 gives posts 21 to 40.
                int page = Integer.parseInt(request.getRequestUrl().queryParameter("page"));
                StringBuilder body = new StringBuilder("[");
                for (int id = page * 20 - 19; id <= page * 20; id++) {
                    // Odd ids get one media entry and even ids an empty array, so post 1 has an
                    // image and post 2 shows noimage.
                    String media = id % 2 == 1 ? "{\"source_url\":\"" + server.url("/uploads/" + id + ".png") + "\"}" : "";
                    // A comma goes before every post except the page's first, where id % 20 == 1,
                    // as with ids 1 and 21.
                    body.append(id % 20 == 1 ? "" : ",").append("{\"id\":").append(id)
                            .append(",\"date_gmt\":\"2026-12-12T06:01:02\",\"title\":{\"rendered\":\"").append(titles).append(" ").append(id)
                            .append("\"},\"content\":{\"rendered\":\"<p>Body ").append(id)
                            .append("</p>\"},\"link\":\"http://example.test/").append(id)
                            .append("/\",\"_embedded\":{\"wp:featuredmedia\":[").append(media).append("]}}");
                }
                // X-WP-TotalPages tells paging whether more pages exist; with 2, page 2 is the
                // last one fetched.
                return new MockResponse().setBody(body.append("]").toString())
                        .setHeader("X-WP-TotalPages", totalPages)
                        // WordPress sends no cache headers; no-cache keeps OkHttp from answering a
                        // refresh with the cached list that max-stale allows.
                        .setHeader("Cache-Control", "no-cache");
            }
        });
        MainActivity activity = start();
        show(activity, fragment);
        return activity;
    }

    private WordPressTabFragment tabs(TEMPLATE template, boolean rtlEnabled) {
        // There is one tab on category 7, titled News. The other two category and subtitle slots
        // are null.
        return WordPressTabFragment.newInstance(template, server.url("/wp-json/wp/v2/").toString(),
                "7", "News", null, null, null, null, rtlEnabled);
    }

    private static String title(View cell) {
        return ((TextView) cell.findViewById(R.id.txtTitle)).getText().toString();
    }

    private List<String> postRequests() {
        List<String> posts = new ArrayList<>();
        for (String request : requests) {
            if (request.startsWith("/wp-json/wp/v2/posts")) {
                posts.add(request);
            }
        }
        return posts;
    }

    @Test
    public void showsTheFirstPostsAndLoadsMorePagesWhileTotalPagesAllows() {
        // the GMT date is shown in the local zone
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // Image 404s come half a second late, which leaves time to rebind a cell while its image
        // request is still open.
        imageDelay = 500;
        MainActivity activity = startWith(tabs(TEMPLATE.TEMPLATE1, false));
        RecyclerView list = list(activity);
        // The test waits until post 1's image request has gone out, so it is still pending when
        // the cell is rebound.
        waitFor(() -> list.getChildCount() > 1 && requests.contains("/uploads/1.png"));

        View first = list.getChildAt(0);
        assertEquals("Post 1", title(first));
        // The expected text is formatted in the default zone, Tokyo, nine hours ahead of GMT, so
        // 06:01:02 GMT reads as 15:01.
        Date date = Date.from(Instant.parse("2026-12-12T06:01:02Z"));
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date),
                ((TextView) first.findViewById(R.id.txtDate)).getText().toString());
        ImageView noImage = list.getChildAt(1).findViewById(R.id.imgFeatured);
        // Post 2 has no media, so its cell holds the noimage drawable.
        assertEquals(R.drawable.noimage, shadowOf(noImage.getDrawable()).getCreatedFromResId());

        // post 2 recycles post 1's cell while post 1's image is on its way
        RecyclerView.ViewHolder recycled = list.findViewHolderForAdapterPosition(0);
        ((WordPressAdapter) list.getAdapter()).onBindViewHolder((WordPressAdapter.ViewHolder) recycled, 1);
        runFor(1000);
        ImageView recycledImage = recycled.itemView.findViewById(R.id.imgFeatured);
        // Post 1's late, failing image request must not replace post 2's noimage in the reused
        // cell.
        assertEquals(R.drawable.noimage, shadowOf(recycledImage.getDrawable()).getCreatedFromResId());

        // A count of 40 means page 2 has been appended. Scrolling to the end must not request page
        // 3, because totalPages is 2.
        waitFor(() -> list.getAdapter().getItemCount() == 40);
        list.scrollToPosition(39);
        waitFor(() -> list.findViewHolderForAdapterPosition(39) != null);
        // These are exactly the two post calls: category 7, per_page 20, pages 1 and 2, and
        // nothing more.
        assertEquals(List.of("/wp-json/wp/v2/posts?_embed&categories=7&page=1&per_page=20",
                "/wp-json/wp/v2/posts?_embed&categories=7&page=2&per_page=20"), postRequests());
    }

    @Test
    public void eachTemplateGetsItsLayoutManagerAndCells() {
        totalPages = 1;
        MainActivity activity = startWith(tabs(TEMPLATE.TEMPLATE3, false));
        // template, grid columns (0 for a list), whether cells show an image
        Object[][] cases = {{TEMPLATE.TEMPLATE3, 2, true}, {TEMPLATE.TEMPLATE5, 1, true}, {TEMPLATE.TEMPLATE6, 0, false}};
        for (Object[] expected : cases) {
            // Each case replaces the tab fragment, so the list and its layout manager are new.
            show(activity, tabs((TEMPLATE) expected[0], false));
            RecyclerView list = list(activity);
            waitFor(() -> list.getChildCount() > 0);
            RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
            // The expected cases are TEMPLATE3 as a two-column grid, TEMPLATE5 as a one-column
            // grid, and TEMPLATE6 as a plain list whose cells have no image view.
            if ((int) expected[1] > 0) {
                assertEquals(expected[1], ((GridLayoutManager) layoutManager).getSpanCount());
            } else {
                assertFalse(layoutManager instanceof GridLayoutManager);
            }
            assertEquals(expected[2], list.getChildAt(0).findViewById(R.id.imgFeatured) != null);
            assertEquals("Post 1", title(list.getChildAt(0)));
        }
    }

    @Test
    public void pullToRefreshReloadsFromPageOne() throws Exception {
        totalPages = 1;
        MainActivity activity = startWith(tabs(TEMPLATE.TEMPLATE1, false));
        // a pull before paging has handed over its first source
        new PostViewModel(activity, server.url("/wp-json/wp/v2/").toString(), "7").refresh();
        RecyclerView list = list(activity);
        waitFor(() -> list.getChildCount() > 0);

        // The titles change and the request log is cleared, so the refresh must show "Edited 1"
        // from a single call for page 1.
        titles = "Edited";
        requests.clear();
        pull(activity.findViewById(R.id.swipeRefreshLayout));
        waitFor(() -> list.getChildCount() > 0 && title(list.getChildAt(0)).equals("Edited 1"));
        assertEquals(List.of("/wp-json/wp/v2/posts?_embed&categories=7&page=1&per_page=20"), postRequests());
    }

    @Test
    public void anHttpErrorShowsTheServerMessageAndRetryLoadsAgain() {
        // Only the first post request fails, with WordPress's error JSON, and the dialog shows its
        // message.
        nextFailure = new MockResponse().setResponseCode(500)
                .setBody("{\"code\":\"db_error\",\"message\":\"Database down\",\"data\":{\"status\":500}}");
        MainActivity activity = startWith(tabs(TEMPLATE.TEMPLATE1, false));
        waitFor(() -> "Database down".equals(shownDialogMessage()));
        SwipeRefreshLayout swipeRefreshLayout = activity.findViewById(R.id.swipeRefreshLayout);
        // While the dialog waits, the spinner is off.
        assertFalse(swipeRefreshLayout.isRefreshing());

        clickRetry();
        // nextFailure was cleared, so the retry gets the normal first page.
        RecyclerView list = list(activity);
        waitFor(() -> list.getChildCount() > 0);
        assertEquals("Post 1", title(list.getChildAt(0)));
    }

    @Test
    public void anUnreadableErrorShowsTheInvalidRequestMessage() {
        // An HTML body yields no message, so the generic error_invalid_request text is shown.
        nextFailure = new MockResponse().setResponseCode(502).setBody("<html>Bad Gateway</html>");
        MainActivity activity = startWith(tabs(TEMPLATE.TEMPLATE1, false));
        String invalid = activity.getString(R.string.error_invalid_request);
        waitFor(() -> invalid.equals(shownDialogMessage()));

        // an empty error body
        nextFailure = new MockResponse().setResponseCode(500);
        Dialog first = ShadowDialog.getLatestDialog();
        clickRetry();
        // Both dialogs show the same text, so the wait also requires a dialog other than the first
        // one, the one opened by the retry.
        waitFor(() -> ShadowDialog.getLatestDialog() != first && invalid.equals(shownDialogMessage()));
    }

    @Test
    public void oneTabPerSubtitleEachOnItsCategory() {
        String url = server.url("/wp-json/wp/v2/").toString();
        // Three category and subtitle pairs give three tabs, with the strip visible.
        MainActivity activity = startWith(WordPressTabFragment.newInstance(TEMPLATE.TEMPLATE1, url,
                "1", "One", "2", "Two", "3", "Three", false));
        TabLayout tabLayout = activity.findViewById(R.id.tabLayout);
        assertEquals(View.VISIBLE, tabLayout.getVisibility());
        assertEquals(3, tabLayout.getTabCount());
        assertEquals("Three", tabLayout.getTabAt(2).getText().toString());
        for (String category : new String[]{"1", "2", "3"}) {
            // Categories 1 and 2 load while the first tab is shown. Category 3 loads only after
            // the pager moves to the third tab.
            waitFor(() -> requests.contains("/wp-json/wp/v2/posts?_embed&categories=" + category + "&page=1&per_page=20"));
            // the pager holds the shown tab and its neighbours
            ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        }

        // A single category leaves one tab and hides the tab strip.
        show(activity, WordPressTabFragment.newInstance(TEMPLATE.TEMPLATE1, url, "1", "One", null, null, null, null, false));
        tabLayout = activity.findViewById(R.id.tabLayout);
        assertEquals(1, tabLayout.getTabCount());
        assertEquals(View.GONE, tabLayout.getVisibility());
    }

    @Test
    public void tappingPostsOpensTheirDetailTheThirdAfterTheAd() {
        totalPages = 1;
        // rtl is on here, and it reaches the detail screen through the intent's extra.
        MainActivity activity = startWith(tabs(TEMPLATE.TEMPLATE1, true));
        RecyclerView list = list(activity);
        waitFor(() -> list.getChildCount() > 2);

        Intent intent = null;
        for (int position = 0; position < 3; position++) {
            // Each click starts WordPressDetailActivity carrying the clicked post, with ids 1 to 3
            // in list order.
            list.getChildAt(position).performClick();
            intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(WordPressDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(position + 1, ((Post) intent.getSerializableExtra("post")).getId());
        }

        // The last intent, for post 3, is replayed into the detail screen, which reads rtl from
        // the extra and writes dir='rtl' into the page.
        WordPressDetailActivity detail = Robolectric.buildActivity(WordPressDetailActivity.class, intent).setup().get();
        assertEquals("Post 3", ((TextView) detail.findViewById(R.id.txtTitle)).getText().toString());
        String html = shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.startsWith("<html dir='rtl'>"));
        assertTrue(html.contains("<p>Body 3</p>"));
    }
}
