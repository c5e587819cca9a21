package org.bridato.zhx.app

/**
 * Preference key names; changing a value makes previously stored data under the old key
 * unreachable.
 */
const val LIVE_VERSION = "liveVersion"
const val IS_FIRST_INSTALL = "is_first_install"
const val TOKEN = "token"
const val COUNTDOWN = "countdown_time"
const val CHECK_NOTIFICATION_TIME = "check_notification_time"
const val DEVICE_ID = "device_id"
const val AGREEMENT_VERSION = "agreement_version"
const val CHECK_OPEN_FACE_DIALOG_TIME = "check_open_face_dialog_time"
const val OCR = "ocrVersion"
const val MALL_SIGN = "mall_sign"
const val HOME_ICONS = "home_icons"
const val IS_OPEN_SHOP = "is_open_shop"
const val CITY = "city"
