/*
 * Pages through image files in a ViewPager, one page per path, loading each file with Glide
 * without disk or memory caching. Each page stores its own position as text in its file_path view.
 * The delete, save and filter handlers climb from the clicked button to the page root, read that
 * text back and pass the position to GalleryCallBackInterface. Filtering is a two-state toggle
 * held in mAllowFiltering: the first tap blocks paging and swaps the gallery controls for filter
 * controls, and endImageFiltering reverses this. setActivePosition marks a page so that rebuilding
 * it ends filtering.
 */
package com.elvalia.ghosthuntertools.Adapters;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvalia.ghosthuntertools.Interfaces.GalleryCallBackInterface;
import com.elvalia.ghosthuntertools.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryImageAdapter extends android.support.v4.view.PagerAdapter {
    LayoutInflater myInflater;
    Context mContext;
    List<String> mGalleryPaths;
    private GalleryCallBackInterface mGalleryCallBackInterface;
    /**
     * -1 means no page is marked; instantiateItem compares each new position against it, and
     * endImageFiltering resets it to -1.
     */
    private int mActivePosition = -1;
    /**
     * Shared by all pages, not kept per page: true means the next filter tap starts filtering,
     * false means the tap asks the callback to end it.
     */
    private boolean mAllowFiltering = true;
    /**
     * Holds only the latest scale animation; each scaleView call replaces it.
     */
    private ObjectAnimator mScaleAnimator;
    /**
     * Loaded once and reused, so the same two Animation objects are started on whichever
     * containers are switched.
     */
    private Animation mSlideOut, mSlideIn;


    public GalleryImageAdapter(Context context, GalleryCallBackInterface galleryCallBackInterface, List<String> imagePaths) {
        this.mGalleryPaths = imagePaths;
        this.mContext = context;
        this.mGalleryCallBackInterface = galleryCallBackInterface;
        mSlideOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_left);
        mSlideIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_left);
    }

    @Override
    public int getCount() {
        return mGalleryPaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so a view matches only
        // when it is that very instance.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        myInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View activeView = myInflater.inflate(R.layout.container, container, false);
        // Tags the page with its position, e.g. position 2 gives "active_gallery_view2".
        activeView.setTag("active_gallery_view" + position);
        ImageView imgView = (ImageView) activeView.findViewById(R.id.image);

        TextView filePath = (TextView) activeView.findViewById(R.id.file_path);
        // All click handlers later parse this text with Integer.valueOf, so this view must hold a
        // plain number.
        filePath.setText(String.valueOf(position));
        // With both caches off, an image rewritten on disk under the same path is read again
        // instead of being served from cache.
        Glide.with(mContext)
                .load("file://" + mGalleryPaths.get(position))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imgView);
        container.addView(activeView);

        Button deleteBtn = (Button) activeView.findViewById(R.id.delete_gallery_image_button);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteImage(v);
            }
        });

        Button saveBtn = (Button) activeView.findViewById(R.id.save_gallery_image_button);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage(v);
            }
        });

        Button filterBtn = (Button) activeView.findViewById(R.id.filter_gallery_image_button);

        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag is flipped to false only here and set back to true only in
                // endImageFiltering; the ending branch just reports the position and page root to
                // the callback.
                if (mAllowFiltering) {
                    mAllowFiltering = false;
                    initialiseImageFiltering(view);
                } else {
                    // The button's grandparent is cast to the page root RelativeLayout, so moving
                    // the button to another nesting level in the layout breaks this lookup.
                    RelativeLayout parentView = (RelativeLayout) view.getParent().getParent();
                    TextView path = (TextView) parentView.findViewById(R.id.file_path);
                    String position = path.getText().toString();
                    int activePosition = Integer.valueOf(position);
                    mGalleryCallBackInterface.endFiltering(activePosition, parentView);
                }
            }
        });

        RelativeLayout filterControlContainer = (RelativeLayout) activeView.findViewById(R.id.filter_control_container);
        // Filter controls start hidden on every newly built page.
        filterControlContainer.setVisibility(View.INVISIBLE);
        // When the page being built is the one marked by setActivePosition, filtering ends on it
        // right away, which also unblocks paging and clears the mark.
        if (mActivePosition == position) {
            endImageFiltering(activeView);

        }

        return activeView;
    }

    /**
     * Restores the non-filtering state in one step. It lets the pager swipe again, clears the
     * mark, rearms the toggle, slides the gallery controls in and the filter controls out, and
     * scales the filter button back to 1.0.
     */
    private void endImageFiltering(View rootView) {
        mGalleryCallBackInterface.onAllowViewPager();
        mActivePosition = -1;
        mAllowFiltering = true;
        RelativeLayout galleryControlContainer = (RelativeLayout) rootView.findViewById(R.id.gallery_control_container);
        RelativeLayout filterControlContainer = (RelativeLayout) rootView.findViewById(R.id.filter_control_container);
        animateInGalleryControlContainer(galleryControlContainer);
        animateOutFilterControlContainer(filterControlContainer);
        Button filterBtn = (Button) rootView.findViewById(R.id.filter_gallery_image_button);
        filterBtn.setBackground(mContext.getResources().getDrawable(R.drawable.ic_action_filter_image));
        scaleView(filterBtn, 1.0f);
        TextView filterTxt = (TextView) rootView.findViewById(R.id.filter_image_text);
        filterTxt.setText(R.string.start_filtering);


    }

    /**
     * Paging is blocked first so the user stays on this page while the filter controls are shown;
     * the filter button is enlarged to 1.2 times its size.
     */
    private void initialiseImageFiltering(View view) {

        mGalleryCallBackInterface.onBlockViewPager();
        RelativeLayout parentView = (RelativeLayout) view.getParent().getParent();

        Button filterButton = (Button) parentView.findViewById(R.id.filter_gallery_image_button);
        filterButton.setBackground(mContext.getResources().getDrawable(R.drawable.ic_action_filter_selected));
        TextView filterTxt = (TextView) parentView.findViewById(R.id.filter_image_text);
        filterTxt.setText("Finish Filtering");

        RelativeLayout galleryControlContainer = (RelativeLayout) parentView.findViewById(R.id.gallery_control_container);
        animateOutGalleryControlContainer(galleryControlContainer);
        RelativeLayout filterControlContainer = (RelativeLayout) parentView.findViewById(R.id.filter_control_container);
        animateInFilterControlContainer(filterControlContainer);
        addFilterControlClickHandlers(parentView);
        scaleView(view, 1.2f);


    }

    /**
     * Animates scaleX and scaleY together from their current values to scaleValue over 500 ms, so
     * a later 1.0f undoes an earlier 1.2f.
     */
    private void scaleView(View view, float scaleValue) {
        // Create property holders
        mScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", scaleValue),
                PropertyValuesHolder.ofFloat("scaleY", scaleValue));
        mScaleAnimator.setDuration(500);
        mScaleAnimator.setInterpolator(new FastOutSlowInInterpolator());
        mScaleAnimator.start();
    }

    /**
     * The position is read once and captured in both listeners, so they keep reporting this page.
     * Each start of filtering sets new listeners on the same buttons, replacing the earlier ones.
     */
    private void addFilterControlClickHandlers(final RelativeLayout parentView) {
        Button saveFilterChangesButton = (Button) parentView.findViewById(R.id.save_filter_change_buttons);
        Button selectFilterButton = (Button) parentView.findViewById(R.id.select_filter_button);

        TextView path = (TextView) parentView.findViewById(R.id.file_path);
        String position = path.getText().toString();
        final int activePosition = Integer.valueOf(position);


        saveFilterChangesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGalleryCallBackInterface.saveFilterChanges(activePosition, parentView);
            }
        });

        selectFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGalleryCallBackInterface.filterGalleryItem(activePosition);
            }
        });
    }

    private void animateOutGalleryControlContainer(RelativeLayout container) {
        container.startAnimation(mSlideOut);
        container.setVisibility(View.INVISIBLE);
    }

    private void animateInGalleryControlContainer(RelativeLayout container) {
        container.startAnimation(mSlideIn);
        container.setVisibility(View.VISIBLE);
    }

    private void animateInFilterControlContainer(RelativeLayout container) {
        container.setVisibility(View.VISIBLE);
        container.startAnimation(mSlideIn);
    }

    private void animateOutFilterControlContainer(RelativeLayout container) {
        container.setVisibility(View.INVISIBLE);
        container.startAnimation(mSlideOut);
    }

    /**
     * Marks a position so that the next time instantiateItem builds that page, filtering ends on
     * it.
     */
    public void setActivePosition(RelativeLayout view, int position) {
        mActivePosition = position;
    }

    private void saveImage(View view) {
        // Three parents up from the save button is taken as the page root, one level deeper than
        // for the filter button; deleteImage climbs the same way.
        RelativeLayout rootView = (RelativeLayout) view.getParent().getParent().getParent();

        TextView path = (TextView) rootView.findViewById(R.id.file_path);
        String position = path.getText().toString();
        final int activePosition = Integer.valueOf(position);
        mGalleryCallBackInterface.saveGalleryItem(activePosition);
    }


    private void deleteImage(View view) {
        RelativeLayout rootView = (RelativeLayout) view.getParent().getParent().getParent();
        TextView path = (TextView) rootView.findViewById(R.id.file_path);
        String position = path.getText().toString();
        final int activePosition = Integer.valueOf(position);
        mGalleryCallBackInterface.deleteGalleryItem(activePosition);

    }

    /**
     * Refills the list object the constructor received, so the caller's list also ends up holding
     * the new paths.
     */
    public void refreshData(ArrayList<String> newGallerySet, RelativeLayout activeView) {

        mGalleryPaths.clear();
        mGalleryPaths.addAll(newGallerySet);

        // PagerAdapter.getItemPosition defaults to POSITION_UNCHANGED, so pages that are already
        // built stay in place through this notify.
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        // The object is the page view returned by instantiateItem, so it is removed from the
        // container directly.
        container.removeView((RelativeLayout) object);
    }

}
