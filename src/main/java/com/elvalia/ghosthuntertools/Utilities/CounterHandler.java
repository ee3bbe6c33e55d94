/*
 * Both views share one counter and one Handler. A click steps once through step. A long click
 * marks the view as held and posts mRepeatRunnable, which steps and then posts itself again. A
 * release or cancel in the touch listener clears the hold and removes the pending post. step picks
 * the direction by comparing the view with mIncrementalView and reports each new value to the
 * listener.
 */
package com.elvalia.ghosthuntertools.Utilities;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drives a number with a plus and a minus view: a tap steps once, holding a view steps again every
 * counterDelay ms until it is released. The number stays within [minRange, maxRange], or wraps to
 * the other end when isCycle is set. It starts at minRange.
 */
public class CounterHandler {

    public interface CounterListener {
        void onIncrement(View view, long number);

        void onDecrement(View view, long number);
    }

    /**
     * Created with the constructing thread's Looper, so build must run on a thread that has one,
     * such as the UI thread.
     */
    private final Handler mHandler = new Handler();
    private View mIncrementalView;
    private View mDecrementalView;
    private long mMinRange;
    private long mMaxRange;
    private boolean mIsCycle;
    private long mCounterDelay;
    private long mCounterStep;
    private CounterListener mListener;
    private long mCurrentNumber;
    /**
     * The view being held, or null when nothing repeats.
     */
    private View mHeldView;

    private final Runnable mRepeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Ends the repeat loop without posting again once nothing is held.
            if (mHeldView == null) {
                return;
            }
            step(mHeldView);
            mHandler.postDelayed(this, mCounterDelay);
        }
    };

    private CounterHandler(Builder builder) {
        mIncrementalView = builder.mIncrementalView;
        mDecrementalView = builder.mDecrementalView;
        mMinRange = builder.mMinRange;
        mMaxRange = builder.mMaxRange;
        mIsCycle = builder.mIsCycle;
        mCounterDelay = builder.mCounterDelay;
        mCounterStep = builder.mCounterStep;
        mListener = builder.mListener;
        // The listener hears a value only after the first step. For example, with min 0 and step
        // 5, the first increment reports 5.
        mCurrentNumber = mMinRange;

        // Both views must be set on the builder, because attach calls methods on a null view and
        // throws NullPointerException.
        attach(mIncrementalView);
        attach(mDecrementalView);
    }

    private void attach(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step(v);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so onClick does not also fire for it.
                // The first repeated step comes from the immediate post.
                mHeldView = v;
                mHandler.post(mRepeatRunnable);
                return true;
            }
        });
        // Returns false so the click and long click are still detected; only the release is used.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mHeldView = null;
                    mHandler.removeCallbacks(mRepeatRunnable);
                }
                return false;
            }
        });
    }

    private void step(View view) {
        // Any view other than mIncrementalView steps down. An overshoot goes to the far end and
        // does not carry the remainder. With range 0..10, step 3 and current 9, an increment gives
        // 10 when clamping and 0 when cycling.
        if (view == mIncrementalView) {
            long number = mCurrentNumber + mCounterStep;
            if (number > mMaxRange) {
                number = mIsCycle ? mMinRange : mMaxRange;
            }
            mCurrentNumber = number;
            mListener.onIncrement(view, mCurrentNumber);
        } else {
            long number = mCurrentNumber - mCounterStep;
            if (number < mMinRange) {
                number = mIsCycle ? mMaxRange : mMinRange;
            }
            mCurrentNumber = number;
            mListener.onDecrement(view, mCurrentNumber);
        }
    }

    /**
     * Fields left unset keep Java defaults (0, false, null). A step of 0 leaves the number
     * unchanged, and a null listener makes the first step throw.
     */
    public static class Builder {
        private View mIncrementalView;
        private View mDecrementalView;
        private long mMinRange;
        private long mMaxRange;
        private boolean mIsCycle;
        private long mCounterDelay;
        private long mCounterStep;
        private CounterListener mListener;

        public Builder incrementalView(View view) {
            mIncrementalView = view;
            return this;
        }

        public Builder decrementalView(View view) {
            mDecrementalView = view;
            return this;
        }

        public Builder minRange(long minRange) {
            mMinRange = minRange;
            return this;
        }

        public Builder maxRange(long maxRange) {
            mMaxRange = maxRange;
            return this;
        }

        public Builder isCycle(boolean isCycle) {
            mIsCycle = isCycle;
            return this;
        }

        public Builder counterDelay(long counterDelay) {
            mCounterDelay = counterDelay;
            return this;
        }

        public Builder counterStep(long counterStep) {
            mCounterStep = counterStep;
            return this;
        }

        public Builder listener(CounterListener listener) {
            mListener = listener;
            return this;
        }

        public CounterHandler build() {
            return new CounterHandler(this);
        }
    }
}
