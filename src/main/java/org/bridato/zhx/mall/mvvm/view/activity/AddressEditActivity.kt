/*
 * Runs the screen for adding a new shipping address or editing an existing one. It has form
 * fields, a slide-in picker with province, city and county tabs, and save and delete actions
 * handled by EditAddressViewModel. getBundleData reads the address being edited, if any, and seeds
 * the three selected areas and the showDefault flags. subscribeUi then observes the view model's
 * lists and requests the provinces. Each area list that arrives adds one AreaListFragment and one
 * tab title, and notifyChildLocationListTab trims the tabs and asks for the next level. The
 * fragments and titles lists are kept in step and are the same list objects given to the pager
 * adapter and the tab navigator.
 */
package org.bridato.zhx.mall.mvvm.view.activity

import android.text.Editable
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.mall.adapter.ViewPagerStateAdapter
import org.bridato.zhx.mall.args.AddressEditArgs
import org.bridato.zhx.mall.data.Address
import org.bridato.zhx.mall.data.Area
import org.bridato.zhx.mall.mvvm.view.fragment.AreaListFragment
import org.bridato.zhx.mall.mvvm.viewmodel.EditAddressViewModel
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.utils.CommonTextWatcher
import org.bridato.zhx.widget.dialog.CommonTipsDialog
import org.bridato.zhx.widget.indicator.LinePagerNavigator

class AddressEditActivity : BaseBusinessActivity<EditAddressViewModel>() {

    override fun providerLayoutId() = R.layout.activity_edit_shipping_adress

    override fun providerToolbar(): Toolbar? = findViewById(R.id.top_toolbar)

    override fun providerTitle() = R.string.create_new_address

    override fun setHomeAsUpEnabled() = true

    override fun providerViewModel() = EditAddressViewModel::class.java

    /**
     * One watcher is shared by the receiver, phone, detail and location fields, so any edit to
     * them re-checks whether saving is allowed.
     */
    private val mWatcher by lazy {
        object : CommonTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                checkSaveEnable()
            }

        }
    }
    /**
     * Tab index i holds areas of level i + 1, so there are at most three entries; titles holds the
     * matching tab labels at the same indexes.
     */
    private val fragments by lazy { mutableListOf<AreaListFragment>() }
    private val titles by lazy { mutableListOf<String>() }
    /**
     * Every provinceList emission is appended here, but only the first one creates a tab.
     */
    private val provinces by lazy { arrayListOf<Area>() }
    /**
     * These stay null until the user picks an area or an edited address fills them in; the save
     * handler dereferences all three with !!.
     */
    var mSelectedProvince: Area? = null
    var mSelectedCity: Area? = null
    var mSelectedCounty: Area? = null
    private var mAddress: Address? = null
    /**
     * These flags are set only in edit mode; each is cleared once its tab shows the saved name, so
     * later loads get the generic "please choose" title.
     */
    private var showDefaultProvince = false
    private var showDefaultCity = false
    private var showDefaultCounty = false

    override fun getBundleData() {
        super.getBundleData()
        mAddress = AddressEditArgs.deserializeFrom(intent).address
        mAddress?.let {
            // Rebuilds Area objects at levels 1, 2 and 3 from the saved ids, names and parent ids;
            // the province gets the parent "0".
            mSelectedProvince = Area(it.provinceId, 1, it.province, "0")
            mSelectedCity = Area(it.cityId, 2, it.city, it.provinceId)
            mSelectedCounty = Area(it.countyId, 3, it.county, it.cityId)
            findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
        }
        showDefaultProvince = mAddress != null
        showDefaultCity = mAddress != null
        showDefaultCounty = mAddress != null
    }

    override fun subscribeUi() {
        super.subscribeUi()
        mViewModel?.provinceList?.observe(this, Observer {
            provinces.addAll(it)
            // The isEmpty guard stops later province emissions from adding tabs or rebuilding the
            // indicator a second time.
            if (fragments.isEmpty()) {
                fragments.add(AreaListFragment.getInstance(provinces))
                if (showDefaultProvince) {
                    titles.add(mAddress!!.province)
                    // Asks for the saved province's cities; that result arrives in the subList
                    // observer below.
                    mViewModel?.getSubArea(mAddress!!.provinceId, false)
                    showDefaultProvince = false
                } else {
                    titles.add(getString(R.string.please_choose))
                }

                initIndicator()
            }
        })

        mViewModel?.subList?.observe(this, Observer {
            fragments.add(AreaListFragment.getInstance(it))
            // fragments.size, checked after the add, tells which level arrived: 2 means cities, 3
            // means counties. In edit mode it goes province tab (size 1), then city list (size 2,
            // saved city title, counties requested), then county list (size 3, saved county title,
            // nothing more requested).
            if (showDefaultCity && fragments.size == 2) {
                titles.add(mAddress!!.city)
                mViewModel?.getSubArea(mAddress!!.cityId, false)
                showDefaultCity = false
            } else if (showDefaultCounty && fragments.size == 3) {
                titles.add(mAddress!!.county)
                showDefaultCounty = false
            } else {
                titles.add(getString(R.string.please_choose))
            }
            // The adapter and the indicator must both be told the lists grew before the pager
            // jumps to the newest, last tab.
            findViewById<ViewPager>(R.id.view_pager).adapter?.notifyDataSetChanged()
            findViewById<MagicIndicator>(R.id.indicator).navigator.notifyDataSetChanged()
            findViewById<ViewPager>(R.id.view_pager).currentItem =
                (fragments.size - 1)
        })
        mViewModel?.addAddrSuccess?.observe(this, Observer {
            if (it) {
                // A null mAddress means the screen was adding, which picks the toast; a false
                // result is ignored and the screen stays open.
                if (mAddress == null) {
                    showMToast(getString(R.string.add_success))
                } else {
                    showMToast(getString(R.string.edit_success))
                }
                finish()
            }
        })

        mViewModel?.removeAddrSuccess?.observe(this, Observer {
            if (it) {
                finish()
            }
        })

        // The form is filled before provinces are requested, so the location text is already set
        // when the tabs build.
        if (mAddress != null) {
            showDefaultAddr(mAddress!!)
        }
        mViewModel?.getProvince()
    }

    private fun showDefaultAddr(address: Address) {
        findViewById<AppCompatEditText>(R.id.et_receiver).setText(address.receiver)
        findViewById<AppCompatEditText>(R.id.et_phone).setText(address.mobile)
        findViewById<AppCompatEditText>(R.id.et_address_detail).setText(address.address)
        // The three names are joined with no separator, the same format notifyChildLocationListTab
        // writes.
        findViewById<AppCompatTextView>(R.id.tv_location).text =
            address.province + address.city + address.county
        // A defaultFlag of 1 checks the switch; saving writes 1 or 0 back from the switch.
        findViewById<SwitchCompat>(R.id.switch_default).isChecked = address.defaultFlag == 1
    }

    override fun initWidget() {
        super.initWidget()
        findViewById<RelativeLayout>(R.id.rl_select_location).setOnClickListener {
            showLocationDialog()
        }
        // Plays the exit animations, then hides the backdrop and the panel; the backdrop tap, the
        // back key and a county pick all close the panel by clicking this.
        findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            val bottomDialogAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_out)
            findViewById<ConstraintLayout>(R.id.view_select_location).animation = bottomDialogAnim
            findViewById<View>(R.id.container_select_location).animation = AnimationUtils.loadAnimation(
                this,
                R.anim.anim_fade_out
            )

            findViewById<View>(R.id.container_select_location).visibility = View.INVISIBLE
            findViewById<ConstraintLayout>(R.id.view_select_location).visibility = View.INVISIBLE
        }
        findViewById<View>(R.id.container_select_location).setOnClickListener {
            findViewById<AppCompatImageView>(R.id.iv_close).performClick()
        }
        // The existing id (null when adding) and the mAddress != null flag let the view model tell
        // an update from a create. The button is only enabled once tv_location has text, which
        // happens after a county pick (all three areas set) or the edit-mode prefill.
        findViewById<AppCompatButton>(R.id.bt_save).setOnClickListener {
            mViewModel?.submitAddress(
                Address(
                    mAddress?.id,
                    findViewById<AppCompatEditText>(R.id.et_address_detail).text.toString(),
                    mSelectedCity!!.name,
                    mSelectedCity!!.id,
                    mSelectedCounty!!.name,
                    mSelectedCounty!!.id,
                    if (findViewById<SwitchCompat>(R.id.switch_default).isChecked) 1 else 0,
                    findViewById<AppCompatEditText>(R.id.et_phone).text.toString(),
                    mSelectedProvince!!.name,
                    mSelectedProvince!!.id,
                    findViewById<AppCompatEditText>(R.id.et_receiver).text.toString(),
                    userId = UserManager.getInstance().userId
                ), mAddress != null
            )
        }
        findViewById<AppCompatEditText>(R.id.et_receiver).addTextChangedListener(
            mWatcher
        )
        findViewById<AppCompatEditText>(R.id.et_address_detail).addTextChangedListener(
            mWatcher
        )

        findViewById<AppCompatEditText>(R.id.et_phone).addTextChangedListener(mWatcher)
        // The location text is watched too, because clearing it on a province or city pick must
        // disable saving.
        findViewById<AppCompatTextView>(R.id.tv_location).addTextChangedListener(mWatcher)

        // Delete exists only in edit mode; it asks for confirmation first, and a successful
        // removal finishes the screen through the removeAddrSuccess observer.
        mAddress?.let { addr ->
            findViewById<TextView>(R.id.tv_delete).setOnClickListener(object :View.OnClickListener {
                override fun onClick(it: View?) {
                    CommonTipsDialog(
                        this@AddressEditActivity, content = getString(R.string.notice_delete),
                        positiveListener = {
                            mViewModel?.removeAddr(addr)
                        }
                    ).show()
                }
            })
        }
    }


    /**
     * Saving needs all four fields non-empty; text made only of spaces still counts as filled.
     */
    private fun checkSaveEnable() {
        findViewById<AppCompatButton>(R.id.bt_save).isEnabled =
            !findViewById<AppCompatEditText>(R.id.et_receiver).text.isNullOrEmpty()
                    && (!findViewById<AppCompatEditText>(R.id.et_phone).text.isNullOrEmpty())
                    && (!findViewById<AppCompatTextView>(R.id.tv_location).text.isNullOrEmpty())
                    && (!findViewById<AppCompatEditText>(R.id.et_address_detail).text.isNullOrEmpty())
    }


    private fun showLocationDialog() {
        val anim = AnimationUtils.loadAnimation(this, R.anim.dialog_in)
        findViewById<ConstraintLayout>(R.id.view_select_location).animation = anim
        findViewById<View>(R.id.container_select_location).animation = AnimationUtils.loadAnimation(
            this,
            R.anim.anim_fade_in
        )
        findViewById<View>(R.id.container_select_location).visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.view_select_location).visibility = View.VISIBLE
    }

    /**
     * A page limit of 3 keeps all three level tabs alive; the adapter and navigator get the live
     * fragments and titles lists, so later changes show after notifyDataSetChanged.
     */
    private fun initIndicator() {
        findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit = 3
        findViewById<ViewPager>(R.id.view_pager).adapter =
            ViewPagerStateAdapter(supportFragmentManager,
                fragments,
                titles)
        findViewById<MagicIndicator>(R.id.indicator).navigator = LinePagerNavigator(
            this,
            titles,
            findViewById<ViewPager>(R.id.view_pager),
            lineWidth = 20
        )
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.indicator), findViewById<ViewPager>(R.id.view_pager))
    }

    /**
     * Picking an area of a given level drops any deeper tabs, leaving area.level tabs, then
     * renames the tab for that level. For example, picking a new city while three tabs exist
     * removes the county tab and relabels tab 2.
     */
    fun notifyChildLocationListTab(area: Area) {
        while (area.level < fragments.size) {
            fragments.removeAt(fragments.size - 1)
            titles.removeAt(fragments.size - 1)
        }
        titles[area.level - 1] = area.name
        // A county completes the choice: the location text becomes the three titles joined
        // together and the picker closes.
        if (area.level == 3) {
            mSelectedCounty = area
            findViewById<AppCompatTextView>(R.id.tv_location).text = StringBuilder().let {
                    titles.forEach { title ->
                        it.append(title)
                    }
                    it
                }
                .toString()
            findViewById<AppCompatImageView>(R.id.iv_close).performClick()
        } else {
            // A province or city pick is stored, the location text is cleared, which disables
            // save, and its children are fetched to arrive as the next tab.
            if (area.level == 1) {
                mSelectedProvince = area
            }
            if (area.level == 2) {
                mSelectedCity = area
            }
            findViewById<AppCompatTextView>(R.id.tv_location).text = ""
            mViewModel?.getSubArea(area.id)
        }
    }

    override fun onBackPressed() {
        // The back key closes an open picker first and leaves the screen only when the picker is
        // hidden.
        if (findViewById<View>(R.id.container_select_location).visibility == View.VISIBLE) {
            findViewById<AppCompatImageView>(R.id.iv_close).performClick()
        } else {
            super.onBackPressed()
        }
    }

}
