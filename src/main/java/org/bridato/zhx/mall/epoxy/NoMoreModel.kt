package org.bridato.zhx.mall.epoxy

import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import org.bridato.zhx.R

/**
 * 列表底部“没有更多了”
 */
@EpoxyModelClass(layout = R.layout.item_list_no_more)
abstract class NoMoreModel : EpoxyModelWithHolder<NoMoreHolder>()
