/*
 * Formats Float, Double and String numbers as text, either rounded to one or two decimals with
 * String.format or stripped of trailing fractional zeros by regex; to1DecimalDown floors and
 * clamps before reusing to1Decimal.
 */
package org.bridato.zhx.extentions

fun Float.to1Decimal():String{
    var string=this.toString()
    // Text with no dot, such as NaN or Infinity, is returned unchanged; format uses the default
    // locale.
    return when(string.contains(".")){
        true-> String.format("%.1f",this)
        false->string
    }

}
fun Float.subStr0():String{
    var string=this.toString()
    if (string.indexOf(".") > 0) {  //正则表达
        string = string.replace("0+?$".toRegex(), "") //去掉后面无用的零
        string = string.replace("[.]$".toRegex(), "") //如小数点后面全是零则去掉小数点
    }
    return string
}

fun Double.to1Decimal():String{
    var string=this.toString()
    return when(string.contains(".")){
        true-> String.format("%.1f",this)
        false->string
    }

}

fun Double.to1DecimalDown():String{
    //保留一位小数，不足时向下取值
    //小于0时取0
    var floored:Double=Math.floor(this*10)/10
    // Example: 2.79 floors to 2.7, while -0.3 stays -0.3 and is raised to 0.0.
    if(floored<0)floored=0.toDouble()
    return floored.to1Decimal()

}
fun Double.to2Decimal():String{
    var string=this.toString()
    return when(string.contains(".")){
        true-> String.format("%.2f",this)
        false->string
    }

}


fun Double.subStr0():String{
    var string=this.toString()
    if (string.indexOf(".") > 0) {  //正则表达
        string = string.replace("0+?$".toRegex(), "") //去掉后面无用的零
        string = string.replace("[.]$".toRegex(), "") //如小数点后面全是零则去掉小数点
    }
    return string
}
fun String.subStr0():String{
    var string=this
    // Trimming runs only when a dot follows some character, so "2.50" becomes "2.5" and "3.00"
    // becomes "3".
    if (string.indexOf(".") > 0) {  //正则表达
        string = string.replace("0+?$".toRegex(), "") //去掉后面无用的零
        string = string.replace("[.]$".toRegex(), "") //如小数点后面全是零则去掉小数点
    }
    return string
}
