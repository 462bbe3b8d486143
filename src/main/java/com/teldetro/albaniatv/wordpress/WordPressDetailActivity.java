/*
 * Reads the serialized post and the rtl flag from the launching intent, then fills three views.
 * The header image gets the first featured media through Picasso, the title gets plain text, and
 * the WebView gets the rendered content wrapped in a small HTML document. Right to left is applied
 * twice: to the window's layout and, through the html dir attribute, to the page.
 */
package com.teldetro.albaniatv.wordpress;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.teldetro.albaniatv.R;
import com.teldetro.albaniatv.wordpress.model.Media;
import com.teldetro.albaniatv.wordpress.model.Post;
import com.squareup.picasso.Picasso;

/**
 * Shows one post, passed as the extra "post": its featured image, title and content, right to
 * left when "rtl-enabled" is set.
 */
public class WordPressDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wordpress_detail);
        // The intent must carry "post", and that post must have an _embedded object, since both
        // are dereferenced below.
        Post post = (Post) getIntent().getSerializableExtra("post");
        boolean rtlEnabled = getIntent().getBooleanExtra("rtl-enabled", false);

        ImageView imgFeatured = findViewById(R.id.imgFeatured);
        TextView txtTitle = findViewById(R.id.txtTitle);
        WebView webView = findViewById(R.id.webView);

        if (rtlEnabled) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }

        Media[] featuredMedia = post.getEmbeded().getFeaturedMedia();
        // Only the first media item is used. A null or empty array shows noimage, and a failed
        // download shows loading_error.
        if (featuredMedia != null && featuredMedia.length > 0) {
            Picasso.get()
                    .load(featuredMedia[0].getSourceUrl())
                    .error(R.drawable.loading_error)
                    .into(imgFeatured);
        } else {
            imgFeatured.setImageResource(R.drawable.noimage);
        }

        // fromHtml followed by toString drops tags and decodes entities, so "A &amp; B" becomes "A
        // & B".
        txtTitle.setText(Html.fromHtml(post.getTitle().getRendered()).toString());
        String html = (rtlEnabled ? "<html dir='rtl'>" : "<html>")
                + "<head><style>img{max-width: 100%; width:auto; height: auto;}</style></head><body>"
                + post.getContent().getRendered() + "</body></html>";
        // The post's link is the base URL, so relative src and href values in the content resolve
        // against the post's address.
        webView.loadDataWithBaseURL(post.getLink(), html, "text/html", "UTF-8", "");
    }
}
