/*
 * Builds a JourneyModel2, applies the caller's builder lambda, then adds it to this controller.
 */
package app.journey.model

import com.airbnb.epoxy.EpoxyController

fun EpoxyController.journey(modelInitializer: JourneyModelBuilder.() -> Unit) {
    val model = JourneyModel2()
    modelInitializer.invoke(model)
    model.addTo(this)
}
