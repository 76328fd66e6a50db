/*
 * Wraps both touch entry points of ViewPager in the same catch. An IllegalArgumentException there
 * is logged and the event is treated as not handled, instead of crashing the app.
 */
package home.ethan.lensguide.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

/**
 * A ViewPager for zoomable pages: a pinch in a PhotoView page can make ViewPager throw
 * "pointerIndex out of range", which is caught and the event dropped.
 */
public class ViewPagerFixed extends ViewPager
{
    private static final String TAG = "ViewPagerFixed";

    public ViewPagerFixed(Context context)
    {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        try
        {
            return super.onInterceptTouchEvent(ev);
        }
        catch (IllegalArgumentException e)
        {
            Log.e(TAG, e.getMessage(), e);
            // false means the pager does not take over the gesture, so the page goes on receiving
            // it.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        try
        {
            return super.onTouchEvent(ev);
        }
        catch (IllegalArgumentException e)
        {
            Log.e(TAG, e.getMessage(), e);
            // Returning false reports the event as not consumed.
            return false;
        }
    }
}
