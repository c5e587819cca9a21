/*
 * Gson type token for a nullable map of nullable strings.
 */
package org.bridato.zhx.mvvm.view.activity

import com.google.gson.reflect.TypeToken

class ShareToSocialPlatformMapType: TypeToken<Map<String?, String?>?>() {
}
