/*
 * Returns the constant 0 each time it is invoked, as a request type.
 */
package org.bridato.zhx.mvvm.viewmodel

object RequestTypeZero : () -> Int {
    override fun invoke(): Int = 0

}
