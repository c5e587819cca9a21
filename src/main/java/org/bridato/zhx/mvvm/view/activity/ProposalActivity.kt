/*
 * Feedback form with a text field, an optional gallery image and an agreement checkbox. Submitting
 * passes text, image path and checkbox state to ProposalViewModel.uploadProposal. showLoading
 * drives a touch-blocking overlay, and submitDone closes the screen. The fields chooseImage and
 * clickTime are shared between the image pick and clear handlers and the submit handler.
 */
package org.bridato.zhx.mvvm.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer

import kotlinx.android.synthetic.main.activity_proposal.*
import kotlinx.android.synthetic.main.activity_proposal.view.*

import org.bridato.zhx.R
import org.bridato.zhx.image.MyAppGlideModule
import org.bridato.zhx.mvvm.model.ProposalViewModel
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.view.activity.base.getMColor

class ProposalActivity : BaseBusinessActivity<ProposalViewModel>() {


    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerLayoutId(): Int = R.layout.activity_proposal

    override fun providerViewModel(): Class<ProposalViewModel>? = ProposalViewModel::class.java

    override fun providerToolbar(): Toolbar? = top_toolbar

    override fun providerTitle(): Int {
        return R.string.proposal_title
    }

    @SuppressLint("IntentReset")
    override fun initWidget() {
        super.initWidget()
        // The loading overlay swallows all touches while shown
        lav_loading.setOnTouchListener { v, event -> true }
        // Starts hidden; only the showLoading observer makes it visible.
        lav_loading.visibility = View.GONE
        tv_button.setOnClickListener {
            val text = et_proposal.text
            // Empty text is refused before the debounce, so this tap does not start the one-second
            // window.
            if (text.isEmpty()) {
                showMToast("请输入您要反馈的内容", Toast.LENGTH_LONG)
                return@setOnClickListener
            }
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - clickTime < 1000) return@setOnClickListener

            // Stamped only after validation passes. A submit at 5000 ms makes a tap at 5600 ms be
            // ignored, while one at 6100 ms submits again.
            clickTime = SystemClock.elapsedRealtime()
            val proposal = et_proposal.text.toString()
            val isAgree = cb_proposal.isChecked
            // chooseImage is null when no image was picked or the pick was cleared.
            mViewModel?.uploadProposal(proposal, chooseImage, isAgree)
        }

        // Only restyles the button; it stays clickable, and the empty check in the click listener
        // is what blocks an empty submit.
        et_proposal.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (et_proposal.text.isEmpty()) {
                    tv_button.setBackgroundResource(R.drawable.bg_card_button_proposal_disable)
                    tv_button.setTextColor(getMColor(this@ProposalActivity, R.color.text4D1A1A1A))
                } else {
                    tv_button.setBackgroundResource(R.drawable.bg_card_button_proposal)
                    tv_button.setTextColor(Color.WHITE)
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // The watcher has not fired yet, so the initial disabled style is set by hand to match the
        // empty field.
        cb_proposal.isChecked = false
        tv_button.setBackgroundResource(R.drawable.bg_card_button_proposal_disable)
        tv_button.setTextColor(getMColor(this, R.color.text4D1A1A1A))

        fl_imageselect.iv_img.setOnClickListener {
            // Opens the gallery picker; the pick returns to onActivityResult under
            // IMAGE_REQUEST_CODE.
            val intent =
                Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
                    type = "image/*"
                }
            startActivityForResult(intent, IMAGE_REQUEST_CODE)
        }
        // Clearing restores the placeholder and drops chooseImage, so the next submit sends no
        // image.
        fl_imageselect.iv_close.setOnClickListener {
            fl_imageselect.iv_img.setImageResource(R.drawable.svg_img_upload_placeholder)
            fl_imageselect.iv_close.visibility = View.GONE
            chooseImage = null
        }
        fl_imageselect.iv_img.setImageResource(R.drawable.svg_img_upload_placeholder)
        fl_imageselect.iv_close.visibility = View.GONE
    }

    @SuppressLint("Recycle")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, a cancelled pick or missing data are ignored silently.
        if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            val selectedImage = data.data

            if (selectedImage != null) {
                // The DATA column yields a file path, so chooseImage stores a path string rather
                // than the content URI.
                val filePathColumn =
                    arrayOf(MediaStore.Images.Media.DATA)
                val cursor = contentResolver.query(
                    selectedImage,
                    filePathColumn, null, null, null
                )

                // A null cursor ends the handler without a toast, and the previous image stays.
                if (cursor != null) {
                    cursor.moveToFirst()

                    val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                    val imgDecodableString: String = cursor.getString(columnIndex)
                    cursor.close()
                    // The suffix check is case-sensitive: "/pics/a.png" is accepted, but
                    // "/pics/a.PNG" or "/pics/a.gif" shows the format toast and keeps the previous
                    // choice.
                    if (imgDecodableString.isNotEmpty()
                        && (imgDecodableString.endsWith("jpeg") || imgDecodableString.endsWith("jpg")
                                || imgDecodableString.endsWith("jpeg") || imgDecodableString.endsWith("png"))
                    ) {
                        MyAppGlideModule.load(this, imgDecodableString, fl_imageselect.iv_img)
                        fl_imageselect.iv_close.visibility = View.VISIBLE
                        chooseImage = imgDecodableString
                    } else {
                        showMToast("所选图片格式异常，请重新选择", Toast.LENGTH_LONG)
                    }

                }
            }
        }
    }

    /**
     * Back closes the screen directly, without calling super.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun subscribeUi() {
        super.subscribeUi()
        // Visibility follows showLoading, so the overlay stays up until the view model sends
        // false.
        mViewModel?.showLoading?.observe(this, Observer {
            if (it) {
                lav_loading.visibility = View.VISIBLE
            } else {
                lav_loading.visibility = View.GONE
            }
        })
        // Comparing with true also covers a null value, which leaves the screen open.
        mViewModel?.submitDone?.observe(this, Observer {
            if (it == true) {
                finish()
            }
        })
    }

    /**
     * Path of the chosen image, or null when there is none.
     */
    var chooseImage: String? = null
    /**
     * elapsedRealtime of the last accepted submit; it starts at 0.
     */
    var clickTime = 0L

    companion object {
        /**
         * Checked in onActivityResult to tell this screen's picker result from any other.
         */
        const val IMAGE_REQUEST_CODE = 4514
    }
}
