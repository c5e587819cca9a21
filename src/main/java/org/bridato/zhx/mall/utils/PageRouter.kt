/*
 * Singleton object with a single routing entry, openPage, which takes an Android Context and a URI
 * string.
 */
package org.bridato.zhx.mall.utils

import android.content.Context

object PageRouter{
    fun openPage(context : Context, uri : String) {

    }
}
