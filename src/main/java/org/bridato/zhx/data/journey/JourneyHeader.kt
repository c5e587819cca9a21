/*
 * Supplies sticky-header data for journey lists by implementing HeaderData and passing through the
 * header type and layout given at construction.
 */
package org.bridato.zhx.data.journey

import androidx.annotation.LayoutRes
import org.bridato.zhx.widget.stickyheader.stickyData.HeaderData

class JourneyHeader(
    override val headerType: Int,
    private val layoutResource: Int,
    val headText: String
) : HeaderData {

    override val headerLayout: Int
        @LayoutRes get() = layoutResource

    companion object {
        const val HEADER_TYPE_UNFINISHED = 1
        const val HEADER_TYPE_FINISHED = 2
        const val HEADER_TYPE_TIME = 3
    }
}
