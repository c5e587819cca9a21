/*
 * Base activity whose onCreate runs a fixed setup sequence driven by overridable hooks. It applies
 * optional window flags, sets the layout, reads intent data, binds the toolbar, creates the view
 * model, initialises widgets, adds a lifecycle observer and finally calls subscribeUi. Each hook's
 * default (null, false or -1) switches its step off. The full-screen hook also re-hides the system
 * bars each time the window regains focus.
 */
package org.bridato.zhx.mvvm.view.activity.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import org.bridato.zhx.R
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.malltrack.MItem
import org.bridato.zhx.malltrack.MallStatisticsEvent
import org.bridato.zhx.malltrack.MallStatisticsHandler
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

/**
 * @des 基类的Activity
 */
abstract class MvvmActivity<V : BaseViewModel> : AppCompatActivity() {

    /**
     * Assigned by initVm during onCreate; stays null whenever providerViewModel returns null, so
     * subclasses must handle a null value.
     */
    var mViewModel: V? = null

    /**
     * 订阅数据的回调，在[initWidget]和设置观察者之后调用，可在子类重写
     */
    open fun subscribeUi() {
    }

    /**
     * 获取布局
     */
    abstract fun providerLayoutId(): Int

    /**
     * 设置[ViewModel]的实现，可在子类重写
     */
    open fun providerViewModel(): Class<V>? {
        // Returning null skips view model creation entirely.
        return null
    }

    /**
     * 设置[ViewModel]的[ViewModel.Factory]，可在子类重写,适用于没有空构造的[ViewModel]
     */
    open fun providerFactory(): ViewModelProvider.NewInstanceFactory? {
        // When null, initVm falls back to the provider's default factory.
        return null
    }

    /**
     * A non-null observer is added to this activity's lifecycle in onCreate, after initWidget and
     * before subscribeUi.
     */
    open fun provideObserver(): LifecycleObserver? {
        return null
    }

    /**
     * 逻辑与UI相关初始化
     */
    open fun initWidget() {
    }

    /**
     * 获取Intent传递的数据，在[initWidget]之前使用
     */
    open fun getBundleData() {
    }

    /**
     * 是否全屏，会隐藏StatusBar和NavBar需要的可以重写
     */
    open fun isSetFullScreen(): Boolean {
        // Returning true makes onWindowFocusChanged hide the status and navigation bars every time
        // the window gains focus.
        return false
    }


    /**
     * 防截屏设置
     */
    open fun setNoScreenShot(): Boolean {
        return false
    }

    /**
     * 是否将布局延伸到StatusBar下,需要的可以重写
     */
    open fun isSetInnerLayoutFullScreen(): Boolean {
        // Read in onCreate before setContentView, so the window flags are in place before the
        // layout is attached.
        return false
    }

    /**
     * 获取menu的资源id
     */
    open fun providerMenuId(): Int {
        // onCreateOptionsMenu inflates this id only when it is above zero; the default -1 leaves
        // menu creation to the superclass.
        return -1
    }

    /**
     * 是否显示HomeUp键
     */
    open fun setHomeAsUpEnabled(): Boolean {
        // setToolbar passes this one value to both the up-arrow and the home-icon display
        // settings.
        return false
    }

    /**
     * toolbar,如果需要支持toolbar,重写并自行添加
     */
    open fun providerToolbar(): Toolbar? {
        return null
    }


    /**
     * Only a positive string id is shown, written into the toolbar's top_title TextView; the
     * default -1 leaves that text unchanged.
     */
    open fun providerTitle(): Int = -1

    fun setFullScreen() {
    }


    private fun addSysUiChangeListener() {
        if (isSetFullScreen()) {
            window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                if (visibility and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                    logI("SYSTEM_UI_FLAG_FULLSCREEN == 0", "main")
                    hideSystemUI()
                }
            }
        }
    }

    private fun hideSystemUI() {
        // The immersive flag keeps the bars hidden until the user swipes them in, and the layout
        // flags keep content laid out as if the bars were absent, so it does not jump when they
        // reappear.
        window.decorView.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_IMMERSIVE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    private fun initVm() {
        providerViewModel()?.let { vmCls ->
            mViewModel =
                if (providerFactory() != null)
                    // providerFactory is called twice here, once for the null test and once to
                    // build the provider.
                    ViewModelProviders.of(this, providerFactory()).get(vmCls)
                else
                    ViewModelProviders.of(this).get(vmCls)
            mViewModel?.bind2Life(lifecycle)
        }
    }

    /**
     * 设置为透明状态栏
     */
    private fun setInnerLayoutFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M the light-status-bar flag is available, so the status bar's icons are
            // drawn dark over content laid out beneath it.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            // Below M that flag is unavailable, so a fixed status bar colour is set and the action
            // bar is hidden instead.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.parseColor("#20000000")
            supportActionBar?.hide()
        }
    }

    private fun setObserver() {
        provideObserver()?.let {
            lifecycle.addObserver(it)
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The order below matters: intent data is read before the view model and widgets are set
        // up, and mViewModel is assigned before initWidget and subscribeUi use it.
        if (isSetInnerLayoutFullScreen()) {
            setInnerLayoutFullScreen()
        }
        setContentView(providerLayoutId())
        getBundleData()
        setToolbar()
        initVm()
        initWidget()
        setObserver()
        subscribeUi()
    }

    /**
     * 如果有toolbar，设置toolbar
     */
    private fun setToolbar() {
        providerToolbar()?.let {
            setSupportActionBar(it)
            supportActionBar?.let { ab ->
                ab.setDisplayHomeAsUpEnabled(setHomeAsUpEnabled())
                ab.setDisplayShowHomeEnabled(setHomeAsUpEnabled())
                if (providerTitle() > 0) {
                    // The supplied toolbar's layout must contain a TextView with id top_title.
                    it.findViewById<TextView>(R.id.top_title).setText(providerTitle())
                }
            }
        }
        // Cleared even when no toolbar is supplied, so the default activity title is never shown.
        title = null
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val menuId = providerMenuId()
        return if (menuId > 0) {
            menuInflater.inflate(menuId, menu)
            true
        } else {
            super.onCreateOptionsMenu(menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow goes through onBackPressed, which here finishes the activity.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // Every back action just finishes this activity.
        finish()
    }

    public override fun onResume() {
        super.onResume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Regaining focus, for example after a dialog closes, re-applies the hidden system bars.
        if (hasFocus) {
            if (isSetFullScreen()) {
                hideSystemUI()
            }
        }
    }

    fun getStatusBarHeight(): Int {
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when it is not found, and the method then returns 0.
        val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
    }

    fun setOnClickListener(views: Array<View>, listener: View.OnClickListener) {
        views.forEach {
            it.setOnClickListener(listener)
        }
    }

    /**
     * Each call wraps a single item in a new event and uploads it right away.
     */
    fun uploadMallClickEvent(mitem: MItem) {
        val event = MallStatisticsEvent()
        event.add(mitem)
        MallStatisticsHandler.uploadEvent(event)
    }
}
