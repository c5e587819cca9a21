/*
 * A horizontal sort bar that inflates layout_filter_view into itself and turns taps on its
 * composite, sales, price and optional day columns into an (OrderKey, OrderValue) pair held in
 * currentKey and currentValue. Each column's click handler first calls resetColor to clear every
 * highlight and restore the neutral double arrows. It then marks its own column and, for price and
 * day, shows the arrow for the new direction before calling notifyListener. The showDay flag is
 * read from attributes before inflation, because it decides whether the day column is shown and
 * wired. The filter column only forwards taps; its highlight is set from outside through setFilter
 * and reset.
 */
package org.bridato.zhx.widget.customviewgroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import org.bridato.zhx.R

class SortView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Told of every sort change made by a tap; when null, the bar still updates its own highlight
     * and arrows without telling anyone.
     */
    var onOrderChangeListener: OnOrderChangeListener? = null

    /**
     * Receives taps on the filter column; the tap itself changes no state here, so the caller
     * decides the highlight through setFilter.
     */
    var onFilterClickListener: OnFilterClickListener? = null

    /**
     * The start state matches the composite column selected in init, sorted DOWN.
     */
    private var currentKey = OrderKey.COMPOSITE
    private var currentValue = OrderValue.DOWN

    /**
     * Set only from the showDay attribute during init; resetColor relies on it matching whether
     * the day views were made visible and given a listener.
     */
    private var showDay = false

    private fun notifyListener() {
        onOrderChangeListener?.onOrderChange(currentKey, currentValue)
    }

    /**
     * Returns every column to unselected and shows both up and down arrows, the look of a column
     * that is not the active sort. It runs before each click handler marks its own column, so the
     * price and day branches hide one arrow again afterwards.
     */
    private fun resetColor() {
        findViewById<TextView>(R.id.tv_price).isSelected = false
        findViewById<TextView>(R.id.tv_sales).isSelected = false
        findViewById<TextView>(R.id.tv_composite).isSelected = false
        findViewById<AppCompatImageView>(R.id.iv_price_sort_up).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.iv_price_sort_down).visibility = View.VISIBLE

        // The day views are only touched when the day column is in use.
        if (showDay) {
            findViewById<TextView>(R.id.tv_day).isSelected = false
            findViewById<AppCompatImageView>(R.id.iv_day_sort_up).visibility = View.VISIBLE
            findViewById<AppCompatImageView>(R.id.iv_day_sort_down).visibility = View.VISIBLE
        }
    }

    /**
     * Puts the highlight back on composite and clears the filter highlight, but leaves
     * currentValue as it was and calls no listener. Because currentKey becomes COMPOSITE, a later
     * tap on price or day takes the else branch and starts at UP.
     */
    fun reset() {
        currentKey = OrderKey.COMPOSITE
        resetColor()
        findViewById<TextView>(R.id.tv_filter).isSelected = false
        findViewById<TextView>(R.id.tv_composite).isSelected = true
    }

    /**
     * Only changes the filter column's selected look; no listener is called.
     */
    fun setFilter(isFilter: Boolean) {
        findViewById<TextView>(R.id.tv_filter).isSelected = isFilter
    }

    init {
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SortView)
            try {
                // index 0 of the SortView styleable: whether the day column is shown
                showDay = typedArray.getBoolean(R.styleable.SortView_showDay, false)
            } finally {
                typedArray.recycle()
            }
        }

        // Passing this as the root attaches the inflated layout to this LinearLayout, and the
        // returned view is used to find each column.
        val inflate = View.inflate(context, R.layout.layout_filter_view, this)
        inflate.findViewById<TextView>(R.id.tv_composite).isSelected = true

        if (showDay) {
            inflate.findViewById<TextView>(R.id.tv_day).visibility = View.VISIBLE
            inflate.findViewById<ConstraintLayout>(R.id.cl_day).visibility = View.VISIBLE
            inflate.findViewById<TextView>(R.id.tv_day).setOnClickListener {
                resetColor()
                inflate.findViewById<TextView>(R.id.tv_day).isSelected = true
                // A repeated tap on the active day column flips the direction; a tap coming from
                // any other column starts at UP.
                when (currentKey) {
                    OrderKey.DAYS -> {
                        if (currentValue == OrderValue.DOWN) {
                            currentValue = OrderValue.UP
                            inflate.findViewById<AppCompatImageView>(R.id.iv_day_sort_up).visibility = View.VISIBLE
                            inflate.findViewById<AppCompatImageView>(R.id.iv_day_sort_down).visibility = View.GONE
                        } else {
                            currentValue = OrderValue.DOWN
                            inflate.findViewById<AppCompatImageView>(R.id.iv_day_sort_up).visibility = View.GONE
                            inflate.findViewById<AppCompatImageView>(R.id.iv_day_sort_down).visibility = View.VISIBLE
                        }
                        notifyListener()
                    }
                    else -> {
                        currentKey = OrderKey.DAYS
                        currentValue = OrderValue.UP
                        inflate.findViewById<AppCompatImageView>(R.id.iv_day_sort_up).visibility = View.VISIBLE
                        inflate.findViewById<AppCompatImageView>(R.id.iv_day_sort_down).visibility = View.GONE
                        notifyListener()
                    }
                }
            }
        } else {
            // The hidden day views stay in the hierarchy but get no click listener.
            inflate.findViewById<TextView>(R.id.tv_day).visibility = View.GONE
            inflate.findViewById<ConstraintLayout>(R.id.cl_day).visibility = View.GONE
        }

        // Composite and sales have no direction toggle: each tap sets DOWN and notifies, even if
        // the column was already active.
        inflate.findViewById<TextView>(R.id.tv_composite).setOnClickListener {
            resetColor()
            inflate.findViewById<TextView>(R.id.tv_composite).isSelected = true

            currentKey = OrderKey.COMPOSITE
            currentValue = OrderValue.DOWN
            notifyListener()
        }
        inflate.findViewById<TextView>(R.id.tv_sales).setOnClickListener {
            resetColor()
            inflate.findViewById<TextView>(R.id.tv_sales).isSelected = true

            currentKey = OrderKey.SALES
            currentValue = OrderValue.DOWN
            notifyListener()
        }
        inflate.findViewById<TextView>(R.id.tv_price).setOnClickListener {
            resetColor()
            inflate.findViewById<TextView>(R.id.tv_price).isSelected = true

            // Example: from SALES, the first tap gives (PRICE, UP), codes 3 and 1, with only the
            // up arrow shown. A second tap gives (PRICE, DOWN), codes 3 and 0, with only the down
            // arrow shown, and a third tap goes back to UP.
            when (currentKey) {
                OrderKey.PRICE -> {
                    if (currentValue == OrderValue.DOWN) {
                        currentValue = OrderValue.UP
                        inflate.findViewById<AppCompatImageView>(R.id.iv_price_sort_up).visibility = View.VISIBLE
                        inflate.findViewById<AppCompatImageView>(R.id.iv_price_sort_down).visibility = View.GONE
                    } else {
                        currentValue = OrderValue.DOWN
                        inflate.findViewById<AppCompatImageView>(R.id.iv_price_sort_up).visibility = View.GONE
                        inflate.findViewById<AppCompatImageView>(R.id.iv_price_sort_down).visibility = View.VISIBLE
                    }
                    notifyListener()
                }
                else -> {
                    currentKey = OrderKey.PRICE
                    currentValue = OrderValue.UP
                    inflate.findViewById<AppCompatImageView>(R.id.iv_price_sort_up).visibility = View.VISIBLE
                    inflate.findViewById<AppCompatImageView>(R.id.iv_price_sort_down).visibility = View.GONE
                    notifyListener()
                }
            }
        }
        inflate.findViewById<TextView>(R.id.tv_filter).setOnClickListener {
            onFilterClickListener?.onFilterClick()
        }
    }

    /**
     * Each key carries a fixed integer code in value, for listeners that need a number rather than
     * the enum.
     */
    enum class OrderKey(val value: Int) {
        COMPOSITE(0),
        SALES(1),
        DAYS(2),
        PRICE(3)
    }

    /**
     * UP maps to 1 and DOWN to 0; DOWN is the direction set for composite and sales.
     */
    enum class OrderValue(val value: Int) {
        UP(1),
        DOWN(0)
    }

    interface OnOrderChangeListener {
        fun onOrderChange(orderKey: OrderKey, orderValue: OrderValue)
    }

    interface OnFilterClickListener {
        fun onFilterClick()
    }
}
