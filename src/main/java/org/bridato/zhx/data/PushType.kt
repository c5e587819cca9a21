/*
 * Closed set of push message kinds, each with a string code. Five of the seven objects share the
 * code "1", so the code alone cannot tell those kinds apart.
 */
package org.bridato.zhx.data

sealed class PushType(val value: String) {
    object OrderInfo: PushType("1")
    object UnCompletedJourneyNotice: PushType("1")
    object UnCompletedJourneyForce: PushType("1")
    object DeductChargesFailed: PushType("1")
    object PaymethodReleaseSuccess: PushType("3")
    object ArrearsOverdue: PushType("1")
    object InStationTemp: PushType("4")
}
