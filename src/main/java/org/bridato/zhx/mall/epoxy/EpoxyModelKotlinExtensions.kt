/*
 * Extension functions on EpoxyController that let a controller's model-building code declare rows
 * in a builder style. Each of the eighteen functions creates a new model instance, runs the
 * caller's lambda on it through the model's builder interface, and then calls addTo with the
 * receiving controller, so the configured model joins that controller's current build. The lambda
 * always runs before addTo, so all attributes, including the id, must be set inside it.
 */
package org.bridato.zhx.mall.epoxy

import com.airbnb.epoxy.EpoxyController
import org.bridato.zhx.epoxymodel.NoticeListItemModelBuilder
import org.bridato.zhx.epoxymodel.NoticeListItemModel_

/**
 * Epoxy expects a model's id to be set before the model is added, and rejects addTo calls made
 * outside the controller's model-building pass, so call this only from within that pass.
 */
inline fun EpoxyController.gridGoodsList(modelInitializer: GridGoodsListModelBuilder.() -> Unit) {
    GridGoodsListModel_().apply(modelInitializer).addTo(this)
}
/**
 * The model and builder used here come from the imported epoxymodel package, while every other
 * model in this file resolves within this package.
 */
inline fun EpoxyController.noticeListItem(modelInitializer: NoticeListItemModelBuilder.() -> Unit) {
    NoticeListItemModel_().apply(modelInitializer).addTo(this)
}
inline fun EpoxyController.homeNews(modelInitializer: HomeNewsModelBuilder.() -> Unit) {
    HomeNewsModel_().apply(modelInitializer).addTo(this)
}
inline fun EpoxyController.province(modelInitializer: ProvinceModelBuilder.() -> Unit) {
    ProvinceModel_().apply(modelInitializer).addTo(this)
}
inline fun EpoxyController.noData(modelInitializer: NoDataModelBuilder.() -> Unit) {
    NoDataModel_().apply(modelInitializer).addTo(this)
}
inline fun EpoxyController.noMore(modelInitializer: NoMoreModelBuilder.() -> Unit) {
    NoMoreModel_().apply(modelInitializer).addTo(this)
}
inline fun EpoxyController.homeNoData(modelInitializer: HomeNoDataModelBuilder.() -> Unit) {
    HomeNoDataModel_().apply(modelInitializer).addTo(this)
}
inline fun EpoxyController.orderE(modelInitializer: OrderEModelBuilder.() -> Unit) {
    OrderEModel_().apply(modelInitializer).addTo(this)
}
inline fun EpoxyController.shippingAddress(modelInitializer: ShippingAddressModelBuilder.() -> Unit) {
    ShippingAddressModel_().apply(modelInitializer).addTo(this)
}
inline fun EpoxyController.homeNoMore(modelInitializer: HomeNoMoreModelBuilder.() -> Unit) {
    HomeNoMoreModel_().apply(modelInitializer).addTo(this)
}
/**
 * Every call creates a fresh instance, so calling this twice adds two separate models, and each
 * one needs its own id.
 */
inline fun EpoxyController.gridGoodsListPlaceHolder(modelInitializer: GridGoodsListPlaceHolderModelBuilder.() -> Unit) {
    GridGoodsListPlaceHolderModel_().apply(modelInitializer).addTo(this)
}
inline fun EpoxyController.categoriesTopLevelView(modelInitializer: CategoriesTopLevelViewModelBuilder.() -> Unit) {
    CategoriesTopLevelViewModel_().apply(modelInitializer).addTo(this)
}
inline fun EpoxyController.merchantCategoriesSubLevelView(modelInitializer: MerchantCategoriesSubLevelViewModelBuilder.() -> Unit) {
    MerchantCategoriesSubLevelViewModel_().apply(modelInitializer).addTo(this)
}
inline fun EpoxyController.areaItemView(modelInitializer: AreaItemViewModelBuilder.() -> Unit) {
    AreaItemViewModel_().apply(modelInitializer).addTo(this)
}
inline fun EpoxyController.filterTabView(modelInitializer: FilterTabViewModelBuilder.() -> Unit) {
    FilterTabViewModel_().apply(modelInitializer).addTo(this)
}
inline fun EpoxyController.categoriesThirdLevelView(modelInitializer: CategoriesThirdLevelViewModelBuilder.() -> Unit) {
    CategoriesThirdLevelViewModel_().apply(modelInitializer).addTo(this)
}
inline fun EpoxyController.merchantCategoriesTopLevelView(modelInitializer: MerchantCategoriesTopLevelViewModelBuilder.() -> Unit) {
    MerchantCategoriesTopLevelViewModel_().apply(modelInitializer).addTo(this)
}
/**
 * Because these functions are inline, the lambda is expanded at the call site and no function
 * object is allocated for it.
 */
inline fun EpoxyController.categoriesSubLevelView(modelInitializer: CategoriesSubLevelViewModelBuilder.() -> Unit) {
    CategoriesSubLevelViewModel_().apply(modelInitializer).addTo(this)
}
