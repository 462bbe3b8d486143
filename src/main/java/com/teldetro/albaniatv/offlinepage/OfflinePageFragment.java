/*
 * Shows HTML content passed in as an argument in a web view. Above it sits a swipeable pager of
 * drawable photos, or nothing when the photo list is empty. The factory method packs the HTML and
 * the drawable ids into the arguments bundle. onCreate reads them back, and onCreateView builds
 * the views from them. Previous and next arrows step the pager. Tapping a photo opens
 * PhotoViewActivity with that photo's drawable id.
 */
package com.teldetro.albaniatv.offlinepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.teldetro.albaniatv.PhotoViewActivity;
import com.teldetro.albaniatv.R;

import java.util.ArrayList;

public class OfflinePageFragment extends Fragment {
    private static final String ARG_CONTENT = "content";
    private static final String ARG_LIST_DRAWABLE = "list-drawable";

    private String content;
    private ArrayList listDrawable;

    private RelativeLayout layoutPhoto;
    private ViewPager pagerPhoto;
    private ImageView imgViewPrevious;
    private ImageView imgViewNext;
    private WebView webView;

    private AdapterPhoto adapterPhoto;

    /**
     * Values go through the arguments bundle rather than fields, so they are restored when the
     * system recreates the fragment with the empty constructor.
     */
    public static OfflinePageFragment newInstance(String content, ArrayList<Integer> listDrawable) {
        OfflinePageFragment fragment = new OfflinePageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CONTENT, content);
        args.putIntegerArrayList(ARG_LIST_DRAWABLE, listDrawable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The system recreates fragments through this constructor, so any state must come from the
     * arguments.
     */
    public OfflinePageFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here because onCreateView depends on content and listDrawable being
        // set first.
        if (getArguments() != null) {
            content = getArguments().getString(ARG_CONTENT);
            listDrawable = getArguments().getIntegerArrayList(ARG_LIST_DRAWABLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offline_page, container, false);

        layoutPhoto = view.findViewById(R.id.layoutPhoto);
        pagerPhoto = view.findViewById(R.id.pagerPhoto);
        imgViewPrevious = view.findViewById(R.id.imgViewPrevious);
        imgViewNext =view.findViewById(R.id.imgViewNext);
        webView = view.findViewById(R.id.webView);

        // An empty list hides the whole photo area, and the HTML below is still loaded.
        if (listDrawable.size() > 0) {
            adapterPhoto = new AdapterPhoto(getActivity(), listDrawable);
            pagerPhoto.setAdapter(adapterPhoto);
            pagerPhoto.requestFocus();

            imgViewPrevious.setOnClickListener(v -> {
                int current = pagerPhoto.getCurrentItem();
                // Index 0 is the first photo, so the arrow only shows a toast and does not move.
                if (current <= 0) {
                    Toast.makeText(getContext(), getString(R.string.first_photo), Toast.LENGTH_SHORT).show();
                    return;
                }

                pagerPhoto.setCurrentItem(current - 1, true);
            });

            imgViewNext.setOnClickListener(v -> {
                int current = pagerPhoto.getCurrentItem();
                // The last index is the count minus one: with three photos, index 2 brings up the
                // last-photo toast.
                if (current >= adapterPhoto.getCount() - 1) {
                    Toast.makeText(getContext(), getString(R.string.last_photo), Toast.LENGTH_SHORT).show();
                }

                pagerPhoto.setCurrentItem(current + 1, true);
            });
        } else {
            layoutPhoto.setVisibility(View.GONE);
        }

        // Content is loaded as data with no base URL, so relative links and images inside it do
        // not resolve; unlike loadData, '%' and '#' in it are read as plain text.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);

        return view;
    }

    /**
     * Pager adapter that builds one full-page ImageView per drawable resource id and uses the view
     * itself as the page key.
     */
    private class AdapterPhoto extends PagerAdapter {
        private Context context;
        private ArrayList<Integer> listDrawable;

        public AdapterPhoto(Context context, ArrayList<Integer> listDrawable) {
            this.context = context;
            this.listDrawable = listDrawable;
        }

        @Override
        public int getCount() {
            return listDrawable.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view it added, so comparing by identity matches a page
            // to its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position){
            // Pages are built on demand and removed in destroyItem. The pager therefore holds
            // views only for the pages it keeps around.
            ImageView imageView = new ImageView(collection.getContext());
            imageView.setClickable(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each listener captures its own position, so a tap opens the tapped photo. Its
            // resource id goes under the "drawableId" extra.
            imageView.setOnClickListener(v -> {
                Intent intent = new Intent(context, PhotoViewActivity.class);
                intent.putExtra("drawableId", listDrawable.get(position));
                getActivity().startActivity(intent);
            });
            imageView.setImageDrawable(getResources().getDrawable(listDrawable.get(position)));
            // Each photo fills the page.
            collection.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Removes the view that instantiateItem added; the key object is that same view.
            collection.removeView((View)view);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are zero-based indexes as text: the first page is "0".
            return String.format("%d", position);
        }
    }
}
