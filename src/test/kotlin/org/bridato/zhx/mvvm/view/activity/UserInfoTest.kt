/*
 * Signs in a user who has a password and checks the user-info rows: the real-name state, the
 * masked mobile and the password entry. Tapping the password row must open the password-change
 * screen at its SMS-code step, with the hasPassword extra set.
 */
package org.bridato.zhx.mvvm.view.activity

import android.view.View
import android.widget.TextView
import org.bridato.zhx.R
import org.bridato.zhx.widget.customviewgroup.ItemInfoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserInfoTest {

    /**
     * Takes child 1 of the row as its right-hand text; the cast fails if that child is not a
     * TextView.
     */
    private fun right(view: ItemInfoView): String =
        (view.getChildAt(1) as TextView).text.toString()

    /** The signed-in user's real-name state, masked mobile and password entry. */
    @Test
    fun showsTheSignedInUser() {
        val mobile = signIn(password = "abc12345")
        val info = start(UserInfoActivity::class.java)
        assertEquals("未实名认证", right(info.findViewById(R.id.item_cer_name)))
        // Keeps the first three digits and everything from index 7 on, so for an 11-digit number
        // like 13912345678 it expects "139****5678".
        assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), right(info.findViewById(R.id.item_phone)))
        assertEquals("修改登录密码", right(info.findViewById(R.id.item_pwd_manager)))

        click(info, R.id.item_pwd_manager)
        val change = next(info, ChangePwdActivity::class.java)
        // has a password: the SMS-code step comes first
        assertEquals(View.VISIBLE, change.findViewById<View>(R.id.layout_codeView_change_pwd).visibility)
        assertTrue(change.intent.getBooleanExtra("hasPassword", false))
    }
}
