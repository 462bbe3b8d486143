package com.teldetro.albaniatv;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here, against the WordPress that the settings name:
 * waits for the first posts, prints what the screen shows and saves it as target/screen.png.
 * The start command runs it; the test suite does not.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppHost {

    @Test
    public void run() throws Exception {
        MainActivity activity = start();
        RecyclerView list = list(activity);
        // If the configured WordPress cannot be reached, this fails with "timed out" after 20
        // seconds.
        waitFor(() -> list.getChildCount() > 0);

        TabLayout tabLayout = activity.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            System.out.println("Tab: " + tabLayout.getTabAt(i).getText()
                    + (tabLayout.getVisibility() == View.VISIBLE ? "" : " (one tab: strip hidden)"));
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.txtTitle);
            TextView date = list.getChildAt(i).findViewById(R.id.txtDate);
            System.out.println("Post: " + title.getText() + " | " + date.getText());
        }

        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a width or height of 0 makes
        // createBitmap throw. NATIVE graphics mode makes draw paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must exist, or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: target/screen.png");
    }
}
