package org.bridato.zhx.mvvm.view.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.mvvm.viewmodel.PaymentMethodViewModel
import org.bridato.zhx.data.PayAccount
import org.bridato.zhx.app.ZApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PaymentMethodDetailActivityTest {

    private fun accounts(): List<PayAccount> {
        val vm = PaySupport.bound(PaymentMethodViewModel(ZApplication.instance))
        vm.getPayAccounts(true)
        PaySupport.await("the pay accounts") { vm.mPayMethods.value != null }
        return vm.mPayMethods.value!!
    }

    @Test
    fun setsANonDefaultMethodAsTheDefault() {
        PaySupport.login("13800000001")
        PaySupport.bankSigns("13800000001", "001")
        PaySupport.bankSigns("13800000001", "003")
        val face = accounts().first { it.payMethod == "003" }
        val intent = Intent(ZApplication.instance, PaymentMethodDetailActivity::class.java)
            .putExtra("payment_method", face.payMethod).putExtra("payment_id", face.id).putExtra("is_locked", face.locked)
        val activity = Robolectric.buildActivity(PaymentMethodDetailActivity::class.java, intent).setup().get()
        val setDefault = activity.findViewById<TextView>(R.id.set_default_btn)
        PaySupport.await("the account detail") { setDefault.visibility == View.VISIBLE }
        setDefault.performClick()
        PaySupport.await("the screen to close") { activity.isFinishing }
        assertTrue(accounts().first { it.payMethod == "003" }.active)
    }
}
