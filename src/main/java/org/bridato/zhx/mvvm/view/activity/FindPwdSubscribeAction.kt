/*
 * FindPwdSubscribeObserver runs this action: it opens the home tab of MainActivity when
 * mIsNeedToMain is set, otherwise returns RESULT_OK to the caller, and finishes FindPwdActivity in
 * both cases.
 */
package org.bridato.zhx.mvvm.view.activity

import android.app.Activity
import org.bridato.zhx.args.MainArgs

internal class FindPwdSubscribeAction(val observer: FindPwdSubscribeObserver<*>) : Function0<Unit> {
    override fun invoke() {
        if (observer.activity.mIsNeedToMain){
            MainArgs(MainActivity.FRAGMENT_HOME).launch(observer.activity)
        }else{
            observer.activity.setResult(Activity.RESULT_OK)
        }
        observer.activity.finish()
    }
}
