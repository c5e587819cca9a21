/*
 * Drives the mall's address screens for a logged-in user. The manager screen is started the way
 * the app starts it. New addresses are typed into the edit screen, and their area is picked row by
 * row in the area sheet. Results are checked on the list and on the server. Other tests check that
 * changing the province clears the area and disables saving, and that picking another county moves
 * the selection mark.
 */
package org.bridato.zhx.mall.mvvm.view.activity

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.bridato.zhx.R
import org.bridato.zhx.mall.MallTestUser
import org.bridato.zhx.mall.args.AddressManagerArgs
import org.bridato.zhx.mall.mvvm.view.fragment.AreaListFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class AddressScreensTest {

    @After
    fun logout() = MallTestUser.logout()

    /**
     * AddressManagerArgs.launch needs a running activity; the intent it starts is taken from that
     * host and used to build the manager screen.
     */
    private fun manager(): ActivityController<AddressManagerActivity> {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AddressManagerArgs().launch(host)
        return Robolectric.buildActivity(AddressManagerActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    private fun rows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.rv_address_list)

    /** Picks the first province, city and county in the area sheet, as taps on its lists do. */
    private fun pickArea(edit: AddressEditActivity) {
        edit.findViewById<android.view.View>(R.id.rl_select_location).performClick()
        // Each pick opens the next level's list as one more AreaListFragment, so the loop waits
        // for the level-th fragment and for its first row to be bound before tapping it.
        for (level in 1..3) {
            MallTestUser.waitUntil { edit.supportFragmentManager.fragments.filterIsInstance<AreaListFragment>().size >= level }
            val list = edit.supportFragmentManager.fragments.filterIsInstance<AreaListFragment>()[level - 1]
                .requireView().findViewById<RecyclerView>(R.id.rv_location_list)
            MallTestUser.waitUntil { list.findViewHolderForAdapterPosition(0) != null }
            list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        }
        // The pick counts as done once the area text shows.
        MallTestUser.waitUntil { edit.findViewById<AppCompatTextView>(R.id.tv_location).text.isNotEmpty() }
    }

    @Test
    fun addAnAddressFromTheListThenEditIt() {
        MallTestUser.login()
        val controller = manager()
        val activity = controller.get()
        // A freshly logged-in user's list is expected to hold one item before any address is
        // added.
        MallTestUser.waitUntil { rows(activity).adapter!!.itemCount == 1 }

        activity.findViewById<AppCompatButton>(R.id.btn_create_address).performClick()
        val edit = Robolectric.buildActivity(AddressEditActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        edit.findViewById<EditText>(R.id.et_receiver).setText("张三")
        edit.findViewById<EditText>(R.id.et_phone).setText("13812345678")
        edit.findViewById<EditText>(R.id.et_address_detail).setText("科技路1号")
        pickArea(edit)
        assertEquals("陕西省西安市雁塔区", edit.findViewById<AppCompatTextView>(R.id.tv_location).text.toString())
        edit.findViewById<AppCompatButton>(R.id.bt_save).performClick()
        MallTestUser.waitUntil { edit.isFinishing }

        // The list is expected to reload on resume, bringing in the saved address.
        controller.pause().resume()
        MallTestUser.waitUntil { rows(activity).findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tv_receiver) != null }
        val row = rows(activity).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("张三", row.findViewById<TextView>(R.id.tv_receiver).text)
        // The row shows the area text followed by the detail line.
        assertEquals("陕西省西安市雁塔区科技路1号", row.findViewById<TextView>(R.id.tv_address).text)

        // a tap on the address opens it for editing
        row.performClick()
        // The editor opened by the row is built from the intent the row started, so it carries
        // that address.
        val edit2 = Robolectric.buildActivity(AddressEditActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("张三", edit2.findViewById<EditText>(R.id.et_receiver).text.toString())
        edit2.findViewById<EditText>(R.id.et_receiver).setText("李四")
        edit2.findViewById<AppCompatButton>(R.id.bt_save).performClick()
        MallTestUser.waitUntil { edit2.isFinishing }
        // The change is checked on the server's address list, not on the screen.
        assertTrue(MallTestUser.call("GET", "mall/api/address/list?start=0").contains("\"receiver\":\"李四\""))
    }

    /**
     * Logs in, opens the manager, waits for its one item and opens an empty editor for the two
     * area tests.
     */
    private fun newAddress(): AddressEditActivity {
        MallTestUser.login()
        val activity = manager().get()
        MallTestUser.waitUntil { rows(activity).adapter!!.itemCount == 1 }
        activity.findViewById<AppCompatButton>(R.id.btn_create_address).performClick()
        return Robolectric.buildActivity(AddressEditActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
    }

    /** The list of the area sheet's tab, 0 provinces to 2 counties. */
    private fun areas(edit: AddressEditActivity, tab: Int) = (edit.findViewById<ViewPager>(R.id.view_pager).adapter as FragmentStatePagerAdapter)
        .getItem(tab).requireView().findViewById<RecyclerView>(R.id.rv_location_list)

    @Test
    fun anotherProvinceLeavesTheAddressUnsavedUntilItsCountyIsPicked() {
        val edit = newAddress()
        edit.findViewById<EditText>(R.id.et_receiver).setText("张三")
        edit.findViewById<EditText>(R.id.et_phone).setText("13812345678")
        edit.findViewById<EditText>(R.id.et_address_detail).setText("科技路1号")
        pickArea(edit)
        // After a full pick with all fields filled, save is enabled.
        assertTrue(edit.findViewById<AppCompatButton>(R.id.bt_save).isEnabled)

        edit.findViewById<android.view.View>(R.id.rl_select_location).performClick()
        // Picks the second province after a full pick; the area text empties, and save stays
        // disabled until a county is picked again.
        areas(edit, 0).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("", edit.findViewById<AppCompatTextView>(R.id.tv_location).text.toString())
        assertFalse(edit.findViewById<AppCompatButton>(R.id.bt_save).isEnabled)
    }

    @Test
    fun anotherCountyTakesTheMarkFromTheFirst() {
        val edit = newAddress()
        pickArea(edit)
        edit.findViewById<android.view.View>(R.id.rl_select_location).performClick()
        val counties = areas(edit, 2)
        // Visibility of the selection mark on a county row.
        fun mark(position: Int) = counties.findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<android.view.View>(R.id.iv_selected).visibility
        counties.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // waitUntil runs the looper until the second row shows the mark; the first row must then
        // have lost it.
        MallTestUser.waitUntil { mark(1) == android.view.View.VISIBLE }
        assertEquals(android.view.View.INVISIBLE, mark(0))
    }
}
