/*
 * Declares back-press, pause and resume hooks; the back-press hook returns a Boolean.
 */
package org.bridato.zhx.mvvm.view.activity

interface Fragment2ActivityLifecycle {
    fun onMBackPress(): Boolean
    fun onMPause()
    fun onMResume()
}
