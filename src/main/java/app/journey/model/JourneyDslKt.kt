package app.journey.model

import com.airbnb.epoxy.EpoxyController

/**
 * Creates a JourneyModel2, lets the block configure it, then adds it to this receiver.
 */
fun EpoxyController.journey(modelInitializer: JourneyModelBuilder.() -> Unit) {
    val d1 = JourneyModel2()
    modelInitializer.invoke(d1)
    d1.addTo(this)
}
