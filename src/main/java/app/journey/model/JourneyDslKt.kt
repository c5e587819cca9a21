package app.journey.model

import f.a.a.r

/**
 * Creates a JourneyModel2, lets the block configure it, then adds it to this receiver.
 */
fun r.journey(modelInitializer: JourneyModelBuilder.() -> Unit) {
    val d1 = JourneyModel2()
    modelInitializer.invoke(d1)
    d1.addTo(this)
}
