/*
 * Serves main-screen pages from two lists that addFragment fills together, so page i and title i
 * always share an index. addFragment does not call notifyDataSetChanged.
 */
package org.bridato.zhx.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * 主页的页面适配器：按添加顺序保存页面和标题
 */
class MFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val mFragments = mutableListOf<Fragment>()
    private val mTitles = mutableListOf<String>()

    fun addFragment(fragment: Fragment, title: String) {
        mFragments.add(fragment)
        mTitles.add(title)
    }

    override fun getItem(position: Int): Fragment = mFragments[position]

    override fun getCount(): Int = mFragments.size

    override fun getPageTitle(position: Int): CharSequence = mTitles[position]
}
