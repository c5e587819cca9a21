/*
 * Decides the next wallet-opening step when a UserInfo update arrives, but only while the
 * fragment's isOpenWalletHandle flag is set. A null user info shows the open-error toast, and an
 * empty UserManager.mPayAccounts goes to showNoPayAccountHandler. Otherwise a "001" account leads
 * to the face-guide activity or the sale dialog, depending on faceTag. The flag is cleared at the
 * end, so one setting of it handles one update.
 */
package org.bridato.zhx.mvvm.view.fragment

import android.content.Intent
import androidx.lifecycle.Observer
import org.bridato.zhx.app.UserManager
import org.bridato.zhx.data.PayAccount
import org.bridato.zhx.data.UserInfo
import org.bridato.zhx.extentions.elseNoResult
import org.bridato.zhx.extentions.logI
import org.bridato.zhx.extentions.thenNoResult
import org.bridato.zhx.mvvm.view.activity.WalletOpenFaceGuideActivity

class WalletFragmentUserInfoObserver(private val fragment: WalletFragment) : Observer<UserInfo> {

    override fun onChanged(userInfo: UserInfo?) {
        (fragment.isOpenWalletHandle).thenNoResult {
            //返回null或者错误
            (userInfo != null).thenNoResult {
                val payAccounts = UserManager.mPayAccounts
                (payAccounts == null || payAccounts.isEmpty()).thenNoResult {
                    //先开户
                    showNoPayAccountHandler(fragment)

                }.elseNoResult {
                    // The first account in list order with payMethod "001" is used; if none
                    // matches, ppayAccount stays null and the error toast is shown.
                    var ppayAccount : PayAccount ?= null
                    //查找支付方式为"001"的账户
                    for ( pay in payAccounts!! ) {
                        if (pay.payMethod == "001") {
                            ppayAccount = pay
                            break
                        }
                    }
                    //找到了
                    (ppayAccount != null && fragment.isOpenWalletHandle).thenNoResult {
                        // Comparing with false sends a null faceTag to the sale dialog branch, not
                        // to the face guide.
                        if (false == userInfo?.faceTag) {
                            logI("其他支付方式未开通过人脸","ccb")
                            //未开通
                            //跳转人脸引导界面
                            val guideIntent = Intent(fragment.activity, WalletOpenFaceGuideActivity::class.java)
                            guideIntent.putExtra("origin_no", fragment.mOrigBsnJrnlNo)
                            // The guide's result returns to the fragment under mRequestCode, and
                            // the intent carries mOrigBsnJrnlNo as "origin_no".
                            fragment.startActivityForResult(guideIntent, fragment.mRequestCode)
                        } else {
                            logI("其他支付方式---已经-----开通过人脸","ccb")

                            //已经开通
                            //确认订单
                            fragment.showSaleDialog()
                        }

                    }.elseNoResult {
                        //可以是未开户或者未开通
                        fragment.showOpenErrorToast()
                    }
                }
            }.elseNoResult {
                fragment.showOpenErrorToast()
            }
            fragment.isOpenWalletHandle = false
        }

    }
}
