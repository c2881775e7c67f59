// Stand-in for the AutoScrollViewPager library (pl.pzienowicz:autoscrollviewpager), which no
// registry serves: a ViewPager that moves to the next page every interval, back to the first page
// after the last when cycling is on.
package pl.pzienowicz.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class AutoScrollViewPager extends ViewPager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = 1500;
    private boolean cycle = true;

    private final Runnable scrollToNext = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null) {
                int count = getAdapter().getCount();
                int next = getCurrentItem() + 1;
                if (next < count) {
                    setCurrentItem(next, true);
                } else if (cycle && count > 0) {
                    setCurrentItem(0, true);
                }
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    /** Starts moving on, the first move after delayTimeInMills. */
    public void startAutoScroll(int delayTimeInMills) {
        handler.removeCallbacks(scrollToNext);
        handler.postDelayed(scrollToNext, delayTimeInMills);
    }
}
