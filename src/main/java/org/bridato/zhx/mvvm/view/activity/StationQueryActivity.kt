package org.bridato.zhx.mvvm.view.activity

/**
 * Intent extra keys for passing a chosen station and its name.
 */
const val STATION = "station"

const val STATION_NAME = "station_name"
