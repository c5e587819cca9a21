/*
 * Zero-argument function object that returns a new CCBFaceHelper on every call.
 */
package org.bridato.zhx.mvvm.view.activity

import org.bridato.zhx.ccb.CCBFaceHelper

object CCBFaceHelperFactory: () -> CCBFaceHelper {
    override fun invoke(): CCBFaceHelper = CCBFaceHelper()
}
