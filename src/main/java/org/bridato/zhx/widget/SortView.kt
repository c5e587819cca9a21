/*
 * A sort-and-filter header bar: tapping the composite, sales, price or optional day header selects
 * that header, updates its arrow icons and reports the chosen key and direction to
 * onOrderChangeListener, while the filter header only forwards its click. The sort state lives in
 * currentKey and currentValue, which each click handler rewrites before calling notifyListener.
 * Every sort handler calls resetColor first, so only the tapped header stays selected. The showDay
 * attribute is read before the layout is inflated because it decides whether the day column is
 * shown and wired at all.
 */
package org.bridato.zhx.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import kotlin.jvm.JvmOverloads
import kotlinx.android.synthetic.main.layout_filter_view.view.*
import org.bridato.zhx.R

class SortView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = -1
) : LinearLayout(context, attrs, defStyleAttr) {

  private var currentKey: OrderKey = OrderKey.COMPOSITE
  private var currentValue: OrderValue = OrderValue.DOWN
  var onOrderChangeListener: OnOrderChangeListener? = null
  var onFilterClickListener: OnFilterClickListener? = null
  /**
   * Comes from the showDay XML attribute and defaults to false; it also keeps resetColor from
   * touching the day views when they are hidden.
   */
  private var showDay = false

  init {
    attrs?.let {
      val styledAttr = context.obtainStyledAttributes(it, R.styleable.SortView)
      try {
        showDay = styledAttr.getBoolean(R.styleable.SortView_showDay, false)
      } finally {
        // Recycled in finally so the TypedArray is released even if reading the attribute throws.
        styledAttr.recycle()
      }
    }

    with(View.inflate(context, R.layout.layout_filter_view, this)) {
      // Matches the initial state COMPOSITE/DOWN, so the bar looks selected before any tap.
      tv_composite.isSelected = true

      if (showDay) {
        tv_day.visibility = View.VISIBLE
        cl_day.visibility = View.VISIBLE
        tv_day.setOnClickListener {
          resetColor()
          tv_day.isSelected = true
          // The first tap on days starts at UP; later taps alternate, so the taps go UP, DOWN, UP.
          when (currentKey) {
            OrderKey.DAYS -> {
              // 反转
              if (currentValue == OrderValue.DOWN) {
                currentValue = OrderValue.UP
                iv_day_sort_up.visibility = View.VISIBLE
                iv_day_sort_down.visibility = View.GONE
              } else {
                currentValue = OrderValue.DOWN
                iv_day_sort_up.visibility = View.GONE
                iv_day_sort_down.visibility = View.VISIBLE
              }
              notifyListener()
            }
            else -> {
              // 第一次点击默认 正序
              currentKey = OrderKey.DAYS
              currentValue = OrderValue.UP
              // img reset
              iv_day_sort_up.visibility = View.VISIBLE
              iv_day_sort_down.visibility = View.GONE
              notifyListener()
            }
          }
        }
      } else {
        tv_day.visibility = View.GONE
        cl_day.visibility = View.GONE
      }

      tv_composite.setOnClickListener {
        resetColor()
        tv_composite.isSelected = true
        currentKey = OrderKey.COMPOSITE
        // Composite and sales have no direction toggle and always report DOWN.
        currentValue = OrderValue.DOWN
        notifyListener()
      }

      tv_sales.setOnClickListener {
        resetColor()
        tv_sales.isSelected = true
        currentKey = OrderKey.SALES
        currentValue = OrderValue.DOWN
        notifyListener()
      }

      tv_price.setOnClickListener {
        resetColor()
        tv_price.isSelected = true
        // Same toggle as the day column: the first tap gives UP and each repeat tap flips the
        // direction.
        when (currentKey) {
          OrderKey.PRICE -> {
            // 反转
            if (currentValue == OrderValue.DOWN) {
              currentValue = OrderValue.UP
              iv_price_sort_up.visibility = View.VISIBLE
              iv_price_sort_down.visibility = View.GONE
            } else {
              currentValue = OrderValue.DOWN
              iv_price_sort_up.visibility = View.GONE
              iv_price_sort_down.visibility = View.VISIBLE
            }
            notifyListener()
          }
          else -> {
            // 第一次点击默认 正序
            currentKey = OrderKey.PRICE
            currentValue = OrderValue.UP
            // img reset
            iv_price_sort_up.visibility = View.VISIBLE
            iv_price_sort_down.visibility = View.GONE
            notifyListener()
          }
        }
      }

      tv_filter.setOnClickListener {
        onFilterClickListener?.onFilterClick()
      }
    }
  }

  private fun notifyListener() {
    onOrderChangeListener?.onOrderChange(currentKey, currentValue)
  }

  /**
   * Shows both arrows for price and day, so a column that is not selected displays a neutral
   * up-and-down pair; the click handlers then hide one arrow on the active column.
   */
  private fun resetColor() {
    tv_price.isSelected = false
    tv_sales.isSelected = false
    tv_composite.isSelected = false
    iv_price_sort_up.visibility = View.VISIBLE
    iv_price_sort_down.visibility = View.VISIBLE
    if (showDay) {
      tv_day.isSelected = false
      iv_day_sort_up.visibility = View.VISIBLE
      iv_day_sort_down.visibility = View.VISIBLE
    }
  }

  /**
   * Resets only the key and the visuals; currentValue keeps its last direction and no listener is
   * notified.
   */
  fun reset() {
    currentKey = OrderKey.COMPOSITE
    resetColor()
    tv_filter.isSelected = false
    tv_composite.isSelected = true
  }

  /**
   * Affects only the filter header's selected look and leaves the sort state alone.
   */
  fun setFilter(isFilter: Boolean) {
    tv_filter.isSelected = isFilter
  }

  enum class OrderKey(val value: Int) {
    COMPOSITE(0),
    SALES(1),
    DAYS(2),
    PRICE(3)
  }

  /**
   * UP maps to 1 and DOWN maps to 0.
   */
  enum class OrderValue(val value: Int) {
    UP(1),
    DOWN(0),
  }

  interface OnOrderChangeListener {
    fun onOrderChange(orderKey: OrderKey, orderValue: OrderValue)
  }

  interface OnFilterClickListener {
    fun onFilterClick()
  }
}
