/*
 * Base bottom sheet dialog that inflates a subclass layout into a non-cancellable sheet and keeps
 * it fully expanded. onCreateDialog builds the view and its behavior, then calls initView. onStart
 * expands the sheet, and a drag always snaps it back open. show first removes any fragment with
 * the same tag.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import org.bridato.zhx.R
import org.bridato.zhx.extentions.thenNoResult

abstract class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {


    @LayoutRes
    abstract fun providerLayout(): Int

    open fun setListener(views: Array<View>, listener: View.OnClickListener) {
        views.forEach {
            it.setOnClickListener(listener)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setStyle must run here, before onCreateDialog builds the dialog, for the custom theme to
        // apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    /**
     * Both fields are assigned in onCreateDialog; onStart reads mBehavior and relies on that
     * having run.
     */
    lateinit var mDialogView: View
    lateinit var mBehavior: BottomSheetBehavior<View>
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        mDialogView = View.inflate(context, providerLayout(), null)
        dialog.setContentView(mDialogView)
        // Neither back nor an outside tap dismisses the sheet, so it must be closed from code.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // The content view's parent is the sheet container that carries the BottomSheetBehavior.
        mBehavior = BottomSheetBehavior.from(mDialogView.parent as View)
        // 拖动时保持展开状态
        mBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Any drag is immediately reset to expanded, so the user cannot pull the sheet
                // down to hide it.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) mBehavior.state =
                    BottomSheetBehavior.STATE_EXPANDED
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })
        // Called after mDialogView is inflated, so subclasses can look up views inside it.
        initView()
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Expanding on each start shows tall content in full rather than at the peek height.
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Removing an existing fragment with the same tag keeps repeated calls from stacking
        // duplicate sheets.
        val existing = manager.findFragmentByTag(tag)
        // 移除已存在的同tag的Fragment
        (existing != null).thenNoResult {
            manager.beginTransaction().remove(existing!!).commit()
        }
        super.show(manager, tag)

    }

    open fun initView() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
