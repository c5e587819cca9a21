/*
 * Maps positions to fragments and optional titles the same way as ViewPagerAdapter, but on
 * FragmentStatePagerAdapter, which destroys fragments of far-off pages and keeps only their saved
 * state.
 */
package org.bridato.zhx.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

class ViewStatePagerAdapter(fm: FragmentManager, val fragments: List<Fragment>,val titles: List<String>? = null) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles?.get(position)
    }
}
