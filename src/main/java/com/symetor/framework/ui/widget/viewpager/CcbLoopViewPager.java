package com.symetor.framework.ui.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of the ad banner; looping tells the banner to wrap from the last page to the first.
 */
public class CcbLoopViewPager extends ViewPager {

    /**
     * Only stored here; this class itself pages like a plain ViewPager whatever the flag says.
     */
    public boolean looping;

    public CcbLoopViewPager(Context context) {
        super(context);
    }

    public CcbLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setAdapter(PagerAdapter adapter, boolean looping) {
        setLooping(looping);
        setAdapter(adapter);
    }
}
