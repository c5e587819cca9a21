package com.mall.shankuang.base

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import com.mall.shankuang.widget.PromptDialog
import java.io.File

/**
 * These are top-level properties, so one instance is shared by every fragment.
 */
var promptDialog: PromptDialog? = null
val mSourceIntent: Intent? = null
var mUploadMessage: ValueCallback<Uri>? = null
var filePathCallback: ValueCallback<Array<Uri>>? = null
var photoUri: Uri? = null
/**
 * Action identifiers for the prompt dialog: camera, album, or cancel.
 */
const val CAMERA_ID = 1
const val ALBUM_ID = 2
const val CANCEL_ID = 3
var tempFile: File? = null
