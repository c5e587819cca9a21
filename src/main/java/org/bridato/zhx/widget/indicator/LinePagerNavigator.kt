package org.bridato.zhx.widget.indicator

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import org.bridato.zhx.R
import org.bridato.zhx.extentions.dpToPx

/**
 * 文字标题下带一条线的导航：选中的标题变色（可加粗、放大），线只在选中的标题下显示。
 * 点击标题切换 [ViewPager] 的页面。颜色参数都是颜色资源 id，尺寸为 dp/sp，
 * 同一含义的几种参数名（各页面写法不同）取先给出的那个。
 */
@SuppressLint("ViewConstructor")
class LinePagerNavigator(
    context: Context?,
    private val titles: List<String>,
    private val viewPager: ViewPager,
    isAdjust: Boolean = false,
    margin: Int = 0,
    paddingLeft: Int = margin,
    topPadding: Int = 0,
    textSize: Int = 16,
    titleUnselectedSize: Int = textSize,
    titleSelectedSize: Int = titleUnselectedSize,
    selectItemSizeInDp: Int = 0,
    normalColor: Int = R.color.text1A1A1A,
    normalTextColorInt: Int = normalColor,
    titleUnselectedColor: Int = normalTextColorInt,
    selectedColor: Int = 0,
    selectedTextColorInt: Int = selectedColor,
    titleSelectedColor: Int = selectedTextColorInt,
    clickColorRes: Int = 0,
    lineColor: Int = 0,
    indicatorColorInt: Int = lineColor,
    lineStartColor: Int = indicatorColorInt,
    lineEndColor: Int = lineStartColor,
    circleColor: Int = 0,
    lineHeight: Int = 3,
    lineWidth: Int = 20,
    isBold: Boolean = true,
    isPushBack: Boolean = false,
    adjustMode: Boolean = isAdjust,
    scrollListener: ((Int) -> Unit)? = null,
    itemOnClick: ((Int) -> Unit)? = null,
    private val pagerChangeListener: ((Int) -> Unit)? = null
) : CommonNavigator(context) {

    init {
        val ctx = getContext()
        // A colour of 0 counts as not given. titleSelectedColor defaults through
        // selectedTextColorInt to selectedColor, then falls back to clickColorRes, then
        // colorAccent.
        val selectedRes = if (titleSelectedColor != 0) titleSelectedColor else if (clickColorRes != 0) clickColorRes else R.color.colorAccent
        // The line's gradient ends fall back to the selected colour. With only a start colour
        // given, both ends match and the line is solid.
        val startRes = if (lineStartColor != 0) lineStartColor else selectedRes
        val endRes = if (lineEndColor != 0) lineEndColor else startRes
        // A positive selectItemSizeInDp overrides lineWidth as the line width in dp.
        val lineWidthDp = if (selectItemSizeInDp > 0) selectItemSizeInDp else lineWidth
        adapter = object : CommonNavigatorAdapter() {
            override fun getCount() = titles.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = CommonPagerTitleView(context)
                val tv = TextView(context).apply {
                    text = titles[index]
                    gravity = Gravity.CENTER
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, titleUnselectedSize.toFloat())
                }
                val line = View(context).apply {
                    background = GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        intArrayOf(ContextCompat.getColor(context, startRes), ContextCompat.getColor(context, endRes))
                    ).apply { cornerRadius = lineHeight.dpToPx().toFloat() }
                    // INVISIBLE rather than GONE keeps the line's height reserved, so titles don't
                    // shift when the selection moves.
                    visibility = View.INVISIBLE
                }
                titleView.setContentView(LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_HORIZONTAL
                    setPadding(paddingLeft.dpToPx(), topPadding.dpToPx(), paddingLeft.dpToPx(), 0)
                    // Height 0 with weight 1 gives the text all height left after the padding and
                    // the line, which keeps the line at the bottom.
                    addView(tv, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1f))
                    addView(line, LinearLayout.LayoutParams(lineWidthDp.dpToPx(), lineHeight.dpToPx()))
                })
                titleView.onPagerTitleChangeListener = object : CommonPagerTitleView.OnPagerTitleChangeListener {
                    override fun onSelected(index: Int, totalCount: Int) {
                        tv.setTextColor(ContextCompat.getColor(context, selectedRes))
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSelectedSize.toFloat())
                        if (isBold) tv.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        line.visibility = View.VISIBLE
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        // This must be a colour resource id; it defaults through
                        // normalTextColorInt and normalColor to text1A1A1A.
                        tv.setTextColor(ContextCompat.getColor(context, titleUnselectedColor))
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleUnselectedSize.toFloat())
                        tv.typeface = Typeface.DEFAULT
                        line.visibility = View.INVISIBLE
                    }

                    // Colour, size and line switch at once on select and deselect, with no gradual
                    // change while swiping.
                    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
                    }

                    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
                    }
                }
                // Both callbacks run before the page changes, so they still see the page being
                // left as currentItem.
                titleView.setOnClickListener {
                    itemOnClick?.invoke(index)
                    scrollListener?.invoke(index)
                    viewPager.currentItem = index
                }
                return titleView
            }

            // No shared indicator is drawn; each title's own line marks the selection.
            override fun getIndicator(context: Context): IPagerIndicator? = null
        }
        setAdjustMode(adjustMode)
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        // Fires on every page selection, whether it came from a swipe or a click, after the
        // navigator has updated its titles.
        pagerChangeListener?.invoke(position)
    }
}
