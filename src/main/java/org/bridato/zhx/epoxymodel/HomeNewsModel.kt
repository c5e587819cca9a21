/*
 * Renders one home-news row. Epoxy generates HomeNewsModel_ from this abstract class, inflates
 * fragment_homeview_news and hands bind a holder that carries the root view. bind fills in the
 * title, the creation time and an image loaded through MyAppGlideModule, attaches the click
 * listener, and then replaces the row's layout params to set its margins.
 */
package org.bridato.zhx.epoxymodel

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import org.bridato.zhx.R
import org.bridato.zhx.data.HomeInformation
import org.bridato.zhx.extentions.dpToPx
import org.bridato.zhx.extentions.formatDate
import org.bridato.zhx.image.MyAppGlideModule

@EpoxyModelClass(layout = R.layout.fragment_homeview_news)
abstract class HomeNewsModel : EpoxyModelWithHolder<HomeNewsHolder>() {

    /**
     * This attribute is hashed, so a changed HomeInformation makes Epoxy rebind the row.
     */
    @EpoxyAttribute
    lateinit var information: HomeInformation

    /**
     * DoNotHash keeps the listener out of model equality, so a new listener instance on its own
     * does not cause a rebind.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    lateinit var listener: View.OnClickListener

    override fun bind(holder: HomeNewsHolder) {
        super.bind(holder)
        holder.itemView.apply {
            findViewById<TextView>(R.id.tv_home_news_title).text = information.title
            findViewById<TextView>(R.id.tv_home_news_time).text =
                information.createdAt.formatDate("yyyy-MM-dd HH:mm")
            findViewById<ImageView>(R.id.iv_home_news_img).apply {
                MyAppGlideModule.loadUrlRoundImage(
                    context,
                    information.image,
                    12,
                    this,
                    R.drawable.svg_img_home_news_placeholder
                )
            }
            setOnClickListener(listener)
            // The last item gets extra bottom space.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // The row gets 15dp on the left and right and 8dp on top; the bottom is 82dp for
                // the last item and 0 for every other row.
                setMargins(
                    15.dpToPx(),
                    8.dpToPx(),
                    15.dpToPx(),
                    if (information.isLastItem) {
                        82.dpToPx()
                    } else {
                        0.dpToPx()
                    }
                )
            }
        }
    }


}
