/*
 * Builds the screen fragment for a menu item id from resource settings and swaps it into the one
 * container. onCreate asks for the posts screen only on a fresh start, and the menu handler goes
 * through the same show method. show returns false for ids it does not know, which hands the item
 * to the superclass.
 */
package com.teldetro.albaniatv;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.teldetro.albaniatv.offlinepage.OfflinePageFragment;
import com.teldetro.albaniatv.wordpress.PageFragment;
import com.teldetro.albaniatv.wordpress.WordPressTabFragment;

import java.util.ArrayList;

/**
 * The launcher: one fragment container that opens on the post tabs; the options menu switches it
 * to the page, the offline page and back. What each screen shows comes from res/values/settings.xml.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // With a saved state, the fragment manager restores the container's fragment itself;
        // calling show here would replace the restored screen with the posts tabs.
        if (savedInstanceState == null) {
            show(R.id.menu_posts);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass is asked only when show returns false, that is, for an item that is not
        // one of the three screens.
        return show(item.getItemId()) || super.onOptionsItemSelected(item);
    }

    private boolean show(int menuItemId) {
        String urlApi = getString(R.string.url_api);
        boolean rtlEnabled = getResources().getBoolean(R.bool.rtl_enabled);
        Fragment fragment;
        if (menuItemId == R.id.menu_posts) {
            // Enum valueOf throws IllegalArgumentException if the template setting names no
            // TEMPLATE constant; unused tab slots pass null through setting().
            fragment = WordPressTabFragment.newInstance(TEMPLATE.valueOf(getString(R.string.template)), urlApi,
                    setting(R.string.category1), setting(R.string.subtitle1),
                    setting(R.string.category2), setting(R.string.subtitle2),
                    setting(R.string.category3), setting(R.string.subtitle3), rtlEnabled);
        } else if (menuItemId == R.id.menu_page) {
            fragment = PageFragment.newInstance(getResources().getInteger(R.integer.page_id), urlApi, rtlEnabled);
        } else if (menuItemId == R.id.menu_offline_page) {
            ArrayList<Integer> photos = new ArrayList<>();
            // The TypedArray must be recycled once read. getResourceId gives the fallback 0 for an
            // entry that is not a resource.
            TypedArray array = getResources().obtainTypedArray(R.array.offline_photos);
            for (int i = 0; i < array.length(); i++) {
                photos.add(array.getResourceId(i, 0));
            }
            array.recycle();
            fragment = OfflinePageFragment.newInstance(getString(R.string.offline_content), photos);
        } else {
            return false;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        return true;
    }

    /**
     * An empty setting stands for one left unset.
     */
    private String setting(int id) {
        String value = getString(id);
        return value.isEmpty() ? null : value;
    }
}
