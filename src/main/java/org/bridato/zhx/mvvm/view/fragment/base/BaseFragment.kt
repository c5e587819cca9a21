/*
 * Base fragment that adds loading-dialog, toast and permission helpers on top of MvvmFragment.
 * subscribeUi observes the view model's toast and loading LiveData and sends each value to
 * showMToast, showMRequestDialog or dismissMRequestDialog. One loading dialog is created lazily,
 * reused, and dismissed in onDestroy. The visibility hint recorded by setUserVisibleHint decides
 * whether the loading dialog may appear.
 */
package org.bridato.zhx.mvvm.view.fragment.base

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.view.View
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.elseWithReturn
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.extentions.thenWithReturn
import org.bridato.zhx.extentions.getAgreementDialog
import org.bridato.zhx.extentions.getTipsDialog
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel
import org.bridato.zhx.widget.dialog.LoadingDialog

abstract class BaseFragment<V : BaseViewModel> : MvvmFragment<V>() {

    private var mRequestDialog: LoadingDialog? = null
    private var mToast: Toast? = null

    /**
     * Starts true, so a fragment that never receives a visibility hint can still show the loading
     * dialog.
     */
    private var isVisibleToUser = true

    /**
     * Holds -1 until loadData runs, then the time of that call in milliseconds.
     */
    private var mPageStartTime:Long = -1

    open fun pageName():Int {
        return 0
    }

    /**
     * 检查权限
     */
    fun checkPermission(permissionName: String): Boolean {
        val pkgManager = attachActivity?.packageManager
        // Stays null when attachActivity or its package name is null, and the comparison below
        // then returns false, so a detached fragment reports the permission as not granted.
        var result: Int? = null
        attachActivity?.packageName?.let { packageName ->
            result = pkgManager?.checkPermission(permissionName, packageName)
        }
        return result == PackageManager.PERMISSION_GRANTED
    }


    /**
     * Dismiss [mRequestDialog],return true if dismiss
     */
    fun dismissMRequestDialog(): Boolean =
        thenWithReturn(mRequestDialog != null) {
            thenWithReturn(mRequestDialog!!.isShowing) {
                mRequestDialog!!.dismiss()
                true
            }.elseWithReturn {
                false
            }
        }.elseWithReturn {
            false
        }

    val requestDialog: LoadingDialog? get() = thenWithReturn(mRequestDialog != null) { mRequestDialog!! }.elseWithReturn { null }

    override fun loadData() {
        super.loadData()
        mPageStartTime = System.currentTimeMillis()
    }

    override fun onDestroy() {
        dismissMRequestDialog()
        super.onDestroy()
    }


    open fun setOnClickListener(views: Array<View>, listener: View.OnClickListener) {
        for (view: View in views) {
            view.setOnClickListener(listener)
        }
    }

    /**
     * The flag recorded here is what showMRequestDialog checks before showing anything.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
    }


    fun showTipsDialog(tipsContent: String, callback: (Boolean) -> Unit) {
        attachActivity?.getTipsDialog(tipsContent, callback)?.show()
    }

    fun showAgreementDialog(tipsContent: String, callback: (Boolean) -> Unit) {
        attachActivity?.getAgreementDialog(tipsContent, callback)?.show()
    }

    @SuppressLint("ResourceType")
    fun showMRequestDialog(@StringRes msg:Int = 0) {
        // When the fragment was last marked invisible, no dialog is created or shown.
        if(!isVisibleToUser) return

        thenNoResult(mRequestDialog == null) {
            // Created once and reused by every later call; context!! throws if the fragment is not
            // attached.
            mRequestDialog = LoadingDialog(context!!)
            mRequestDialog!!.setCancelable(true)
        }

        // msg is 0 by default, meaning no text resource, so the plain show is used; any positive
        // resource id is shown as text.
        thenNoResult(msg > 0) {
            mRequestDialog!!.showWithText(msg)
        }.elseNoResult {
            mRequestDialog!!.show()
        }

    }

    fun showMToast(@StringRes msg: Int, duration: Int = Toast.LENGTH_SHORT) {
        // The resource-id overload keeps a single Toast: the first call creates and shows it, and
        // later calls change its duration and text, calling show only when its view is null or not
        // on screen.
        val toastInstance = mToast

        if (toastInstance == null) {
            mToast = Toast.makeText(activity?.applicationContext, msg, duration).also {
                it.show()
            }
            return
        }

        toastInstance.apply {
            setDuration(duration)
            setText(msg)
            if (view?.isShown != true) {
                show()
            }
        }
    }

    fun showMToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
        // Always builds a new Toast and stores it in mToast, so the next resource-id toast updates
        // this one.
        mToast = Toast.makeText(activity?.applicationContext, msg, duration).also {
            it.show()
        }
    }

    @CallSuper
    override fun subscribeUi() {
        // With a null view model nothing is observed; each observer uses this fragment as its
        // lifecycle owner.
        mViewModel?.apply {
            toastMsg.observe(this@BaseFragment, Observer {
                showMToast(it)
            })
            toastResId.observe(this@BaseFragment, Observer {
                showMToast(it)
            })

            toastLongResId.observe(this@BaseFragment, Observer {
                showMToast(it, Toast.LENGTH_LONG)
            })

            showLoadingDialogWithMsg.observe(this@BaseFragment, Observer {
                // A null value is ignored; for a pair, true shows the dialog with the second value
                // as a string resource id, and false dismisses it.
                it?.let {
                    if (it.first) {
                        showMRequestDialog(it.second)
                    } else {
                        dismissMRequestDialog()
                    }
                }
            })
        }
    }
}
