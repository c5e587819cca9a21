/*
 * Base activity for paged screens. onCreate sets the pager layout under the title bar, finds the
 * pager and its indicator, and calls showView. showView runs initViewPager, which takes the
 * adapter from the subclass and binds both the pager and the indicator.
 */
package com.symetor.framework.security.base;

import android.app.FragmentManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.symetor.cloudauthentication.R;
import com.symetor.framework.ui.widget.SimpleViewPagerIndicator;

/**
 * 带ViewPager及指示器的Activity基类
 */
public abstract class ViewPagerActivity extends SimpleTitleActivity {

    public ViewPager mViewPager;
    public SimpleViewPagerIndicator mViewPagerIndicator;
    public PagerAdapter mViewPagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager_activity);

        mViewPager = findViewById(R.id.view_pager);
        mViewPagerIndicator = findViewById(R.id.view_pager_indicator);

        showView();
    }

    /**
     * By default this only builds the pager; an override must still call initViewPager, or the
     * pager is left with no adapter.
     */
    public void showView() {
        initViewPager();
    }

    public void initViewPager() {
        // The adapter receives the android.app FragmentManager, which matches the
        // android.app.Fragment that SimpleListenerFragment extends.
        mViewPagerAdapter = generatePagerAdapter(getFragmentManager());
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPagerIndicator.setViewPager(mViewPager);
    }

    @NonNull
    public abstract PagerAdapter generatePagerAdapter(FragmentManager fragmentManager);
}
