/*
 * Checks that the ride-code view model refuses a seed issued by a clock that is off by more than a
 * minute. Setup signs in a rider with pay method 001, loads the user info, then calls onResume so
 * that a server seed is fetched and a code is drawn. The test then hands a forged seed to
 * QrCodeSeedHandler. It expects the parameter-error layout, the check-system-time toast, the
 * earlier seed kept, the drawn code cleared, and the forged seed absent from the database.
 */
package org.bridato.zhx.mvvm.viewmodel

import org.bridato.zhx.R
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.data.QrCodeSeed
import org.bridato.zhx.db.AppDatabase
import org.bridato.zhx.extentions.getCurrentTime
import org.bridato.zhx.http.ResponseData
import org.bridato.zhx.mvvm.view.activity.PaySupport
import org.bridato.zhx.mvvm.view.activity.signIn
import org.bridato.zhx.mvvm.view.activity.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The ride code's seed rules: the phone clock against the server's. */
@RunWith(RobolectricTestRunner::class)
class QrCodeSeedRulesTest {

    private lateinit var vm: TravelQrCodeViewModel

    @Before
    fun riderWithAWallet() {
        val mobile = signIn()
        PaySupport.bankSigns(mobile, "001")
        vm = PaySupport.bound(TravelQrCodeViewModel(RuntimeEnvironment.getApplication()))
        vm.getUserInfo()
        // Both flags must hold: the user info is updated and the initial data is loaded.
        waitFor { vm.updateInfo.value == true && vm.mHasInitData }
        // as the ride page does once the user info is in: the seed comes from the server and a code is drawn
        vm.onResume()
        waitFor { vm.mPropertyData.qrCodeData.value != null }
        assertEquals("001", UserManager.instance.defaultPaymentMethod)
    }

    /**
     * blockingFirst takes the first emission of the DAO's stream, the rows stored at that moment.
     */
    private fun storedSeeds() = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).qrCodeSeedDao().getQrCodeSeed().blockingFirst()

    @Test
    fun aSeedIssuedByAClockOffByMoreThanAMinuteIsRefused() {
        val now = getCurrentTime(this)
        val current = vm.seed
        // The last argument is 61 seconds before now, one second past the minute named in the
        // test.
        val seed = QrCodeSeed(0, "c2VlZA==", "a2V5", 60, 3, (now + 3600).toInt(), 20, now - 61)
        // The handler is called directly with a success code, so only the time rule can reject the
        // seed.
        QrCodeSeedHandler(vm).invoke(ResponseData(0, "", seed))

        assertEquals(TravelQrCodeViewModel.ERROR_TYPE_PARAMETER_ERROR, vm.mPropertyData.showErrorLayout.value)
        assertEquals(R.string.check_sys_time, vm.toastResId.value)
        assertEquals(current, vm.seed)
        // The code drawn during setup is cleared, not left on screen.
        assertNull(vm.mPropertyData.qrCodeData.value)
        assertTrue(storedSeeds().none { it.seed == seed.seed })
    }
}
