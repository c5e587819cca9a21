/*
 * String helpers for an Android app: regex checks for phone, email and account text, emoji
 * detection, timestamp parsing and relative-time labels, keyword highlighting, line colors,
 * same-day checks and MD5 hex digests. The timestamp helpers all expect text shaped
 * yyyy-MM-dd'T'HH:mm:ss.SSS followed by Z, and rewrite that Z to " UTC" before parsing.
 * formatToShow builds its label from formatDate and delivers it through an RxJava Observable to
 * the given Consumer. isSameData rebuilds two Calendars and hands them to isSameDay. No function
 * keeps state between calls.
 */
package com.sydalin.android.base.extentions

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.Toast

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/** 日志（当前不输出）. */
fun <T> T?.logI(tag: String) {
}

/** 日志（当前不输出）. */
fun <T> T.logI() {
}

/** 日志（当前不输出）. */
fun <T> T?.logE(tag: String) {
}

/** 日志（当前不输出）. */
fun <T> T.logE() {
}

/** Toast提示. */
fun String.toastShort(context: Context) {
    Toast.makeText(context, this, Toast.LENGTH_SHORT).show()
}

/** 验证手机号码 */
fun String.verifyPhoneNum(): Boolean {
    // Whole-string match: exactly 11 digits, the first is 1 and the second is 1 to 9, so a 0 in
    // second place fails.
    val regExp = "^1([123456789])\\d{9}$"
    val p = Pattern.compile(regExp)
    val m = p.matcher(this)
    return m.matches()
}

/**
 * 邮箱验证.
 */
fun String.verifyEmail(): Boolean {
    // The local part needs at least two alphanumerics, joined singly by '-', '|' or '.'. Each
    // domain label may hold one hyphenated segment, and the last label must be two or more
    // letters.
    val regExp = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$"
    val p = Pattern.compile(regExp)
    val m = p.matcher(this)
    return m.matches()
}

/**
 * 判断字符是否为英文字母、数字、下划线,符号@点
 */
fun String.isLetterOrDitital(): Boolean {
    // Anchored with +, so an empty string returns false, and any other character, such as a space,
    // fails the whole string.
    val regExp = "^[a-zA-Z0-9_@.]+$"
    val p = Pattern.compile(regExp)
    val m = p.matcher(this)
    return m.matches()
}

/**
 * 数字或字母六到十六位
 */
fun String.verifyIsNumOrLetter(): Boolean {
    // matches() covers the whole input, so the length must be 6 to 16: a 5-character or a
    // 17-character string fails.
    val regExp = "[0-9A-Za-z]{6,16}"
    val p = Pattern.compile(regExp)
    val m = p.matcher(this)
    return m.matches()
}

/**
 * 判断字符串中是否含有emoji表情
 */
fun String.containEmoji(): Boolean {
    val pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]|[\ue000-\uf8ff]", Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE)
    val emojiMatcher = pattern.matcher(this)
    // find() stops at the first character in any listed range, so one such character anywhere
    // returns true.
    return emojiMatcher.find()
}

/**
 * 时间转换为更友好的时间.
 */
fun String?.formatDate(): String {
    return this.formatDate("MM-dd HH:mm")
}

/**
 * 时间格式转换.
 */
fun String?.formatDateDetail(): String {
    return this.formatDate("yy-MM-dd HH:mm:ss")
}

/**
 * 时间格式转换.
 */
fun String?.formatDate(format: String): String {
    // Null or empty input returns "" without parsing; text of another shape makes parse throw
    // ParseException.
    if (this.isNullOrEmpty()) return ""

    val stringSdf = SimpleDateFormat(format, Locale.getDefault())
    val dateSdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z", Locale.getDefault())
    // Swapping Z for " UTC" gives a zone the parser's " Z" field accepts; the result is formatted
    // in the device's default time zone.
    return stringSdf.format(dateSdf.parse(this.replace("Z", " UTC")))

}

/**
 * 当前时间.
 */
fun <T> T.currentTime(): String {
    // The receiver is never read, so any value can call this to get the current local time.
    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
}

/**
 * 时间转换为更友好的显示.
 */
@SuppressLint("CheckResult")
fun String?.formatToShow(hasYear: Boolean, su: Consumer<String>): Disposable {
    // A parse failure inside create reaches the error Consumer, which prints the stack trace; the
    // returned Disposable lets the caller cancel delivery.
    return Observable.create<String> {
        this.isNullOrEmpty().thenNoResult {
            it.onNext("")
            it.onComplete()
        }.elseNoResult {

            val dateSdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z", Locale.getDefault())
            val time = Calendar.getInstance()
            time.time = dateSdf.parse(this?.replace("Z", " UTC"))

            val curTime = Calendar.getInstance()

            // Branches are tried in order, so any year gap wins first and day-of-year gaps are
            // compared only within one year. Because whole fields are subtracted, a stored 10:59
            // against a current 11:01 gives the "今天" label rather than minutes.
            when {
                curTime[Calendar.YEAR] - time[Calendar.YEAR] > 0 -> it.onNext(this.formatDate(if (hasYear) "yyyy-MM-dd HH:mm" else "MM-dd HH:mm"))
                curTime[Calendar.DAY_OF_YEAR] - time[Calendar.DAY_OF_YEAR] > 1 -> it.onNext(this.formatDate("MM-dd HH:mm"))
                curTime[Calendar.DAY_OF_YEAR] - time[Calendar.DAY_OF_YEAR] == 1 -> it.onNext("昨天 " + this.formatDate("HH:mm"))
                curTime[Calendar.HOUR_OF_DAY] - time[Calendar.HOUR_OF_DAY] > 0 -> it.onNext("今天 " + this.formatDate("HH:mm"))
                curTime[Calendar.MINUTE] - time[Calendar.MINUTE] > 0 -> it.onNext((curTime[Calendar.MINUTE] - time[Calendar.MINUTE]).toString() + "分钟前")
                else -> it.onNext("刚刚")
            }
            it.onComplete()
        }
    }.transformThread().subscribe(su, Consumer<Throwable> { e -> e.printStackTrace() })
}

fun String?.changeKeywordColor(key: String?, color: Int): SpannableString {
    if (this.isNullOrEmpty()) {
        return SpannableString("")
    }
    val ss = SpannableString(this)
    if (key.isNullOrEmpty()) {
        return ss
    }
    // The key is quoted before compiling, so its special characters are matched literally.
    val matcher = Pattern.compile(Pattern.quote(key)).matcher(ss)
    // Each search resumes after the previous match's end, so matches never overlap: "aaa" with key
    // "aa" colors only the first two characters.
    while (matcher.find()) {
        val start = matcher.start()
        val end = matcher.end()
        // A new span per match is needed, because setting one span object again moves it rather
        // than adding a range.
        val span = ForegroundColorSpan(color)
        ss.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return ss
}

//从1到4
fun String?.getLineColor(): Int {
    // Null, empty and unlisted values all get the same color as "1".
    if (this.isNullOrEmpty()) {
        return Color.parseColor("#0052A5")
    }
    return when (this) {
        "1", "01" -> Color.parseColor("#0052A5")
        "2", "02" -> Color.parseColor("#DE272B")
        "3", "03" -> Color.parseColor("#8B18CD")
        "4", "04" -> Color.parseColor("#28A597")
        else -> Color.parseColor("#0052A5")
    }
}

fun String?.getNumber(): String {
    if (this.isNullOrEmpty()) return ""
    val pattern = Pattern.compile("[^\\d]")
    val m = pattern.matcher(this)
    // Every non-digit is removed, so "a1-2b" gives "12", and text without digits gives "".
    return m.replaceAll("")
}

fun isSameData(currentTime : Long, lastTime : Long): Boolean {
    var flag = false
    try {
        val nowCal = Calendar.getInstance()
        val dataCal = Calendar.getInstance()
        //小写的mm表示的是分钟
        val df1 = SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.CHINA)
        val df2 = SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.CHINA)
        // Formatting to whole seconds and parsing back drops the milliseconds; any exception
        // leaves flag false.
        val data1 = df1.format(currentTime)
        val data2 = df2.format(lastTime)
        val now: Date = df1.parse(data1)
        val date: Date = df2.parse(data2)
        nowCal.time = now
        dataCal.time = date
        // 若同一天返回true
        flag = isSameDay(nowCal, dataCal)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return flag
}

fun isSameDay(cal1: Calendar?, cal2: Calendar?): Boolean {
    // A null Calendar gives false; ERA and YEAR are checked because DAY_OF_YEAR alone repeats
    // every year.
    return if (cal1 != null && cal2 != null) {
        (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
                && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == cal2
                .get(Calendar.DAY_OF_YEAR))
    } else false
}

//md5加密
fun String?.getMessageDigest(): String {
    val start = System.currentTimeMillis()
    if (this.isNullOrEmpty()) return ""
    val hexDigits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
    try {
        val mdTemp: MessageDigest = MessageDigest.getInstance("MD5")
        // Kotlin's toByteArray encodes as UTF-8, so the digest is taken over the UTF-8 bytes.
        mdTemp.update(this.toByteArray())
        val md: ByteArray = mdTemp.digest()
        val j = md.size
        // The 16-byte MD5 digest becomes 32 lowercase hex characters, two per byte.
        val str = CharArray(j * 2)
        var k = 0
        for (i in 0 until j) {
            val byte0 = md[i].toInt()
            // byte0 is sign-extended, but the 0xf mask keeps only the high nibble: byte -1 becomes
            // int -1, ushr 4 and 0xf gives 15, written 'f'.
            str[k++] = hexDigits[byte0 ushr 4 and 0xf]
            str[k++] = hexDigits[byte0 and 0xf]
        }
        (System.currentTimeMillis() - start).toString().logE("md5");
        return String(str)
    } catch (e: Exception) {
        // Any exception yields "", the same as null or empty input.
        return ""
    }

}
