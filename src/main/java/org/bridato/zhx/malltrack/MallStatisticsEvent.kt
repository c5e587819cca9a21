/*
 * A list of MItem tracking entries under its own type name.
 */
package org.bridato.zhx.malltrack

import java.util.ArrayList

class MallStatisticsEvent: ArrayList<MItem>()
