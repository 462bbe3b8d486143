/*
 * Drives the launcher's options menu through every screen under Robolectric, checking which
 * fragment the container holds after each click and returning to the posts tabs at the end.
 */
package com.teldetro.albaniatv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.teldetro.albaniatv.offlinepage.OfflinePageFragment;
import com.teldetro.albaniatv.wordpress.PageFragment;
import com.teldetro.albaniatv.wordpress.WordPressTabFragment;

import org.junit.Test;

public class MainActivityTest extends AppHost {

    @Test
    public void startsOnThePostTabsAndTheMenuReachesEachScreen() {
        MainActivity activity = start();
        // No wait is needed for this check, because the posts fragment is already in place once
        // start returns.
        assertTrue(shown(activity) instanceof WordPressTabFragment);

        shadowOf(activity).clickMenuItem(R.id.menu_page);
        waitFor(() -> shown(activity) instanceof PageFragment);
        SwipeRefreshLayout pageRefresh = shown(activity).requireView().findViewById(R.id.swipeRefreshLayout);
        // The test waits until the page's refresh spinner stops, so its request has finished
        // before the next screen replaces it.
        waitFor(() -> !pageRefresh.isRefreshing());

        shadowOf(activity).clickMenuItem(R.id.menu_offline_page);
        waitFor(() -> shown(activity) instanceof OfflinePageFragment);

        shadowOf(activity).clickMenuItem(R.id.menu_posts);
        waitFor(() -> shown(activity) instanceof WordPressTabFragment);
    }
}
