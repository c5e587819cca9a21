/*
 * Gson TypeToken that keeps the Map<String, String> type for generic parsing.
 */
package org.bridato.zhx.mvvm.view.fragment

import com.google.gson.reflect.TypeToken

class JsInteractionShareToSocialPlatformMap : TypeToken<Map<String, String>>()
