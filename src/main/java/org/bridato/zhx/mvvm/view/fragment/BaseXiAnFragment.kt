/*
 * Adds loading-dialog, network-error, login-expiry and page-analytics handling on top of
 * BaseFragment. subscribeUi wires three view-model LiveData streams. loginOverTime logs the user
 * out and shows at most one expiry dialog at a time. showLottieLoadingDialog shows or hides a
 * lazily created Lottie dialog while toggling an optional subclass view, and netWorkError toggles
 * an optional error view. Subclasses supply those views and a page-name string resource through
 * the open hooks. The mIsShowLoginOverDialog flag is shared between the expiry observer and the
 * dialog's confirm button.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import com.umeng.analytics.MobclickAgent
import com.sydalin.android.base.extentions.createNormalDialog
import com.sydalin.android.base.extentions.startActivity
import com.sydalin.android.base.extentions.thenNoResult
import org.bridato.zhx.mvvm.view.fragment.base.BaseFragment
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.app.ZApplication
import org.bridato.zhx.args.LoginArgs
import org.bridato.zhx.widget.customviewgroup.NetErrorView
import org.bridato.zhx.widget.dialog.LottieLoadingDialog

abstract class BaseXiAnFragment<V : BaseViewModel> : BaseFragment<V>() {

    /**
     * Built on first show from attachActivity, which must be non-null at that moment, then reused;
     * the isInitialized checks keep dismiss paths from touching it before it exists.
     */
    private lateinit var mLottieDialog: LottieLoadingDialog
    /**
     * Set just before the expiry dialog is shown and cleared only by its confirm button, so
     * repeated expiry emissions while it is open do not stack dialogs.
     */
    private var mIsShowLoginOverDialog = false

    override fun initWidget() {
        super.initWidget()
        // The reload callback is attached only when a subclass returns an error view; with the
        // default null no listener exists.
        provideNetErrorView()?.let { netErrorView ->
            netErrorView.setOnReload {
                onReload()
            }
        }

    }

    private fun showMLottieRequestDialog(){
        provideHiddenViewWhenLoading()?.let {
           // INVISIBLE rather than GONE keeps the view's layout space, so content does not shift
           // when dismiss restores VISIBLE.
           it.visibility = View.INVISIBLE
        }
        thenNoResult(!::mLottieDialog.isInitialized){
            mLottieDialog = LottieLoadingDialog(attachActivity!!)
        }
        mLottieDialog.show()
    }

    open fun provideHiddenViewWhenLoading(): View? {
        return null
    }

    open fun provideNetErrorView(): NetErrorView?{
        return null
    }

    /**
     * The default reload only asks the view model to clear its error state; no request is repeated
     * here.
     */
    open fun onReload(){
       mViewModel?.setNetErrorShow(false)
    }

    private fun dismissMLottieRequestDialog(){
        thenNoResult(::mLottieDialog.isInitialized) {
            mLottieDialog.dismiss()
        }
        provideHiddenViewWhenLoading()?.let {
            it.visibility = View.VISIBLE
        }
    }


    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only the dialog is dismissed on losing visibility; the view hidden by
        // showMLottieRequestDialog is not restored on this path.
        if (!isVisibleToUser) {
            thenNoResult(::mLottieDialog.isInitialized) {
                mLottieDialog.dismiss()
            }
        }
    }

    /**
     * The default of -1 means no page name, so the > 0 checks in onResume and onPause skip
     * analytics reporting.
     */
    @StringRes
    open fun setPageName(): Int = -1

    /**
     * 手动调用 友盟 上传事件
     */
    fun upload(eventName: String) {
        MobclickAgent.onEvent(ZApplication.getInstance(),eventName)
    }


    @SuppressLint("ResourceType")
    override fun onResume() {
        super.onResume()
        // A subclass returning a real string resource gets paired onPageStart/onPageEnd calls with
        // the same resolved text.
        thenNoResult(setPageName() > 0) {
            MobclickAgent.onPageStart(getString(setPageName()))
        }
    }

    @SuppressLint("ResourceType")
    override fun onPause() {
        super.onPause()
        thenNoResult(setPageName() > 0) {
            MobclickAgent.onPageEnd(getString(setPageName()))
        }
    }


    open fun onMainActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * @title  : showLoginOverTimeDialog
     **/
    private fun showLoginOverTimeDialog(code: Int) {
        activity?.let {
            // Code 1004 picks its own message; the other codes the observer forwards, 1005 and
            // 1002, use the normal one.
            val tip = if (code == 1004) {
                R.string.login_over_time
            } else {
                R.string.login_over_time_normal
            }
            it.createNormalDialog(
                -1,
                tip,
                R.string.ensure,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    // Cleared before relaunching login so a later expiry emission can show the
                    // dialog again.
                    mIsShowLoginOverDialog = false
                    doLoginOverTime()
                },
                0,
                null,
                false,
                false
            )?.show()
        }
    }

    /**
     * @title  : 打开登录页
     **/
    open fun login() {
        activity?.run {
            LoginArgs(false).launch(this)
        }

    }

    /**
     * @title  : 重新登录操作
     **/
    private fun doLoginOverTime() {
        // This dismisses the base class's request dialog, not the Lottie dialog.
        dismissMRequestDialog()
        LoginArgs(false).launch(activity!!)
    }

    /**
     * @title  : 处理多处登录过期时弹窗的问题
     **/
    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.run {
            loginOverTime.observe(this@BaseXiAnFragment,
                Observer<Int> { goLogin ->
                    if (goLogin == 1004||goLogin == 1005 ||goLogin==1002) {
                        UserManager.getInstance()
                            .logOut()
                        if (!mIsShowLoginOverDialog) {
                            mIsShowLoginOverDialog = true
                            showLoginOverTimeDialog(goLogin)
                        }
                    }
                })
            showLottieLoadingDialog.observe(this@BaseXiAnFragment, Observer {
                isShow->
                if (isShow!!){
                    showMLottieRequestDialog()
                }else{
                    dismissMLottieRequestDialog()
                }
            })
            netWorkError.observe(this@BaseXiAnFragment, Observer {
                error->
                if (error){
                    provideNetErrorView()?.run { visibility = View.GONE }
                }else{
                    provideNetErrorView()?.run { visibility = View.VISIBLE }
                }
            })
        }
    }

    /**
     * Nothing happens when attachActivity is null.
     */
    fun <T : Any> goActivity(c: Class<T>) {
        attachActivity?.run {
            this.startActivity(c)
        }
    }

}
