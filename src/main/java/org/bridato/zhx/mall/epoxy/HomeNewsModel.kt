/*
 * Binds one home news entry into the fragment_homeview_news layout for an Epoxy list: bind looks
 * up the title, time and image views in the holder's item view, fills them from this model's three
 * string fields, and attaches the click listener to the whole row.
 */
package org.bridato.zhx.mall.epoxy

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import org.bridato.zhx.R
import org.bridato.zhx.epoxymodel.HomeNewsHolder
import org.bridato.zhx.image.MyAppGlideModule

@EpoxyModelClass(layout = R.layout.fragment_homeview_news)
abstract class HomeNewsModel : EpoxyModelWithHolder<HomeNewsHolder>() {
    /**
     * title, time and imgUrl are lateinit, so bind throws if any of them is still unset when it
     * runs.
     */
    lateinit var title: String

    lateinit var time: String

    lateinit var imgUrl: String

    @EpoxyAttribute
    lateinit var listener: View.OnClickListener

    override fun bind(holder: HomeNewsHolder) {
        super.bind(holder)
        val titleTv = holder.itemView.findViewById<TextView>(R.id.tv_home_news_title)
        titleTv.text = title
        val timeTv = holder.itemView.findViewById<TextView>(R.id.tv_home_news_time)
        timeTv.text = time
        val imgIv = holder.itemView.findViewById<ImageView>(R.id.iv_home_news_img)
        MyAppGlideModule.loadUrlRoundImage(
            imgIv.context,
            imgUrl,
            12,
            imgIv,
            R.drawable.svg_img_home_news_placeholder
        )

        holder.itemView.setOnClickListener(listener)
    }
}
