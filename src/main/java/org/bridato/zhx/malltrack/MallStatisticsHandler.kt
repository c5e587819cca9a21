/*
 * Serializes a statistics event to JSON with Gson inside a task given to ThreadPoolUtil.execute,
 * then passes the string to MallStatisticsRequestCreate.sendEvent.
 */
package org.bridato.zhx.malltrack

import org.bridato.zhx.extentions.logE
import org.bridato.zhx.utils.JsonUtil
import org.bridato.zhx.utils.ThreadPoolUtil

object MallStatisticsHandler {
    fun uploadEvent(mallEvent: MallStatisticsEvent) {
        ThreadPoolUtil.execute(StatisticsRunnable(mallEvent))
    }

    /**
     * 页面停留统计
     */
    fun uploadPageStayEvent(mallEvent: MallStatisticsEvent) {
        // Takes the same path as uploadEvent, and the event is sent unchanged.
        ThreadPoolUtil.execute(StatisticsRunnable(mallEvent))
    }

    class StatisticsRunnable(var mallEvent: MallStatisticsEvent) : Runnable {
        override fun run() {
            // Any exception from serialization or sending is caught and only logged, including the
            // IOException that sendEvent declares, so a failed upload is dropped with no retry.
            try {
                val json = JsonUtil.getInstance().gson().toJson(mallEvent)
                logE("上传事件内容：$json", MallStatisticsHandler::class.java.simpleName)
                MallStatisticsRequestCreate.sendEvent(json)
            } catch (e: Exception) {
                logE("事件上传错误:${e.message}", MallStatisticsHandler::class.java.simpleName)
            }
        }
    }

}
