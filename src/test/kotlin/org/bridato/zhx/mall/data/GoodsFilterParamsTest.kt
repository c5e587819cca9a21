/*
 * Checks the price and emptiness rules of the two goods filter parameter classes.
 */
package org.bridato.zhx.mall.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class GoodsFilterParamsTest {

    @Test
    fun priceRangeNeedsBothBoundsAndIsPutInOrder() {
        val params = CategoriesGoodsFilterParams(minPrice = "50")
        // One bound alone fails; once both are set, checkPrice passes and swaps them into
        // ascending order, so 50 and 20 become 20 and 50.
        assertFalse(params.checkPrice())
        params.maxPrice = "20"
        assertTrue(params.checkPrice())
        assertEquals("20", params.minPrice)
        assertEquals("50", params.maxPrice)

        val days = DaysGoodsFilterParams("D1", maxPrice = "10")
        assertFalse(days.checkPrice())
        days.maxPrice = null
        // With no bound at all, checkPrice passes too.
        assertTrue(days.checkPrice())
    }

    @Test
    fun categoryAloneIsNoFilterAndResetClearsTheChoices() {
        val params = CategoriesGoodsFilterParams(categoryCode = "C1", categoryLevel = 1)
        assertTrue(params.isEmpty())
        params.copyFilter(CategoriesGoodsFilterParams(brandCode = "NB01", minScore = 5.0))
        assertFalse(params.isEmpty())
        params.reset()
        assertTrue(params.isEmpty())

        val days = DaysGoodsFilterParams("D1", brandCode = "NB01", orderKey = 3)
        assertFalse(days.isEmpty())
        days.resetFilter()
        assertTrue(days.isEmpty())
        // resetFilter clears the filter but keeps the sort order.
        assertEquals(3, days.orderKey)
    }
}
