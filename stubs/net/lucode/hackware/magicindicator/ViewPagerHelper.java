// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): forwards a
// ViewPager's page events to its indicator; binding shows the pager's current title as selected
// without dispatching a page change.
package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class ViewPagerHelper {
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // The library's bind only adds the page listener; this selection of the current item
        // happens only in this stub.
        if (magicIndicator.getNavigator() instanceof CommonNavigator) {
            ((CommonNavigator) magicIndicator.getNavigator()).select(viewPager.getCurrentItem());
        }
    }
}
