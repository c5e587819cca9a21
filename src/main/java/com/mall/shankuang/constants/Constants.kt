/*
 * Holds app-wide string keys, environment names, base URLs and request codes as compile-time
 * constants, plus one mutable domain value.
 */
package com.mall.shankuang.constants

object Constants {
    const val PICTURE_NAME = ".jpg"
    const val DATA_TITLE = "data_title"
    const val DATA_MSG = "data_msg"
    const val DATA_STYLE_ID = "data_style_id"
    const val DATA_ANIM_STYLE = "data_anim_style"
    const val DATA_FILTER_COLOR = "data_color_filter"
    const val DATA_PERMISSIONS = "data_permissions"
    const val DATA_PERMISSION_TITLE_NAME = "data_permission_title_name"
    const val DATA_PERMISSION_TYPE = "data_permission_type"
    const val MALL_TEST = "test"
    const val MALL_RELEASE = "mall_release"
    const val MALL_DEV = "dev"
    const val MALL_PRODUCT = "product"

    const val MAll_BASE_URL_DEV = "https://malldev.example"
    const val MAll_BASE_URL_TEST = "https://malltest.example"
    const val MAll_BASE_URL_RELEASE = "https://mallrelease.example"
    const val MAll_BASE_URL_PRODUCT = "https://mall.example"
    /**
     * Not const, so it can change at runtime; within this object only setDomain assigns it.
     */
    var DOMAIN: String = ""

    fun setDomain(domain: String) {
        DOMAIN = domain
    }

    /**
     * The two request codes are distinct, so a result callback can tell image-pick and camera
     * requests apart.
     */
    const val REQUEST_CODE_PICK_IMAGE = 111
    const val REQUEST_CODE_TAKE_CAMERA = 110
}
