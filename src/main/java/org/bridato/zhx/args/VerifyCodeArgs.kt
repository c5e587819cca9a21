/*
 * Carries the arguments for the verify-code screen between activities: intent() writes each field
 * as an Intent extra and deserializeFrom() rebuilds the object from those extras, so both must use
 * the same key strings.
 */
package org.bridato.zhx.args

import android.content.Context
import android.content.Intent

import org.bridato.zhx.mvvm.view.activity.VerifyCodeActivity
import com.sydalin.android.base.mvvm.view.activity.ActivityArgs

data class VerifyCodeArgs(var codeType: String
                          , var phone_number: String
                          , var pwd: String = ""
                          , var needRegister: Boolean = false
                          , var needToMain: Boolean = false
                          ) : ActivityArgs {

    /**
     * Each field is stored under its own snake_case key; renaming a key here without changing
     * deserializeFrom makes that value fall back to its default.
     */
    override fun intent(activity: Context) = Intent(activity, VerifyCodeActivity::class.java).apply {
        putExtra("code_type", codeType)
        putExtra("phone_number", phone_number)
        putExtra("pwd", pwd)
        putExtra("need_register", needRegister)
        putExtra("need_to_main", needToMain)
    }

    companion object {
        fun deserializeFrom(intent: Intent): VerifyCodeArgs {
            // Missing string extras become empty strings and missing flags become false, matching
            // the constructor defaults.
            val codeType = intent.getStringExtra("code_type") ?: ""
            val phoneNumber = intent.getStringExtra("phone_number") ?: ""
            val pwd = intent.getStringExtra("pwd") ?: ""
            val needRegister = intent.getBooleanExtra("need_register",false)
            val needToMain = intent.getBooleanExtra("need_to_main",false)
            return VerifyCodeArgs(codeType, phoneNumber, pwd, needRegister,needToMain)
        }
    }
}
