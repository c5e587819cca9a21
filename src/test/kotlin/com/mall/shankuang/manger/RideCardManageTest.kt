/*
 * Checks RideCardManage.getRideData against the server for a logged-in user. The request body is
 * built from the parameters the platform signs, and each answer is awaited by running the main
 * looper. After a card is redeemed through RideCardModel, it must show as the current card. A
 * second test checks that a request left running under a destroyed lifecycle does not stop the
 * next one.
 */
package com.mall.shankuang.manger

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.mall.shankuang.data.MallRequestBody
import com.mall.shankuang.data.RideData
import com.mall.shankuang.model.RideCardModel
import org.bridato.zhx.data.mall.RequestBody
import org.bridato.zhx.mall.MallTestUser
import org.bridato.zhx.mvvm.model.MallModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RideCardManageTest {

    /**
     * Stays RESUMED for the whole test and is the lifecycle of every RideCardManage built in
     * rideData.
     */
    private val owner = object : LifecycleOwner {
        val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        override fun getLifecycle(): Lifecycle = registry
    }

    @After
    fun logout() = MallTestUser.logout()

    /** The ride-card request as the ride screen builds it from the parameters the platform signs. */
    private fun signedBody(): MallRequestBody {
        var params: RequestBody? = null
        // The answer comes through subscribe and is awaited with waitUntil; a null observable or
        // null data fails at once.
        MallModel(MutableLiveData()).getMallParmsSign {}!!.subscribe { params = it.data!!.requestBody }
        MallTestUser.waitUntil { params != null }
        return params!!.let {
            MallRequestBody(it.timestamp, it.version, Gson().toJson(it.bizContent), it.location, it.appKey, it.sign)
        }
    }

    private fun rideData(body: MallRequestBody): RideData? {
        var done = false
        var data: RideData? = null
        // done is set even when the answer is null, so the wait ends and the caller's !! reports
        // it instead of a timeout.
        RideCardManage(owner.lifecycle).getRideData(body) {
            data = it
            done = true
        }
        MallTestUser.waitUntil { done }
        return data
    }

    @Test
    fun withoutACardTheDaysAndCardsComeBackAndARedeemedCardAfterwards() {
        MallTestUser.login()
        val body = signedBody()

        val before = rideData(body)!!
        assertNull(before.currentCard)
        assertEquals(3f, before.days!!.score)
        val card = before.cardList!!.first().card
        assertEquals("单日免费乘车卡", card.cardName)

        var redeemed = false
        // A non-zero code leaves redeemed false, so the test fails by timeout.
        RideCardModel(MutableLiveData()).exchangeCard(card.id).subscribe { redeemed = it.code == 0 }
        MallTestUser.waitUntil { redeemed }

        val after = rideData(body)!!
        assertNotNull(after.currentCard)
        assertEquals("单日免费乘车卡", after.currentCard!!.card!!.name)
    }

    @Test
    fun aScreenClosedWhileItsRequestRunsDoesNotBlockTheNextScreen() {
        MallTestUser.login()
        val body = signedBody()
        val closed = object : LifecycleOwner {
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
            override fun getLifecycle(): Lifecycle = registry
        }
        RideCardManage(closed.lifecycle).getRideData(body) {}
        // Destroyed before the looper has run, so its request is still pending when the next one
        // is made.
        closed.registry.currentState = Lifecycle.State.DESTROYED

        assertNotNull(rideData(body))
    }
}
