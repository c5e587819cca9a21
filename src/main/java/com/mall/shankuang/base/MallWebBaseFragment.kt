/*
 * Answers a web page's image picker with a camera shot or a gallery pick. showFileChooser shows a
 * PromptDialog, and the chosen id starts a camera capture into a cache file, starts a gallery
 * pick, or cancels. onActivityResult then hands the resulting Uri to filePathCallback, or null on
 * failure, and clears the callback. The callback and photo Uri are file-level variables, so every
 * instance shares them.
 */
package com.mall.shankuang.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.ValueCallback
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.mall.shankuang.constants.Constants
import com.mall.shankuang.utils.CommonUtils
import com.mall.shankuang.widget.PromptDialog
import java.io.File

var promptDialog: PromptDialog? = null
val mSourceIntent: Intent? = null
var mUploadMessage: ValueCallback<Uri>? = null
var filePathCallback: ValueCallback<Array<Uri>>? = null
var photoUri: Uri? = null
const val CAMERA_ID = 1
const val ALBUM_ID = 2
const val CANCEL_ID = 3
var tempFile: File? = null

/**
 * 商城网页的基类：网页里选图片时弹出拍照/相册/取消，并把选中的图片交回网页
 */
abstract class MallWebBaseFragment : Fragment() {

    fun setOnClickListener(views: Array<View>, listener: View.OnClickListener) {
        views.forEach { it.setOnClickListener(listener) }
    }

    fun showFileChooser() {
        // Without a context no dialog can be shown, so the pending callback is answered with null
        // at once.
        val ctx = context ?: return cancelFileChooser()
        promptDialog = PromptDialog(ctx) { id ->
            when (id) {
                // Any id other than CAMERA_ID or ALBUM_ID, including CANCEL_ID, falls to the else
                // branch.
                CAMERA_ID -> takePhoto(ctx)
                ALBUM_ID -> startActivityForResult(
                    Intent(Intent.ACTION_PICK).setType("image/*"),
                    Constants.REQUEST_CODE_PICK_IMAGE
                )
                else -> cancelFileChooser()
            }
        }
        promptDialog?.show()
    }

    private fun takePhoto(ctx: Context) {
        val file = File(ctx.externalCacheDir ?: ctx.cacheDir, CommonUtils.getPhotoFileName() + Constants.PICTURE_NAME)
        tempFile = file
        // The authority is the package name plus ".mallFileProvider"; if no provider is registered
        // under it, getUriForFile throws.
        photoUri = FileProvider.getUriForFile(ctx, ctx.packageName + ".mallFileProvider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, Constants.REQUEST_CODE_TAKE_CAMERA)
    }

    private fun cancelFileChooser() {
        // Clearing after answering means a request is answered at most once here.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = when (requestCode) {
            // The camera writes into the Uri stored by takePhoto, so that stored value is used
            // instead of the intent's data.
            Constants.REQUEST_CODE_TAKE_CAMERA -> photoUri
            Constants.REQUEST_CODE_PICK_IMAGE -> data?.data
            else -> return
        }
        // A cancelled activity or a missing Uri still answers the callback with null, so the page
        // is not left waiting.
        if (resultCode == Activity.RESULT_OK && uri != null) {
            filePathCallback?.onReceiveValue(arrayOf(uri))
            filePathCallback = null
        } else {
            cancelFileChooser()
        }
    }
}
