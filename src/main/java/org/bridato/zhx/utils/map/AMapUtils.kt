/*
 * Runs a single AMap location request and turns the result into a city index for UserManager.
 * getLocation starts the client with the shared singleton as its callback. onLocationChanged then
 * converts the GPS fix, picks the nearer of two fixed city points and pushes that choice to
 * UserManager. It also reports the raw fix to the data listener and always signals the finished
 * listener last. Each listener slot holds one object, which the singleton keeps referencing after
 * the callback.
 */
package org.bridato.zhx.utils.map

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.location.CoordinateConverter
import com.amap.api.location.DPoint

import org.bridato.zhx.app.SpHelper
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.extentions.logE
import org.bridato.zhx.extentions.logI

class AMapUtils : AMapLocationListener {

    companion object {
        /**
         * The holder object creates the single instance the first time it is accessed.
         */
        val instance = MapUtilsHolder.mapUtils

        /**
         * The JvmName gives Java callers a distinct name, because the instance property's own
         * getter already takes getInstance.
         */
        @JvmName("obtainInstance")
        fun getInstance() = instance
    }

    private var mLocationFinishedListener: LocationFinishedListener? = null

    private var mLocationFinishedAndDataListener: LocationFinishedAndDataListener? = null

    private object MapUtilsHolder {
        val mapUtils = AMapUtils()
    }

    /**
     * Truncates the point to whole degrees and returns the index of the city with the smallest
     * squared degree distance. For example, 120.5/30.2 becomes 120/30. That gives 13²+3²=178 for
     * city 0 and 8²+14²=260 for city 1, so 0 is returned.
     */
    private fun getCityId(desLatLng: DPoint): Int {
        val citys = mutableListOf<Triple<Int, Int, Int>>() /*城市，经度，维度*/
        citys.add(Triple(0, 107, 33))
        citys.add(Triple(1, 128, 44))

        var desCity = 0
        var distanceMin = 0.0
        citys.forEach {
            // The squared longitude difference a and latitude difference b are summed for the
            // comparison.
            val a = Math.pow(Math.abs(desLatLng.longitude.toInt() - it.second).toDouble(), 2.0)
            val b = Math.pow(Math.abs(desLatLng.latitude.toInt() - it.third).toDouble(), 2.0)
            // A zero minimum marks the first city. Its distance is only recorded here, and desCity
            // already starts as that city's index 0.
            if (distanceMin == 0.0) {
                distanceMin = a + b
            } else {
                if (a + b < distanceMin) {
                    distanceMin = a + b
                    desCity = it.first
                }
            }
        }
        logI("UserManager    onLocationChanged   ${desCity}")

        return desCity
    }

    /**
     * Each call builds a new client with a high-accuracy, one-shot option, so one call should lead
     * to a single onLocationChanged callback.
     */
    fun getLocation() {
        val mLocationClient = AMapLocationClient(ZApplication.instance)
        val mLocationOption = AMapLocationClientOption()
        mLocationClient.setLocationListener(this)
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationOption.isOnceLocation = true

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption)

        //启动定位
        mLocationClient.startLocation()
    }


    override fun onLocationChanged(amapLocation: AMapLocation?) {
        //amapLocation:定位返回Amaplocation 根据Amaplocation进行
        if (amapLocation != null) {
            if (amapLocation.errorCode == 0) { //定位成功

                val lat = amapLocation.latitude //获取纬度
                val lng = amapLocation.longitude //获取经度
                logE("纬度：${lat},经度：${lng},${amapLocation}", "AmapData:")
                // The city choice uses these converted coordinates, while the data listener
                // further down receives the unconverted latitude and longitude.
                val converter = CoordinateConverter(ZApplication.instance)
// CoordType.GPS 待转换坐标类型
                converter.from(CoordinateConverter.CoordType.GPS)
// 定位的坐标
                val desLatLng = DPoint(lat, lng)
                converter.coord(desLatLng)
// 执行转换操作
                val lastData = converter.convert()
                logE("纬度：${lastData.latitude},经度：${lastData.longitude}", "AmapData转换:")

                logI("UserManager    onLocationChanged")



                //更新接口
                UserManager.instance.updateCities(getCityId(desLatLng = lastData), forceChange = SpHelper.instance.firstLocate)

                if (mLocationFinishedAndDataListener != null) {
                    // The map keys are district, city, lng and lat. Listeners read the values by
                    // these exact strings.
                    val map = hashMapOf<Any, Any>()
                    map["district"] = amapLocation.district
                    map["city"] = amapLocation.city
                    map["lng"] = amapLocation.longitude
                    map["lat"] = amapLocation.latitude
                    mLocationFinishedAndDataListener!!.onLocationSuccess(map)

                }
            } else {
                //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息，详见错误码表。
                logE("location Error, ErrCode:"
                        + amapLocation.errorCode + ", errInfo:"
                        + amapLocation.errorInfo, "AmapDataError:");
                mLocationFinishedAndDataListener?.onLocationFailed()
            }

        } else {
            mLocationFinishedAndDataListener?.onLocationFailed()
        }
        //通知定位结束
        if (mLocationFinishedListener != null)
            // This runs after success, an error code or a null location, so the finished listener
            // fires once per callback.
            mLocationFinishedListener!!.onLocationFinished()
    }

    /**
     * 设置完成监听
     *
     * @param locationFinishedListener 监听函数
     * @return 当前实例
     */
    fun setLocationFinishedListener(locationFinishedListener: LocationFinishedListener): AMapUtils {

        // Replaces any earlier listener of this kind and returns this instance, so calls can be
        // chained before getLocation.
        mLocationFinishedListener = locationFinishedListener

        return this

    }


    /**
     * 设置完成监听
     *
     * @param locationFinishedListener 监听函数
     * @return 当前实例
     */
    fun setLocationFinishedListener(locationFinishedListener: LocationFinishedAndDataListener): AMapUtils {

        // This overload fills the separate data-listener slot, so one listener of each kind can be
        // registered at the same time.
        mLocationFinishedAndDataListener = locationFinishedListener

        return this

    }

    /**
     * 定位结束监听
     */
    abstract class LocationFinishedListener {

        abstract fun onLocationFinished()

    }

    abstract class LocationFinishedAndDataListener {

        abstract fun onLocationSuccess(data: HashMap<Any, Any>)
        abstract fun onLocationFailed()

    }


}
