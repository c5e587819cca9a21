/*
 * Inflates providerLayoutId, then in onViewCreated runs getBundleData, creates the optional
 * fragment-scoped view model and binds it to the lifecycle, and then calls initWidget and
 * subscribeUi. loadData runs the first time the view exists while the fragment is visible,
 * whichever of the two comes last. Overrides must call super, or isLoadData stays false and each
 * later trigger loads again.
 */
package org.bridato.zhx.mvvm.view.fragment.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

/**
 * @des 基类的Fragment：布局、ViewModel、初始化顺序与懒加载
 */
abstract class MvvmFragment<V : BaseViewModel> : Fragment() {

    var mViewModel: V? = null

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment isn't attached.
     */
    var attachActivity: FragmentActivity? = null

    /**
     * 是否已经加载过数据；页面首次对用户可见时加载
     */
    var isLoadData = false

    /**
     * Compiled as isLoadDataCall, because the property's getter already takes the JVM name
     * isLoadData.
     */
    @JvmName("isLoadDataCall")
    fun isLoadData() = isLoadData

    fun hasLoadData() = isLoadData

    /**
     * True only between onViewCreated and onDestroyView, so a visibility change never loads into a
     * missing view.
     */
    private var mViewCreated = false

    /**
     * 获取布局
     */
    abstract fun providerLayoutId(): Int

    /**
     * 设置[ViewModel]的实现，可在子类重写
     */
    open fun providerViewModel(): Class<V>? = null

    /**
     * 读取 arguments，在 ViewModel 和 [initWidget] 之前调用
     */
    open fun getBundleData() {
    }

    /**
     * 逻辑与UI相关初始化，在视图创建之后调用
     */
    open fun initWidget() {
    }

    /**
     * 订阅数据的回调，在[initWidget]之后调用
     */
    open fun subscribeUi() {
    }

    /**
     * 加载数据，页面第一次对用户可见时调用
     */
    open fun loadData() {
        isLoadData = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachActivity = activity
    }

    override fun onDetach() {
        super.onDetach()
        attachActivity = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(providerLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBundleData()
        providerViewModel()?.let { vmCls ->
            mViewModel = ViewModelProviders.of(this).get(vmCls)
            mViewModel?.bind2Life(lifecycle)
        }
        initWidget()
        subscribeUi()
        mViewCreated = true
        if (userVisibleHint && !isLoadData) {
            loadData()
        }
    }

    override fun onDestroyView() {
        // isLoadData isn't reset here, so a recreated view doesn't load again.
        mViewCreated = false
        super.onDestroyView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && mViewCreated && !isLoadData) {
            loadData()
        }
    }
}
