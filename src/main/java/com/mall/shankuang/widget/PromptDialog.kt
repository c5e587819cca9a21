/*
 * Bottom sheet dialog that reports the chosen item id to onItemClick. A button dismisses the
 * dialog and reports its own id, while back or an outside touch reports CANCEL_ID through the
 * cancel listener.
 */
package com.mall.shankuang.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.mall.shankuang.R
import com.mall.shankuang.base.ALBUM_ID
import com.mall.shankuang.base.CAMERA_ID
import com.mall.shankuang.base.CANCEL_ID

/**
 * 底部选择框：拍照、从相册选择、取消；返回键或点外部也算取消
 */
class PromptDialog(context: Context, private val onItemClick: (Int) -> Unit) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_prompt)
        window?.run {
            setGravity(Gravity.BOTTOM)
            // Full width and wrap height, so the sheet spans the bottom edge.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        setOnCancelListener { onItemClick(CANCEL_ID) }
        mapOf(R.id.mall_tv_camera to CAMERA_ID, R.id.mall_tv_album to ALBUM_ID, R.id.mall_tv_cancel to CANCEL_ID)
            .forEach { (viewId, itemId) ->
                findViewById<View>(viewId)?.setOnClickListener {
                    // dismiss does not fire the cancel listener, so a button press reports only
                    // its own id, and only once.
                    dismiss()
                    onItemClick(itemId)
                }
            }
    }
}
