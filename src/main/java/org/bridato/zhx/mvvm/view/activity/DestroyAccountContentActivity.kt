/*
 * Collects optional text for an account-closure request and forwards it to
 * DestroyAccountEnsureActivity. getBundleData reads the idCard extra, and initWidget wires a
 * toolbar skip button and a next button. Both buttons call jumpToContent, which passes idCard on
 * with or without the typed content.
 */
package org.bridato.zhx.mvvm.view.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import org.bridato.zhx.R
import org.bridato.zhx.extentions.startActivityWithBundle
import org.bridato.zhx.mvvm.view.activity.base.BaseBusinessActivity
import org.bridato.zhx.mvvm.view.activity.base.getMColor
import org.bridato.zhx.mvvm.viewmodel.base.BaseViewModel

/**
 * description :注销账号内容填写
 */
class DestroyAccountContentActivity : BaseBusinessActivity<BaseViewModel>(){
    /**
     * Defaults to empty, so jumpToContent always forwards a string even when no idCard extra
     * arrived.
     */
    private var mIDCard=""

    override fun getBundleData() {
        mIDCard=intent?.getStringExtra("idCard")?:""
    }

    override fun initWidget() {
        super.initWidget()
        // Turns the toolbar's right button into a visible skip action.
        findViewById<TextView>(R.id.right_btn_title).apply {
            visibility= View.VISIBLE
            setTextColor(getMColor(this@DestroyAccountContentActivity, R.color.redFF283B))
            text = getString(R.string.skip)
            setOnClickListener {
                jumpToContent(true)
            }
        }
        findViewById<TextView>(R.id.tv_button_common).apply {
            text= getString(R.string.next)
        }
        // Next forwards whatever is typed, including an empty string.
        findViewById<TextView>(R.id.tv_button_common).setOnClickListener {
            jumpToContent(false)
        }
    }

    private fun jumpToContent(isSkip:Boolean){
        val bundle= Bundle()
        bundle.putString("idCard",mIDCard)
        // Skipping leaves out the content key entirely, so the next screen receives no content
        // extra at all, rather than an empty one. For example, a skip sends only idCard.
        if(!isSkip){
            bundle.putString("content",findViewById<EditText>(R.id.close_account_content).text.toString())
        }
        startActivityWithBundle(
            DestroyAccountEnsureActivity::class.java,bundle)
    }
    override fun setHomeAsUpEnabled(): Boolean {
        return true
    }

    override fun providerToolbar(): Toolbar? {
        return findViewById(R.id.top_toolbar)
    }

    override fun providerLayoutId(): Int {
        return R.layout.activity_closeaccount_content
    }

    override fun providerTitle(): Int {
        return R.string.close_account
    }

}
