/*
 * Wraps a list of tab entries, each with an ad text and mutable checked and isAll flags.
 */
package org.bridato.zhx.data.mall

data class DisCountTabData (
    val data : List<Data>
){
    data class Data(
        var checked:Boolean=false,
        var isAll:Boolean=false,
        val adText: AdText,
        val text: String,
        val type: Int
    ){
        data class AdText(
            val adUrl: String,
            val copywriting: String
        )

        override fun hashCode(): Int {
            var result = type
            result = 31 * result + text.hashCode()
            return result
        }

        /**
         * Two entries are equal when their text matches; type, flags and adText are ignored.
         */
        override fun equals(other: Any?): Boolean {
            val p= other as Data
            return p.text == text
        }
    }

}
