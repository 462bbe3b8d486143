package com.teldetro.albaniatv.wordpress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.teldetro.albaniatv.R;
import com.teldetro.albaniatv.TEMPLATE;
import com.teldetro.albaniatv.wordpress.model.Post;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;

/**
 * Specify generic type to be passed to super class
 * instead of specifying default generic <RecyclerView.ViewHolder>
 * <p>
 * Extends PagedListAdapter
 * supply post as type for generic data type
 */

public class WordPressAdapter extends PagedListAdapter<Post, WordPressAdapter.ViewHolder> {

    /**
     * The context is used only to load the no-image drawable; the listener may be null, and clicks
     * are then ignored.
     */
    private final Context context;
    private final WordPressFragment.Listener listener;
    private final TEMPLATE template;

    /**
     * Medium date with short time, in the device locale, for each post's GMT date.
     */
    private final DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

    public WordPressAdapter(Context context, WordPressFragment.Listener listener, TEMPLATE template) {
        // Set into super DIFF_CALLBACK object of this class
        super(DIFF_CALLBACK);

        this.context = context;
        this.listener = listener;
        this.template = template;
    }

    // Create ViewHolder
    @NonNull
    @Override
    public WordPressAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Each template has its own cell layout; an unmatched template falls back to the first
        // layout.
        int layout;
        switch (template) {
            case TEMPLATE1:
                layout = R.layout.cell_template_wp1;
                break;
            case TEMPLATE2:
                layout = R.layout.cell_template_wp2;
                break;
            case TEMPLATE3:
                layout = R.layout.cell_template_wp3;
                break;
            case TEMPLATE4:
                layout = R.layout.cell_template_wp4;
                break;
            case TEMPLATE5:
                layout = R.layout.cell_template_wp5;
                break;
            case TEMPLATE6:
                layout = R.layout.cell_template_wp6;
                break;
            default:
                layout = R.layout.cell_template_wp1;
                break;
        }

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(layout, viewGroup, false);
        return new ViewHolder(view);
    }

    //Bind inflated views to a viewholder
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // With placeholders disabled in the view model, getItem returns a loaded post here rather
        // than null.
        final Post item = getItem(position);
        holder.item = item;

        // TEMPLATE6 cells have no featured image, so imgFeatured is left untouched for them.
        if (template != TEMPLATE.TEMPLATE6) {
            // Only the first featured media entry is shown; a null or empty array gets the
            // no-image drawable, and the cell's pending load is cancelled, so a recycled cell keeps
            // no old picture.
            if (item.getEmbeded().getFeaturedMedia() != null && item.getEmbeded().getFeaturedMedia().length > 0) {
                Picasso.get()
                        .load(item.getEmbeded().getFeaturedMedia()[0].getSourceUrl())
                        .error(R.drawable.loading_error)
                        .fit().centerCrop()
                        .into(holder.imgFeatured);
            } else {
                Picasso.get().cancelRequest(holder.imgFeatured);
                Drawable emptyThumb = context.getResources().getDrawable(R.drawable.noimage);
                holder.imgFeatured.setImageDrawable(emptyThumb);
            }
        }

        // The title is rendered HTML, and converting it to a plain string drops markup and decodes
        // entities.
        holder.txtTitle.setText(Html.fromHtml(item.getTitle().getRendered()).toString());
        holder.txtDate.setText(dateTimeFormat.format(item.getDateGmt()));

        // The click handler reads holder.item at click time, so a recycled holder reports the post
        // it currently shows.
        holder.view.setOnClickListener(view -> {
            if (listener != null) {
                listener.onWordPressItemClicked(holder.item);
            }
        });
    }

    /**
     * Post comparator
     * used by Diff calculator class in background thread to
     * compare two or more Post items
     * To determine whether they are identical or not
     * Return: if two or more Post item not identical
     * it will be passed to the adapter to be updated
     */
    public static final DiffUtil.ItemCallback<Post> DIFF_CALLBACK = new DiffUtil.ItemCallback<Post>() {
        // Posts are matched by id alone.
        @Override
        public boolean areItemsTheSame(Post oldPost, Post newPost) {
            return oldPost.getId() == newPost.getId();
        }

        // Content is also compared by id only, so a post whose id is unchanged is never rebound
        // even if its title or date changed.
        @Override
        public boolean areContentsTheSame(Post oldPost, Post newPost) {
            return oldPost.getId() == newPost.getId();
        }
    };

    public class ViewHolder extends RecyclerView.ViewHolder {
        final View view;
        final TextView txtTitle;
        final TextView txtDate;
        final ImageView imgFeatured;
        Post item;

        public ViewHolder(View view) {
            super(view);
            this.view = view;

            txtTitle = view.findViewById(R.id.txtTitle);
            txtDate = view.findViewById(R.id.txtDate);
            imgFeatured = view.findViewById(R.id.imgFeatured);
        }
    }
}
