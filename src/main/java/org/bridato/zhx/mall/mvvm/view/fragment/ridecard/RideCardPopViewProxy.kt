/*
 * Shows, hides and styles the child views of a ride-card popup, choosing between a mall layout and
 * a non-mall layout from a build flag that is read once per instance. bind must be called first,
 * because every other method reads rootView, which is a lateinit property. In mall builds, the
 * style, card-exchange, shop and card-grid methods switch which panel is visible. In non-mall
 * builds those same methods fall back to showNoMallView, which shows the pay-setting and face-scan
 * rows instead. Each call looks up its views by id again, so nothing is cached between calls.
 */
package org.bridato.zhx.mall.mvvm.view.fragment.ridecard

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import org.bridato.zhx.BuildConfig
import org.bridato.zhx.R

class RideCardPopViewProxy {
    /**
     * Only bind assigns this, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var rootView: View
    /**
     * This is fixed when the instance is created, so one proxy never switches between mall and
     * non-mall behaviour.
     */
    private val enableMall = BuildConfig.IS_MALL_VERSION ?: false

    /**
     * In mall builds this also sets the starting layout: the action buttons are hidden, the title
     * rows and shop shadow are shown, and the pay-setting and face-scan rows are removed. In
     * non-mall builds it only stores the view.
     */
    fun bind(view: View) {
        rootView = view
        rootView.run {
            if (enableMall) {
                findViewById<TextView>(R.id.tv_pop_cancel).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_pop_exchange).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_pop_second_title).visibility = View.VISIBLE

                findViewById<LinearLayout>(R.id.ll_title1).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_pop_toshop).visibility = View.INVISIBLE
                findViewById<View>(R.id.view_pop_toshop_shadow).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_to_payset).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_to_scanface).visibility = View.GONE
            }
        }
    }

    /**
     * In mall builds this does nothing, so calling it never undoes the mall layout.
     */
    fun showNoMallView() {
        if (!enableMall) {
            rootView.run {
                findViewById<TextView>(R.id.tv_pop_cancel).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_pop_exchange).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_pop_second_title).visibility = View.INVISIBLE

                findViewById<LinearLayout>(R.id.ll_title1).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_pop_toshop).visibility = View.INVISIBLE
                findViewById<View>(R.id.view_pop_toshop_shadow).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_to_payset).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_to_scanface).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Unlike the other setters, this has no build-flag check, so it writes the icon and label even
     * in mall builds, where bind has removed these rows.
     */
    fun setNoMallState(hasFace: Boolean, iconRes: Int, text: String) {
        rootView.apply {
            findViewById<ImageView>(R.id.iv_to_payset).setImageResource(iconRes)
            findViewById<TextView>(R.id.tv_to_payset).text = text
            // The face flag chooses both whether the success tick shows and which of two fixed
            // labels the face-scan row displays.
            if (hasFace) {
                findViewById<ImageView>(R.id.iv_to_scanface_success).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_to_scanface).text = "已开通刷脸乘车"
            } else {
                findViewById<ImageView>(R.id.iv_to_scanface_success).visibility = View.GONE
                findViewById<TextView>(R.id.tv_to_scanface).text = "开通刷脸乘车"
            }
        }
    }

    fun showPopTitle(title1: CharSequence, title2: CharSequence?,
                     showHelpIcon: Boolean = true, showRightArrow: Boolean = false) {
        rootView.run {
            findViewById<TextView>(R.id.tv_pop_title).visibility = View.VISIBLE
            // An empty title1 is hidden with INVISIBLE rather than GONE, so it keeps its slot and
            // the views around it do not move.
            if (title1.isEmpty()) {
                findViewById<TextView>(R.id.tv_pop_title).visibility = View.INVISIBLE
            } else {
                findViewById<TextView>(R.id.tv_pop_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pop_title).text = title1
            }
            findViewById<TextView>(R.id.tv_pop_title).gravity = Gravity.CENTER

            // A null or empty second title is hidden the same way and also keeps its space.
            if (title2 != null && title2.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_pop_second_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pop_second_title).text = title2
            } else {
                findViewById<TextView>(R.id.tv_pop_second_title).visibility = View.INVISIBLE
            }

            // The help and arrow icons use GONE, so hiding them gives their space back to the row.
            if (showHelpIcon) {
                findViewById<ImageView>(R.id.iv_icon_help).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_icon_help).visibility = View.GONE
            }

            if (showRightArrow) {
                findViewById<ImageView>(R.id.iv_icon_right_arrow).visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.iv_icon_right_arrow).visibility = View.GONE
            }
        }
    }

    /**
     * In non-mall builds, whiteStyle is ignored and the non-mall layout is applied again.
     */
    fun changeStyle(whiteStyle: Boolean = true) {
        if (!enableMall) {
            showNoMallView()
            return
        }

        rootView.run {
            if (whiteStyle) {
                // White style pairs the white top-rounded background with dark title text and the
                // black help icon. The other branch pairs the translucent background with white
                // text and the white help icon.
                setBackgroundResource(R.drawable.bg_white_top_rad_12dp)
                findViewById<TextView>(R.id.tv_pop_title).setTextColor(Color.parseColor("#1A1A1A"))
                findViewById<ImageView>(R.id.iv_icon_help).setImageResource(R.drawable.svg_ic_metro_help_black_n)
            } else {
                setBackgroundResource(R.drawable.bg_alpha_top_rad_12dp)
                findViewById<TextView>(R.id.tv_pop_title).setTextColor(Color.parseColor("#FFFFFF"))
                findViewById<ImageView>(R.id.iv_icon_help).setImageResource(R.drawable.svg_ic_metro_help_white_n)
            }
        }
    }

    //显示卡片切换
    fun showCardExchange() {
        if (!enableMall) {
            showNoMallView()
            return
        }

        // The card grid and its cancel and exchange buttons take the place of the shop row;
        // showToShop makes the opposite swap.
        rootView.run {
            findViewById<LinearLayout>(R.id.ll_pop_toshop).visibility = View.INVISIBLE
            findViewById<View>(R.id.view_pop_toshop_shadow).visibility = View.GONE
            findViewById<View>(R.id.cl_cards).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_pop_cancel).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_pop_exchange).visibility = View.VISIBLE
        }
    }

    fun showToShop(enable: Boolean = true) {
        if (!enableMall) {
            showNoMallView()
            return
        }

        rootView.run {
            findViewById<LinearLayout>(R.id.ll_pop_toshop).visibility = View.VISIBLE
            findViewById<View>(R.id.cl_cards).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_pop_cancel).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_pop_exchange).visibility = View.INVISIBLE
            // When disabled, the shop row stays visible but is dimmed to 30% opacity and loses its
            // shadow.
            if (enable) {
                findViewById<LinearLayout>(R.id.ll_pop_toshop).alpha = 1f
                findViewById<View>(R.id.view_pop_toshop_shadow).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.ll_pop_toshop).alpha = 0.3f
                findViewById<View>(R.id.view_pop_toshop_shadow).visibility = View.GONE
            }
        }
    }

    /**
     * Every child of cl_cards must be a TextView, or the cast throws ClassCastException. The
     * number of children sets how many slots there are. For example, with 6 children and 4
     * entries, children 4 and 5 become INVISIBLE, and any entries past the child count are never
     * shown.
     */
    fun setCardsView(data: List<String>, highLightIndex: Int = -1, lisenter: View.OnClickListener) {
        if (!enableMall) {
            showNoMallView()
            return
        }

        rootView.run {
            val clCards = findViewById<View>(R.id.cl_cards) as ConstraintLayout
            val cardsCount = clCards.childCount
            for (i in 0 until cardsCount) {
                val tv = (clCards.getChildAt(i)) as TextView
                if (i >= data.size) {
                    tv.visibility = View.INVISIBLE
                    continue
                } else
                    tv.visibility = View.VISIBLE

                tv.text = data[i]
                // The tag stores the slot index, so the one shared listener can tell which card
                // was clicked.
                tv.tag = i
                tv.setOnClickListener(lisenter)
                // Only the slot at highLightIndex gets the gold background. The default of -1
                // leaves every slot gray.
                if (i == highLightIndex) {
                    tv.background = tv.context.getDrawable(R.drawable.bg_gold_rad_18dp)
                } else {
                    tv.background = tv.context.getDrawable(R.drawable.bg_gray_rad_f6f6f6_17dp)
                }
            }

            // Only the default of -1 hides cancel and exchange. Any other value shows them, even
            // an index past the last visible card.
            if (highLightIndex == -1) {
                findViewById<TextView>(R.id.tv_pop_cancel).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_pop_exchange).visibility = View.INVISIBLE
            } else {
                findViewById<TextView>(R.id.tv_pop_cancel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_pop_exchange).visibility = View.VISIBLE
            }
        }
    }
}
