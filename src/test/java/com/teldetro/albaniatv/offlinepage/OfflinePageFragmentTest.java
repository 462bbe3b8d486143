/*
 * Checks the offline screen. Its HTML reaches the WebView unchanged, and the photo pager steps
 * with the previous and next buttons, showing a toast at either end. An empty photo list hides the
 * photo area. Tapping a photo starts PhotoViewActivity with the drawable's id, and that activity
 * then displays it.
 */
package com.teldetro.albaniatv.offlinepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.teldetro.albaniatv.AppHost;
import com.teldetro.albaniatv.MainActivity;
import com.teldetro.albaniatv.PhotoViewActivity;
import com.teldetro.albaniatv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class OfflinePageFragmentTest extends AppHost {

    private MainActivity openOfflinePage() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.menu_offline_page);
        waitFor(() -> shown(activity) instanceof OfflinePageFragment);
        return activity;
    }

    @Test
    public void showsTheContentAndPagesThroughThePhotos() {
        MainActivity activity = openOfflinePage();
        assertEquals(activity.getString(R.string.offline_content),
                shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
        ViewPager pager = activity.findViewById(R.id.pagerPhoto);
        // The pager has 3 pages, one for each entry in the offline_photos array that MainActivity
        // reads.
        assertEquals(3, pager.getAdapter().getCount());
        View previous = activity.findViewById(R.id.imgViewPrevious);
        View next = activity.findViewById(R.id.imgViewNext);

        // On the first photo, previous leaves the pager where it is and shows the first_photo
        // toast instead.
        previous.performClick();
        assertEquals(activity.getString(R.string.first_photo), ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
        // Two nexts move the pager from 0 to 1 to 2, the last of the three photos. A third next is
        // refused with the last_photo toast.
        next.performClick();
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        next.performClick();
        assertEquals(activity.getString(R.string.last_photo), ShadowToast.getTextOfLatestToast());
        assertEquals(2, pager.getCurrentItem());
        previous.performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void noPhotosHideThePager() {
        MainActivity activity = start();
        // The fragment is shown directly so it can be given an empty photo list; the whole
        // layoutPhoto area goes GONE, not just the pager.
        show(activity, OfflinePageFragment.newInstance("<p>Offline</p>", new ArrayList<>()));
        assertEquals(View.GONE, activity.findViewById(R.id.layoutPhoto).getVisibility());
    }

    @Test
    public void tappingAPhotoShowsItFullScreen() {
        MainActivity activity = openOfflinePage();
        ViewPager pager = activity.findViewById(R.id.pagerPhoto);
        // The pager adds its page views only after layout, so the test waits for a child before
        // tapping.
        waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(R.drawable.photo1, intent.getIntExtra("drawableId", 0));
        // The captured intent is replayed into a real PhotoViewActivity to check that it shows the
        // same drawable.
        PhotoViewActivity photoView = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
        ImageView imgPhoto = photoView.findViewById(R.id.imgPhoto);
        assertEquals(R.drawable.photo1, shadowOf(imgPhoto.getDrawable()).getCreatedFromResId());
    }
}
