/*
 * Restricts an annotated Int to LinearLayoutManager's HORIZONTAL or VERTICAL constants.
 */
package com.sydalin.android.base.widget.recyclerview.itemdecoration

import androidx.annotation.IntDef
import androidx.recyclerview.widget.LinearLayoutManager

@IntDef(LinearLayoutManager.HORIZONTAL, LinearLayoutManager.VERTICAL)
@Retention(AnnotationRetention.RUNTIME)
annotation class Orientation {

}
