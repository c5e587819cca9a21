/*
 * Manages face-scan payment. The screen shows either an open button, or update and close buttons,
 * depending on whether UserManager reports face pay as open. Each button stores a type in
 * mFaceManagerType and then asks the view model to check face availability. The launch type is
 * read in getBundleData. Each updateInfo emission refreshes the greeting and, once initial data is
 * done, may redraw the layout and show a success dialog, while a true mCloseFace ends the screen.
 * Back navigation depends on the fromType extra.
 */
package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.args.MainArgs
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.setHello
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.mvvm.view.activity.base.BaseOpenFaceActivity
import org.bridato.zhx.widget.dialog.CommonTipsDialog

class FaceManagerXAActivity : BaseOpenFaceActivity() {

    companion object {

        const val TYPE_FROM_DRAGON_SUCCESS = 101
        const val TYPE_FROM_WALLET_SUCCESS = 102

    }

    /**
     * Filled from the "fromType" intent extra; -1 means no known caller, so back navigation only
     * finishes the screen.
     */
    private var mFromType = -1

    override fun providerLayoutId(): Int = R.layout.activity_face_manager

    override fun setHomeAsUpEnabled(): Boolean = true

    override fun providerToolbar(): Toolbar? {
        return findViewById(R.id.top_toolbar)
    }

    override fun initWidget() {
        super.initWidget()

        setGreetView()
        mViewModel?.getUserInfo()
        // One listener serves all three buttons and tells them apart by comparing the clicked view
        // with each looked-up view. The type (0 open, 1 update, 2 close) is set before the
        // availability check is requested.
        setOnClickListener(
                arrayOf(
                        findViewById(R.id.iv_open_face), findViewById(R.id.iv_update_face),
                        findViewById(R.id.iv_close_face)
                ),
                View.OnClickListener {
                    when (it) {
                        findViewById<ImageView>(R.id.iv_open_face) -> {
                            mFaceManagerType = 0
                            mViewModel?.checkFaceAvailable()
                        }

                        findViewById<ImageView>(R.id.iv_update_face) -> {
                            mFaceManagerType = 1
                            mViewModel?.checkFaceAvailable()
                        }

                        findViewById<ImageView>(R.id.iv_close_face) -> {
                            mFaceManagerType = 2
                            mViewModel?.checkFaceAvailable()
                        }
                    }
                })

        findViewById<Toolbar>(R.id.top_toolbar).setNavigationOnClickListener {
            onBackPressed()
        }

        // The initial button state comes straight from UserManager; later updateInfo emissions can
        // redraw it.
        setLayout(UserManager.getInstance().hasOpenScanFacePay())

    }

    override fun getBundleData() {
        intent?.let { mFromType = it.getIntExtra("fromType", -1) }
        logI("faceManager $mFromType")
    }

    fun setGreetView() {
        findViewById<TextView>(R.id.user_name_face_manager).setHello(
                "！" + getString(R.string.face_manager_user_name_heb,
                        UserManager.getInstance().getNotImpressionName()),
                true,
                findViewById(R.id.iv_greeting_face_manager))
    }
    /**
     * Only one mode is visible at a time: when open, update and close show and open is hidden;
     * when closed, only open shows.
     */
    fun setLayout(isOpen: Boolean) {
        findViewById<View>(R.id.iv_open_face).visibility = if (isOpen) View.GONE else View.VISIBLE
        findViewById<View>(R.id.iv_update_face).visibility =
                if (isOpen) View.VISIBLE else View.GONE
        findViewById<View>(R.id.iv_close_face).visibility =
                if (isOpen) View.VISIBLE else View.GONE
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.apply {
            mCloseFace.observe(this@FaceManagerXAActivity, Observer {
                if (it) finish()
            })
            // The greeting is refreshed on every emission, but while isInitData holds, the layout
            // and dialog are skipped. Otherwise both the update flag and the open state gate the
            // layout refresh and then the success dialog.
            updateInfo.observe(this@FaceManagerXAActivity, Observer { update ->
                setGreetView()
                if (isInitData) return@Observer

                update.thenNoResult {
                    UserManager.getInstance().hasOpenScanFacePay().thenNoResult {
                        setLayout(UserManager.getInstance().hasOpenScanFacePay())
                        showOpenFaceSuccessDialog()
                    }
                }
            })
        }
    }

    /**
     * Always finishes. Before that, fromType 101 launches MainActivity on its home fragment and
     * 102 sets RESULT_OK for the caller. For example, 102 returns OK, while -1 or any other value
     * just closes.
     */
    override fun onBackPressed() {

        // Only when opened from a known flow: go back to where the user came from
        (mFromType != -1).thenNoResult {
            when (mFromType) {
                TYPE_FROM_DRAGON_SUCCESS -> {
                    MainArgs(MainActivity.FRAGMENT_HOME).launch(this)
                }
                TYPE_FROM_WALLET_SUCCESS -> {
                    setResult(Activity.RESULT_OK)
                }
            }
        }
        finish()
    }

    /**
     * A single-button tip whose positive listener is empty, so confirming runs no extra action
     * here.
     */
    fun showOpenFaceSuccessDialog() {
        CommonTipsDialog(this,
                R.string.open_success,
                R.string.open_face_success_desc,
                R.string.i_known,
                positiveListener = {

                },
                singleButton = true,
                margin = 10).show()
    }
}
