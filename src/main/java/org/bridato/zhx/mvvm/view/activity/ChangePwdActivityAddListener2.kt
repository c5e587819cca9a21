/*
 * A focus-change callback that ignores its argument and does nothing.
 */
package org.bridato.zhx.mvvm.view.activity

object ChangePwdActivityAddListener2: (Boolean) -> Unit {
    override fun invoke(hasFocus: Boolean) {
        // 不做处理
    }


}
