/*
 * Serves a fixed list of fragments to a ViewPager by position, with optional page titles taken
 * from a parallel list.
 */
package org.bridato.zhx.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ViewPagerAdapter(fm: FragmentManager, val fragments: List<Fragment>,val titles: List<String>? = null) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // A null titles list gives no title, and a titles list shorter than fragments throws for
        // the missing positions.
        return titles?.get(position)
    }
}
