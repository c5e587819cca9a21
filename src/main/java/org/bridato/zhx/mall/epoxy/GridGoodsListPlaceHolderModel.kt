package org.bridato.zhx.mall.epoxy

import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder
import org.bridato.zhx.R

/**
 * 商品数为奇数时补齐最后一行的空白格
 */
@EpoxyModelClass(layout = R.layout.item_grid_goods_place_holder)
abstract class GridGoodsListPlaceHolderModel : EpoxyModelWithHolder<NoMoreHolder>()
