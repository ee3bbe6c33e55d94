/*
 * Both touch entry points are gated on one flag. While it is false, onInterceptTouchEvent returns
 * false, so child views still get their touches, and onTouchEvent returns false, so the pager
 * ignores drags.
 */
package com.elvalia.ghosthuntertools.CustomViews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off, e.g. while an image is being filtered.
 */
public class CustomViewPager extends ViewPager {

    /**
     * Starts true, so a new pager swipes until allowPaging(false) is called.
     */
    private boolean mPagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void allowPaging(boolean pagingEnabled) {
        mPagingEnabled = pagingEnabled;
    }

    public boolean isPagingEnabled() {
        return mPagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The && short-circuits, so while paging is disabled the superclass never sees the event
        // and no drag starts.
        return mPagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mPagingEnabled && super.onInterceptTouchEvent(event);
    }
}
