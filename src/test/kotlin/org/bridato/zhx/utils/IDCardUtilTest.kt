/*
 * Checks validateIDNum on one valid 18-character number and on four faulty ones. Each faulty
 * number breaks one part (check digit, birth date, region code, length) and must produce that
 * part's own error message.
 */
package org.bridato.zhx.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class IDCardUtilTest {

    private val util = IDCardUtil()

    @Test
    fun acceptsANumberWithItsCheckDigitAndRejectsTheFaultsOneByOne() {
        assertTrue(util.validateIDNum("610113199003071237").isLegal)
        assertEquals("身份证号码校验位错误", util.validateIDNum("610113199003071238").error)
        assertEquals("身份证号码出生日期错误", util.validateIDNum("610113199002301230").error)
        assertEquals("身份证号码地区编码错误", util.validateIDNum("990113199003071237").error)
        assertEquals("身份证号码应为18位，前17位为数字", util.validateIDNum("61011319900307123").error)
    }
}
