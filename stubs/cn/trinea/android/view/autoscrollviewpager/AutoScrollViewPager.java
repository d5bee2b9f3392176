// Stand-in for cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager (Trinea
// android-auto-scroll-view-pager): a ViewPager that turns to the next page by itself.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {
    public static final int RIGHT = 1;
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;

    private long interval = 1500;
    private boolean autoScroll;
    private boolean touching;
    private float downX;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            schedule();
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    // The app always asks for RIGHT, SLIDE_BORDER_MODE_TO_PARENT and a stop while touched, which
    // is all this pager does.
    public void setDirection(int direction) {
    }

    public void setSlideBorderMode(int slideBorderMode) {
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
    }

    // Called on every bind: the pending turn is replaced, never stacked.
    public void startAutoScroll() {
        autoScroll = true;
        schedule();
    }

    private void schedule() {
        removeCallbacks(next);
        if (autoScroll && !touching) postDelayed(next, interval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) downX = ev.getX();
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        schedule();
        // At the first or last page, a drag past the border is left to the parent.
        if (getAdapter() != null) {
            int item = getCurrentItem();
            if ((item == 0 && downX <= ev.getX()) || (item == getAdapter().getCount() - 1 && downX >= ev.getX())) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
