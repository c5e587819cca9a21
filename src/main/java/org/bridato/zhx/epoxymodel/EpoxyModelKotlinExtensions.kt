/*
 * Adds DSL-style builders to EpoxyController, one per item type. Each creates the generated model
 * class, runs the caller's block against that model's builder interface to set its attributes, and
 * then adds the model to the controller. A controller can then declare rows as homeNews { ... }
 * inside its model building.
 */
package org.bridato.zhx.epoxymodel

import com.airbnb.epoxy.EpoxyController

public fun EpoxyController.homeNews(modelInitializer: HomeNewsModelBuilder.() -> Unit) {
  // The block runs before addTo, so every attribute, the id included, must be set inside it; the
  // other functions below follow the same order.
  HomeNewsModel_().apply { modelInitializer() }.addTo(this)
}


public fun EpoxyController.invoiceDetailJourney(modelInitializer: InvoiceDetailJourneyModelBuilder.() -> Unit) {
  InvoiceDetailJourneyModel_().apply { modelInitializer() }.addTo(this)
}


public fun EpoxyController.invoiceHistory(modelInitializer: InvoiceHistoryModelBuilder.() -> Unit) {
  InvoiceHistoryModel_().apply { modelInitializer() }.addTo(this)
}


public fun EpoxyController.invoiceJourneyPick(modelInitializer: InvoiceJourneyPickModelBuilder.() -> Unit) {
  InvoiceJourneyPickModel_().apply { modelInitializer() }.addTo(this)
}


public fun EpoxyController.metroLine(modelInitializer: MetroLineModelBuilder.() -> Unit) {
  MetroLineModel_().apply { modelInitializer() }.addTo(this)
}


public fun EpoxyController.noticeListItem(modelInitializer: NoticeListItemModelBuilder.() -> Unit) {
  NoticeListItemModel_().apply { modelInitializer() }.addTo(this)
}


public fun EpoxyController.station(modelInitializer: StationModelBuilder.() -> Unit) {
  StationModel_().apply { modelInitializer() }.addTo(this)
}


public fun EpoxyController.stationSearch(modelInitializer: StationSearchModelBuilder.() -> Unit) {
  StationSearchModel_().apply { modelInitializer() }.addTo(this)
}
