/*
 * Extends MQConversationActivity so the MQManager instance is told the conversation opened in
 * onStart and closed in onStop, pairing each open with a close.
 */
package org.bridato.zhx.mvvm.view.activity

import com.meiqia.core.MQManager
import com.meiqia.meiqiasdk.activity.MQConversationActivity

/**
 * description :美洽界面生命周期
 */
class CusMQConversationActivity : MQConversationActivity() {
    private val mqManager: MQManager = MQManager.getInstance(this)

    override fun onStart() {
        super.onStart()
        mqManager.onConversationOpen()
    }

    override fun onStop() {
        super.onStop()
        mqManager.onConversationClose()
    }
}
