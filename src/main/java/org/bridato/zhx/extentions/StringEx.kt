/*
 * String, date, time and validation helpers for the app, written as Kotlin extension and top-level
 * functions. Date-string helpers rewrite a trailing "Z" to " UTC" before parsing with
 * SimpleDateFormat, then reformat using the pattern getters below. Validators wrap a regex and
 * test the whole input with matches(). Resource lookups and drawables go through
 * ZApplication.instance, so that instance must exist before those functions are called.
 */
package org.bridato.zhx.extentions

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Base64
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import org.bridato.zhx.R
import org.bridato.zhx.app.ZApplication


/**
 *
 *  更改关键词颜色
 */
fun String?.changeKeywordColor(key: String?, color: Int): SpannableString {
    // A null or empty receiver yields an empty SpannableString without looking at key.
    return if (this == null || this.isEmpty()) {
        SpannableString("")
    } else {
        val sp = SpannableString(this)
        // key is matched as literal text, so characters like "." or "(" in it match themselves;
        // each match gets its own span.
        if (key.isNullOrEmpty()) return sp
        val p = Pattern.compile(Pattern.quote(key))
        val m = p.matcher(sp)
        while (m.find()) {
            val span = ForegroundColorSpan(color)
            // EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge of a match from taking
            // on the colour.
            sp.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        sp
    }
}

fun String.containEmoji(): Boolean {
    val regex = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]|[\ue000-\uf8ff]"
    val pattern = Pattern.compile(regex, Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE)
    // find() returns true as soon as one character anywhere in the string falls in a listed range.
    return pattern.matcher(this).find()
}

/**
 * The receiver is ignored; this only formats the current moment with the getYMDHMS pattern.
 */
fun <T> T.currentTime(): String = SimpleDateFormat(getYMDHMS(), Locale.getDefault()).format(Date())

fun String?.formatDate(): String {
    return this.formatDate("MM-dd HH:mm")
}

fun String?.formatDateDetail(): String {
    // This turns "yyyy-MM-dd HH:mm:ss" into "yy-MM-dd HH:mm:ss", giving a two-digit year.
    val format = getYMDHMS().replace("yyyy", "yy")
    return this.formatDate(format)
}

fun String?.formatDate(format: String): String {
    return if (this == null || this.isEmpty()) {
        ""
    } else {
        val stringSdf = SimpleDateFormat(format, Locale.getDefault())
        val dateSdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z", Locale.getDefault())
        // A value ending in "...00.000Z" becomes "...00.000 UTC", which the pattern's zone letter
        // accepts when parsing. A string in any other layout throws ParseException straight to the
        // caller.
        stringSdf.format(dateSdf.parse(this.replace("Z", " UTC")))
    }
}

fun String.formatPhoneNumber(): String {
    if (TextUtils.isEmpty(this) || this.length != 11) {
        return this
    }
    val sb = StringBuilder()
    // For an 11-character input, a space goes before indexes 3 and 7, so "13812345678" becomes
    // "138 1234 5678".
    for (i in 0 until this.length) {
        if (i == 3 || i == 7) {
            sb.append(" ")
        }
        sb.append(this[i])
    }
    return sb.toString()
}

/**
 *  毫秒转换成 时:分:秒 形式，小时为0时省略
 */
fun Long.toTimeSection(): String {
    val hour = this / 3600000
    val rest = this - hour * 3600000
    val minute = rest / 60000
    // For 3,725,000 ms this gives hour 1, rest 125,000, minute 2 and second 5, which prints as
    // "1:02:05". Only minutes and seconds are zero-padded; 59,000 ms prints as "00:59".
    val second = (rest - minute * 60000) / 1000

    val timeStringBuffer = StringBuffer()
    if (hour > 0) {
        timeStringBuffer.append("$hour:")
    }
    if (minute > 0) {
        if (minute < 10) {
            timeStringBuffer.append("0$minute:")
        } else {
            timeStringBuffer.append("$minute:")
        }
    } else {
        timeStringBuffer.append("00:")
    }
    if (second > 0) {
        if (second < 10) {
            timeStringBuffer.append("0$second")
        } else {
            timeStringBuffer.append("$second")
        }
    } else {
        timeStringBuffer.append("00")
    }
    return timeStringBuffer.toString()
}


/**
 *  验证邮箱是否正确
 */
fun String.verifyEmail(): Boolean {
    // The local part needs at least two characters, with each one after the first optionally
    // preceded by a separator. Each domain label may contain one hyphenated segment, and the final
    // label must be two or more letters.
    return Pattern.compile("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}\$").matcher(this).matches()
}


/**
 *  验证手机号是否正确
 */
fun String.verifyPhoneNum(): Boolean {
    // Matches 11 digits that start with 1 and whose second digit is not 0.
    return Pattern.compile("^1([123456789])\\d{9}$").matcher(this).matches()
}

/**
 *  数字和字母
 */
fun String.verifyIsNumOrLetter(): Boolean {
    // matches() needs the whole string to be 6 to 16 ASCII letters or digits.
    return Pattern.compile("[0-9A-Za-z]{6,16}").matcher(this).matches()
}

fun String.verifyPassword(): Boolean {
    // The two lookaheads reject strings made only of digits or only of letters, so "abc12345"
    // passes and "12345678" fails.
    val pwRegex = "^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{8,16}\$"
    return pwRegex.toRegex().matches(this)
}

/**
 *  验证身份证号是否正确
 */
fun String.isLegalId(): Boolean {
    // Uppercasing first lets a trailing lowercase x match the X alternative for 18-character
    // numbers.
    return "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)".toRegex().matches(this.toUpperCase())
}


/**
 *  验证是否只包含汉字或英文字母
 */
fun String.isChinese(): Boolean {
    return Pattern.compile("^[A-Za-z\u4e00-\u9fa5]+$").matcher(this).matches()
}


/**
 *  验证输入的电话号码是否有效
 */
fun String.isPhoneNumberValid(): Boolean {
    // Accepts a mobile number in the verifyPhoneNum form, or a landline number. A landline is an
    // 0-prefixed area code, an optional hyphen and 7 or 8 digits, with an optional hyphen and 1 to
    // 4 digit extension after it.
    val phoneNumStr = "((^1([123456789])\\d{9}$)|(^0[1,2]{1}\\d{1}-?\\d{8}$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}$)|(^0[1,2]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}-(\\d{1,4})\$))"
    return Pattern.compile(phoneNumStr).matcher(this).matches()
}


/**
 *  获取string
 */
fun getString(@StringRes resId: Int): String {
    return ZApplication.instance.getString(resId)
}

fun getString(@StringRes resId: Int, args: Any?): String {
    // args is passed as a single format argument.
    return ZApplication.instance.getString(resId, args)
}

/**
 *  颜色
 */
fun String?.getLineColor(): Int {
    // Both one-digit and zero-padded codes are accepted; null and unknown codes get the same
    // colour as "1".
    return when (this) {
        "1", "01" -> {
            Color.parseColor("#0052A5")
        }
        "2", "02" -> {
            Color.parseColor("#DE272B")
        }
        "3", "03" -> {
            Color.parseColor("#8B18CD")
        }
        "4", "04" -> {
            Color.parseColor("#28A597")
        }
        else -> {
            Color.parseColor("#0052A5")
        }
    }
}

fun getYM(): String {
    return "yyyy年MM月"
}

fun getYMD(): String {
    return "yyyy年MM月dd日"
}

fun getYMDHM(): String {
    return "yyyy年MM月dd日 HH:mm"
}

fun getYMDHMS(): String {
    return "yyyy-MM-dd HH:mm:ss"
}

fun getYMDHMS_C(): String {
    return "yyyy年MM月dd日 HH:mm:ss"
}

fun Long?.formatDate(format: String): String {
    if (this == null || this == 0L) {
        return ""
    }
    var timeStamp = this
    // 秒级时间戳转换为毫秒
    if (timeStamp!! < 1000000000000) {
        timeStamp *= 1000
    }

    return try {
        SimpleDateFormat(format, Locale.getDefault()).format(timeStamp)
    } catch (e: Exception) {
        ""
    }

}

/**
 *  转换成base64码
 */
fun transformToBase64(byteArray: ByteArray): String? {
    return try {
        "byte size = ${byteArray.size}".logE()
        // NO_WRAP keeps line breaks out of the output; any exception gives null.
        Base64.encodeToString(byteArray, Base64.NO_WRAP)
    } catch (e: Exception) {
        null
    }
}


/**
 *  打印日志
 */
fun <T> T.logE() {
    // Every value is logged under the fixed tag "bridato" through its toString().
    Log.e("bridato", this.toString())
}

fun <T> T.logE(tag: String) {
    Log.e(tag, this.toString())
}

fun <T> T.logI() {
    this.toString()
}

fun <T> T.logI(tag: String) {
    this.toString()
}

fun isSameData(currentTime: Long, lastTime: Long): Boolean {
    return try {
        val cals = Calendar.getInstance()
        val cal = Calendar.getInstance()
        val currentFormat = SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.CHINA)
        val baseFormat = SimpleDateFormat("yyyy-MM-dd  HH:mm:ss", Locale.CHINA)
        // Both times go through a format-and-parse round trip, which drops milliseconds before the
        // calendar comparison; any exception gives false.
        val currentValue = currentFormat.format(currentTime)
        val baseValue = baseFormat.format(lastTime)
        val current = currentFormat.parse(currentValue)
        val base = baseFormat.parse(baseValue)
        cals.time = current
        cal.time = base
        isSameDay(cals, cal)
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}

fun isSameDay(cal1: Calendar?, cal2: Calendar?): Boolean {
    // A null calendar gives false; otherwise the era, year and day-of-year must all be equal.
    return cal1 != null && cal2 != null && cal1[Calendar.ERA] == cal2[Calendar.ERA] &&
            cal1[Calendar.YEAR] == cal2[Calendar.YEAR] && cal1[Calendar.DAY_OF_YEAR] == cal2[Calendar.DAY_OF_YEAR]
}

fun TextView.setHello(endStr: String = "", isFaceManagerHebActivity: Boolean = false, greetingImageView: ImageView? = null) {
    val format = SimpleDateFormat("HH:mm:ss", Locale.CHINA)
    val str = format.format(Date(System.currentTimeMillis()))
    val list = str.split(":")
    // For a clock time of 14:30:00 this gives 52,200, which falls in the afternoon band. Values
    // from 0 to 17,999 and from 64,800 upwards share the evening branch.
    val secondsOfDay = list[0].toInt() * 3600 + list[1].toInt() * 60 + list[2].toInt()
    secondsOfDay.logE("time------")
    var resID: Int? = null
    if ((0 <= secondsOfDay && 17999 >= secondsOfDay) || (64800 <= secondsOfDay && 86399 >= secondsOfDay)) {
        text = "晚上好$endStr"
        resID = R.drawable.svg_ic_moon
    } else if (18000 <= secondsOfDay && 43199 >= secondsOfDay) {
        text = "上午好$endStr"
        resID = R.drawable.svg_ic_moning_cloudy
    } else if (43200 <= secondsOfDay && 64799 >= secondsOfDay) {
        text = "下午好$endStr"
        resID = R.drawable.svg_ic_sun
    }
    if (greetingImageView == null) {
        (if (resID != null) ContextCompat.getDrawable(ZApplication.instance, resID) else null).apply {
            setCompoundDrawablesWithIntrinsicBounds(this, null, null, null)
        }
    } else {
        if (resID != null) {
            greetingImageView.setImageResource(resID)
        }
    }
}

fun String.toastShort(context: Context) {
    Toast.makeText(context, this, Toast.LENGTH_SHORT).show()
}


/**
 *  字符串MD5加密，并打印加密的耗时（毫秒）
 *
 */
fun String?.getMessageDigest(): String {
    // Timing starts before the null and empty checks, so the logged figure covers the whole call.
    val startTime = System.currentTimeMillis()
    this ?: return ""
    if (isEmpty()) {
        return ""
    }
    val hexDigits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
    try {
        val btInput = this.toByteArray(charset("utf-8"))
        val mdInst = MessageDigest.getInstance("MD5")
        mdInst.update(btInput)
        val md = mdInst.digest()
        val j = md.size
        val hexChars = CharArray(j * 2)
        var k = 0
        for (i in 0 until j) {
            val byte0 = md[i]
            // ushr on the sign-extended int, masked with 0xf, keeps negative bytes correct: byte
            // 0xA5 gives "a" and then "5". A 16-byte digest gives 32 lowercase hex characters.
            hexChars[k++] = hexDigits[byte0.toInt().ushr(4) and 0xf]
            hexChars[k++] = hexDigits[byte0.toInt() and 0xf]
        }
        (System.currentTimeMillis() - startTime).toString().logE("md5")
        return String(hexChars)
    } catch (e: Exception) {
        return ""
    }
}

/**
 *  把String里面所有非数字全部替换掉，变成只有数字的字符串
 */
fun String?.getNumber(): String {
    this ?: return ""
    if (isEmpty()) {
        return ""
    }

    val p = Pattern.compile("[^\\d]")
    val m = p.matcher(this)
    // Every non-digit is removed, so "a1-b2" becomes "12".
    return m.replaceAll("")
}

@SuppressLint("CheckResult")
fun String?.formatToShow(hasYear: Boolean, su: Consumer<String>): Disposable {
    // The parse runs inside the Observable body, so a malformed string is delivered as an error on
    // the stream rather than thrown to the caller; values go to su and errors are logged.
    return Observable.create<String> {
        if (this == null || this.isEmpty()) {
            it.onNext("")
            it.onComplete()
        } else {
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS Z", Locale.getDefault())
            val cal = Calendar.getInstance()
            val date = formatter.parse(this.replace("Z", " UTC"))
            cal.time = date
            val cals = Calendar.getInstance()
            val result: String
            val year = cals[Calendar.YEAR] - cal[Calendar.YEAR]
            // The branches are tested in order: a different year first, then day-of-year gaps,
            // then hour and minute gaps.
            result = when {
                year > 0 -> "${this.formatDate(if (hasYear) "yyyy-MM-dd HH:mm" else "MM-dd HH:mm")}"
                cals[Calendar.DAY_OF_YEAR] - cal[Calendar.DAY_OF_YEAR] > 1 -> "${this.formatDate("MM-dd HH:mm")}"
                cals[Calendar.DAY_OF_YEAR] - cal[Calendar.DAY_OF_YEAR] == 1 -> "昨天 ${this.formatDate("HH:mm")}"
                // Calendar.HOUR_OF_DAY is the 24-hour field, so an item from 11:00 seen at 13:00
                // gives 13 - 11 and is shown with today's time.
                cals[Calendar.HOUR_OF_DAY] - cal[Calendar.HOUR_OF_DAY] > 0 -> "今天 ${this.formatDate("HH:mm")}"
                // The label shows the minute gap, for example "5分钟前" for an item 5 minutes old
                // within the same hour.
                cals[Calendar.MINUTE] - cal[Calendar.MINUTE] > 0 -> "${cals[Calendar.MINUTE] - cal[Calendar.MINUTE]}分钟前"
                else -> "刚刚"
            }
            it.onNext(result)
            it.onComplete()
        }
    }.transformThread().subscribe(su, Consumer<Throwable> { e -> e.printStackTrace() })
}

/**
 * 验证输入字符串是否只包含数字、字母、下划线、@或点
 */
fun String.isLetterOrDitital(): Boolean {
    // Accepts a non-empty string of ASCII letters, digits, underscore, @ or dot.
    return Pattern.compile("^[a-zA-Z0-9_@.]+\$").matcher(this).matches()
}
