/*
 * Gson type token describing an ArrayList of City, for generic deserialization.
 */
package org.bridato.zhx.app

import com.google.gson.reflect.TypeToken
import org.bridato.zhx.data.City
import java.util.ArrayList

internal class CurCityTypeToken : TypeToken<ArrayList<City>>()
