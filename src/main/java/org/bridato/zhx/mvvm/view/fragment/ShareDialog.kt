/*
 * Shows a bottom sheet that shares one web link, with a title, a description and a thumbnail, to
 * the platform whose button the user taps. The content comes from newInstance, which gives a
 * bitmap thumbnail, or from setShareContent, which gives an image URL; it must be set before the
 * user taps, because share reads the fields only then. initView wires six views to a single click
 * listener. Each platform button calls share with its platform and then dismisses the sheet. The
 * share result comes back to shareListener as a toast.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.mall.shankuang.extentions.toastShort
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import org.bridato.zhx.R
import org.bridato.zhx.widget.customviewgroup.NotLottieVectorImageText as SyxVectorImageText

/**
 * 分享dialog
 */
class ShareDialog : BaseBottomSheetDialogFragment() {

    private var mShareUrl: String = ""
    private var mTitle: String = ""
    private var mImageUrl: String = ""
    private var mDesc: String = ""
    /**
     * share checks only for the value 0; every other value takes the image-URL branch.
     */
    private var mShareType: Int = 0//分享方式 0 代表分享图片  1 代表分享外部链接
    private var mImage: Bitmap? = null

    override fun providerLayout(): Int {
        return R.layout.dialog_share
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment applies setStyle only if it is called before the dialog is created, so it
        // belongs in onCreate and not in initView.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    /**
     * Type 0 shares mImage when it is set, which this method never does. Otherwise the imageUrl
     * passed here is used.
     */
    fun setShareContent(shareUrl: String, title: String, imageUrl: String, desc: String, type: Int = 0) {
        mShareUrl = shareUrl
        mTitle = title
        mImageUrl = imageUrl
        mDesc = desc
        mShareType = type
    }

    /**
     * 分享具体实现
     */
    private fun share(type: SHARE_MEDIA) {
        // All content fields are read here at tap time, so a later setShareContent call still
        // changes what a later tap shares.
        val web = UMWeb(mShareUrl)
        web.setTitle(mTitle)

        // Type 0 uses the in-memory bitmap mImage as the thumbnail when it is set; otherwise
        // mImageUrl is used. Only newInstance sets mImage, and it leaves mShareType at 0.
        if (mShareType == 0 && mImage != null) {
            val image = UMImage(context, mImage)
            // Both branches use the same compression style, so the only difference between them is
            // the source of the thumbnail.
            image.compressStyle = UMImage.CompressStyle.QUALITY
            web.setThumb(image) //缩略图
        } else {
            val image = UMImage(context, mImageUrl)
            image.compressStyle = UMImage.CompressStyle.QUALITY
            web.setThumb(image) //缩略图
        }

        web.setDescription(mDesc)//描述

        // mDesc is sent both as the share text and as the web description; the outcome arrives
        // asynchronously in shareListener.
        ShareAction(activity)
                .withText(mDesc)
                .setPlatform(type)//传入平台
                .withMedia(web)
                .setCallback(shareListener)//回调监听器
                .share()
    }

    private lateinit var mWechat: SyxVectorImageText
    private lateinit var mQQ: SyxVectorImageText
    private lateinit var mWXCircle: SyxVectorImageText
    private lateinit var mQZone: SyxVectorImageText
    private lateinit var mSina: SyxVectorImageText
    private lateinit var mCancel: TextView

    override fun initView() {
        super.initView()
        mWechat = mDialogView.findViewById(R.id.wechat_share)
        mWXCircle = mDialogView.findViewById(R.id.wx_circle_share)
        mSina = mDialogView.findViewById(R.id.sina_share)
        mQQ = mDialogView.findViewById(R.id.qq_share)
        mQZone = mDialogView.findViewById(R.id.q_zone_share)
        mCancel = mDialogView.findViewById(R.id.cancel_share)
        // One listener serves all six views and tells them apart by identity; the cancel view
        // falls into the else branch, which starts no share.
        setListener(arrayOf(mWechat, mWXCircle, mSina, mQQ, mQZone, mCancel), View.OnClickListener {
            when (it) {
                mWechat -> {
                    share(SHARE_MEDIA.WEIXIN)
                    Pair("分享_微信_click", "share_wechat")
                }
                mWXCircle -> {
                    share(SHARE_MEDIA.WEIXIN_CIRCLE)
                    Pair("分享_朋友圈_click", "share_wechat_friends")
                }
                mSina -> {
                    share(SHARE_MEDIA.SINA)
                    Pair("分享_微博_click", "share_sina")
                }
                mQQ -> {
                    share(SHARE_MEDIA.QQ)
                    Pair("分享_QQ_click", "share_qq")
                }
                mQZone -> {
                    share(SHARE_MEDIA.QZONE)
                    Pair("分享_QQ空间_click", "share_qqzone")
                }
                else -> {
                    Pair("分享_微信_click", "share_wechat")
                }
            }
            // Every tap, cancel included, closes the sheet, and a platform tap closes it right
            // after starting its share.
            dismiss()
        })
    }

    /**
     * The sheet is usually dismissed before these callbacks run, so each toast is guarded by
     * activity and is skipped when the fragment is no longer attached.
     */
    private val shareListener = object : UMShareListener {
        override fun onResult(p0: SHARE_MEDIA?) {
            activity?.let { toastShort("分享成功", it) }
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            activity?.let { toastShort("分享取消", it) }
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            activity?.let { toastShort("分享失败，请重试。", it) }
        }

        // Start events are ignored; only the three outcomes are reported.
        override fun onStart(p0: SHARE_MEDIA?) {

        }
    }

    companion object {
        /**
         * Fields are assigned directly; mImageUrl stays empty and mShareType stays 0, so share
         * always takes the bitmap branch for dialogs built here.
         */
        fun newInstance(shareUrl: String, title: String, image: Bitmap, desc: String): ShareDialog {
            val dialog = ShareDialog()
            dialog.mShareUrl = shareUrl
            dialog.mTitle = title
            dialog.mImage = image
            dialog.mDesc = desc
            return dialog
        }
    }

}
