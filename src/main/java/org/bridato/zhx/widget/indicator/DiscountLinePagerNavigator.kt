/*
 * Builds a tab strip for a ViewPager in which each tab shows a name above a second line of text,
 * taken from two parallel lists at the same index. The anonymous adapter inflates one layout per
 * index, fills both text views, and makes a click on the tab's root set the pager's current item.
 * Selected and unselected styling are applied only through the title view's change listener, and
 * no indicator is drawn. The constructor sets the adapter first, then adjust mode, then the scroll
 * pivot.
 */
package org.bridato.zhx.widget.indicator

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import org.bridato.zhx.R

/**
 * Description:
 *
 * @see CommonNavigator
 * 每个标题由主标题和副标题组成，点击标题切换 [ViewPager] 的页面，
 * 选中和未选中时分别设置不同的样式。
 *
 * 使用 [CommonNavigator.setScrollPivotX] 让选中的标题滚动时保持居中。
 */
@SuppressLint("ViewConstructor")
class DiscountLinePagerNavigator(
        context: Context,
        private var titles: List<String>,
        private var subtitle: List<String?>,
        private var viewPager: ViewPager,
        isAdjust: Boolean = false
) : CommonNavigator(context) {

    init {
        /*设置适配器*/
        adapter = object : CommonNavigatorAdapter() {
            // The tab count comes from titles alone, so subtitle must have at least as many
            // entries or the lookup at subtitle[index] throws.
            override fun getCount(): Int = titles.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = CommonPagerTitleView(context)
                commonPagerTitleView.setContentView(R.layout.item_magicindicator)
                // These views belong to this one tab, and the listener below captures them, so its
                // styling never touches other tabs.
                val layRoot = commonPagerTitleView.findViewById<LinearLayout>(R.id.ll_root_tab_item)
                val tvName = commonPagerTitleView.findViewById<TextView>(R.id.tv_product_name)
                val tvCapacityFirst = commonPagerTitleView.findViewById<TextView>(R.id.tv_product_second_name)
                tvName.text = titles[index]
                // The subtitle list allows null entries, and a TextView shows null text as empty.
                tvCapacityFirst.text = subtitle[index]
                layRoot.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The click only moves the pager, and the tab's look changes later through
                        // onSelected and onDeselected.
                        viewPager.currentItem = index
                    }
                })
                commonPagerTitleView.onPagerTitleChangeListener = object : CommonPagerTitleView.OnPagerTitleChangeListener {
                    // onEnter and onLeave are left empty, so a tab's style switches all at once on
                    // selection instead of blending during a swipe.
                    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

                    }

                    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
                    }

                    // The selected tab gets black bold text for the name and white bold 14sp text
                    // on a drawable background for the second line.
                    override fun onSelected(index: Int, totalCount: Int) {
                        //被选中的 item 样式
                        tvName.setTextColor(Color.BLACK)
                        tvName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                        tvCapacityFirst.setTextColor(Color.WHITE)
                        tvCapacityFirst.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                        tvCapacityFirst.setBackgroundResource(R.drawable.selector_bg_ff8600_gradient_round)
                        tvCapacityFirst.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        //未被选中的 item 样式
                        tvCapacityFirst.setTextColor(Color.parseColor("#999999"))
                        tvName.setTextColor(Color.parseColor("#666666"))
                        tvCapacityFirst.setBackgroundColor(Color.TRANSPARENT)
                        // Passing null with NORMAL drops the bold typeface set in onSelected and
                        // returns to the default typeface.
                        tvCapacityFirst.setTypeface(null, Typeface.NORMAL)
                        tvName.setTypeface(null, Typeface.NORMAL)
                    }
                }
                return commonPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                // Returning null means no indicator is drawn under the titles.
                return null
            }
        }
        // When adjust mode is on, the titles share the navigator's width instead of forming a
        // scrolling strip.
        setAdjustMode(isAdjust)
        // 滚动时让选中的标题保持居中
        scrollPivotX = 0.5f
    }


}
