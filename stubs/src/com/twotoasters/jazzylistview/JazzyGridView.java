// Stand-in for JazzyListView's com.twotoasters.jazzylistview.JazzyGridView (not served): a plain
// GridView that keeps the animation settings but does not animate.
package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class JazzyGridView extends GridView
{
    private int transitionEffect;

    private boolean shouldOnlyAnimateNewItems;

    public JazzyGridView(Context context)
    {
        super(context);
    }

    public JazzyGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public JazzyGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public void setTransitionEffect(int transitionEffect)
    {
        this.transitionEffect = transitionEffect;
    }

    public void setShouldOnlyAnimateNewItems(boolean onlyAnimateNew)
    {
        this.shouldOnlyAnimateNewItems = onlyAnimateNew;
    }
}
