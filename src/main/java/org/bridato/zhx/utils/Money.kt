/*
 * Formats BigDecimal amounts as fixed-scale plain strings, and builds SpannableStrings that resize
 * parts of a price through setStrSize.
 */
package org.bridato.zhx.utils

import android.text.SpannableString

import java.math.BigDecimal
import java.math.RoundingMode

fun BigDecimal2MoneyString(number: BigDecimal): String {
    return number.setScale(2, RoundingMode.HALF_UP).toPlainString()
}

/**
 * **四舍五入保留1位小数**
 */
fun BigDecimal2OneScale(number: BigDecimal): String {
    return number.setScale(1, RoundingMode.HALF_UP).toPlainString()
}

/**
 * 向下取整保留1位小数
 */
fun BigDecimal2OneScaleFloor(number: BigDecimal): String {
    // FLOOR rounds toward negative infinity, so -1.25 gives -1.3, not -1.2.
    return number.setScale(1, RoundingMode.FLOOR).toPlainString()
}

/**
 * 五舍六入保留1位小数
 */
fun BigDecimal2OneScaleDown(number: BigDecimal): String {
    // HALF_DOWN rounds a tie down: 1.25 gives 1.2, while 1.26 gives 1.3.
    return number.setScale(1, RoundingMode.HALF_DOWN).toPlainString()
}

/**
 * 有小数点格式的价格，小数点后两位设为指定字号（默认10）
 */
fun decimalSize(money: String, size: Int = 10): SpannableString {
    val start = money.indexOf('.')
    if (start < 0) {
        return SpannableString(money)
    }
    // For "12.50" the point is at 2, so the span covers 3 to 5; with one decimal digit the span
    // passes the end and setStrSize returns the text unstyled.
    return setStrSize(money, start + 1, start + 3, size)
}

/**
 * **人民币符号**
 */
fun moneyFlagSize(money: String, size: Int = 10): SpannableString {
    // An empty string fails inside setStrSize and comes back without sizing.
    return setStrSize(money, 0, 1, size)
}

/**
 * 有小数点格式的文字描述，小数点前部分设为指定字号（默认10）
 */
fun moneyFlagTexSize(money: String, size: Int = 10): SpannableString {
    val start = money.indexOf('.')
    if (start < 0) {
        return SpannableString(money)
    }
    return setStrSize(money, 0, start, size)
}

/**
 * This overload has no catch, so an empty text throws to the caller.
 */
fun moneyFlagSize(money: SpannableString, size: Int = 10): SpannableString {
    return setStrSize(money, 0, 1, size)
}
