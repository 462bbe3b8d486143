package com.teldetro.albaniatv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The host's part under Robolectric: the manifest's PicassoProvider, the launcher activity, and a
 * main looper that runs while requests are answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    /**
     * One server per test; stopServer shuts it down after each one.
     */
    protected final MockWebServer server = new MockWebServer();

    @Before
    public void installProviders() {
        // Picasso.get() takes its context from this provider. Robolectric does not start manifest
        // providers by itself, so without this Picasso.get() fails. The authority is the
        // application id followed by ".com.squareup.picasso".
        Robolectric.setupContentProvider(PicassoProvider.class, "com.teldetro.albaniatv.com.squareup.picasso");
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    protected MainActivity start() {
        // setup takes the activity through create, start and resume, so MainActivity's first
        // commit of the post tabs has run.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Puts a fragment in the launcher's container, as its menu does.
     */
    protected static void show(MainActivity activity, Fragment fragment) {
        // commitNow applies the change at once, unlike the menu's commit, so the fragment's views
        // exist when this returns.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
    }

    protected static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The tab's list, once the pager has added its fragment.
     */
    protected static RecyclerView list(MainActivity activity) {
        // The list belongs to a page the ViewPager adds later, so it is absent right after the
        // tabs are shown.
        waitFor(() -> activity.findViewById(R.id.recyclerView) != null);
        return activity.findViewById(R.id.recyclerView);
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Any wait fails with "timed out" after 20 seconds of wall time.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // Advances Robolectric's clock by 10 ms and runs due main-looper tasks. That is where
            // Retrofit and Picasso callbacks run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // Real threads, such as OkHttp and MockWebServer, work in wall time, so the loop
                // also sleeps.
                Thread.sleep(10);
            } catch (InterruptedException exception) {
                throw new AssertionError(exception);
            }
        }
    }

    /**
     * Runs the main looper for a while, where nothing on screen tells that the work has ended.
     */
    protected static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        // millis must stay under waitFor's 20-second limit, or the wait fails with "timed out".
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * The message of the dialog on screen, or null.
     */
    protected static String shownDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog stays recorded after it is dismissed, so isShowing tells a closed
        // dialog from the current one.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // This expects an AlertDialog, whose message sits in android.R.id.message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected static void clickRetry() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Runs what a pull on the layout runs.
     */
    protected static void pull(SwipeRefreshLayout layout) throws Exception {
        // mListener is a private field of SwipeRefreshLayout, so renaming it there makes this
        // throw NoSuchFieldException. Calling onRefresh directly skips the gesture and its
        // spinner.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
