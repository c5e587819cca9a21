/*
 * Token, session id and signature parsed from the verification page's callback.
 */
package org.bridato.zhx.mvvm.view.fragment

data class VerificationData(val token: String, val sessionId: String, val sig: String)
