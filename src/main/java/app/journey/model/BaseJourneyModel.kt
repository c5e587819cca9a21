/*
 * Binds one journey row in an Epoxy list using the item_journey layout. Epoxy creates a Holder,
 * calls its bindView once to look up the row's child views, and then calls bind, which here only
 * attaches the click listener. The class is abstract, so it is only used through a subclass; the
 * bind shown reads no attribute besides listener.
 */
package app.journey.model

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyHolder
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

import org.bridato.zhx.R
import org.bridato.zhx.data.journey.Journey

/**
 *  用户行程

 */
@EpoxyModelClass(layout = R.layout.item_journey)
abstract class BaseJourneyModel : EpoxyModelWithHolder<BaseJourneyModel.Holder>() {

    @EpoxyAttribute
    @get:JvmName("getJourneyValue") @set:JvmName("setJourneyValue")
    lateinit var journey: Journey //行程

    /**
     * DoNotHash leaves this listener out of the model's equals and hashCode, so a new listener
     * instance alone does not make Epoxy see the model as changed.
     */
    @EpoxyAttribute(EpoxyAttribute.Option.DoNotHash)
    var listener: View.OnClickListener? = null

    @EpoxyAttribute
    var timeSection: String? = null //行程日期

    private val dateFormat =
        "M月d日"
    private val yearFormat = "yyyy"
    private val timeFormat =
        "HH:mm:ss"


    override fun bind(holder: Holder) {
        // Only a non-null listener is attached to the row.
        listener?.let {
            holder.mItemView.setOnClickListener(it)
        }
    }


    class Holder : EpoxyHolder() {
        lateinit var mItemView: View
        lateinit var mLayoutTimeSection: LinearLayout
        lateinit var mTvTimeSection: TextView
        lateinit var mTvStart: TextView
        lateinit var mTvEnd: TextView
        lateinit var mTvPrice: TextView
        lateinit var mIvType: ImageView
        lateinit var mTvTime: TextView
        lateinit var mTvStates: TextView


        /**
         * Runs once per holder when Epoxy creates the view, so bind can use the cached child views
         * without repeated findViewById lookups.
         */
        override fun bindView(itemView: View) {
            this.mItemView = itemView;
            mTvTimeSection = itemView.findViewById<TextView>(R.id.tv_time_section)
            mTvStart = itemView.findViewById(R.id.tv_start)
            mTvEnd = itemView.findViewById(R.id.tv_end)
            mTvPrice = itemView.findViewById(R.id.tv_price)
            mIvType = itemView.findViewById(R.id.image_type)
            mTvTime = itemView.findViewById(R.id.tv_time)
            mTvStates = itemView.findViewById<TextView>(R.id.tv_status)
        }
    }


}
