/*
 * Serves ViewPager pages from a fragment list and an optional title list, both kept by reference
 * and read on every call.
 */
package org.bridato.zhx.mall.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * 页面可增删的 ViewPager 适配器：fragments 和 titles 变化后调用 notifyDataSetChanged 即可
 */
class ViewPagerStateAdapter(
    fm: FragmentManager,
    private val fragments: List<Fragment>,
    private val titles: List<String>? = null
) : FragmentStatePagerAdapter(fm) {

    /**
     * Page count follows the fragment list alone; titles may be shorter.
     */
    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * Null when titles is absent or has no entry at this position.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)

    // 删掉的页面不再保留，notifyDataSetChanged 后重新取页面
    override fun getItemPosition(item: Any): Int = POSITION_NONE
}
